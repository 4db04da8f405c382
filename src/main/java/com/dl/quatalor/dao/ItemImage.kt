/*
 * Filter option with an id, class id, name and image; each put-named function does the same
 * assignment as the property's own setter.
 */
package com.dl.quatalor.dao

//商家分类筛选项
class ItemImage {
    var id: String? = null
    var classid: String? = null
    var name: String? = null
    var image: String? = null

    @JvmName("putId") fun setId(id: String?) { this.id = id }
    @JvmName("putClassid") fun setClassid(classid: String?) { this.classid = classid }
    @JvmName("putName") fun setName(name: String?) { this.name = name }
    @JvmName("putImage") fun setImage(image: String?) { this.image = image }
}
