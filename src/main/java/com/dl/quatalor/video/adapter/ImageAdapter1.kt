/*
 * List adapter that shows in-memory Bitmaps as thumbnails, sized like ImageAdapter. Each bound row
 * has its ImageView resized from the screen width value, and Glide then loads the Bitmap object
 * directly, not a URL.
 */
package com.dl.quatalor.video.adapter

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.service.QuataLorConfigure

import java.util.ArrayList

class ImageAdapter1 : BaseQuickAdapter<Bitmap, BaseViewHolder> {
    /**
     * With width 1080 and dip2px returning 60, the thumbnail is 51 px wide and 81 px high, since
     * 51 * 1.6 is truncated. Division by 20 is integer division.
     */
    override fun convert(helper: BaseViewHolder, item: Bitmap) {
        val imageView = helper.getView<ImageView>(R.id.imageView_imagesicon)
        val params = imageView.layoutParams
        params.width = (QuataLorConfigure.width - QuataLorConfigure.dip2px(context!!, 20f)) / 20
        params.height = ((QuataLorConfigure.width - QuataLorConfigure.dip2px(context!!, 20f)) / 20 * 1.6).toInt()
        imageView.layoutParams = params
        Glide.with(context!!).load(item).into(imageView)
    }

    /**
     * Must be non-null whenever convert runs, because of the !! calls there.
     */
    var context: Context?
    var mDataList: ArrayList<Bitmap>?

    constructor(context: Context, mDataList: ArrayList<Bitmap>) : super(R.layout.video_image, mDataList) {
        this.context = context
        this.mDataList = mDataList
    }

}
