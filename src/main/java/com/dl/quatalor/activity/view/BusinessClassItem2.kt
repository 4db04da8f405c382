/*
 * Builds one square category tile inside a LinearLayout, with a name label and an image loaded by
 * Glide from businessClass.image. The tile's side is derived from QuataLorConfigure.width, so
 * every tile built from the same width gets the same size. Tapping the tile's image area
 * dispatches on businessClass.class1. Each supported negative code opens a fixed activity through
 * the given activity, or builds the sign-in reward dialog. Any other value is only logged.
 */
package com.dl.quatalor.activity.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.GroupWorkActivity
import com.dl.quatalor.activity.SelectedCommodityActivity
import com.dl.quatalor.activity.SpClassTypeCommodityActivity
import com.dl.quatalor.activity.SpMyUserActivity
import com.dl.quatalor.activity.SpShoppingCartActivity
import com.dl.quatalor.activity.SpTimeLimitListActivity
import com.dl.quatalor.dao.BusinessClass
import com.dl.quatalor.dao.SignRewardDialog
import com.dl.quatalor.service.QuataLorConfigure

/**
 *  分类提供商
 */

class BusinessClassItem2(
    private val context1: Context,
    private val activity: Activity,
    private val businessClass: BusinessClass
) : LinearLayout(context1), View.OnClickListener {

    lateinit var textView_name: TextView
    lateinit var relat_image: LinearLayout
    lateinit var image_icon: ImageView
    var groupid: String? = null

    init {
        // The row is inflated with a null parent, so layout parameters are set explicitly here
        // rather than taken from the XML root.
        var view = LayoutInflater.from(getContext()).inflate(R.layout.image_businessclass_item2, null)
        view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        image_icon = view.findViewById(R.id.image_icon)
        relat_image = view.findViewById(R.id.relat_image)
        textView_name = view.findViewById(R.id.textView_name)
        // The square tile side is a fifth of QuataLorConfigure.width after removing 20, truncated.
        // A width of 1080 gives 212.
        var image_width = (QuataLorConfigure.width - 20) / 5
        var linearParams = relat_image.layoutParams
        // This throws if relat_image has no layout params; the same params object is resized and
        // then set back so the new size takes effect.
        linearParams!!.height = image_width
        linearParams.width = image_width
        relat_image.layoutParams = linearParams
        textView_name.text = businessClass.name
        // Glide loads the image asynchronously, so the tile can appear before its icon is filled
        // in.
        Glide.with(getContext()).load(businessClass.image).into(image_icon)
        relat_image.setOnClickListener(this)
        addView(view)
    }

    override fun onClick(v: View) {

        // Only relat_image has this listener, so the text and the outer layout do not react to
        // taps.
        when (v) {
            relat_image -> {
                // Codes -1, -2, -3, -4, -10, -5 and -8 each have a branch. Any other value, for
                // example class1 = 3, falls through to the log line as "++++++++++>>3".
                if (businessClass.class1 == -1) {// 秒杀
                    var intent = Intent(context, SpTimeLimitListActivity::class.java)
                    activity.startActivity(intent)

                } else if (businessClass.class1 == -2) {// 精选
                    var intent = Intent(context, SelectedCommodityActivity::class.java)
                    activity.startActivity(intent)

                } else if (businessClass.class1 == -3) {// 购物车
                    var intent = Intent(context, SpShoppingCartActivity::class.java)
                    activity.startActivity(intent)

                } else if (businessClass.class1 == -4) {// 我的
                    var intent = Intent(context, SpMyUserActivity::class.java)
                    activity.startActivity(intent)

                } else if (businessClass.class1 == -10) {// 分类
                    var intent = Intent(context, SpClassTypeCommodityActivity::class.java)
                    activity.startActivity(intent)

                } else if (businessClass.class1 == -5) {// 签到
                    // For code -5 no activity is started; a SignRewardDialog is built with
                    // context1 instead of the activity.
                    SignRewardDialog(context1)

                } else if (businessClass.class1 == -8) {//拼团
                    var intent = Intent(context, GroupWorkActivity::class.java)
                    activity.startActivity(intent)


                } else {
                    Log.v("OkHttp22", "++++++++++>>" + businessClass.class1)
                }
            }

        }

    }


}
