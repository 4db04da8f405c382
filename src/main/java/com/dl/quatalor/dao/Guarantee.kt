package com.dl.quatalor.dao

/**
 * Unlike FoodOrder, this type does not implement Serializable.
 */
class Guarantee {
    var id: Int = 0            //ID
    var name: String = ""      //名称
    var content: String = ""   //内容
    var image: String = ""       //图片
}
