/*
 * Serializable product record with two Double prices, text fields and a nullable list of image
 * strings; sales_volume is stored as text.
 */
package com.dl.quatalor.dao

import java.io.Serializable
import java.util.ArrayList

class PDCommodity : Serializable {
    var id: Int = 0
    var price: Double = 0.toDouble()
    var price1: Double = 0.toDouble()
    var use_image:ArrayList<String>? = null
    var name: String = ""
    var image: String = ""
    var label: String = ""
    var sales_volume:String=""
}
