package com.dl.quatalor.dao

import java.io.Serializable
import java.util.ArrayList

//美食对象
class DeliciousFood : Serializable {
    /**
     * Every field has a non-null default, so a new instance is usable before anything is filled
     * in; only coupondata starts as null.
     */
    var id: Int = 0            //ID
    var name: String = ""      //商家名
    var image: String = ""          //商家图片
    var imagebg: String = ""        //商家图片1
    var contentnub: Int = 0         //综合评论星级
    var contentnub1: Int = 0        //评论星级1
    var contentnub2: Int = 0        //评论星级2
    /**
     * Defaults to true, so self pickup is allowed unless explicitly set false.
     */
    var selfAccess: Boolean = true    //是否可以自提
    var notice: String = ""         //配送提醒
    var start_time: String = ""     //营业时间-开始
    var end_time: String = ""       //营业时间-结束
    var reg_time: String = ""       //签约时间
    var servicegg: String = ""      //服务公告
    var score1: String = ""         //店铺评分1
    var score2: String = ""         //店铺评分2
    var score3: String = ""         //店铺评分3
    var introduction: String = ""   //店铺介绍
    var youhui: String = ""         //优惠信息
    var coupondata: ArrayList<Coupondata>? = null   //优惠券（满减--减免金额）
    var business_state: Int = 0     //营业状态
    var statetime: Boolean = true     //当前是否营业
    var delivery: Int = 0           //配送距离（米）
    var address: String = ""        //所在地址
    var express: Double = 0.0       //配送费
    var shop_phone: String = ""     //点餐电话
    var business_license1: String = ""          //营业执照
    var business_license2: String = ""          //公示
    var full_decrement: String = ""             //满减
    var shop_dianhua: String = ""             //店铺电话
    var sending: Double = 0.0       //起送费

    /**
     * Same fields as FoodBusiness.Coupondata but a separate type, so the two cannot be used in
     * place of each other.
     */
    class Coupondata {
        var id: Int = 0
        var discount_money: Double = 0.0            //优惠金额
        var full_money: Double = 0.0                //满减（起始金额）
    }

}
