/*
 * Adapts a list of strings for an AdapterView and highlights the row at selectItem with the base
 * color and the ani_button_line background. All other rows get white backgrounds and
 * text_color_333 text. Callers change selectItem and must then call notifyDataSetChanged
 * themselves, because setting the field does not redraw anything.
 */
package com.dl.quatalor.activity.layout_item

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.dl.quatalor.R

class MenuAdapter(private val context: Context, private val list: List<String>) : BaseAdapter() {
    /**
     * Starts at 0, so the first row is highlighted; a value outside 0 until count-1 highlights no
     * row.
     */
    var selectItem = 0
    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var convertView = convertView
        var hold: ViewHolder? = null
        if (convertView == null) {
            hold = ViewHolder()
            convertView = View.inflate(context, R.layout.item_menu, null)
            hold.tv_name = convertView.findViewById<TextView>(R.id.item_name)
            // The holder rides in the view's tag, so a recycled view skips findViewById.
            convertView.tag = hold
        } else {
            hold = convertView.tag as ViewHolder
        }
        // Both branches set text color and background, so a recycled view never keeps a stale
        // highlight.
        if (position == selectItem) {
            hold.tv_name!!.setTextColor(context.resources.getColor(R.color.base))
            hold.tv_name!!.setBackgroundResource(R.drawable.ani_button_line)
        } else {
            hold.tv_name!!.setBackgroundColor(Color.WHITE)
            hold.tv_name!!.setTextColor(context.resources.getColor(R.color.text_color_333))
        }
        hold.tv_name!!.text = list[position]
        return convertView
    }

    class ViewHolder {
        var tv_name: TextView? = null
    }
}
