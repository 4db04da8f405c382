/*
 * Builds one review row as a LinearLayout: init inflates item_businesspinglun1, fills it once from
 * the given PingLun and adds it as a child. It shows the level icon, text, a round avatar, time,
 * name and a strip of square image thumbnails, and tapping the strip opens ImagePreview over those
 * images.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cc.shinichi.library.ImagePreview
import cc.shinichi.library.bean.ImageInfo

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.dl.quatalor.R
import com.dl.quatalor.activity.view.AutoNextLineLinearlayout
import com.dl.quatalor.dao.PingLun
import com.dl.quatalor.service.QuataLorConfigure

class Business_PL1_Item(private val context1: Context, private val activity: Activity, private val pingLun: PingLun) : LinearLayout(context1), View.OnClickListener {

    var imageView_images: ImageView
    var imageView_userlevel: ImageView
    var textView_neirong1: TextView
    var textview_time: TextView
    var textView_name: TextView
    var line_images: AutoNextLineLinearlayout

    init {

        val view = LayoutInflater.from(context).inflate(R.layout.item_businesspinglun1, null, false)
        view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        imageView_images = view.findViewById(R.id.imageView_images)
        imageView_userlevel = view.findViewById(R.id.imageView_userlevel)
        textView_neirong1 = view.findViewById(R.id.textView_neirong1)
        textview_time = view.findViewById(R.id.textview_time)
        textView_name = view.findViewById(R.id.textView_name)
        line_images = view.findViewById(R.id.line_images)

        // A -1 from GetLevel hides the level icon, and any other value is set as its image
        // resource.
        val id = QuataLorConfigure.GetLevel(pingLun.leve!!.toInt())
        if (id == -1) imageView_userlevel.visibility = View.GONE else imageView_userlevel.setImageResource(id)
        textView_neirong1.text = pingLun.conten

        // The avatar is requested at 120 by 120 pixels with a circle crop.
        var options: RequestOptions = RequestOptions.bitmapTransform(RoundedCorners(30)).override(120, 120).circleCrop()

        Glide.with(context)
                .load(pingLun.user_image).apply(options).into(imageView_images)
        textview_time.text = pingLun.time
        textView_name.text = pingLun.user_name

        if (pingLun.image != null) {
            val res = pingLun.image!!
            // trim with it <= ' ' strips spaces and control characters, so a whitespace-only value
            // adds no thumbnails.
            if (res.trim { it <= ' ' } != "") {
                // The square side comes from integer division: if QuataLorConfigure.width is 1080,
                // (1080 - 100) / 4 gives 245.
                val width = (QuataLorConfigure.width - 100) / 4
                // This one params object, with 5dp top, right and bottom margins, is given to
                // every thumbnail.
                var params = LinearLayout.LayoutParams(width, width)
                params.setMargins(0, QuataLorConfigure.dip2px(context, 5f), QuataLorConfigure.dip2px(context, 5f), QuataLorConfigure.dip2px(context, 5f))
                val list = ArrayList<ImageInfo>()
                if (res.indexOf(",") != -1) {//证明有多张图片
                    val strs = res.split(",").toTypedArray()
                    // Each comma-separated piece becomes one thumbnail and one preview entry, in
                    // the same order.
                    for (aStr1 in strs) {
                        val imageView = ImageView(context)
                        imageView.layoutParams = params
                        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                        Glide.with(context).load(aStr1).into(imageView)
                        line_images.addView(imageView)

                        val info = ImageInfo()
                        info.originUrl = aStr1
                        // The same URL serves as both original and thumbnail in the preview list.
                        info.thumbnailUrl = aStr1
                        list.add(info)
                    }
                } else {//只有一张
                    val imageView = ImageView(context)
                    imageView.layoutParams = params
                    imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    Glide.with(context).load(res).into(imageView)
                    line_images.addView(imageView)

                    val info = ImageInfo()
                    info.originUrl = res
                    info.thumbnailUrl = res
                    list.add(info)
                }
                // The listener sits on the whole strip, so a tap anywhere on it opens the preview
                // at index 0 with all of the review's images.
                line_images.setOnClickListener {

                    ImagePreview.getInstance().setContext(context).setIndex(0).setImageInfoList(list).start()

                }
            }


        }

        // The layout was inflated with no parent, so it is attached here with the MATCH_PARENT by
        // WRAP_CONTENT params set at the start of init.
        addView(view)
    }

    override fun onClick(v: View) {

    }

}
