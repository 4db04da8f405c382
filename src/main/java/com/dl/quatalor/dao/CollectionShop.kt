package com.dl.quatalor.dao

/**
 * Mutable shop record with a count; numbers default to zero, text to null.
 */
class CollectionShop {
    var id: Int = 0
    var count: Int = 0
    var shop_id: Int = 0
    var shop_name: String? = null
    var shop_image: String? = null
}
