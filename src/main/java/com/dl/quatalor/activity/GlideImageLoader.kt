/*
 * Adapts Glide to the emoji kit's image loader, loading each url straight into the given view.
 */
package com.dl.quatalor.activity

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.lqr.emoji.IImageLoader

internal object GlideImageLoader : IImageLoader {

    override fun displayImage(context: Context, url: String, emotionImageView: ImageView) {
        Glide.with(context).load(url).into(emotionImageView)

    }
}
