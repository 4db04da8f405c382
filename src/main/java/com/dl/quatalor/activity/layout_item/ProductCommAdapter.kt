/*
 * Adapter for a two-column product grid, built on BaseQuickAdapter with the item_sharecommodity
 * layout. The constructor prepares two margin sets, one for each column. For each row, convert
 * makes the image a square sized to half the usable width and picks the margin set from the row's
 * position. It then fills in the name, the current price and a struck-through original price, and
 * sets a tap that opens ShareCommodityInfoActivity with the product id.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.activity.ShareCommodityInfoActivity
import com.dl.quatalor.activity.view.RoundedImageView
import com.dl.quatalor.dao.ProductComm
import com.dl.quatalor.service.QuataLorConfigure

//商品列表适配器，两列显示
class ProductCommAdapter(activity: Activity, context: Context, mDataList: ArrayList<ProductComm>) : BaseQuickAdapter<ProductComm, BaseViewHolder>(R.layout.item_sharecommodity, mDataList) {
    var context: Context? = context
    var mDataList: ArrayList<ProductComm>? = mDataList
    var activity:Activity?=activity
    /**
     * Built once in init and shared by every row, so a change to margins here affects all cells in
     * that column.
     */
    var layoutParams_left: LinearLayout.LayoutParams?//商品布局参数
    var layoutParams_right: LinearLayout.LayoutParams?//商品布局参数
    init {
        layoutParams_left= LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams_right= LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // The left cell gets 10dp outer and 5dp inner margins, and the right cell mirrors this, so
        // the gap between columns totals 10dp and matches the edges.
        layoutParams_left!!.setMargins(QuataLorConfigure.dip2px(context,10F),0, QuataLorConfigure.dip2px(context,5F), QuataLorConfigure.dip2px(context,10F))
        layoutParams_right!!.setMargins(QuataLorConfigure.dip2px(context,5F),0, QuataLorConfigure.dip2px(context,10F), QuataLorConfigure.dip2px(context,10F))
    }

    override fun convert(helper: BaseViewHolder, item: ProductComm?) {
        var line_1111 = helper.getView<LinearLayout>(R.id.line_1111)
        var imageview_icon1= helper.getView<RoundedImageView>(R.id.imageview_icon1)
        var textview_price1= helper.getView<TextView>(R.id.textview_price1)
        var textview_name1= helper.getView<TextView>(R.id.textview_name1)
        var textview_price= helper.getView<TextView>(R.id.textview_price)

        // 两列显示，每列宽度为(屏幕宽度-30dp)的一半
        val columns = 2
        // Example: with QuataLorConfigure.width 1080 and dip2px(30) returning 90, each column is
        // (1080-90)/2 = 495 px wide, and the image is 495x495.
        val columnWidth = (QuataLorConfigure.width-QuataLorConfigure.dip2px(context!!, 30f)) / columns
        val layoutParams = imageview_icon1.layoutParams
        layoutParams.width = columnWidth
        layoutParams.height = columnWidth
        imageview_icon1.layoutParams = layoutParams

        // Example: position 2 gives (2-1)%2 = 1, so the right margins are used; positions 1 and 3
        // give 0 and use the left. Position 0 gives -1 in Kotlin, so it also goes left.
        if((helper.position-1)%2==1){//右边
            line_1111.layoutParams=layoutParams_right//每行布局参数
        }else{//左边
            line_1111.layoutParams=layoutParams_left//每行布局参数
        }
        textview_name1!!.text= item!!.name
        textview_price1!!.text= QuataLorConfigure.GetMoney(item.price1).toString()
        Glide.with(context!!).load(item.image).apply(QuataLorConfigure.GETRequestOptions_Image(context!!,
            R.drawable.image_no, 6F)).into(imageview_icon1)
        // OR-ing the flag keeps the paint's existing flags and adds strike-through, so the
        // original price shows crossed out.
        textview_price.paint.flags = textview_price.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        textview_price.text="¥"+ QuataLorConfigure.GetMoney(item.price).toString()
        line_1111.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val intent= Intent(context,ShareCommodityInfoActivity::class.java)
                intent.putExtra("commodityid",item.id)
                activity!!.startActivity(intent)
            }
        })
    }
}
