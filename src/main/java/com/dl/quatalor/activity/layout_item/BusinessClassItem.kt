/*
 * Builds one tappable category tile for a BusinessClass. It inflates image_businessclass_item,
 * sizes the icon and its frame from the screen width, shows the name and loads the image through
 * Glide from QuataLorConfigure.URL_FILE plus the class's image path. A tap on the frame chooses a
 * screen by id: -1 opens ShopClassActivity, -2 opens HomeFoodBusinessActivity, and any other id
 * opens BusinessHomeClass2Activity with the id and name as string extras. The inflated layout is
 * added as this view's only child.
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
import com.dl.quatalor.activity.BusinessHomeClass2Activity
import com.dl.quatalor.activity.HomeFoodBusinessActivity
import com.dl.quatalor.activity.ShopClassActivity
import com.dl.quatalor.dao.BusinessClass
import com.dl.quatalor.service.QuataLorConfigure

class BusinessClassItem(private val context1: Context, private val activity: Activity, private val businessClass: BusinessClass) : LinearLayout(context1), View.OnClickListener {
    var image_icon: ImageView

    var textView_name: TextView
    var relat_image: LinearLayout
    var groupid: String? = null

    init {
        // With a null parent the inflated root gets no layout params, so WRAP_CONTENT params are
        // set explicitly before addView.
        val view = LayoutInflater.from(context1).inflate(R.layout.image_businessclass_item, null)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        view.layoutParams = params
        image_icon = view.findViewById<ImageView>(R.id.image_icon)
        textView_name = view.findViewById<TextView>(R.id.textView_name)
        relat_image = view.findViewById<LinearLayout>(R.id.relat_image)
        val width = QuataLorConfigure.getWidth()
        // Example: with a width of 1080 px and dip2px returning 150, the icon side is (1080 - 150)
        // / 7.5 = 124 px and the frame width is 930 / 5 = 186 px.
        val line_width = ((width - QuataLorConfigure.dip2px(context1, 50f)) / 7.5).toInt()
        val line_width1 = (width - QuataLorConfigure.dip2px(context1, 50f)) / 5
        var layoutParams = image_icon.layoutParams
        layoutParams.height = line_width
        layoutParams.width = line_width
        image_icon.layoutParams = layoutParams
        layoutParams = relat_image.layoutParams
        // The frame is 20 px taller than it is wide, while BusinessClassItem1 uses a square frame.
        layoutParams.height = line_width1 + 20
        layoutParams.width = line_width1
        relat_image.layoutParams = layoutParams
        textView_name.text = businessClass.name
        Glide.with(context)
                .load(QuataLorConfigure.URL_FILE + businessClass.image)
                .apply(QuataLorConfigure.GETRequestOptionsnodaYuan()!!)
                .into(image_icon)
        relat_image.setOnClickListener(this)
        addView(view)
    }

    override fun onClick(v: View) {
        if (v === relat_image) {
            // The ids -1 and -2 are checked before the general case, so those two values never
            // reach BusinessHomeClass2Activity.
            if (businessClass!!.id == -1) {
                val intent = Intent(context, ShopClassActivity::class.java)
                activity.startActivity(intent)
            } else if (businessClass.id == -2) {
                val intent = Intent(context1, HomeFoodBusinessActivity::class.java)

                context1.startActivity(intent)
            } else {
                val intent = Intent(context, BusinessHomeClass2Activity::class.java)
                intent.putExtra("class2", businessClass!!.id.toString() + "")
                intent.putExtra("name", businessClass!!.name.toString() + "")
                context.startActivity(intent)
            }
        }
    }
}
