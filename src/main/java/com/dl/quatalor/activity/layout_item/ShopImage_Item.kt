/*
 * Shows one image as a removable thumbnail tile and reports each removal to the hosting screen.
 * The constructor inflates the tile, gives it a size, loads imagePath into the thumbnail with
 * Glide, and sends clicks on both child views to onClick. Tapping the thumbnail opens a
 * full-screen preview of that one image. Tapping the delete icon asks for confirmation, then
 * detaches the tile from line_imagelist and posts its index to handler1 so the owner can update
 * its own list.
 */
package com.dl.quatalor.activity.layout_item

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
 * One deletable 62dp thumbnail tile inside line_imagelist. imagePath is loaded and previewed
 * exactly as given, so it must already be a full path or URL.
 */
class ShopImage_Item(
    var context1: Context,
    var imagePath: String,
    var line_imagelist: LinearLayout,
    var handler1: Handler,
    var index: Int
) : LinearLayout(context1),
    View.OnClickListener {
    lateinit var image_shanchu: ImageView
    lateinit var imageview_icon: ImageView

    override fun onClick(v: View) {
        // Clicks are told apart by reference against the two child views, which init assigns
        // before it registers this listener.
        if (v == imageview_icon) {
            // setIndex(0) matches the single image passed to setImage below.
            ImagePreview
                    .getInstance()
                    // 上下文
                    .setContext(context)
                    // 设置从第几张开始看（索引从0开始）
                    .setIndex(0)
                    // 图片的路径
                    .setImage(imagePath)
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
            // The confirm action is attached to the negative button and cancel to the neutral one,
            // whose null listener only dismisses the dialog.
            builder.setNegativeButton(
                "确认"
            ) { di, i ->
                line_imagelist.removeView(this@ShopImage_Item)
                // The message's what field stays 0, so the receiver can only recognise it by the
                // index key. index is the value given at construction, and nothing in this class
                // renumbers it when sibling tiles are removed.
                val message = Message()
                val bundle = Bundle()
                bundle.putString("index", "" + index)
                message.data = bundle;
                handler1.sendMessage(message)
            }
            builder.setNeutralButton("取消", null)
            builder.create().show()
        }
    }

    init {
        // Inflating with a null root drops the layout params of the XML root, which is why the
        // params are built and set by hand just below.
        val view = LayoutInflater.from(context).inflate(R.layout.shopimage_item, null)
        var layoutParams = LayoutParams(
            QuataLorConfigure.dip2px(context, 62f), QuataLorConfigure.dip2px(context, 62f)
        )
        // There is no left margin and 10dp on the top, right and bottom, so tiles placed side by
        // side are separated by their right margins.
        layoutParams.setMargins(
            0,
            QuataLorConfigure.dip2px(context, 10f),
            QuataLorConfigure.dip2px(context, 10f),
            QuataLorConfigure.dip2px(context, 10f)
        )
        view.layoutParams = layoutParams
        image_shanchu = view.findViewById(R.id.image_shanchu)
        imageview_icon = view.findViewById(R.id.imageview_icon)
        Glide.with(context).load(imagePath).into(imageview_icon)
        imageview_icon.setOnClickListener(this)
        image_shanchu.setOnClickListener(this)
        addView(view)
    }
}
