package com.dl.quatalor.activity.layout_item

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.dl.quatalor.R

class MenuAdapter(private val context: Context, private val list: List<String>) : BaseAdapter() {
    var selectItem = 0
    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(arg0: Int): Any {
        return list[arg0]
    }

    override fun getItemId(arg0: Int): Long {
        return arg0.toLong()
    }

    override fun getView(arg0: Int, arg1: View?, arg2: ViewGroup?): View? {
        var arg1 = arg1
        var hold: ViewHolder? = null
        if (arg1 == null) {
            hold = ViewHolder()
            arg1 = View.inflate(context, R.layout.item_menu, null)
            hold.tv_name = arg1.findViewById<TextView>(R.id.item_name)
            arg1.tag = hold
        } else {
            hold = arg1.tag as ViewHolder
        }
        if (arg0 == selectItem) {
            hold.tv_name!!.setBackgroundColor(Color.WHITE)
            hold.tv_name!!.setBackgroundResource(R.drawable.ani_button_line)
        } else {
            hold.tv_name!!.setTextColor(context.resources.getColor(R.color.base))
            hold.tv_name!!.setTextColor(context.resources.getColor(R.color.text_color_333))
        }
        hold.tv_name!!.text = list[arg0]
        return arg1
    }

    class ViewHolder {
        var tv_name: TextView? = null
    }
}
