/*
 * Shows a row of JD order type chips and highlights the one whose adapter position equals the
 * position field. convert sizes each cell and paints it selected or unselected. A tap on another
 * chip moves position, rebinds all rows with notifyDataSetChanged so only the new chip is
 * highlighted, then sends that type's id to handler_update.
 */
package com.dl.quatalor.activity.layout_item

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.dao.KeyValue
import com.dl.quatalor.service.QuataLorConfigure

//京东订单类型
class JdClassAdapter(context: Context, mDataList: ArrayList<KeyValue>,
                     handler_update : Handler ) : BaseQuickAdapter<KeyValue,BaseViewHolder>(R.layout.item_jdclassadapter,mDataList) {

    var context: Context? = context
    var mDataList: ArrayList<KeyValue>? = mDataList
    var handler_update: Handler? = handler_update

    /**
     * Index of the selected chip, starting at the first row; shared by every bound row and changed
     * only by the click listener.
     */
    var position : Int = 0
    override fun convert(helper: BaseViewHolder, item: KeyValue) {

        var textview : TextView = helper.getView(R.id.textview)//类型
        var  LinearLayout_list : LinearLayout = helper.getView(R.id.linearlayout_list)//点击容器
        //动态设置
        var availableWidth : Float = QuataLorConfigure.width -300f
        val margin : Int = QuataLorConfigure.dip2px(context!!,35f)
        // The float difference is truncated to Int before dividing by 3, so the remainder is
        // dropped. With width 1080 and dip2px giving 105, 780-105 = 675 gives cells 225 wide.
        val cellWidth : Int = (availableWidth-margin).toInt()   / 3
        val cellHeight : Int =QuataLorConfigure.dip2px(context!!,42f)
        var params : LinearLayout.LayoutParams =  LinearLayout.LayoutParams(cellWidth,cellHeight)
        if(helper.position == position){
            textview.setBackgroundResource(R.drawable.item_timelimit5)
            textview.setTextColor(context!!.resources.getColor(R.color.base11))
        }else{
            textview.setBackgroundResource(R.drawable.tongyongbg5)
            textview.setTextColor(context!!.resources.getColor(R.color.base3311))
        }

        LinearLayout_list.setLayoutParams(params)


        textview.setText(item.name)
        //点击事件
        textview.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
             // Tapping the chip that is already selected does nothing, so no repeat message is
             // sent.
             if(position != helper.position){
                 position = helper.position
                 notifyDataSetChanged()
                 //发送参数
                 val bundle = Bundle()
                 bundle.putString("classid", item.id.toString())
                 // The handler receives a plain Message whose data Bundle carries the item id as a
                 // string under "classid".
                 val message = Message()
                 message.setData(bundle)//bundle传给message
                 handler_update!!.sendMessage(message)
             }
            }
        })
    }



}
