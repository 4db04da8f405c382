/*
 * One product parameter as a title and value pair, both defaulting to empty.
 */
package com.dl.quatalor.dao

//商品参数 标题:值
class CommodityAttribute {
    var attributetitle: String = ""
    var attributename: String = ""
}
