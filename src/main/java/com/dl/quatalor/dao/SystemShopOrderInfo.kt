package com.dl.quatalor.dao

/**
 * Every field has a non-null type with a zero, empty or 1 default, so an unfilled record still
 * reads without null checks.
 */
class SystemShopOrderInfo {
    var id: Int = 0
    var user_id: Int = 0
    var name: String = ""
    var phone: String = ""
    var address: String = ""
    var odd_numbers: String = "" // 系统服务，代发商品
    var payment_odd_numbers: String = ""//   系统服务，代发商品
    var money: Double = 0.0//   系统服务，代发商品
    var time: String = "" //系统服务，代发商品 : 支付时间
    var paymenttime: String = "" //系统服务，代发商品： 发货时间
    var discount_money: Double = 0.0//   系统服务，代发商品
    var state: Int = 0 //  系统服务，代发商品 : 待支付。待打款。待发货(取消，退回商品) ， 已发货
    var mess: String = ""  //系统服务，代发商品 : 留言附件
    var user_name: String = ""
    var user_image: String = ""
    var commodity_name: String = ""
    /**
     * Defaults to 1, unlike the other numbers here, so a record with no stated quantity counts as
     * one item.
     */
    var commodity_nub: Int = 1
    var commodity_price: Double = 0.0
    var commodity_image: String = ""

    var commodity_id: Int = 0 //  系统服务，代发商品
    var commodity_price1: Double = 0.0 //  系统服务，代发商品
    var type: Int = 0// 颜色
    var type1: Int = 0//  尺寸
    var regtime: String = "" //  系统服务，代发商品： 代发申请提交时间
    var logisticsorder: String = ""
    var expressmoney: Double = 0.0 //   系统服务，代发商品： 快递费
}
