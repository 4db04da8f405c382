/*
 * Shows group-buy participant images from a list of URL strings in item_tuangouimage cells. Only
 * the cell at position 0 displays textview_zhu. An empty string stands for an open slot, drawn
 * with the add_pindan drawable instead of a loaded image.
 */
package com.dl.quatalor.activity.layout_item

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.service.QuataLorConfigure

class TuanGouImageAdapter(
    context: Context,
    mDataList: List<String>
) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_tuangouimage, mDataList) {
    var context: Context?
    var mDataList: List<String>? = mDataList

    init {
        this.context = context
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: String) {
        val textview_zhu: TextView = helper.getView(R.id.textview_zhu)

        val imageView_images: ImageView = helper.getView(R.id.imageview_images);

        // Visibility is set in both branches because recycled holders keep the state of their last
        // position.
        if (helper.getPosition() == 0) {
            textview_zhu.setVisibility(View.VISIBLE)
        } else {
            textview_zhu.setVisibility(View.GONE)
        }
        if (item == "") {
            imageView_images.setImageResource(R.drawable.add_pindan)
        } else {
            Glide.with(context!!).load(item)
                .apply(QuataLorConfigure.GETRequestOptionsYuan()!!)
                .into(imageView_images)
        }


    }


}
