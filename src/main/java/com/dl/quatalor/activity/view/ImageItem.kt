/*
 * Builds a tappable tile that shows one image URL loaded with Glide. Depending on type, a tap
 * either opens an image dialog over the whole list or starts a video screen. The constructor
 * inflates the layout, toggles the video marker, starts the image load and wires the click area
 * before adding the inflated view to this layout.
 */
package com.dl.quatalor.activity.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.DynamicVideoActivity

/**
 * 图片/视频条目视图
 */
class ImageItem
    (
        private val context1: Context, private val activity: Activity, // 图片类型
        private val type: Int, private val imageurl: String, private val index: Int, // mp4 图片集合
        private val imageDaos: List<String>) : LinearLayout(context1), View.OnClickListener {
    lateinit var imageView_right_videoimages: ImageView// 图片
    lateinit var imageview_vo: ImageView// 是否是视频
    lateinit var relayout_click: RelativeLayout// 功能区域
    // Only taps on the click area act. Type 0 passes the url, its index and the full list to
    // Mp4ImageDialog. Any other type sends the url as the mp4url extra to DynamicVideoActivity,
    // with useCache set to false.
    override fun onClick(v: View) {
        if (v === relayout_click) {
            // 图片类型
            if (type == 0) {

                Mp4ImageDialog(context, activity, imageurl, index, imageDaos)
            } else {
                // 跳转到视频
                val videoIntent = Intent(context, DynamicVideoActivity::class.java)
                videoIntent.putExtra("useCache", false)
                videoIntent.putExtra("mp4url", imageurl)
                activity.startActivity(videoIntent)
            }
        }
    }

    init {
        // 加载视图
        val rootView = LayoutInflater.from(getContext()).inflate(R.layout.image_item3, null)
        rootView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        imageView_right_videoimages = rootView.findViewById(R.id.imageView_right_videoimages)
        imageview_vo = rootView.findViewById(R.id.imageview_vo)
        relayout_click = rootView.findViewById(R.id.relayout_click)
        // The marker icon shows for every nonzero type, so the same tile also serves as a video
        // thumbnail.
        if (this.type == 0) { //type 0 图片  其他 视频
            imageview_vo.visibility = View.GONE
        } else {
            imageview_vo.visibility = View.VISIBLE
        }
        Glide.with(getContext()).load(imageurl).into(imageView_right_videoimages)
        relayout_click.setOnClickListener(this)
        addView(rootView)
    }
}
