/*
 * Holds one shop's delivery fee, discount amounts, coordinates and range as mutable fields.
 * Serializable lets an instance be written out as a whole.
 */
package com.dl.quatalor.dao

import java.io.Serializable

/**
 * Every field is a number or a String, so default Java serialization covers the whole object.
 */
class  ShopFood : Serializable{

    /**
     * money_cout : 1
     * delivery_fee : 11
     * delivery_time : 加油
     * shopname : 油
     * full_decrement : 0
     * Platform_packet : 0
     * money_youhui : 0
     * id : 2
     * shop_longitude : 0
     * shop_latitude : 1.1
     */

    var code=0
    var money_cout: Double = 0.toDouble()
    var delivery_fee: Double = 0.toDouble()
    var delivery_time: String = ""
    var shopname: String = ""
    var full_decrement: Double = 0.toDouble()
    var platform_packet: Double = 0.toDouble()
    var money_youhui: Double = 0.toDouble()
    var id: Int = 0
    var shop_longitude: Double = 0.toDouble()
    var shop_latitude: Double = 0.toDouble()
    var rangekm:Double=0.0  //送餐距离

}
