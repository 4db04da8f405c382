/*
 * One specification value: an id and a nullable name.
 */
package com.dl.quatalor.dao

//规格值
class ItemSns {
    var id: Int = 0
    var name: String? = null
}
