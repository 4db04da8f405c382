/*
 * Holds a named spec with an int id and an optional ItemSns list.
 */
package com.dl.quatalor.dao

//规格（如颜色、尺码）及其可选值
class Specifications {
    var id: Int = 0
    var name: String? = null
    var datalist: List<ItemSns>? = null
}
