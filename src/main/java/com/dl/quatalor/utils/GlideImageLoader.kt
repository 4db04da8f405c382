package com.dl.quatalor.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.dl.quatalor.service.QuataLorConfigure
import com.youth.banner.loader.ImageLoader

/**
 * Banner image loader: loads each path with Glide, rounding all four corners by dpValue dp and
 * showing rid while loading and on failure.
 */
class GlideImageLoader(private val rid: Int, private val dpValue: Float) : ImageLoader() {

    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        Glide.with(context).load(path).apply(QuataLorConfigure.GETRequestOptions3(context, rid, dpValue)).into(imageView)
    }
}
