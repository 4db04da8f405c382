/*
 * Builds a bank-card view by inflating R.layout.item_yhk and looking up its image, text and
 * background views. It fills in the type, number and name from the Bank, then picks a matching
 * background and icon by searching the bank name for known substrings. All of this runs in init,
 * so the view is fully populated once constructed, with the inflated layout as its only child.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dl.quatalor.R
import com.dl.quatalor.dao.Bank

class YHK_Item(private var context1: Context, private val activity: Activity, private val bank: Bank) : LinearLayout(context1) {

    /**
     * References to views inside the inflated layout, assigned once in init and left as var so
     * callers can reach them later.
     */
    var imageView_images: ImageView
    var textview_type: TextView
    var textview_number: TextView
    var textview_name: TextView

    var line_bg: LinearLayout


    init {
        // The layout is inflated without a parent, so its params are set by hand to fill the width
        // and wrap the height.
        val view = LayoutInflater.from(context).inflate(R.layout.item_yhk, null)
        view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        imageView_images = view.findViewById<ImageView>(R.id.imageView_images)
        textview_type = view.findViewById<TextView>(R.id.textview_type)
        textview_number = view.findViewById<TextView>(R.id.textview_number)
        textview_type.text = bank.type
        textview_number.text = bank.nubmer
        textview_name = view.findViewById<TextView>(R.id.textview_name)
        line_bg = view.findViewById<LinearLayout>(R.id.line_bg)

        /**
         * 按银行名称选择背景和图标
         */
        var name = bank.name
        // bank.name must be non-null, since !! throws otherwise; the first key found in this order
        // decides, so a name containing both 建设 and 中国 gets the js2 background and the js1 icon.
        if (name!!.indexOf("工商") != -1) {
            line_bg.setBackgroundResource(R.drawable.gs2)
            imageView_images.setImageResource(R.drawable.gs1)
        } else if (name.indexOf("建设") != -1) {
            line_bg.setBackgroundResource(R.drawable.js2)
            imageView_images.setImageResource(R.drawable.js1)
        } else if (name.indexOf("交通") != -1) {
            line_bg.setBackgroundResource(R.drawable.jt2)
            imageView_images.setImageResource(R.drawable.jt1)
        } else if (name.indexOf("民生") != -1) {
            line_bg.setBackgroundResource(R.drawable.ms2)
            imageView_images.setImageResource(R.drawable.ms1)
        } else if (name.indexOf("农业") != -1) {
            line_bg.setBackgroundResource(R.drawable.ny2)
            imageView_images.setImageResource(R.drawable.ny1)
        } else if (name.indexOf("浦发") != -1) {
            line_bg.setBackgroundResource(R.drawable.pf2)
            imageView_images.setImageResource(R.drawable.pf1)
        } else if (name.indexOf("邮储") != -1) {
            line_bg.setBackgroundResource(R.drawable.yz2)
            imageView_images.setImageResource(R.drawable.yz1)
        } else if (name.indexOf("招商") != -1) {
            line_bg.setBackgroundResource(R.drawable.zs2)
            imageView_images.setImageResource(R.drawable.zs1)
        } else if (name.indexOf("中国") != -1) {
            line_bg.setBackgroundResource(R.drawable.zg2)
            imageView_images.setBackgroundResource(R.drawable.zg1)
        } else if (name.indexOf("中信") != -1) {
            line_bg.setBackgroundResource(R.drawable.zx2)
            imageView_images.setBackgroundResource(R.drawable.zx1)
        } else {
            // Names that match no key get the default icon and the button_shape2 background.
            imageView_images.setImageResource(R.drawable.bankicon_default)
            line_bg.setBackgroundResource(R.drawable.button_shape2)
        }
        // The full name is shown whichever branch matched.
        textview_name.text = bank.name
        addView(view)
    }
}
