/*
 * Serializable record of one order, holding the shop, transaction number, numeric state, total,
 * and optional lists of purchased items and coupons. The nested item and coupon classes are also
 * Serializable, which Java serialization needs to write those lists along with the order.
 */
package com.dl.quatalor.dao

import java.io.Serializable
import java.util.ArrayList

//美食订单
class FoodOrder : Serializable {
    var id: Int = 0         //ID
    var shopid: Int = 0     //商家ID
    var shopname: String = ""   //商家名字
    var shopimage: String = ""   //商家图片
    var uuid: String = ""   //交易号
    var state: Int = 0      //状态,0:待付款,1:接单中,2:配送中,3:已完成,4:已评论,5:申请退款,6:已退款,
    /*,7:商家同意退款
    ,8:商家拒绝退款,9:买家申请售后,10:商家同意售后,11:商家拒绝售后,12:买家申请售后仲裁
    ,13:售后成功,14:商家统一售后,15:订单删除,16:订单失败,17:商家确认付款(下单后未付款，支付宝那边有交易号，与商家协商免线下付款)*/
    var last_state: Int = 0   //最后一次操作: 7:商家同意退款,8:商家拒绝退款,
    /*9:买家申请售后,10:商家同意售后,11:商家拒绝售后,12:买家申请售后仲裁*/
    var money: Double = 0.0         //总价
    var commoditydata: ArrayList<CommodityItem>? = null
    /**
     * Null rather than empty by default, so readers must check before iterating.
     */
    var couponlist: ArrayList<Coupon>? = null
    var nub: Int = 0   //0：原订单，>0：再次购买

    /**
     * Without Serializable here, serializing an order with a non-empty commoditydata would fail
     * with NotSerializableException.
     */
    class CommodityItem : Serializable {
        var comm_id: Int = 0            //明细Id
        var comm_name: String = ""      //明细名称
        var comm_image: String = ""     //商品图片
    }

    class Coupon : Serializable {
        var id: Int = 0      //ID
        var discount_money: Double = 0.0  //抵扣
        var full_money: Double = 0.0   //满减
    }

}
