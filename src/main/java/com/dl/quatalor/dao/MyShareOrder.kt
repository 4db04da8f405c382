/*
 * Mutable order record; state starts at -1 rather than 0, unlike the other numeric fields.
 */
package com.dl.quatalor.dao

class MyShareOrder {
    var comm_id: Int = 0
    var comm_price: Double = 0.0
    var id: Int = 0
    var price: Double = 0.0
    var comm_name: String = ""
    var comm_image: String = ""
    var time: String = ""
    var state: Int = -1
    var logisticsorder:String=""
}
