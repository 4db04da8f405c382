/*
 * A takeout home category with an id, name and image, none of them null.
 */
package com.dl.quatalor.dao

//外卖首页分类
class FoodDataClass {
    var id: Int = 0
    var name: String = ""
    var image: String = ""
}
