/*
 * Binds MenuItem entries into item_menu_left rows, drawing the row at selectItem as the selected
 * one and showing a count badge when an item's number is positive. UpdateData refills the backing
 * list in place and then rebinds every row.
 */
package com.dl.quatalor.activity.layout_item

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.dao.MenuItem

class Business_Menu(private val context1: Context, private val list: ArrayList<MenuItem>) : BaseQuickAdapter<MenuItem, BaseViewHolder>(R.layout.item_menu_left, list) {

    /**
     * This is read only while binding, so changing it restyles rows only after they are rebound,
     * for example through notifyDataSetChanged.
     */
    var selectItem = 0

    override fun convert(helper: BaseViewHolder, item: MenuItem) {

        val textView = helper.getView<TextView>(R.id.item_name)
        val line_bg = helper.getView<LinearLayout>(R.id.line_bg)
        val textview_badge = helper.getView<TextView>(R.id.item_badge)
        textView.text = item.name

        // Each branch sets colour, weight, size and background, so a reused row view keeps nothing
        // from its previous binding.
        if (helper.position == selectItem) {
            textView.setTextColor(context1.resources.getColor(R.color.text_color_333))
            textView.typeface = Typeface.DEFAULT_BOLD
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            line_bg.setBackgroundResource(R.color.white)
        } else {
            textView.setTextColor(context1.resources.getColor(R.color.menu_false))
            line_bg.setBackgroundResource(R.color.background5)
            textView.typeface = Typeface.DEFAULT
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        }
        // A number of 0 or less hides the badge, while 3 shows "3".
        if (item.number > 0) {
            helper.setVisible(R.id.item_badge, true)
                    .setText(R.id.item_badge, item.number.toString())
        } else {
            helper.setVisible(R.id.item_badge, false)
        }
    }

    fun UpdateData(newlist: ArrayList<MenuItem>) {
        list.clear()
        list.addAll(newlist)
        notifyDataSetChanged()
    }

}
