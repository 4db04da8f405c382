/*
 * Binds FoodBusiness records to rows of R.layout.item_foodbusiness1. Each row gets the same text,
 * distance, status, coupon and click handling as FoodBusinessAdapter, but there is no nested menu
 * list. In convert, the distance from the user's stored location comes from getkm and is shown in
 * m or km, and the coupon strip is rebuilt from couponlist. A tap on lien_click opens
 * DeliciousFoodActivity with the shop id.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.activity.DeliciousFoodActivity
import com.dl.quatalor.dao.DeliciousFood
import com.dl.quatalor.dao.FoodBusiness
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.Arith
import com.dl.quatalor.utils.PhoneUtils

class FoodBusinessAdapter1(activity:Activity, context: Context, mDataList: ArrayList<FoodBusiness>): BaseQuickAdapter<FoodBusiness, BaseViewHolder>(
    R.layout.item_foodbusiness1, mDataList) {
    /**
     * These fields are nullable but are read with !! during binding and in the click listener, so
     * clearing them while rows are bound throws.
     */
    var context: Context? = context
    var mDataList: ArrayList<FoodBusiness>? = mDataList
    var activity: Activity? = activity

    /**
     * This runs for each row as it is bound, including reused holders, so every view is assigned a
     * value here instead of keeping an old one.
     */
    override fun convert(helper: BaseViewHolder, item: FoodBusiness) {

        val image_pic=helper.getView<ImageView>(R.id.image_pic)
        val textView_name=helper.getView<TextView>(R.id.textView_name)
        val textView_xiaoliang=helper.getView<TextView>(R.id.textView_xiaoliang)
        val textView_fenzhong=helper.getView<TextView>(R.id.textView_fenzhong)
        val textView_qisong=helper.getView<TextView>(R.id.textView_qisong)
        //计算
        val textView_kmlist=helper.getView<TextView>(R.id.textView_kmlist)
        val textview_xing=helper.getView<TextView>(R.id.textview_xing)
        val textview_addcommodity=helper.getView<TextView>(R.id.textview_addcommodity)
        val linearlayoutyouhui=helper.getView<LinearLayout>(R.id.linearlayoutyouhui)
        val lien_click = helper.getView<LinearLayout>(R.id.lien_click)

       textView_name.setText(item.name)
        textView_xiaoliang.setText("月售 "+item.monthly_sales)
        textView_fenzhong.setText(item.distribution_time.toString()+"分钟")
        textView_qisong.setText("起送"+QuataLorConfigure.GetMoney(item.starting_money))
        // Arith.round gets the score divided by 10.0 with scale 1, so a score of 38 is passed as
        // 3.8.
        textview_xing.setText( Arith.round(item.score/10.0,1).toString())

        val distance=getkm(item.latitude,item.longitude)
        var str =""
        // Values below 1000 are shown as metres. Larger ones are converted, so 1500 becomes 1.5
        // with a km suffix.
        if(distance<1000){
            str= PhoneUtils.getTwoNumber1(distance) +"m"
        }else{
            val k=distance/1000.0
            str= PhoneUtils.getTwoNumber1(k) +"km"
        }
       var   business_state=item.business_state

            // Both branches are needed on a recycled row; only a business_state of 1 makes the
            // view visible.
            if(business_state==1){
                textview_addcommodity.visibility=View.VISIBLE
            }else{
                textview_addcommodity.visibility=View.GONE
            }


        textView_kmlist.setText(str)
        // Old coupon views are removed first so a reused row shows only this item's coupons.
        linearlayoutyouhui.removeAllViews()

        // couponlist must be non-null. Each entry's discount, threshold and id are copied into a
        // Coupondata, the type Coupon_Food takes.
        for (s in 0 until item.couponlist!!.size){
            var coupon=item.couponlist!!.get(s)
            var coupondata=DeliciousFood.Coupondata(). also {
               it.discount_money=coupon.discount_money
               it.full_money=coupon.full_money
               it.id=coupon.id
           }.let { it }
            //将子布局查到父布局中去
            linearlayoutyouhui.addView(Coupon_Food(
                context!!,
                coupondata))
        }

        lien_click.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                var intent= Intent(context, DeliciousFoodActivity::class.java)
                // The shop id goes out as a String extra named "businessid".
                intent.putExtra("businessid", item.shopid.toString())
                activity!!.startActivity(intent)

            }

        })


        // The file URL is built by prefixing QuataLorConfigure.URL_FILE to item.image.
        Glide.with(context!!).load(QuataLorConfigure.URL_FILE +item.image)
            .apply(QuataLorConfigure.GETRequestOptions1()!!).into(image_pic)

    }
    /**
     * Needs QuataLorConfigure.userObj to be set. Returns the straight-line distance in metres.
     */
    private  fun  getkm( latitude:Double,longitunde:Double):Double{
        var latlng = LatLng(QuataLorConfigure.userObj!!.latitude.toDouble(), QuataLorConfigure.userObj!!.longitude.toDouble())
        val latlng1 = LatLng(latitude, longitunde)
        return AMapUtils.calculateLineDistance(latlng, latlng1).toDouble()
    }

}
