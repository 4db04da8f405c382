/*
 * Holds one refund request as text fields, all defaulting to the empty string.
 */
package com.dl.quatalor.dao

//退款申请
class RefundOrder {
    var user_name: String = ""
    var user_image: String = ""
    var order_money: String = ""
    var order_type: String = ""         //退款原因
    var order_type1: String = ""        //退款类型
    var order_image: String = ""        //凭证图片，""=无
}
