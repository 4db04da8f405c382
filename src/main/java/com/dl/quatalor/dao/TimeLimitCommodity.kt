/*
 * Describes a time-limited commodity entry linked by commodityid, with two stock counts, two
 * prices and a voucher amount.
 */
package com.dl.quatalor.dao

class TimeLimitCommodity {
    var id: Int = 0
    var commodityid: Int = 0
    var name: String = ""
    var image: String = ""
    var stock: Int = 0
    var stock1: Int = 0
    var price: Double = 0.0
    var price1: Double = 0.0
    var voucher: Double = 0.0
    var state: Int = 0//   1.正在开奖 、 0所有参与用户未中奖，商家返回会员抵用金      2.是中奖！
    var label: String = ""//  参与开抢的标签
    var keyword: String = ""//  点播的地址
}
