/*
 * Plain mutable holder for one promoted product, with its link, lowest price, brand, shop, three
 * category levels by name and by id, coupon flags, group-buy link and commission share. Every
 * field has a default, so an instance starts blank.
 */
package com.dl.quatalor.dao

//京东
class JDCommodity {
    var materialUrl: String = ""  //推广链接
    var lowestPrice: Double = 0.0      //最低售价
    var brandName: String = ""          //品牌名称*****************
    var comments: Int = 0              //评论数*****************
    var imageicon: String = ""        //标签
    var goodCommentsShare: Double = 0.0            //好评百分比*****************
    var shopName: String = ""         //店铺名称**********************
    var skuName: String = ""          //商品名称
    var cid1Name: String = ""          //一级目录名称*****************
    var cid2Name: String = ""           //二级目录名称*****************
    var cid3Name: String = ""           //三级目录名称*****************
    /**
     * Levels pair by number: cid1 with cid1Name, cid2 with cid2Name and cid3 with cid3Name.
     */
    var cid1: Int = 0            //一级目录ID*****************
    var cid2: Int = 0            //二级目录ID*****************
    var cid3: Int = 0            //三级目录ID*****************
    var shopId: Int = 0                   //店铺ID
    var isJdSale: Int = 0            //是否京东自营
    var hasUseCoupon: Boolean = false       //是否有可用优惠券*****************
    var lowestCouponPrice: Double = 0.0     //最低优惠券金额*****************
    var pingouUrl: String = ""    //拼购链接（没有则不是拼购商品）*****************
    /**
     * The product id is a String, while shopId and the category ids are Int.
     */
    var skuId: String = ""      //商品ID
    var commissionShare: Double = 0.0       //佣金比例
}
