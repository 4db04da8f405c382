/*
 * One order from a single shop, with its amounts kept as strings and its items as a CartItem list.
 */
package com.dl.quatalor.dao

//商城订单（按店铺）
class CommodityOrder {
    var id: Int = 0
    var uuid: String? = null
    var shopid: Int = 0
    var shopname: String? = null
    var shopimage: String? = null
    var status: Int = 0                 //订单状态
    var money: String? = null
    var expressmoney: String? = null    //运费
    var discount: String? = null
    var money_count: String? = null
    var order_count: Int = 0            //商品件数
    var addtime: String? = null
    var odd_numbers: String? = null     //快递单号
    var refund_mess: String? = null     //拒绝退款原因
    var commodityList: ArrayList<CartItem>? = null

    /**
     * The JVM name putRefund_mess avoids a clash with the setter Kotlin already generates for
     * refund_mess.
     */
    @JvmName("putRefund_mess") fun setRefund_mess(refund_mess: String?) { this.refund_mess = refund_mess }
}
