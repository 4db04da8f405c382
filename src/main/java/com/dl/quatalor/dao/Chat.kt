package com.dl.quatalor.dao

import java.io.Serializable

/**
 * Serializable; new fields must stay serializable types.
 */
class Chat : Serializable {

    var address: String =""
    /**
     * Coordinates start at 0.0, indistinguishable from a real position at zero.
     */
    var longitude: Double = 0.toDouble()
    var latitude: Double = 0.toDouble()
    var id: String? = null//索引
    var you_id: String? = null
    var you_image: String? = null//左侧头像
    var you_name: String? = null
    //“1”：语音    “2”：文字     “3”：红包    “4”本机转给对方的账单 “5”借款
    //6:本机积分转账
    var type: String? = null
    var my_id: String? = null
    var delete: String? = null
    var money_id: String? = null//红包id
    var money: String? = null//红包应该金额
    var money_surplus: String? = null//红包剩余的钱
    var money_state: String? = null//红包1有 2无
    //债务 0 未还 2还完了
    var money_count: String? = null//借款的总钱
    //红包领取 4领取了   2转账已接收 5 转账拒绝接收
    var mess_state: String? = null
    var mess: String? = null//文本
    var imageurl: String? = null//图片或语音地址
    var time: String? = null
    var end_time: String = ""//到期时间
    //objectID为语音的时间 地址为图片路径
    var objectid: String? = null
    //语音到底多长
    var yuyin_time: String? = null
    var money_name: String? = null
    var state: String? = null
}
