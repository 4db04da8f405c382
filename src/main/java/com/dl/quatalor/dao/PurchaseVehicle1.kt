/*
 * Holds the same item fields as a cart line, without positions or references, and is Serializable.
 */
package com.dl.quatalor.dao

import java.io.Serializable

//外卖订单商品（可放进 Intent 的购物车条目）
class PurchaseVehicle1 : Serializable {
    var id: Int = 0
    var number: Int = 0
    var name: String = ""
    var type: String = ""
    var image: String = ""
    var price: Double = 0.0
}
