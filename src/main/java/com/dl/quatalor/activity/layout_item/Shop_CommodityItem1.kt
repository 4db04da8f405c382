/*
 * Builds one display-only row for a single CartItem. In init it inflates shopping_commodityitem1
 * and fills the name, specification, price and quantity views from the cart entry. It then loads
 * the product image with Glide and adds the inflated view to itself, so the row shows the entry as
 * it was at construction.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.dao.CartItem
import com.dl.quatalor.service.QuataLorConfigure

class Shop_CommodityItem1(private val context1: Context,private val activity: Activity,private var cart: CartItem) :
        LinearLayout(context1) {
    var imageView_images: ImageView

    var textView_biaoti: TextView
    var textview_guige: TextView
    var textView_qian1: TextView
    var textView_nub: TextView
    init {
        val view= LayoutInflater.from(context).inflate(R.layout.shopping_commodityitem1,null)
        // Inflating with a null parent discards the layout root's own params, so full width and
        // wrap-content height are set here before the view is added.
        view.layoutParams=LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        imageView_images=view.findViewById(R.id.imageView_images)
        textView_biaoti=view.findViewById(R.id.textView_biaoti)
        textview_guige=view.findViewById(R.id.textview_guige)
        textView_qian1=view.findViewById(R.id.textView_qian1)
        textView_nub=view.findViewById(R.id.textView_nub)
        textView_biaoti.text=cart.commodity_name
        // A missing specification shows as blank text.
        if (cart.specifications==null)
        {
            textview_guige.text=""
        }else{
            textview_guige.text=cart.specifications
        }
        // commodity_price must be non-null, since the !! throws otherwise; the same holds for
        // commodity_image below.
        textView_qian1.text= QuataLorConfigure.GetMoney(cart.commodity_price!!.toDouble()).toString()
        // A nub of 3 shows as "x 3".
        textView_nub.text="x "+cart.nub
        // 相对路径时拼接文件服务器前缀
        val imageurl = if (cart.commodity_image!!.indexOf("http")!=-1)
        {
            // Used unchanged whenever commodity_image contains "http" at any position, not only as
            // a prefix.
            cart.commodity_image
        }else
        {
            QuataLorConfigure.URL_FILE.toString()+cart.commodity_image
        }
        Glide.with(context1).load(imageurl).apply(QuataLorConfigure.GETRequestOptions1()!!).into(imageView_images)
        addView(view)
    }
}
