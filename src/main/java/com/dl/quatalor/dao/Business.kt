/*
 * Mutable record for one shop transaction; every field is a nullable string defaulting to null.
 */
package com.dl.quatalor.dao

class Business {
    var id: String? = null
    var uuid: String? = null
    /** issue 当为0时 表示 转账  1为红包  */
    var issue: String? = null
    /**
     * Amounts are stored as strings, so any arithmetic needs parsing first.
     */
    var count_money: String? = null
    var zhe_money: String? = null
    var shiji_money: String? = null
    var shop_name: String? = null
    var shop_image: String? = null
    var shop_phone: String? = null
    var shop_id: String? = null
    var time: String? = null
    var type: String? = null
}
