/*
 * Holds nine string constants, one for each grid image, whose values are the zero-based positions
 * 0 to 8 written as text.
 */
package com.dl.quatalor.activity.layout_item.image

interface Name {

    companion object {

        const val IMAGE_1 = "0"

        const val IMAGE_2 = "1"

        const val IMAGE_3 = "2"

        const val IMAGE_4 = "3"

        const val IMAGE_5 = "4"

        const val IMAGE_6 = "5"

        const val IMAGE_7 = "6"

        const val IMAGE_8 = "7"

        const val IMAGE_9 = "8"

    }

}
