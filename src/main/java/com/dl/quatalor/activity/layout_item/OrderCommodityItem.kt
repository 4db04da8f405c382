/*
 * Builds one order line for a CartItem as a LinearLayout. Everything happens in init: it inflates
 * order_commodityitem, fills in the name, specifications, price, quantity and image, then adds the
 * inflated view as its only child. Nothing refreshes it afterwards, so a changed CartItem needs a
 * new instance. onClick has an empty body.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.dao.CartItem
import com.dl.quatalor.service.QuataLorConfigure

/**
 * 订单—商品详单
 */
class OrderCommodityItem(
    private val context1: Context,
    private val activity: Activity,
    private val commodity: CartItem,
    private val hideDivider: Boolean
) :
    LinearLayout(context1), View.OnClickListener {
    lateinit var imageView_images: ImageView
    lateinit var textView_biaoti: TextView
    lateinit var textview_guige: TextView
    lateinit var textView_qian1: TextView
    lateinit var textView_nub: TextView
    lateinit var line_lines: LinearLayout

    init {
        // The layout is inflated with no parent, so the XML root's layout params are not applied.
        // That is why the next line sets full width and wrap-content height explicitly.
        val view = LayoutInflater.from(context).inflate(R.layout.order_commodityitem, null)
        view.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        imageView_images = view.findViewById(R.id.imageView_images)
        textView_biaoti = view.findViewById(R.id.textView_biaoti)
        textview_guige = view.findViewById(R.id.textview_guige)
        textView_qian1 = view.findViewById(R.id.textView_qian1)
        textView_nub = view.findViewById(R.id.textView_nub)

        line_lines = view.findViewById(R.id.line_lines)
        // Passing true for hideDivider hides the line_lines divider.
        if (hideDivider) {
            line_lines.visibility = View.GONE
        } else {
            line_lines.visibility = View.VISIBLE
        }

        textView_biaoti.text = commodity.commodity_name
        textview_guige.text = commodity.specifications

        // commodity_price is force-unwrapped, so a null price throws. The value is formatted by
        // GetMoney and prefixed with "¥ ".
        textView_qian1.text =
            "¥ " + QuataLorConfigure.GetMoney(commodity.commodity_price!!.toDouble())
        // For example, nub 3 is shown as "x3".
        textView_nub.text = "x${commodity.nub}"
        // A path containing "http" anywhere is used as it is. Otherwise it is prefixed with
        // URL_FILE, so "a/b.png" becomes URL_FILE + "a/b.png". A null commodity_image throws.
        var image_paths:String? = if (commodity.commodity_image!!.indexOf("http") != -1) {
            commodity.commodity_image
        } else {
            QuataLorConfigure.URL_FILE + commodity.commodity_image
        }
        Glide.with(context1).load(image_paths)
            .apply(QuataLorConfigure.GETRequestOptions3(context1, R.drawable.image_no, 6f)!!)
            .into(imageView_images)


        addView(view)
    }

    override fun onClick(v: View) {

    }
}
