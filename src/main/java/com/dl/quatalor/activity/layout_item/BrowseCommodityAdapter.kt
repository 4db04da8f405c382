/*
 * Adapts a list of BrowsesC browse-history groups for a ListView. Each row shows the group's time
 * and one Item_browse_Item child per entry in its browseCommodity list, placed in an
 * AutoNextLineLinearlayout. The other methods change mContactList in place or replace it, then
 * call notifyDataSetChanged so the list redraws. Deleting the last group swaps the ListView's
 * adapter for a no-data placeholder.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.widget.ListView
import android.widget.TextView

import com.dl.quatalor.R
import com.dl.quatalor.activity.view.AutoNextLineLinearlayout
import com.dl.quatalor.dao.BrowsesC
import com.dl.quatalor.service.QuataLorConfigure

class BrowseCommodityAdapter(var activity: Activity, var context1: Context, var mContactList: ArrayList<BrowsesC>,
                             var refreshlistview: ListView, var handler_delete: Handler) : ListViewAdapter<BrowsesC>(context1, mContactList, R.layout.item_browselist) {

    /**
     * These hold the views of whichever row convert bound last; they are reassigned on every call
     * rather than kept per row.
     */
    var textview_time: TextView? = null
    var line_values11: AutoNextLineLinearlayout? = null

    override fun convert(holder: ViewHolder?, value: BrowsesC?, position: Int) {
        val itemview = holder!!.convertView

        textview_time = itemview.findViewById(R.id.textview_time)
        line_values11 = itemview.findViewById(R.id.line_values11)
        val list = value!!.browseCommodity
        // Rows are recycled, so children left from a previous group must be cleared first or they
        // would pile up alongside this group's entries.
        line_values11!!.removeAllViews()
        for (i in list!!.indices) {
            line_values11!!.addView(Item_browse_Item(context, activity, list[i], position, handler_delete))
        }


        textview_time!!.text = value.time

    }


    fun DeleteItem(indexs: Int) {
        // removeAt throws IndexOutOfBoundsException when indexs is outside 0 until size.
        this.mContactList.removeAt(indexs)
        this.notifyDataSetChanged()
        //如果数据全部删除那么显示无数据图片
        if (mContactList.size <= 0) {
            refreshlistview.adapter = QuataLorConfigure.GetNoData(context1, "~没有浏览记录", R.drawable.nodatas)
        }
    }


    fun AddData(lists: ArrayList<BrowsesC>) {
        mContactList.addAll(lists)
        this.notifyDataSetChanged()
    }


    fun setContactList(contactList: ArrayList<BrowsesC>) {
        // Swaps in a different list object, unlike UpdateDta, which clears and refills the
        // existing one.
        mContactList = contactList
        notifyDataSetChanged()
    }

    fun UpdateDta(lists: ArrayList<BrowsesC>) {
        mContactList.clear()
        mContactList.addAll(lists)
        this.notifyDataSetChanged()
    }

}
