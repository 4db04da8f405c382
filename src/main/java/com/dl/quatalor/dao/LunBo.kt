/*
 * Carousel banner data; every field is a nullable string, including id.
 */
package com.dl.quatalor.dao

//轮播图
class LunBo {
    var id: String? = null
    var name: String? = null
    var image: String? = null
    var type: String? = null
    var url: String? = null             //点击打开的地址，"-1"=不可点击
    var class1: String? = null
}
