/*
 * Binds shop records into list rows. Each row gets the image, name, address, sales, score, a
 * discount label and the straight-line distance from the user's stored location. Tapping a row
 * opens the shop detail screen. The constructor's list is also handed to the base adapter, so the
 * update methods change what it renders. The view fields are reassigned on every convert call, so
 * they only ever point at the most recently bound row.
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
import com.dl.quatalor.R
import com.dl.quatalor.activity.ShopDetailActivity
import com.dl.quatalor.dao.ShangJia
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.Arith
import com.dl.quatalor.utils.PhoneUtils

class ShangJiaAdaptrthome : ListViewAdapter<ShangJia> {
    private var context1: Context
    var activity: Activity

    var textView_name: TextView? = null
    var textView_xiaoliang: TextView? = null
    var textView_km: TextView? = null
    var textView_zhe: TextView? = null
    var textview_xing: TextView? = null
    var textView_address: TextView? = null
    var imageView_images: ImageView? = null
    var lien_click: LinearLayout? = null
    private val list: ArrayList<ShangJia>
    constructor(activity: Activity,context1: Context,list: ArrayList<ShangJia>) : super(context1,list,R.layout.shangjia_item1) {
        this.context1 = context1
        this.activity = activity
        this.list=list
    }

    /**
     * Replaces the item at index count in place. count must be between 0 and size minus one, or
     * set throws. No refresh is triggered here.
     */
    fun UpdateList(count: Int, dynamic: ShangJia) {
        list.set(count,dynamic)
    }

    override fun convert(holder: ViewHolder, user: ShangJia, position: Int) {

        val itemView = holder.getConvertView()
        lien_click = itemView.findViewById<LinearLayout>(R.id.lien_click)
        imageView_images = itemView.findViewById<ImageView>(R.id.imageview_icon)
        textView_name = itemView.findViewById<TextView>(R.id.textview_name)
        textView_xiaoliang = itemView.findViewById<TextView>(R.id.textView_xiaoliang)
        textView_km = itemView.findViewById<TextView>(R.id.textView_km)

        textView_zhe = itemView.findViewById<TextView>(R.id.textView_zhe)
        textView_address = itemView.findViewById<TextView>(R.id.textView_address)
        textview_xing = itemView.findViewById<TextView>(R.id.textview_xing)

        Glide.with(context).load(user.image).apply(QuataLorConfigure.GETRequestOptions2(12)!!).into(imageView_images!!)
        textView_name!!.setText(user.name)
        // getkm returns meters, so 2345 m becomes 2.345 before formatting with the km suffix. Both
        // coordinate strings must be non-null numbers.
        var km = getkm(java.lang.Double.parseDouble(user.latitude!!), java.lang.Double.parseDouble(user.longitude!!))/1000.0
        textView_km!!.setText(PhoneUtils.getTwoNumber(km)+"km")
        textView_address!!.setText(user.address)

        // A discount of exactly "100" hides the label. Other values are divided by ten and rounded
        // to one decimal, so "85" shows as 8.5.
        if("100"==user.discount) {
            textView_zhe!!.visibility=View.GONE
        }else{
            textView_zhe!!.visibility=View.VISIBLE
            textView_zhe!!.setText(""+(Arith.round(java.lang.Double.parseDouble(user.discount!!)/10!!, 1))+" 折起")
        }

        // The score uses the same scaling, so "45" shows as 4.5.
        textview_xing!!.setText(""+Arith.round(java.lang.Double.parseDouble(user.score)/10!!,1))
        textView_xiaoliang!!.setText("销量 "+user.sales_volume!!)



        lien_click!!.setOnClickListener {
            val intent = Intent(context, ShopDetailActivity::class.java)
            intent.putExtra("shop_id","${user.id}")
            // REORDER_TO_FRONT brings an already running detail activity forward instead of
            // stacking another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            activity.startActivity(intent)

        }
    }

    /**
     * Needs QuataLorConfigure.userObj set with numeric coordinates; otherwise !! or parseDouble
     * throws.
     */
    private fun getkm(latitude: Double, longitunde: Double): Double {
        // The first point is the user's stored location and the second is the shop. AMapUtils
        // returns the straight-line distance in meters.
        return AMapUtils.calculateLineDistance(LatLng(java.lang.Double.parseDouble(QuataLorConfigure.userObj!!.latitude), java.lang.Double.parseDouble(QuataLorConfigure.userObj!!.longitude)), LatLng(latitude, longitunde)).toDouble()
    }

    /**
     * Swaps the whole data set inside the list the base adapter holds, then redraws.
     */
    fun UpdateListData(newlists: ArrayList<ShangJia>) {
        list!!.clear()
        list!!.addAll(newlists)
        notifyDataSetChanged()
    }

    /**
     * Appends another batch of items. A null argument is ignored and causes no refresh.
     */
    fun AddView(lis1: ArrayList<ShangJia>?){
        if (lis1!=null) {
            list.addAll(lis1)
            notifyDataSetChanged()
        }
    }
}
