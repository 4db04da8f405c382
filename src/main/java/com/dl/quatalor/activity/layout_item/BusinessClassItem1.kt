/*
 * Builds the same kind of category tile as BusinessClassItem. It inflates
 * image_businessclass_item, sizes the icon and a square frame from the screen width, shows the
 * name and loads businessClass.image through Glide as given, with no URL_FILE prefix. A tap on the
 * frame opens ShopClassActivity when the id is -1. Any other id opens BusinessHomeClassActivity
 * with classid1 as "type", the class id as "type1" and the name.
 */
package com.dl.quatalor.activity.layout_item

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
import com.dl.quatalor.activity.BusinessHomeClassActivity
import com.dl.quatalor.activity.ShopClassActivity
import com.dl.quatalor.dao.BusinessClass
import com.dl.quatalor.service.QuataLorConfigure

/**
 * classid1 is not shown in the tile; it is only forwarded as the "type" extra when the tile is
 * tapped.
 */
class BusinessClassItem1(private val context1: Context, private val activity: Activity, private val businessClass: BusinessClass,  var classid1: String) : LinearLayout(context1), View.OnClickListener {

    var image_icon: ImageView

    var textView_name: TextView
    var relat_image: LinearLayout
    var groupid: String? = null

    init {
        // A null parent leaves the inflated root without layout params, hence the explicit
        // WRAP_CONTENT params.
        val view = LayoutInflater.from(context1).inflate(R.layout.image_businessclass_item, null)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        view.layoutParams = params
        image_icon = view.findViewById<ImageView>(R.id.image_icon)
        relat_image = view.findViewById<LinearLayout>(R.id.relat_image)
        textView_name = view.findViewById<TextView>(R.id.textView_name)
        val width = QuataLorConfigure.getWidth()
        // Example: with a width of 1080 px and dip2px returning 150, the icon is 930 / 7.5 = 124
        // px and the frame 930 / 5 = 186 px on each side.
        val line_width = ((width - QuataLorConfigure.dip2px(context1, 50f)) / 7.5).toInt()
        val line_width1 = (width - QuataLorConfigure.dip2px(context1, 50f)) / 5
        var layoutParams = image_icon.layoutParams
        layoutParams.height = line_width
        layoutParams.width = line_width
        image_icon.layoutParams = layoutParams
        layoutParams = relat_image.layoutParams
        // Height equals width here, so the frame is square, unlike the frame in BusinessClassItem,
        // which is 20 px taller than wide.
        layoutParams.height = line_width1
        layoutParams.width = line_width1
        relat_image.layoutParams = layoutParams
        textView_name.text = businessClass.name
        Glide.with(context).load(businessClass.image).apply(QuataLorConfigure.GETRequestOptionsnodaYuan()!!).into(image_icon)
        relat_image.setOnClickListener(this)
        addView(view)
    }

    override fun onClick(v: View) {
        if (v === relat_image) {
            if (businessClass.id == -1) {
                val intent = Intent(context, ShopClassActivity::class.java)
                activity.startActivity(intent)
            } else {
                val intent = Intent(context, BusinessHomeClassActivity::class.java)
                intent.putExtra("type", classid1)
                // The id is converted to a String so both "type" extras reach the next screen as
                // strings.
                intent.putExtra("type1", businessClass!!.id.toString() + "")
                intent.putExtra("name", businessClass!!.name.toString() + "")
                activity.startActivity(intent)
            }

        }
    }
}
