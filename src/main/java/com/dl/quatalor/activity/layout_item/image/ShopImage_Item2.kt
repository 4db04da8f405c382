/*
 * Holds one remote image as a LinearLayout row entry: a 62dp square thumbnail with a delete icon,
 * both loaded from QuataLorConfigure.URL_FILE plus imagePath. The init block inflates
 * shopimage_item, sizes and places it, loads the thumbnail with Glide, and registers this object
 * as the click listener for both image views. onClick sends each tap to one of two branches. A tap
 * on the thumbnail opens a full-screen preview of the same URL. A tap on the delete icon asks for
 * confirmation, then removes this item from line_imagelist and tells handler1 which index was
 * removed.
 */
package com.dl.quatalor.activity.layout_item.image

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import cc.shinichi.library.ImagePreview

import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.service.QuataLorConfigure

class ShopImage_Item2(
    var context1: Context,
    var imagePath: String,
    var line_imagelist: LinearLayout,
    var handler1: Handler,
    var index: Int
) :
    LinearLayout(context1), View.OnClickListener {

    var image_shanchu: ImageView
    var imageview_icon: ImageView

    /**
     * Branches are chosen by reference identity against the two views captured in init, so a click
     * from any other view does nothing.
     */
    override fun onClick(v: View) {
        if (v === imageview_icon) {
            run {
                // The preview uses the same URL that init loads into the thumbnail, so the large
                // view shows the file the user tapped.
                ImagePreview.getInstance()
                    // 上下文
                    .setContext(context)
                    // 设置从第几张开始看（索引从0开始）
                    .setIndex(0)
                    // 只有一张图片，直接传入这张图片的url
                    .setImage(QuataLorConfigure.URL_FILE + imagePath)
                    // 加载策略：始终只加载原图
                    .setLoadStrategy(ImagePreview.LoadStrategy.AlwaysOrigin)
                    // 设置保存的文件夹名字
                    .setFolderName("BigImageView/Download")
                    // 缩放动画时长，单位ms
                    .setZoomTransitionDuration(300)
                    // 是否启用点击图片关闭
                    .setEnableClickClose(true)
                    // 是否启用上拉/下拉关闭
                    .setEnableDragClose(false)
                    // 是否显示关闭页面按钮
                    .setShowCloseButton(false)
                    // 设置关闭按钮图片资源
                    .setCloseIconResId(R.drawable.ic_action_close)
                    // 是否显示下载按钮
                    .setShowDownButton(true)
                    // 设置下载按钮图片资源
                    .setDownIconResId(R.drawable.icon_download_new)
                    // 是否显示顶部状态栏按钮及文字（第1页/共9页）
                    .setShowIndicator(true)
                    // 失败页面占位图
                    .setErrorPlaceHolder(R.drawable.load_failed)
                    // 启动
                    .start()
            }
        } else if (v === image_shanchu) {
            run {
                val dialog = AlertDialog.Builder(context)
                dialog.setTitle("删除评论图片！")
                // Confirm is placed on the negative button and cancel on the neutral button, and
                // cancel has no listener, so it only dismisses the dialog. On confirm, the view is
                // detached from its parent first, and only then is the handler notified.
                dialog.setNegativeButton("确认", DialogInterface.OnClickListener { _, _ ->
                    line_imagelist.removeView(this@ShopImage_Item2)
                    // The Message sets no what code, so its only payload is the bundle.
                    var message = Message()
                    var bundle = Bundle()
                    // The index travels as a String under the key "index", so index 3 arrives as
                    // "3".
                    bundle.putString("index", "" + index.toString())
                    message.data = bundle
                    handler1.sendMessage(message)

                })
                dialog.setNeutralButton("取消", null)
                dialog.create().show()

            }

        }
    }

    init {
        val layoutInflater = LayoutInflater.from(context)
        // The layout is inflated with no parent, so any root layout params in the XML are dropped
        // and replaced by the ones built below.
        val customView = layoutInflater.inflate(R.layout.shopimage_item, null)
        val params = LinearLayout.LayoutParams(
            QuataLorConfigure.dip2px(
                context, 62f
            ), QuataLorConfigure.dip2px(
                context, 62f
            )
        )
        // Margins are 0 on the left and 10dp on the top, right and bottom.
        params.setMargins(
            0,
            QuataLorConfigure.dip2px(context, 10f), QuataLorConfigure.dip2px(
                context, 10f
            ), QuataLorConfigure.dip2px(context, 10f)
        )
        customView.layoutParams = params
        image_shanchu = customView.findViewById<ImageView>(R.id.image_shanchu)
        imageview_icon = customView.findViewById<ImageView>(R.id.imageview_icon)

        Glide.with(context).load(QuataLorConfigure.URL_FILE + imagePath).into(imageview_icon)
        imageview_icon.setOnClickListener(this)
        image_shanchu.setOnClickListener(this)
        // The inflated view is added only after its listeners and image load are set up.
        addView(customView)
    }
}
