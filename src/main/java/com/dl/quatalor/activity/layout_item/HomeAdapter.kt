/*
 * Feeds a list of home categories. Each row shows a title and a grid filled by HomeItemAdapter
 * from that category's dataList. Rows reuse inflated views through a ViewHold kept in the view's
 * tag.
 */
package com.dl.quatalor.activity.layout_item

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.dl.quatalor.R
import com.dl.quatalor.activity.view.GridViewForScrollView
import com.dl.quatalor.data.CategoryBean

class HomeAdapter(private val context: Context, private val foodDatas: List<CategoryBean.DataBean>?) : BaseAdapter() {
    override fun getCount(): Int {
        // A null list counts as empty, so no rows are shown.
        return foodDatas?.size ?: 0
    }

    override fun getItem(position: Int): Any {
        return foodDatas!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        val bean = foodDatas!![position]
        var dataList = bean.dataList
        var convertView = convertView
        val hold: ViewHold
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_home, null)
            hold = ViewHold()
            hold.gridView = convertView.findViewById<GridViewForScrollView>(R.id.gridView)
            hold.blank = convertView.findViewById<TextView>(R.id.blank)
            convertView.tag = hold
        } else hold = convertView.getTag() as ViewHold
        // A new grid adapter is built on every call, so a recycled row shows the current
        // category's items rather than the previous ones.
        val adapter = HomeItemAdapter(context, dataList)
        // The category whose title is exactly "吃" gets an empty header, and every other category
        // shows its moduleTitle.
        if ((bean).moduleTitle.equals("吃")){
            hold.blank!!.setText("")
        }else{
            hold.blank!!.setText(bean.moduleTitle)
        }

        hold.gridView!!.adapter = adapter
        return convertView

    }

    private class ViewHold {
        var gridView: GridViewForScrollView? = null
        var blank: TextView? = null
    }
}
