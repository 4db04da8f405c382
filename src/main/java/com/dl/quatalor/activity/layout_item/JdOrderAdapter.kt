/*
 * Binds each JdOrder to an item_jdorder row showing name, order id, date, state text and two
 * amounts formatted by QuataLorConfigure.GetMoney. The picture is loaded by Glide from item.url
 * with "http:" put in front. Tapping the picture builds a WeChat mini program launch request for
 * the order's skuId and hands it to the WeChat app through the open SDK, instead of opening an
 * activity of its own.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.dao.JdOrder
import com.dl.quatalor.service.QuataLorConfigure
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

//京东订单列表
class JdOrderAdapter(activity: Activity, context: Context, mDataList: ArrayList<JdOrder>
): BaseQuickAdapter<JdOrder,BaseViewHolder>(R.layout.item_jdorder,mDataList){
    var context: Context? = context
    var mDataList: ArrayList<JdOrder>? = mDataList
    var activity: Activity? = activity

    override fun convert(helper: BaseViewHolder, item: JdOrder) {
        var imageview_icon1 : ImageView = helper.getView(R.id.imageview_icon1) //订单图片
        var textview_name1 : TextView = helper.getView(R.id.textview_name1)  //订单名
        var textview_bianhao : TextView = helper.getView(R.id.textview_bianhao) //编号
        var textview_shijian : TextView = helper.getView(R.id.textview_shijian) //订单时间
        var textview_zhuangtai : TextView = helper.getView(R.id.textview_zhuangtai)//订单状态
        var textView_quan : TextView =  helper.getView(R.id.textView_quan) //价格
        var textview_price : TextView =  helper.getView(R.id.textview_price) //实付

        textview_name1.setText(item.jdSkuName.toString())
        textview_bianhao.setText("编号: "+item.jdOrderId)
        textview_shijian.setText("时间: "+item.orderDate)
        textview_zhuangtai.setText(item.orderStateShow.toString())
        // textView_quan gets actualCosPrice, while textview_price gets skuPrice behind the
        // "实付金额：¥" label.
        textView_quan.setText(QuataLorConfigure.GetMoney(item.actualCosPrice).toString())
        textview_price.setText("实付金额：¥"+ QuataLorConfigure.GetMoney(item.skuPrice))
          //加载大图
        Glide.with(context!!)
            .load("http:"+item.url)
            .apply( QuataLorConfigure.GETRequestOptions1()!!)
            .into(imageview_icon1)
        imageview_icon1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //跳转小程序
                val wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                // A new WeChat API object and request are made on every tap; userName names the
                // mini program to open.
                val req = WXLaunchMiniProgram.Req()
                req.userName = "YOUR_MINI_PROGRAM_ID"
                // The path query passes itemId, promotionId and sellerId as the literal text
                // "null", isOnlyCps=1, and jdSkuId from item.skuId; e.g. skuId 100 ends it with
                // "jdSkuId=100".
                req.path = "pages/transferDetails/transferDetails.html?" +
                        "itemId=null&" +
                        "promotionId=null&" +
                        "sellerId=null&" +
                        "isOnlyCps=1&" +
                        "jdSkuId="+item.skuId
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE//正式版:0，测试版:1，体验版:2
                wxapi.sendReq(req)
            }
        })

    }
}
