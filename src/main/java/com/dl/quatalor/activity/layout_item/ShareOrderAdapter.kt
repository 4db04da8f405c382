/*
 * Fills each shared-order row from a ShareOrder record, using the item layout given to
 * BaseQuickAdapter. The row shows the state, id, time, amount paid, commission, product name and
 * image. Views are looked up on every bind and written directly from the item's fields, with text
 * labels placed before the id, time and amount.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.dao.ShareOrder
import com.dl.quatalor.service.QuataLorConfigure

class ShareOrderAdapter(activity: Activity, context: Context, mDataList: ArrayList<ShareOrder>) : BaseQuickAdapter<ShareOrder, BaseViewHolder>(R.layout.item_shareorder, mDataList) {
     /**
      * The constructor arguments are also kept in nullable fields, and convert reads only context
      * from them.
      */
     var activity: Activity? = null

     var mDataList: ArrayList<ShareOrder>? = null
     var context: Context? = null
    init {
        this.mDataList=mDataList
        this.context=context
        this.activity=activity
    }

    override fun convert(helper: BaseViewHolder, item: ShareOrder) {
        val imageview_icon = helper.getView<ImageView>(R.id.imageview_icon1)
        val textview_name =helper.getView<TextView>(R.id.textview_name1)
        val textview_bianhao =helper.getView<TextView>(R.id.textview_bianhao)
        val textview_time =helper.getView<TextView>(R.id.textview_time)
        val textview_order_state =helper.getView<TextView>(R.id.textview_order_state)
        val textView_quan =helper.getView<TextView>(R.id.textView_quan)
        val textview_price =helper.getView<TextView>(R.id.textview_price)
        // state and commission are shown through toString, so a null value would appear as the
        // text null.
        textview_order_state.setText(item.state.toString())
        textview_bianhao.setText("编号: "+item.id)
        textview_time.setText("时间: "+item.time)
        textview_price.setText("实付金额: ¥"+item.money)
        textView_quan.setText(item.commission.toString())
        textview_name.setText(item.comm_name.toString())
        // context must be non-null here, or !! throws. The image uses the shared request options
        // from QuataLorConfigure.
        Glide.with(context!!).load(item.comm_image).apply(QuataLorConfigure.GETRequestOptions1()!!).into(imageview_icon)

    }

}
