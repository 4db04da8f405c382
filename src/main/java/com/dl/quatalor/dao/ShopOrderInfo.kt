/*
 * Holds one shop order: its buyer, totals and state, the delivery contact and address, and the
 * ordered goods. Each entry in the goods list carries its own id, count, two prices, type, name
 * and image.
 */
package com.dl.quatalor.dao

class ShopOrderInfo {
    class commClass {
        var comm_id: Int = 0
        var comm_nub: Int = 0
        var comm_price: Double = 0.toDouble()
        var comm_price1: Double = 0.toDouble()
        var comm_type: String = ""
        var comm_name: String = ""
        var comm_image: String = ""
    }

    /**
     * Starts as null rather than empty, so readers must check for null before iterating the goods.
     */
    var commlist: ArrayList<commClass>? = null
    var order_id: Int = 0
    var user_id: Int = 0
    var order_numbers: String = ""
    var order_express: Double = 0.0
    var order_state: Int = 0
    var order_remarks: String = ""
    var order_money: Double = 0.0
    var order_time: String = ""
    var logcs_name: String = ""
    var logcs_phone: String = ""
    var logcs_province: String = ""
    var logcs_city: String = ""
    var logcs_area: String = ""
    var logcs_address: String = ""
    var logcs_numbers: String = ""
    var user_name: String = ""
    var user_image: String = ""
}
