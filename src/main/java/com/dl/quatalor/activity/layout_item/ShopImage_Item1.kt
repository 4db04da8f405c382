/*
 * Shows one stored image as a tile that can be previewed or deleted, using a path relative to
 * QuataLorConfigure.URL_FILE. init inflates the tile and sizes it, loads the prefixed URL with
 * Glide, and sends clicks on both child views to onClick. Unlike ShopImage_Item, confirming a
 * deletion does not detach the tile. It only posts a message carrying key and index to
 * handler_mess, so the code that handles that message decides what to remove and when.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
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

/**
 * Tile for a stored image. imagePath is a relative path, and URL_FILE is prefixed to it for both
 * loading and preview.
 */
class ShopImage_Item1(
    private val context1: Context,
    private val activity: Activity,
    private val imagePath: String,
    private val line_imagelist: LinearLayout,
    private val handler_mess: Handler,
    private val key: String,
    private val index: Int
) : LinearLayout(context1),
    View.OnClickListener {
    lateinit var image_shanchu: ImageView
    lateinit var imageview_icon: ImageView

    override fun onClick(v: View) {
        // The thumbnail and the delete icon are matched by reference, and both are assigned in
        // init before this listener is set.
        if (v == imageview_icon) {
            ImagePreview
                    .getInstance()
                    // 上下文
                    .setContext(context)
                    // 设置从第几张开始看（索引从0开始）
                    .setIndex(0)
                    // 图片的路径
                    .setImage(QuataLorConfigure.URL_FILE + imagePath)
                    // 加载策略
                    .setLoadStrategy(ImagePreview.LoadStrategy.AlwaysOrigin)
                    // 图片下载保存的文件夹
                    .setFolderName("BigImageView/Download")
                    // 缩放动画时长，单位ms
                    .setZoomTransitionDuration(300)
                    // 点击关闭看图
                    .setEnableClickClose(true)
                    // 拖拽关闭看图
                    .setEnableDragClose(false)
                    // 是否显示关闭按钮
                    .setShowCloseButton(false)
                    // 设置关闭按钮图标
                    .setCloseIconResId(R.drawable.ic_action_close)
                    // 是否显示下载按钮
                    .setShowDownButton(true)
                    // 设置下载按钮图标
                    .setDownIconResId(R.drawable.icon_download_new)
                    // 设置是否显示顶部的指示器（1/9）
                    .setShowIndicator(true)
                    .setErrorPlaceHolder(R.drawable.load_failed)
                    // 开启预览
                    .start()
        } else if (v == image_shanchu) {
            val builder = AlertDialog.Builder(context)
            builder.setTitle("删除评论图片！")
            // The confirm action sits in the negative-button slot, while the neutral cancel button
            // has a null listener and only dismisses the dialog.
            builder.setNegativeButton(
                "确认"
            ) { di, i ->
                var message = Message()
                var bundle = Bundle()
                // The bundle carries type 4, key under orderid and index under values, all as
                // strings. The what field stays 0, so the receiver must branch on these keys.
                // index is fixed when the tile is built.
                bundle.putString("type", "4")
                bundle.putString("orderid", key)
                bundle.putString("values", "" + index)
                message.data = bundle
                handler_mess.sendMessage(message)
            }
            builder.setNeutralButton("取消", null)
            builder.create().show()
        }
    }

    init {
        // Because the parent is null, the root params from the layout are ignored, so the 62dp
        // square size and the margins below are set explicitly.
        val view = LayoutInflater.from(context).inflate(R.layout.shopimage_item, null)
        var layoutParams = LayoutParams(
            QuataLorConfigure.dip2px(context, 62f), QuataLorConfigure.dip2px(context, 62f)
        )
        // There is no left margin and 10dp on the top, right and bottom, the same as
        // ShopImage_Item, so both kinds of tile have matching size and spacing.
        layoutParams.setMargins(
            0,
            QuataLorConfigure.dip2px(context, 10f),
            QuataLorConfigure.dip2px(context, 10f),
            QuataLorConfigure.dip2px(context, 10f)
        )
        view.layoutParams = layoutParams
        image_shanchu = view.findViewById(R.id.image_shanchu)
        imageview_icon = view.findViewById(R.id.imageview_icon)
        Glide.with(context).load(QuataLorConfigure.URL_FILE + imagePath)
            .into(imageview_icon)
        imageview_icon.setOnClickListener(this)
        image_shanchu.setOnClickListener(this)
        addView(view)
    }
}
