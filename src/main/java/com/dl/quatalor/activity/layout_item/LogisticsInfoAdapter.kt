/*
 * Draws a logistics tracking timeline: row 0 is the highlighted entry in green and the rest are
 * gray, and which marker and connector lines show depends on whether a row is first, last or the
 * only one.
 */
package com.dl.quatalor.activity.layout_item

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.dao.LogisticsInfoBean

class LogisticsInfoAdapter(private val context: Context, layoutResId: Int, private val data: ArrayList<LogisticsInfoBean>?)
    : BaseQuickAdapter<LogisticsInfoBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: LogisticsInfoBean) {
        val textColor = if (helper.layoutPosition == 0)
            context.resources.getColor(R.color.green)
        else context.resources.getColor(R.color.gray)
        // setGone hides with GONE and setVisible with INVISIBLE, so row 0 keeps the short line's
        // space. With 3 entries, row 0 shows iv_new, rows 1 and 2 show iv_old, and row 2 lacks
        // both lower lines; a single entry shows neither marker.
        helper.setGone(R.id.iv_new, helper.layoutPosition == 0 && data!!.size > 1)
            .setGone(R.id.iv_old, helper.layoutPosition != 0 && data!!.size > 1)
            .setVisible(R.id.v_short_line, helper.layoutPosition != 0)
            .setGone(R.id.v_long_line, helper.layoutPosition != data!!.size - 1)
            .setGone(R.id.v_bottom_line, helper.layoutPosition != data.size - 1)
            .setTextColor(R.id.tv_info, textColor)
            .setTextColor(R.id.tv_date, textColor)
            .setText(R.id.tv_info, item.acceptStation)
            .setText(R.id.tv_date, item.acceptTime)
    }
}
