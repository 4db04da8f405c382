/*
 * Binds a horizontal list of time slots, each showing a time and a message, and keeps exactly one
 * row highlighted according to the shared index field. A tap on a row moves the highlight through
 * setindex, which redraws every row. It then sends the tapped slot's time and position to
 * handler_update, so the adapter must be built with a live Handler.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.dao.TimeLimit

class TimeLimitAdapter(activity: Activity, context: Context, mDataList: ArrayList<TimeLimit>, recyclerviewtime: RecyclerView, handler_update: Handler, index:Int):
    BaseQuickAdapter<TimeLimit, BaseViewHolder>(R.layout.item_timelimit,mDataList){
    var context: Context? = context
    var mDataList: ArrayList<TimeLimit>? = mDataList
    var recyclerviewtime: RecyclerView? = recyclerviewtime
    var handler_update: Handler? = handler_update
    /**
     * Adapter position of the highlighted row; null, or any value that matches no position, leaves
     * every row in the default style.
     */
    var index: Int? = index

    override fun convert(helper: BaseViewHolder, item: TimeLimit) {
        var textview_name: TextView = helper.getView(R.id.textview_name)
        var textview_time: TextView = helper.getView(R.id.textview_time)
        var lien_click: LinearLayout = helper.getView(R.id.lien_click)
        textview_time.setText(item.time)
        textview_name.setText(item.mess.toString())

        // The highlighted row gets the bgcolose colour and text 1sp larger than the others
        // (12/19sp against 11/18sp); both branches set every property so recycled rows never keep
        // a stale style.
        if (index == null || index!=helper.position) {
            textview_name.setTextColor(context!!.resources.getColor(R.color.time_limit1))
            textview_time.setTextColor(context!!.resources.getColor(R.color.time_limit1))
            textview_name.setTextSize(TypedValue.COMPLEX_UNIT_SP,11f)
            textview_time.setTextSize(TypedValue.COMPLEX_UNIT_SP,18f)
        }else{
            textview_name.setTextColor(context!!.resources.getColor(R.color.bgcolose))
            textview_time.setTextColor(context!!.resources.getColor(R.color.bgcolose))
            textview_name.setTextSize(TypedValue.COMPLEX_UNIT_SP,12f)
            textview_time.setTextSize(TypedValue.COMPLEX_UNIT_SP,19f)
        }

        lien_click.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // helper.position is read at click time rather than bind time, so the position
                // reported is the row's current one.
                setindex(helper.position)
                var bundle: Bundle = Bundle()
                bundle.putString("hhtime", item.time)
                // The message carries only a data bundle, with the slot time under "hhtime" and
                // the row position under "index"; what happens next is up to the handler's owner.
                bundle.putInt("index", helper.position)
                var message: Message = Message()
                message.data = bundle
                handler_update!!.sendMessage(message)
            }
        })
    }
    /**
     * notifyDataSetChanged rebinds all visible rows so the previous highlight is cleared and the
     * new one drawn.
     */
    fun setindex(index:Int){
        this.index = index
        notifyDataSetChanged()
    }
}
