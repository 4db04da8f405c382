/*
 * Holds one product's data as mutable properties with defaults: text fields start empty, counters
 * start at zero, and most later fields, including every list, start null until assigned. Some
 * prices and scores are kept as strings (price, price1, score1 to score3) and others as doubles
 * (group_price, shop_price, earn_price). tofidelityMess reads the fidelity list to build one
 * display line, so fidelity must be assigned before it is called.
 */
package com.dl.quatalor.dao

/**
 * 商品资料
 */
class Commodity {
    var id: Int = 0
    var userid: Int = -1
    var comment: Int = 0                    //  评论数
    var name: String = ""                   //商品名称
    /**
     * Kept as text with "0.0" as the default, so any arithmetic needs the value parsed first.
     */
    var price: String = "0.0"               //价格
    var price1: String = "0.0"              //城市合作商提货价
    var imagelist: List<ImageDao>? = null      //图片地址
    var keyword: String = ""                //关键字
    var sales_volume: Int = 0               //销量
    var stock: Int = 0                      //库存
    var stock1: Int = 0                     //库存
    var label: String = ""                  //标签
    var random_code: String = ""            //随机码
    var special_sale: Int = 0               //是否为特价商品
    var image: String = ""                  //图片地址
    var voucher: String = ""                //优惠券
    var city: String = ""                   //城市编号
    var popular: Int = 0                    //是否为热门商品
    var introduce: String = ""              //简介
    var details_url: String = ""            //详情
    var details: String = ""                //图文详情
    var freight: Double = 0.0               //运费
    var restrictions: Int = 0               //限购
    /**
     * Unlike special_sale, popular and group_buying, which are Int flags, this flag is a Boolean.
     */
    var state_limit: Boolean = false        //限时限购
    var integral: String = ""               //信誉积分
    var collectionState: String = ""        //收藏状态
    var mp4url: String = ""                 //视频地址
    var shop_id: Int? = null                //店铺ID，平台商品为null
    var shop_name: String = ""              //店铺名称
    var shop_image: String = ""             //店铺头像
    var shop_number: String = ""            //店铺号码
    var score1: String = ""                 //服务评分
    var score2: String = ""                 //质量评分
    var score3: String = ""                 //速度评分
    var commentlist: List<PingLun1>? = null  //评论
    var parameterlist: List<MessKey>? = null  //参数
    var browse: Int=0                       //访问量
    var specificationslist: List<Specifications>? = null//规格
    var fidelity: List<Guarantee>? = null//保障
    var earn_price: Double= 0.0
    var group_buying: Int= 0              //是否为团购商品
    var group_price: Double= 0.0          //团购价格
    var video_type: Int = 0                 //0=无视频
    var vedio_url: String? = null           //视频地址
    var img_url: String? = null             //图片地址，";"分隔，第一张为封面
    /**
     * Example of that rule: 8.0 and 10.0 both fall in (0,10], while 20.0 is above 10.
     */
    var discount: Double? = null            //折扣，(0,10]限时折扣，>10满减
    var is_new: String? = null              //"1"=新人专区
    var sales: String? = null               //销量
    var total: String? = null               //总量
    var shop_price: Double? = null          //商家价格
    var canshu: String? = null              //参数，CommodityAttribute的JSON数组
    var guige: String? = null               //规格，","分隔
    var yunfei: Double = 0.0                //运费，0=包邮
    var warranty: String? = null            //保障
    var is_DivOrDec: String? = null         //"1"=商家补贴
    var is_collection: Int = 0              //0=未收藏
    var collect_count: Int = 0              //收藏数
    var country: String? = null             //国家
    var materials: String? = null           //材质
    var weight: String? = null              //重量(Kg)
    var size: String? = null                //尺寸(cm)
    var capacity: String? = null            //容量(ml)
    var brand: String? = null               //品牌
    var description: String? = null         //描述
    var shop_logo: String? = null           //店铺logo
    var evaluate_count: Int? = null         //评论条数
    var one_buying: Double? = null          //转发佣金百分比
    var buy_history: String? = null         //团购历史
    var group_count: Int = 0                //成团人数
    var invite_type: String? = null         //"0"=非帮助，"1"=邀请好友
    var profit: Double? = null              //邀请优惠百分比

    /**
     * Joins the name of each fidelity entry with " • " between them; for names A, B, C the result
     * is "A • B • C", a single name comes back unchanged, and an empty list gives an empty string.
     */
    fun tofidelityMess(): String {
        var mess = ""
        var i = 0
        // fidelity!! throws NullPointerException while fidelity is still null, so the list must be
        // set before this call.
        val length = fidelity!!.size
        while (i < length) {
            // The last element is the one where size equals i + 1; it gets no trailing separator,
            // while every earlier name does.
            mess += if (fidelity!!.size.equals(i + 1))
                fidelity!![i].name
            else
                fidelity!![i].name + " • "
            i++
        }
        return mess
    }
}
