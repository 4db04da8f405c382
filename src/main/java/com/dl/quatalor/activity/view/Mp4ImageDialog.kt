/*
 * Shows a full-screen dialog holding a ViewPager with one page for each string in imageDaos. Each
 * page is an ImageView that Glide loads from that string, and tapping any page dismisses the
 * dialog. The pager's adapter is set before the current item, so paging starts at index.
 */
package com.dl.quatalor.activity.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide

/**
 * 全屏左右滑动查看商品图片 imageDaos，从第 index 张（即 imageurl）开始，点击关闭；创建即显示。
 */
class Mp4ImageDialog(context1: Context, activity: Activity, imageurl: String, index: Int, imageDaos: List<String>) :
        Dialog(context1, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
    init {
        val viewPager = ViewPager(context1)
        viewPager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = imageDaos.size

            // Each page is keyed by its own ImageView, because instantiateItem returns the very
            // view it added to the container.
            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = ImageView(context1)
                imageView.setOnClickListener { dismiss() }
                // Glide is tied to the activity's lifecycle here, not to context1.
                Glide.with(activity).load(imageDaos[position]).into(imageView)
                container.addView(imageView)
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        setContentView(viewPager)
        // This runs after the adapter is attached; ViewPager clamps an index outside 0..size-1 to
        // that range.
        viewPager.currentItem = index
        show()
    }
}
