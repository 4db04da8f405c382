package com.dl.quatalor.activity.layout_item.image

import android.widget.ImageView

/**
 * 子九宫格控件绑定事件
 */
interface OnItemPictureClickListener {

    /**
     * 点击了选中的图片
     * @param itemPostion 当前item的位置
     * @param position 选中的第几个图片
     * @param url 图片的完整url
     * @param urlList 图片列表
     * @param imageView 图片控件
     */
    fun onItemPictureClick(itemPostion: Int, position: Int, url: String?, urlList: List<String>?, imageView: ImageView?)
}
