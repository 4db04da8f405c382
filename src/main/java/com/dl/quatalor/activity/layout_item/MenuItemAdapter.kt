/*
 * Binds FoodMenuItem rows showing name with shop name, monthly sales, current price and a
 * struck-through original price. It also shows the straight-line distance from the user's stored
 * location and an image loaded from URL_FILE plus the item's relative path. Tapping a row opens
 * DeliciousFoodActivity for the item's shop and then finishes the hosting activity. Distances come
 * from getkm in meters and are shown in m below 1000 and in km from 1000 up.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.activity.DeliciousFoodActivity
import com.dl.quatalor.dao.FoodMenuItem
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.PhoneUtils

class MenuItemAdapter(
        activity: Activity,
        context: Context,
        mDataList: ArrayList<FoodMenuItem>) : BaseQuickAdapter<FoodMenuItem, BaseViewHolder>(R.layout.item_foodmenu, mDataList) {
    var context: Context? = context
    var mDataList: ArrayList<FoodMenuItem>? = mDataList
    /**
     * Used to start the next screen and finish the current one; context is used for the Intent and
     * Glide.
     */
    var activity: Activity? = activity

    override fun convert(helper: BaseViewHolder, item: FoodMenuItem) {
        val imageView = helper.getView<ImageView>(R.id.imageView)
        val textview_title = helper.getView<TextView>(R.id.textview_title)
        val textView_xiaoliang = helper.getView<TextView>(R.id.textView_xiaoliang)
        val textView_kmlist = helper.getView<TextView>(R.id.textView_kmlist)
        val textview_price = helper.getView<TextView>(R.id.textview_price)
        val textview_price1 = helper.getView<TextView>(R.id.textview_price1)
        val lien_click = helper.getView<LinearLayout>(R.id.lien_click)
        textview_title.text = item.name + "(" + item.shopname + ")"
        textView_xiaoliang.text = "月售 " + item.sales_volume.toString()
        textview_price.text = item.price.toString()
        textview_price1.text = "¥" + item.price1.toString()
        // OR keeps the existing paint flags and adds strike-through; repeating it on rebinding
        // changes nothing.
        textview_price1.paint.flags = textview_price1.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        val distance = getkm(item.latitude, item.longitude)
        // Example: 850 m shows getTwoNumber1(850.0) plus "m"; 2350 m shows getTwoNumber1(2.35)
        // plus "km".
        textView_kmlist.text = if (distance < 1000) PhoneUtils.getTwoNumber1(distance.toDouble()) + "m" else PhoneUtils.getTwoNumber1(distance.toDouble() / 1000) + "km"
        lien_click.setOnClickListener {
            val intent = Intent(context, DeliciousFoodActivity::class.java)
            intent.putExtra("businessid", item.shopid.toString())
            activity!!.startActivity(intent)
            // Finishing after the start removes this list from the back stack beneath
            // DeliciousFoodActivity.
            activity!!.finish()
        }
        var requestBuilder: RequestBuilder<Drawable>
        // item.image holds a relative path; URL_FILE is prepended to form the load address.
        requestBuilder = Glide.with(context!!).load(QuataLorConfigure.URL_FILE + item.image)
        requestBuilder.apply(QuataLorConfigure.GETRequestOptions1()!!).into(imageView)
    }

    /**
     * Returns meters from AMapUtils.calculateLineDistance, a Float widened to Double. The start
     * point is the user's stored position, and the !! on userObj throws if no user is set.
     */
    private fun getkm(latitude: Double, longitunde: Double): Double {
        val startPoint = LatLng(QuataLorConfigure.userObj!!.latitude.toDouble(), QuataLorConfigure.userObj!!.longitude.toDouble())
        val endPoint = LatLng(latitude, longitunde)
        return AMapUtils.calculateLineDistance(startPoint, endPoint).toDouble()
    }
}
