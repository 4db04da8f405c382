package com.dl.quatalor.dao

class ShopOrder {

    /**
     * shopid : 2
     * shopname : 腾讯
     * shopimage : /statics/upload/img/5a2bf91140dfd.png
     * shop_moneycount : 207.9  商品折扣
     * shop_freight : 9.5          配送费
     * shop_HowFull : 200         满减
     */

    var shopid: Int = 0
    /**
     * These are nullable and may be null when the field is absent.
     */
    var shopname: String? = null
    var shopimage: String? = null
    /**
     * A Double, e.g. 207.9 in the sample.
     */
    var shop_moneycount: Double = 0.toDouble()
    var shop_freight: Double = 0.toDouble()
    var shop_HowFull: Double = 0.toDouble()
}
