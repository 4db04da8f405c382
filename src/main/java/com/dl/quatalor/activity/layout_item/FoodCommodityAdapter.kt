/*
 * Binds menu items into cells of equal width showing an image, a name, a price and an optional
 * struck-through second price. Cell width is recomputed from the screen width on each bind. Prices
 * are formatted by QuataLorConfigure.GetMoney, and Glide loads the image from
 * QuataLorConfigure.URL_FILE joined with the item's image path.
 */
package com.dl.quatalor.activity.layout_item

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Paint
import android.text.TextPaint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.dao.FoodBusiness
import com.dl.quatalor.service.QuataLorConfigure

import java.util.ArrayList

class FoodCommodityAdapter(activity: Activity, context: Context, mDataList: ArrayList<FoodBusiness.Menuitemdata>) :
    BaseQuickAdapter<FoodBusiness.Menuitemdata, BaseViewHolder>(R.layout.foodcommodity_item1, mDataList) {

    var context: Context? = context
    var mDataList: ArrayList<FoodBusiness.Menuitemdata>? = mDataList
    var activity: Activity? = activity

    @SuppressLint("UseCompatLoadingForDrawables", "SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: FoodBusiness.Menuitemdata) {
        val imageview_icon = helper.getView<ImageView>(R.id.imageview_icon)
        val textview_name = helper.getView<TextView>(R.id.textview_name)
        val textview_price = helper.getView<TextView>(R.id.textview_price)
        val textview_price1 = helper.getView<TextView>(R.id.textview_price1)
        val item_layout = helper.getView<LinearLayout>(R.id.item_layout)
        // 每项宽度为可用宽度的三分之一
        val layoutParams = item_layout.layoutParams
        // For example, with a 1080 px screen and 108 dp converting to 324 px, each cell is (1080 -
        // 324) / 3 = 252 px; integer division drops any remainder.
        layoutParams.width = (QuataLorConfigure.getWidth() - QuataLorConfigure.dip2px(context!!, 108f)) / 3
        item_layout.layoutParams = layoutParams
        textview_name.setText(item.name)
        textview_price.setText(
            QuataLorConfigure.GetMoney(item.price).toString()
        )

        // A second price of zero or less hides the view instead of showing an empty or zero
        // amount.
        if (item.price1 <= 0) {
            textview_price1.visibility = View.GONE
        } else {
            textview_price1.visibility = View.VISIBLE
            textview_price1.setText("¥" + QuataLorConfigure.GetMoney(item.price1).toString())
            // A recycled holder may keep the strike flag from an earlier item, but when price1 is
            // not positive that view is GONE, so the flag is not seen.
            val paint: TextPaint = textview_price1.getPaint()
            // The strike-through flag is added to the flags the paint already has.
            paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG

        }
        // The request options are asserted non-null, so a null return throws here.
        Glide.with(context!!).load((QuataLorConfigure.URL_FILE + item.image))
            .apply(QuataLorConfigure.GETRequestOptions1()!!).into(imageview_icon)
    }


}
