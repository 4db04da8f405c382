/*
 * Builds one order line as a LinearLayout wrapping the inflated foodcommodity_item layout, showing
 * the commodity's name and image. Tapping the linearlayout_uuid area opens
 * FoodOrderInfoMapActivity and passes uuid as the "uuid" extra.
 */
package com.dl.quatalor.activity.layout_item

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.FoodOrderInfoMapActivity
import com.dl.quatalor.dao.FoodOrder
import com.dl.quatalor.service.QuataLorConfigure

class FoodOrderCommodity_Item(
    @SuppressLint("ResourceType") context1: Context,
    activity: Activity,
    commodityitem: FoodOrder.CommodityItem,
    uuid: String
) : LinearLayout(context1) {
    private val context1: Context = context1
    private val activity: Activity = activity
    var textView_name: TextView
    var imageview_icon: ImageView
    var linearlayout_uuid: LinearLayout
    /**
     * Mutable and read only when tapped, so changing it after construction changes which uuid the
     * tap sends.
     */
    var uuid: String = uuid

    init {
        // 加载UI
        val view = LayoutInflater.from(context1).inflate(R.layout.foodcommodity_item, null)
        // The layout is inflated without a parent, so it gets params here that fill the width and
        // wrap the height before addView.
        view.layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        textView_name = view.findViewById(R.id.textview_name)
        imageview_icon = view.findViewById(R.id.imageview_icon)
        linearlayout_uuid = view.findViewById(R.id.linearlayout_uuid)
        textView_name.text = commodityitem.comm_name
        Glide.with(context1).load((QuataLorConfigure.URL_FILE + commodityitem.comm_image))
            .apply(QuataLorConfigure.GETRequestOptions1()!!).into(imageview_icon)
        linearlayout_uuid.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val intent = Intent(context1, FoodOrderInfoMapActivity::class.java)
                intent.putExtra("uuid", this@FoodOrderCommodity_Item.uuid.toString())
                // REORDER_TO_FRONT brings an existing FoodOrderInfoMapActivity to the front
                // instead of starting a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                activity.startActivity(intent)
            }
        })
        addView(view)
    }

}
