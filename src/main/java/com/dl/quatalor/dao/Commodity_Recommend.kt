package com.dl.quatalor.dao

/*推荐商品信息*/
class Commodity_Recommend {
    var icon: String=""                                  //轮播图
    var mess: String=""                             //描述
    var title: String=""                             //标题
    var url: String=""                             //链接地址
    var label: String=""                             //标签
    /**
     * Elements are the nested Commodity below, not com.dl.quatalor.dao.Commodity. The list stays
     * null until assigned.
     */
    var commlist: ArrayList<Commodity>?=null              //商品列表

    class Commodity {
        var image: String=""             //图片地址
        var price: Double=0.0                   //售价
        var price1: Double=0.0                 //城市合作商提货价
        var name: String=""               //商品名称
        var commodityid: Int=0           //商品ID
        var mess: String=""               //商品描述
    }
}
