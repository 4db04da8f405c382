/*
 * Serializable mutable cart-line record; every field type here is itself serializable.
 */
package com.dl.quatalor.dao

import java.io.Serializable

class CartItem : Serializable {

    var id: Int = 0
    var commodity_id: Int = 0
    var commodity_name: String? = null
    var commodity_image: String? = null
    var specifications: String? = null
    /** 礼品券使用时的规则id   */
    var guigeid: String? = null
    var nub: Int = 0
    /**
     * The price is a nullable string, so a total with nub needs parsing first.
     */
    var commodity_price: String? = null
    var isLabel: Boolean = false
    var specifications_name: String? = null
}
