/*
 * Binds each FoodBusiness record to a row of R.layout.item_foodbusiness in a BaseQuickAdapter
 * list. For each row, convert fills the name, sales, delivery time, minimum order and score text
 * and gets the distance from the user's stored location through getkm. It then rebuilds the coupon
 * strip with one Coupon_Food view per coupon and gives the row a frozen, horizontal nested list of
 * menu items driven by FoodCommodityAdapter. Tapping the row opens DeliciousFoodActivity for that
 * shop.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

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

class FoodBusinessAdapter(activity:Activity, context: Context, mDataList: ArrayList<FoodBusiness>): BaseQuickAdapter<FoodBusiness, BaseViewHolder>(
    R.layout.item_foodbusiness, mDataList) {
    /**
     * These fields are nullable but are read with !! on every bind and click, so they must stay
     * set while the list is on screen.
     */
    var context: Context? = context
    var mDataList: ArrayList<FoodBusiness>? = mDataList
    var activity: Activity? = activity

    /**
     * BaseQuickAdapter calls this for every row it binds, including recycled holders, so each
     * view's state is set here and none is carried over from an earlier item.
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
        val recyclerviewlistadapter = helper.getView<RecyclerView>(R.id.recyclerviewlistadapter)
        val lien_click = helper.getView<LinearLayout>(R.id.lien_click)

       textView_name.setText(item.name)
        textView_xiaoliang.setText("月售 "+item.monthly_sales)
        textView_fenzhong.setText(item.distribution_time.toString()+"分钟")
        textView_qisong.setText("起送"+QuataLorConfigure.GetMoney(item.starting_money))
        // The score is divided by 10.0 before Arith.round is called with scale 1; for example, a
        // stored 45 becomes 4.5 before rounding.
        textview_xing.setText( Arith.round(item.score/10.0,1).toString())

        val distance=getkm(item.latitude,item.longitude)
        var str =""
        // Distances under 1000 metres are formatted as metres. Otherwise they are divided by 1000,
        // so 2500 becomes 2.5 and gets the km suffix.
        if(distance<1000){
            str= PhoneUtils.getTwoNumber1(distance) +"m"
        }else{
            val k=distance/1000.0
            str= PhoneUtils.getTwoNumber1(k) +"km"
        }


        // Visibility is set in both branches because the holder may be recycled, and only
        // business_state 1 shows the view.
        if(item.business_state==1){
            textview_addcommodity.visibility=View.VISIBLE
        }else{
            textview_addcommodity.visibility=View.GONE
        }

        textView_kmlist.setText(str)
        // Clearing the strip first keeps coupon views from a previously bound item from piling up
        // on a recycled row.
        linearlayoutyouhui.removeAllViews()

        // couponlist must be non-null, and an empty list leaves the strip empty. Each coupon's
        // fields are copied into a DeliciousFood.Coupondata, which is the type Coupon_Food takes.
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
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerviewlistadapter.layoutManager = manager
        // menuitemlist must be non-null, and a new FoodCommodityAdapter is attached on every bind.
        val adapter = FoodCommodityAdapter(activity!!,context!!,item.menuitemlist!!)
        recyclerviewlistadapter.adapter = adapter
        recyclerviewlistadapter.setNestedScrollingEnabled(false);
        // With nested scrolling off and the layout frozen, the inner horizontal list does not
        // scroll on its own inside the outer list.
        recyclerviewlistadapter.setLayoutFrozen(true);

        lien_click.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                var intent= Intent(context, DeliciousFoodActivity::class.java)
                // The shop id is sent as a String under "businessid", so the receiver has to read
                // it as a string extra.
                intent.putExtra("businessid", item.shopid.toString())
                activity!!.startActivity(intent)

            }

        })


        // The image path is appended to QuataLorConfigure.URL_FILE, and Glide loads the result
        // asynchronously into image_pic.
        Glide.with(context!!).load(QuataLorConfigure.URL_FILE +item.image)
            .apply(QuataLorConfigure.GETRequestOptions1()!!).into(image_pic)

    }
    /**
     * Returns the straight-line distance in metres from the user to the given point.
     * QuataLorConfigure.userObj must be set before this runs, or it throws.
     */
    private  fun  getkm( latitude:Double,longitunde:Double):Double{
        // AMapUtils returns the distance as a Float in metres, and it is widened to Double for the
        // caller's unit switch.
        var latlng = LatLng(QuataLorConfigure.userObj!!.latitude.toDouble(), QuataLorConfigure.userObj!!.longitude.toDouble())
        val latlng1 = LatLng(latitude, longitunde)
        return AMapUtils.calculateLineDistance(latlng, latlng1).toDouble()
    }

}
