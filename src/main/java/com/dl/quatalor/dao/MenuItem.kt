/*
 * Mutable record of an id, name, image and a count, all non-null.
 */
package com.dl.quatalor.dao

class MenuItem {

    var id: Int = 0
    var name: String = ""
    var image: String = ""
    var number: Int = 0
}
