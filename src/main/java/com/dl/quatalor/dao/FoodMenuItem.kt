/*
 * Plain mutable holder for one dish, with its prices and sales count alongside the owning shop's
 * id, name, image and coordinates.
 */
package com.dl.quatalor.dao

//美食菜谱
class FoodMenuItem {
    var id: Int = 0            //ID
    var name: String = ""              //菜名
    var image: String = ""             //菜图片
    var price: Double = 0.0
    var price1: Double = 0.0
    var sales_volume: Int = 0         //销量
    var shopid: Int = 0         //商家id
    var shopname: String = ""
    var shopimage: String = ""
    var latitude: Double = 0.0      //纬度
    var longitude: Double = 0.0     //经度
}
