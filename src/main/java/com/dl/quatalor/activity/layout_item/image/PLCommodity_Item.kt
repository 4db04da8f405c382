/*
 * A list adapter that fills each row from a PlCommodity: its name, an image that Glide loads from
 * the configured file URL plus the item's image path, and an editable rating bar.
 */
package com.dl.quatalor.activity.layout_item.image

import android.content.Context
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.layout_item.ListViewAdapter1
import com.dl.quatalor.activity.layout_item.ViewHolder
import com.dl.quatalor.dao.PlCommodity
import com.dl.quatalor.service.QuataLorConfigure

import java.util.ArrayList

class PLCommodity_Item(context1: Context, plcommodity: ArrayList<PlCommodity>) :
        ListViewAdapter1<PlCommodity>(context1, plcommodity, R.layout.plcommodity_item) {
    var context1: Context = context1
    var plcommodity: ArrayList<PlCommodity> = plcommodity


    override fun convert(holder: ViewHolder?, t: PlCommodity, position: Int) {
        val CommodityName = holder!!.getView<TextView>(R.id.textview_commodityname)
        val CommodityImage = holder.getView<ImageView>(R.id.imageview_plcommodity)
        val Score = holder.getView<RatingBar>(R.id.ratingbar_commodity)

        CommodityName.text = t.name//传值
        Glide.with(context1).load(QuataLorConfigure.URL_FILE + t.image).apply(QuataLorConfigure.GETRequestOptions1()!!).into(CommodityImage)
        // Clears the listener left behind by a recycled row, so setting this item's rating does
        // not write into the previous item's score.
        Score.setOnRatingBarChangeListener(null)
        // A null score shows as zero stars.
        Score.rating = (t.score ?: 0).toFloat()
        // User changes are written back into the item, truncated to whole stars, so a rating of
        // 3.5 is stored as 3.
        Score.setOnRatingBarChangeListener { ratingBar, _, _ -> t.score = Score.rating.toInt() }

    }
}
