/*
 * Adapts ObjNews items to chatnews_adapter rows with BaseQuickAdapter. Each bind sets an optional
 * time header and then places a fresh ChatNews_Item for the item in the liear_add container.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.dbdata.ObjNews
import com.dl.quatalor.service.QuataLorConfigure
import java.util.ArrayList

class ChatNewsAdapter(context: Context, activity: Activity, mDataList: ArrayList<ObjNews>):
    BaseQuickAdapter<ObjNews, BaseViewHolder>(
    R.layout.chatnews_adapter,
    mDataList){
    var context: Context? = context
    var activity: Activity? = activity
    var mDataList: ArrayList<ObjNews>? = mDataList

    override fun convert(helper: BaseViewHolder, item: ObjNews) {
        val ll_add = helper.getView<LinearLayout>(R.id.liear_add)
        val line_times = helper.getView<LinearLayout>(R.id.line_times)
        val textView_times = helper.getView<TextView>(R.id.textView_times)

        // The time row is shown only when neither time nor end_time is "-1". Otherwise it
        // is hidden.
        if (!item.time.equals("-1") && item.end_time != "-1"){
            line_times.visibility = View.VISIBLE
            // The header shows end_time as formatted by QuataLorConfigure.getNewChatTime.
            textView_times.text = QuataLorConfigure.getNewChatTime(item.end_time).toString()
        } else {
            line_times.visibility = View.GONE
            textView_times.text = ""
        }

        // Clearing first keeps a reused row from stacking the previous item's view next to the new
        // one.
        ll_add.removeAllViews()
        ll_add.addView(ChatNews_Item(context!!,activity!!,item))
    }

    /**
     * objNews is not used here. The call only reruns convert for position against whatever item
     * the list already holds there.
     */
    fun UpdateItem(position : Int,objNews: ObjNews){
        notifyItemChanged(position)
    }
}
