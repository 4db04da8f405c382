/*
 * Mutable record with numeric ids and type plus text fields; defaults are zero or empty strings.
 */
package com.dl.quatalor.dao

class MMCollection {
    var classid: Int = 0
    var id: Int = 0
    var type: Int = 0
    var image: String = ""
    var classname: String = ""
    var name: String = ""
    var label: String = ""
    var time: String = ""
    var content: String = ""

}
