/*
 * Draft of one product review; the rating starts at "5" and the image list starts empty.
 */
package com.dl.quatalor.dao

//商城订单商品评价（填写中）
class CommodityComment {
    var level: String = "5"                             //星级
    var content: String = ""                            //评价内容
    var stringList: ArrayList<String>? = ArrayList()    //评价图片，最多3张
}
