package com.dl.quatalor.activity.layout_item.image

object Utils {

    /**
     * Builds "position_slot", e.g. (3, 5) gives "3_5". Slots outside 0..8 fall back to slot 0, so
     * (3, 9) gives "3_0".
     */
    fun getNameByPosition(itemPosition: Int, i: Int): String {
        var GridChange: String
        when (i) {
            0 -> GridChange = itemPosition.toString() + "_0"
            1 -> GridChange = itemPosition.toString() + "_1"
            2 -> GridChange = itemPosition.toString() + "_2"
            3 -> GridChange = itemPosition.toString() + "_3"
            4 -> GridChange = itemPosition.toString() + "_4"
            5 -> GridChange = itemPosition.toString() + "_5"
            6 -> GridChange = itemPosition.toString() + "_6"
            7 -> GridChange = itemPosition.toString() + "_7"
            8 -> GridChange = itemPosition.toString() + "_8"
            else -> GridChange = itemPosition.toString() + "_0"

        }
        return GridChange
    }
}
