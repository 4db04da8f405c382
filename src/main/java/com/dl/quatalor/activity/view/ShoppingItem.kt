/*
 * Serializable cart entry for one shop, holding its id, name, image, selection flag and cart
 * items.
 */
package com.dl.quatalor.activity.view

import com.dl.quatalor.dao.CartItem
import java.io.Serializable
import java.util.ArrayList

//购物车每一项的实体
class ShoppingItem : Serializable {
    var shop_id = 0
    var id = 0
    var shop_name: String? = null
    var shop_image: String? = null
    var isSelection = false
    var invitation_userid = -1
    var listcart: ArrayList<CartItem>? = null
}
