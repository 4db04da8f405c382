/*
 * Mutable record of an id, name and image; score defaults to 5, not 0.
 */
package com.dl.quatalor.dao

class PlCommodity {
    var id: Int = 0
    var name: String = ""
    var image: String = ""
    var score: Int = 5

}
