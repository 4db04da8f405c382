/*
 * Wraps one inflated image item in a LinearLayout and loads an image into it with Glide. All the
 * work happens in the constructor, so the image is requested as soon as the view is created.
 */
package com.dl.quatalor.activity.layout_item

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.service.QuataLorConfigure

class FenXiangImage(context1: Context, imagelist: String?) : LinearLayout(context1) {
    private var context1: Context? = context1
    private var imagelist: String? = null
    var image_icon: ImageView
    init {
        // Inflated with no parent, so layout params are set by hand before addView.
        val v =
            LayoutInflater.from(context1).inflate(R.layout.fenxiang_image_item, null)
        v.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        image_icon = v.findViewById(R.id.image_icon)
        // Uses the constructor parameter imagelist, and !! throws if GETRequestOptions returns
        // null.
        Glide.with(context).load(imagelist).apply(QuataLorConfigure.GETRequestOptions()!!).into(image_icon)
        addView(v)
    }
}
