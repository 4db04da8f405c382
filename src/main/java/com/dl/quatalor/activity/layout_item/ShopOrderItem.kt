/*
 * Builds one read-only product row of an order from a ShopOrderInfo.commClass. All the work
 * happens in init. The row layout is inflated and its background block is widened to
 * QuataLorConfigure.width. The commodity's two prices, quantity, type and name are written into
 * the text views, and its image is loaded with Glide using the options from
 * QuataLorConfigure.GETRequestOptions3.
 */
package com.dl.quatalor.activity.layout_item

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.dao.ShopOrderInfo
import com.dl.quatalor.service.QuataLorConfigure

class ShopOrderItem(private val context1: Context, private val commodity: ShopOrderInfo.commClass) : LinearLayout(context1),
    View.OnClickListener {
    lateinit var textView_nub: TextView
    lateinit var textView_money: TextView
    lateinit var textView_money1: TextView
    lateinit var textView_biaoti: TextView
    lateinit var textview_guige: TextView
    lateinit var imageView_images: ImageView
    lateinit var linea_bg: LinearLayout
    override fun onClick(v: View) {

    }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.shoporderitem, null)
        imageView_images = view.findViewById<ImageView>(R.id.imageView_images)
        textView_money = view.findViewById(R.id.textView_money)
        textView_money1 = view.findViewById(R.id.textView_money1)
        textView_nub = view.findViewById(R.id.textView_nub)
        textview_guige = view.findViewById(R.id.textview_guige)
        textView_biaoti = view.findViewById(R.id.textView_biaoti)
        linea_bg = view.findViewById(R.id.linea_bg)
        // linea_bg must already have layout params from the XML. Its width is forced to
        // QuataLorConfigure.width.
        var layoutParams: ViewGroup.LayoutParams = linea_bg.layoutParams
        layoutParams.width = QuataLorConfigure.width
        // Assigning the params back, rather than only changing them in place, makes the view
        // request a new layout that uses the new width.
        linea_bg.layoutParams = layoutParams
        // Kotlin string concatenation renders a null price as the text null after the ¥ sign.
        textView_money.setText("¥" + commodity.comm_price);
        textView_money1.setText("¥" + commodity.comm_price1);
        // Strike-through is added to the paint's existing flags.
        textView_money1.getPaint().setFlags(textView_money1.getPaint().getFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
        textView_nub.setText("x " + commodity.comm_nub);
        // If comm_type is nullable and null, toString yields the text null rather than an empty
        // string.
        textview_guige.setText(commodity.comm_type.toString());
        textView_biaoti.setText(commodity.comm_name.toString());
        Glide.with(context1).load(commodity.comm_image)
            .apply(
                QuataLorConfigure.GETRequestOptions3(
                    context1, R.drawable.image_no, 2f
                )!!
            )
            .into(imageView_images)
        // view was inflated without a parent, so it has no layout params, and addView gives it
        // this LinearLayout's default params.
        addView(view);
    }
}
