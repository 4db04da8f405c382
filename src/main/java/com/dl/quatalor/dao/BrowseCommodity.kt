/*
 * Mutable commodity record; ids default to zero, text fields to null.
 */
package com.dl.quatalor.dao

class BrowseCommodity {
    var id: Int = 0
    var comm_id: Int = 0
    var comm_image: String? = null
    var comm_name: String? = null
    var comm_price: String? = null
}
