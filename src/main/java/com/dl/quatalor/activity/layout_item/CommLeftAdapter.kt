/*
 * Renders the left-hand category list, where the row at selectItem gets white and base-coloured
 * styling and every other row the background styling. Rows reuse their inflated view through a
 * ViewHolder stored in the view's tag.
 */
package com.dl.quatalor.activity.layout_item

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.dl.quatalor.R
import com.dl.quatalor.dao.ShopCommodityClass

class CommLeftAdapter(private val context: Context, private val list: List<ShopCommodityClass>) : BaseAdapter() {

    /**
     * Read only while rows are being bound, so after changing it the caller must call
     * notifyDataSetChanged for the highlight to move. It defaults to the first row.
     */
    var selectItem = 0

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        // Uses the position as the id, so ids are not stable when the list changes.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        lateinit var holder: ViewHolder
        var v = convertView
        if (convertView == null) {
            holder = ViewHolder()
            v = View.inflate(context, R.layout.item_left, null)
            holder.tv_name = v.findViewById<TextView>(R.id.item_name)

            v.tag = holder
        } else {
            // A recycled view already carries its holder in its tag from the inflate branch.
            holder = v!!.tag as ViewHolder
        }

        // Both branches set both colours, because a recycled view may still carry the other
        // state's styling.
        if (position == selectItem) {
            holder.tv_name!!.setBackgroundColor(context.resources.getColor(R.color.white))
            holder.tv_name!!.setTextColor(context.resources.getColor(R.color.base))
        } else {
            holder.tv_name!!.setBackgroundColor(context.resources.getColor(R.color.background))
            holder.tv_name!!.setTextColor(context.resources.getColor(R.color.text_color_333))
        }

        holder.tv_name!!.text = list[position].name
        return v!!
    }

    class ViewHolder {
        var tv_name: TextView? = null
    }

}
