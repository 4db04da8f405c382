/*
 * List adapter that shows each VideoImage's urlimage through Glide in a small thumbnail. convert
 * resizes the ImageView for every bound row from the screen width value, then starts the load.
 */
package com.dl.quatalor.video.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.service.QuataLorConfigure

import java.util.ArrayList

class ImageAdapter : BaseQuickAdapter<VideoImage, BaseViewHolder> {


    var context: Context?
    var mDataList: ArrayList<VideoImage>?

    constructor(context: Context, mDataList: ArrayList<VideoImage>) : super(R.layout.video_image, mDataList) {
        this.context = context
        this.mDataList = mDataList
    }

    /**
     * Needs context to be non-null, or the !! calls throw.
     */
    override fun convert(helper: BaseViewHolder, item: VideoImage) {
        val imageView = helper.getView<ImageView>(R.id.imageView_imagesicon)
        val params = imageView.layoutParams
        // With QuataLorConfigure.width 1080 and dip2px returning 60, width is (1080 - 60) / 20 =
        // 51 px. The integer division happens before scaling by 1.6.
        params.width = (QuataLorConfigure.width - QuataLorConfigure.dip2px(context!!, 20f)) / 20
        // Continuing the example, 51 * 1.6 = 81.6, truncated to 81 px.
        params.height = ((QuataLorConfigure.width - QuataLorConfigure.dip2px(context!!, 20f)) / 20 * 1.6).toInt()
        imageView.layoutParams = params
        Glide.with(context!!).load(item.urlimage).into(imageView)
    }
}
