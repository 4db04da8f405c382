/*
 * Plain mutable holder for one business in a listing, with its identity, open state, rating,
 * minimum order, delivery time, location and monthly sales, plus optional nested lists of coupons
 * and menu items. Every field has a default, so an instance can start empty and be filled field by
 * field.
 */
package com.dl.quatalor.dao

import java.util.ArrayList

//商家对象
class FoodBusiness {
    var id: Int = 0             //（食物）ID
    var shopid: Int = 0             //商家ID
    var name: String = ""           //商家名
    var statetime: Boolean = false            //是否营业（固定时间）
    var business_state: Int = 0     //营业状态（长期营业。不受营业时间影响）
    var image: String = ""          //商家图片
    var score: Int = 0              //评分
    var starting_money: Double = 0.0            //（起送金额）
    var distribution_time: Int = 0  //配送时间（分钟）
    /**
     * Null rather than an empty list until set, so readers must check before iterating.
     */
    var couponlist: ArrayList<Coupondata>? = null
    var menuitemlist: ArrayList<Menuitemdata>? = null
    var latitude: Double = 0.0      //纬度
    var longitude: Double = 0.0     //经度
    var monthly_sales: Int = 0      //月销量

    /**
     * A separate type from DeliciousFood.Coupondata despite identical fields, so one cannot be
     * passed where the other is expected.
     */
    class Coupondata {
        var id: Int = 0
        var discount_money: Double = 0.0            //优惠金额
        var full_money: Double = 0.0                //满减（起始金额）
    }

    class Menuitemdata {
        var id: Int = 0
        var name: String = ""
        var image: String = ""
        var price: Double = 0.0
        var price1: Double = 0.0
    }
}
