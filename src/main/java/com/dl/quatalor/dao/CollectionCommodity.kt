package com.dl.quatalor.dao

/**
 * Mutable commodity record with a count; numbers default to zero, text to null.
 */
class CollectionCommodity {
    var id: Int = 0
    var count: Int = 0
    var comm_id: Int = 0
    var comm_name: String? = null
    var comm_image: String? = null
    var comm_price: String? = null
}
