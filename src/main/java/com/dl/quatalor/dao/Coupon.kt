package com.dl.quatalor.dao

//商家可领取的优惠券
class Coupon {
    var id: Int = 0
    var full_money: String? = null      //满多少可用
    var money: String? = null           //减免金额
    var end_time: String? = null        //有效期
    var state: String? = null           //"0"=未领取
}
