/*
 * Builds a full-screen dialog whose only content is an ImageView that Glide loads from url, shows
 * it at once, and dismisses it on any tap of the image.
 */
package com.dl.quatalor.activity.view

import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * 全屏查看一张图片（网址或本地路径），点击关闭；创建即显示。
 */
class ImageDialog(context1: Context, url: String?) : Dialog(context1, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
    init {
        val imageView = ImageView(context1)
        imageView.setOnClickListener { dismiss() }
        setContentView(imageView)
        Glide.with(context1).load(url).into(imageView)
        show()
    }
}
