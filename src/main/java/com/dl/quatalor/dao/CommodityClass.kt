package com.dl.quatalor.dao

/*商品分类*/
class CommodityClass {
    var id: Int = 0               //分类ID
    /**
     * Holds another CommodityClass id, so categories form a tree through this field.
     */
    var classid: Int = 0          //上级分类ID
    var image: String = ""        //节点图片
    var name: String = ""         //分类名称
    var time: String = ""         //修改时间
}
