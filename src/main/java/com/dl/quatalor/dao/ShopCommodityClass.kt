package com.dl.quatalor.dao

//商品分类，与 CommodityClass 相同
typealias ShopCommodityClass = CommodityClass
