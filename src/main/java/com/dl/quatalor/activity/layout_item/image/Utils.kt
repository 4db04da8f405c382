/*
 * Builds string names from an item position and a slot index.
 */
package com.dl.quatalor.activity.layout_item.image

object Utils {

    /**
     * Joins the two values with an underscore for i from 0 to 8, so (3, 7) gives "3_7". Any other
     * i falls back to slot 0, so (3, 9) gives "3_0", the same name as (3, 0).
     */
    fun getNameByPosition(itemPosition: Int, i: Int): String {
        var name: String
        when (i) {
            0 -> name = itemPosition.toString() + "_0"
            1 -> name = itemPosition.toString() + "_1"
            2 -> name = itemPosition.toString() + "_2"
            3 -> name = itemPosition.toString() + "_3"
            4 -> name = itemPosition.toString() + "_4"
            5 -> name = itemPosition.toString() + "_5"
            6 -> name = itemPosition.toString() + "_6"
            7 -> name = itemPosition.toString() + "_7"
            8 -> name = itemPosition.toString() + "_8"
            else -> name = itemPosition.toString() + "_0"

        }
        return name
    }
}
