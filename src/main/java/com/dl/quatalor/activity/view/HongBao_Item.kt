/*
 * Builds one list row by inflating hongbao_items inside a LinearLayout and filling it with the
 * given name, time and amount. Everything happens during construction: the init block inflates the
 * layout and hands it to initView, which binds the views and fills them.
 */
package com.dl.quatalor.activity.view

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.service.QuataLorConfigure

class HongBao_Item constructor(context: Context, private val activity: Activity, private val name:String, private val time:String, jine:String, private val image:String?, private val state:Boolean) : LinearLayout(context) {


    lateinit var textView_name: TextView
    lateinit var textView_time: TextView
    lateinit var textView_jine: TextView
    lateinit var textView_yunqiwang: TextView
    lateinit var imageView_images: ImageView

    private fun initView(view:View, jine:String) {

        imageView_images = view.findViewById(R.id.imageView_images)
        textView_name = view.findViewById(R.id.textView_name)
        textView_time = view.findViewById(R.id.textView_time)
        textView_jine = view.findViewById(R.id.textView_jine)
        textView_yunqiwang = view.findViewById(R.id.textView_yunqiwang)

        textView_name.text = name
        textView_time.text = ""+time
        // The amount is shown as a deduction, so jine "5.00" displays as "-5.00".
        textView_jine.text = "-"+jine

        // Trimming every char up to a space means a blank or whitespace-only image skips loading,
        // and the layout's own image stays.
        if(null!=image&&(!image.trim { it <= ' ' }.toString().equals(""))){
            Glide.with(context).load(image).apply(QuataLorConfigure.GETRequestOptionsYuan()!!).into(imageView_images)
        }
    }

    init {
        // A null parent discards the layout root's own size settings, so explicit params are set
        // below.
        var view = LayoutInflater.from(context).inflate(R.layout.hongbao_items, null)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT)
        view.layoutParams = params
        initView(view, jine)
        addView(view)
    }

}
