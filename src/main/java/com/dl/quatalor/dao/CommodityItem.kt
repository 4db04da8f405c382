/*
 * Holds one product list entry as mutable properties, with prices as doubles rather than the
 * strings used in Commodity. It also carries review data: the commentdata and commentimage lists
 * stay null until assigned, and each nested Commentdata holds one review.
 */
package com.dl.quatalor.dao

/*商品条目*/
class CommodityItem {
    var id: Int = 0                                 //商品ID
    var stock: Int = 0                              //库存
    var sales_volume: Int = 0                       //销量
    var price: Double = 0.0                         //价格
    var price1: Double = 0.0                        //城市合作商提货价
    var introduce: String = ""                      //简介
    var name: String = ""                           //商品名称
    var typemess: String = ""                       //类型描述
    var image: String = ""                          //商品图片地址
    var commentdata: ArrayList<Commentdata>?=null      //评论数据
    var commentimage: ArrayList<String>?=null          //评论图片
    var comment1: Int=0                             //评价为中的数量
    var comment2: Int=0                             //有图片的评论数
    var benefit:Int =0                            //是否为门店商品

    /**
     * One review with its author's id, name and avatar; image is a single string per review,
     * separate from the item-level commentimage list.
     */
    class Commentdata {
        var id: Int = 0                  //评论ID
        var star: Int = 0                //星级
        var user_id: Int = 0             //用户ID
        var image: String = ""           //评论图片
        var user_image: String = ""        //业主头像
        var user_name: String = ""       //业主名称
        var comment: String = ""         //评论内容
        var time: String = ""            //评论时间
    }
}
