/*
 * Binds each DataBean group into an item_home2 row whose header shows the group name and whose
 * MyListView gets a new Business_ItemCommodity adapter over that group's datacommodity list. The
 * nested adapter receives the row position, the Business_Menu adapter and both handlers.
 * UpdateData refills the foodDatas list in place and rebinds every row.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.act.Business_ItemCommodity
import com.dl.quatalor.activity.view.MyListView
import com.dl.quatalor.dao.MenuCommodity.DataBean
import com.dl.quatalor.service.QuataLorConfigure

class Business_MenuCommodity(activity: Activity, context1: Context, foodDatas: ArrayList<DataBean>, business_menu: Business_Menu, handler_update: Handler, handler_showdialog: Handler) : BaseQuickAdapter<DataBean, BaseViewHolder>(R.layout.item_home2, foodDatas) {

    var context1: Context? = context1
    var activity: Activity? = activity
    var foodDatas: ArrayList<DataBean>? = foodDatas
    var business_menu: Business_Menu? = business_menu
    var handler_update: Handler? = handler_update
    var handler_showdialog: Handler? = handler_showdialog

    override fun convert(helper: BaseViewHolder, t: DataBean?) {

        val blank = helper.getView<TextView>(R.id.blank)
        val blank_new = helper.getView<TextView>(R.id.blank_new)
        val listview = helper.getView<MyListView>(R.id.item_home_listview)

        // t is force-unwrapped, so a null item throws here.
        val list = t!!.datacommodity

        val adapter = Business_ItemCommodity(context1!!, activity!!, list, business_menu!!, helper.getPosition(), handler_update!!, handler_showdialog!!)

        // This is reassigned on every bind, so it holds the adapter of whichever row was bound
        // most recently.
        QuataLorConfigure.business_item = adapter
        listview.setAdapter(adapter)
        // Only the last group shows blank_new: with 5 groups, position 4 passes 4 + 1 == 5.
        if (helper.getPosition() + 1 == foodDatas!!.size) {
            blank_new.visibility = View.VISIBLE
        } else {
            blank_new.visibility = View.GONE
        }
        blank.text = t.name
    }


    fun UpdateData(newlist: ArrayList<DataBean>) {
        foodDatas!!.clear()
        foodDatas!!.addAll(newlist)
        notifyDataSetChanged()
    }
}
