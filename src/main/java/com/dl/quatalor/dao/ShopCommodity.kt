package com.dl.quatalor.dao

class ShopCommodity {

    /**
     * id : 12
     * name :
     * image : /upload/190109155840375.jpg
     * money : 0
     * commission : 0
     * classname : 啊实打实大
     * browse : 0
     * comment : 0
     * stock : 0
     * time : 01.09 12:22
     * state : 0
     * upper_shelf : 0
     * sales_volume : 0
     * introduce :
     * money1 : 0
     */

    var id: Int = 0
    var name: String = ""
    var image: String = ""
    var money: Double = 0.toDouble()
    var money1: Double = 0.toDouble()
    /**
     * This is an Int, unlike money and money1, so a fractional commission cannot be held here.
     */
    var commission: Int = 0
    var classname: String = ""
    var browse: Int = 0
    var comment: Int = 0
    var stock: Int = 0
    /**
     * Held as display text, e.g. 01.09 12:22, with no year, so it is not parsed as a date.
     */
    var time: String = ""
    var state: Int = 0
    var upper_shelf: Int = 0//上下架
    var sales_volume: Int = 0
    var introduce: String = ""

}
