/*
 * A plain id and name pair; the name defaults to empty and the id to zero.
 */
package com.dl.quatalor.dao

class KeyValue {
    var id: Int = 0
    var name: String = ""
}
