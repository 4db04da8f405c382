/*
 * Mutable category record; text fields default to empty strings, never null.
 */
package com.dl.quatalor.dao

class BusinessClass {
    var id: Int = 0
    var image: String = ""
    var name: String = ""
    var class1: Int = 0
    var image_bg: String = ""
}
