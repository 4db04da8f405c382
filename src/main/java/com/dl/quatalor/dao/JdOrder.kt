/*
 * Mutable record of one order, with numeric amounts, counts and state codes plus text fields, all
 * defaulting to zero or empty.
 */
package com.dl.quatalor.dao

class JdOrder {
    var actualCosPrice: Double = 0.0
    var actualFee: Double = 0.0
    var num: Int = 0
    var orderChannel: Int = 0
    var skuPrice: Double = 0.0
    var state: Int = 0
    var jdSkuId: String = ""
    var url: String = ""
    var jdSkuName: String = ""
    var orderStateShow: String = ""
    var orderChannelShow: String = ""
    /**
     * Kept as raw text, so no date parsing or checking happens here.
     */
    var orderDate: String = ""
    var jdOrderId: String = ""
    var skuId: String = ""

}
