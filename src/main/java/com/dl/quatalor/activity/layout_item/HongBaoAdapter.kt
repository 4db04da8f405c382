/*
 * Binds MoneyHB records to hongbao_items rows through BaseQuickAdapter, which calls convert with
 * the row holder and item for each row it shows. A row displays the user name, the time, the
 * amount with a leading minus sign, and an avatar that Glide loads with the options from
 * QuataLorConfigure.GETRequestOptionsYuan.
 */
package com.dl.quatalor.activity.layout_item

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.dao.MoneyHB
import com.dl.quatalor.service.QuataLorConfigure

import java.util.ArrayList

class HongBaoAdapter(context: Context, mDataList: ArrayList<MoneyHB>) :
        BaseQuickAdapter<MoneyHB, BaseViewHolder>(R.layout.hongbao_items, mDataList) {
    var context: Context? = context
    var mDataList: ArrayList<MoneyHB>? = mDataList

    override fun convert(helper: BaseViewHolder, item: MoneyHB) {

        val names = helper.getView<TextView>(R.id.textView_name)
        val times = helper.getView<TextView>(R.id.textView_time)
        val moneys = helper.getView<TextView>(R.id.textView_money)
        val imagesIcon = helper.getView<ImageView>(R.id.iv_image_icon)
        // toString renders a null name or time as the text "null".
        names.setText(item.user_name.toString())
        times.setText(item.time.toString())
        // The minus sign is added as text, so an amount of 5 is shown as "-5".
        moneys.setText("-" + item.money)


        Glide.with(context!!)
                .load(item.user_image)
                .apply(QuataLorConfigure.GETRequestOptionsYuan()!!)
                .into(imagesIcon)
    }
}
