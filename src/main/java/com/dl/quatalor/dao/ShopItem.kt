package com.dl.quatalor.dao

class ShopItem {

    /**
     * shopid : 4
     * shopname : 美团金服
     * shop_number : G5
     * score1 : 4
     * score2 : 3
     * score3 : 3
     * shop_image : /statics/upload/img/5a2c0b1f6776f.png
     */

    var shopid: Int = 0
    /**
     * These are nullable, unlike most models here, so callers must handle a missing field.
     */
    var shopname: String? = null
    var shop_number: String? = null
    /**
     * Scores arrive as text, e.g. 4, and need parsing before comparing.
     */
    var score1: String? = null
    var score2: String? = null
    var score3: String? = null
    var shop_image: String? = null


}
