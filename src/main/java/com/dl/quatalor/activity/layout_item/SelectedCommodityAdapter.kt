/*
 * Binds each JD commodity into a list row and wires a button that opens a WeChat mini program page
 * for that item's sku. The row shows the name, comment count, good-comment share, price with an
 * optional coupon, a share-earnings figure and an icon. BaseQuickAdapter calls convert for each
 * row with the item at that position. The constructor's list goes to the base adapter and is also
 * kept in mDataList. Glide loads the image through the stored context, so context must be non-null
 * whenever rows bind.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.dao.JDCommodity
import com.dl.quatalor.service.QuataLorConfigure
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class SelectedCommodityAdapter(activity: Activity , context: Context, mDataList: ArrayList<JDCommodity>) : BaseQuickAdapter<JDCommodity, BaseViewHolder>(R.layout.item_selectcommodity,mDataList) {
    var context: Context? = context
    var mDataList: ArrayList<JDCommodity>? = mDataList
    var activity: Activity? = activity

    override fun convert(helper: BaseViewHolder, item: JDCommodity) {

        val textview_name = helper.getView<TextView>(R.id.textview_name1)
        val textview_zhuan = helper.getView<TextView>(R.id.textview_zhuan)
        val textview_pinglun = helper.getView<TextView>(R.id.textview_pinglun)
        val textview_pinglun1 = helper.getView<TextView>(R.id.textview_pinglun1)
        val textview_price1 = helper.getView<TextView>(R.id.textview_price1)
        val textview_price = helper.getView<TextView>(R.id.textview_price)
        val textview_jiage1 = helper.getView<TextView>(R.id.textview_jiage1)
        val textView_quan = helper.getView<TextView>(R.id.textView_quan)
        val imageview_icon = helper.getView<ImageView>(R.id.imageview_icon1)
        val button_zhifu = helper.getView<TextView>(R.id.button_zhifu)

        val pinglunshu = item.comments
        var commentText = "";
        // When the count divided by 10000 is above zero, the label shows that quotient followed by
        // the 万 suffix. Smaller counts are shown as they are, followed by 评论.
        if (pinglunshu / 10000 > 0){
            var tenThousands = (pinglunshu / 10000).toString()
            commentText = tenThousands + "万 +评论"
        }else{
            commentText = item.comments.toString()+" 评论"
        }

        textview_name.text = item.skuName.toString()
        textview_pinglun.setText(commentText)
        textview_pinglun1.setText("好评率 "+ QuataLorConfigure.GetMoney(item.goodCommentsShare)+"%")
        // nowprice holds the price actually paid: the coupon price when there is one, otherwise
        // the lowest price. It feeds the share-earnings figure below.
        var nowprice = 0.0
       // A lowestCouponPrice of exactly 0.0 means there is no coupon. Only lowestPrice is shown,
       // and the original-price views are set to alpha 0, so they are invisible but still take
       // layout space.
       if (item.lowestCouponPrice == 0.0){
           textview_price1.setText(item.lowestPrice.toString())
           textview_price.alpha = 0.0f
           textview_jiage1.alpha = 0.0f
           textView_quan.visibility = View.GONE
           nowprice = item.lowestPrice
       }else{
           textview_price1.setText(item.lowestCouponPrice.toString())
           textview_price.setText("¥"+item.lowestPrice)
           // ORing the flag keeps the existing paint flags. The flag is not cleared in the other
           // branch, so a recycled view keeps the strike-through there, hidden only by alpha 0.
           textview_price.getPaint().setFlags(textview_price.getPaint().getFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
           textview_price.alpha = 1f
           textview_jiage1.alpha = 1f
           textView_quan.visibility = View.VISIBLE
           // The coupon value is the difference between the two prices. For example, 59.9 and 49.9
           // pass 10.0 to GetMoney.
           textView_quan.setText("券 ¥"+ QuataLorConfigure.GetMoney(item.lowestPrice-item.lowestCouponPrice))

           nowprice = item.lowestCouponPrice
       }
        if (item.commissionShare==0.0){
            textview_zhuan.visibility = View.GONE
        }else{
            textview_zhuan.visibility = View.VISIBLE
            // Example: nowprice 100 and commissionShare 10 give 0.765 × 100 × 10 / 100 = 7.65,
            // which is passed to GetMoney.
            textview_zhuan.text = "分享赚 ¥"+QuataLorConfigure.GetMoney( 0.765 * nowprice *   item.commissionShare / 100)
        }
        // context!! throws if the context property has been set to null. The options from
        // GETRequestOptions1 must also be non-null.
        Glide.with(context!!).load(item.imageicon).apply(QuataLorConfigure.GETRequestOptions1()!!).into(imageview_icon)
        //微信支付按钮
        button_zhifu.setOnClickListener (object : View.OnClickListener{
            override fun onClick(view: View?) {
                QuataLorConfigure.WeiXinApp(context!!)
                val api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID")
                val req = WXLaunchMiniProgram.Req()
                req.userName = "YOUR_MINI_PROGRAM_ID" // 填小程序原始id
                // skuId is appended as the last query parameter. All the other parameters in the
                // path are fixed.
                req.path = "pages/transferDetails/transferDetails.html?itemId=null&promotionId=null&sellerId=null&isOnlyCps=1&jdSkuId="+item.skuId+""  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE // 可选打开 开发版，体验版和正式版

                api.sendReq(req)
            }
        })

    }
}
