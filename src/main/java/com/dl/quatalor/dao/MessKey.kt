/*
 * Mutable key/value pair of strings, both defaulting to empty.
 */
package com.dl.quatalor.dao

class MessKey {
    var key: String = ""
    var values: String = ""
}
