/*
 * Holds one cart line in mutable fields: the item's id, count, display data and price, its two
 * menu positions, and nullable references to the matching menu and item objects.
 */
package com.dl.quatalor.dao

import com.dl.quatalor.act.Business_ItemCommodity
import com.dl.quatalor.activity.layout_item.Business_Menu

//外卖购物车条目
class PurchaseVehicle {
    var id: Int = 0                     //商品ID
    var number: Int = 0                 //数量
    var name: String = ""
    var type: String = ""               //规格
    var image: String = ""
    var price: Double = 0.0
    var left_position: Int = 0          //所在分类在左侧菜单的位置
    var right_position: Int = 0         //在分类商品列表中的位置
    var businessClass: Business_ItemCommodity? = null
    var business_left: Business_Menu? = null
}
