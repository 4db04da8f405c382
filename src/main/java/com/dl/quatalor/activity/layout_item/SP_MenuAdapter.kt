/*
 * Renders a list of strings as menu rows from R.layout.item_menu1 and highlights the row whose
 * position equals selectItem. All styling is decided in getView, so a change to selectItem shows
 * only once rows are rebound, for example after notifyDataSetChanged.
 */
package com.dl.quatalor.activity.layout_item

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView

import com.dl.quatalor.R

import java.util.ArrayList

class SP_MenuAdapter(context: Context, private var list: ArrayList<String>?) : BaseAdapter() {
    private var context: Context? = context
    /**
     * Position of the highlighted row. It starts at 0, so the first row is highlighted until a
     * caller changes it, and a value outside the list highlights no row.
     */
    var selectItem: Int = 0

    override fun getCount(): Int {
        // Throws when list is null, so the adapter needs a non-null list before it is attached.
        return list!!.size
    }

    override fun getItem(position: Int): Any {
        return list!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var viewHolder: ViewHolder?
        var view: View
        // A new row is inflated and its three views cached in the tag; a recycled row gets them
        // back from that tag.
        if (convertView == null) {
            viewHolder = ViewHolder()
            view = View.inflate(context, R.layout.item_menu1, null)
            viewHolder!!.tv_name = view.findViewById<TextView>(R.id.item_name)
            viewHolder!!.textview_click = view.findViewById<TextView>(R.id.textview_click)
            viewHolder!!.line_name = view.findViewById<LinearLayout>(R.id.line_name)
            view.tag = viewHolder
        } else {
            view = convertView
            viewHolder = view.tag as ViewHolder
        }
        // Both branches set the text color and every background, so a recycled row never keeps a
        // highlight from the position it showed before.
        if (position == selectItem) {
            viewHolder!!.tv_name!!.setTextColor(context!!.resources.getColor(R.color.holo_red_light))
            viewHolder!!.tv_name!!.setBackgroundResource(R.color.white)
            viewHolder!!.textview_click!!.setBackgroundResource(R.color.holo_red_light)
            viewHolder!!.line_name!!.setBackgroundResource(R.color.white)
        } else {
            viewHolder!!.tv_name!!.setTextColor(context!!.resources.getColor(R.color.text_color_333))
            viewHolder!!.tv_name!!.setBackgroundResource(R.color.background)
            viewHolder!!.textview_click!!.setBackgroundResource(R.color.background)
            viewHolder!!.line_name!!.setBackgroundResource(R.color.background)
        }
        viewHolder!!.tv_name!!.text = list!![position]
        return view
    }


    class ViewHolder {
        var tv_name: TextView? = null
        var textview_click: TextView? = null
        var line_name: LinearLayout? = null
    }

}
