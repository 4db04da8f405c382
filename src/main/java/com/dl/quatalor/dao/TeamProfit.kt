/*
 * Holds one team-earnings record: the user, time, message and amount.
 */
package com.dl.quatalor.dao

class TeamProfit {
    var id: Int = 0
    var user_id: Int = 0
    var user_image: String = ""
    var time: String = ""
    var mess: String = ""
    var user_name: String = ""
    var user_phone: String = ""
    var money1: Double = 0.0
    /**
     * The amount is kept as text beside the numeric money1.
     */
    var money: String = "0.0"
    var type: Int = 0
    var type1: Int = 0// 是否成为会员

    //1.注册普通用户领取红包
    //2.注册会员领取
    //3.注册用户购买vip成为会员
}
