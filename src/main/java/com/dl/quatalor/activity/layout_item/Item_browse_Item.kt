/*
 * Builds one recently browsed product tile as a LinearLayout that wraps the inflated
 * item_browse_commodity view. The constructor fills the picture, name and price from a
 * BrowseCommodity and listens on line_commodity1. A tap opens CommodityInfoActivity with comm_id.
 * A long press shows DeleteDiaLog with the record's id, this tile's index and handler_delete,
 * which leaves the removal, and any reply through the handler, to that dialog.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.CommodityInfoActivity
import com.dl.quatalor.activity.view.DeleteDiaLog
import com.dl.quatalor.dao.BrowseCommodity
import com.dl.quatalor.service.QuataLorConfigure

//最近浏览商品布局
class Item_browse_Item(private var context1: Context, private var activity: Activity,private var browseCommodity: BrowseCommodity
                  , private var index : Int,private var handler_delete : Handler) : LinearLayout(context1), View.OnClickListener, View.OnLongClickListener {
    lateinit var imageview_icon1: ImageView//图标
    lateinit var textview_name1: TextView//名字
    lateinit var textview_price1: TextView//价格
    lateinit var line_commodity1: LinearLayout//点击控件
    init {
        // Inflated with no parent, so the XML root's layout params are dropped; the next line sets
        // width to match parent and height to wrap content instead.
        var view = LayoutInflater.from(context1).inflate(R.layout.item_browse_commodity, null)
        view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        imageview_icon1 = view.findViewById(R.id.imageview_icon1)//图标
        textview_name1 = view.findViewById(R.id.textview_name1)//名字
        textview_price1 = view.findViewById(R.id.textview_price1)//价格
        line_commodity1 = view.findViewById(R.id.line_commodity1)//点击控件
        //动态设置图标的尺寸
        var iconSize : Int = (QuataLorConfigure.width -10)/4-22
        // The square icon side comes from QuataLorConfigure.width. With width 1080, (1080-10)/4-22
        // is 267-22 = 245 after integer division, and both sides of the existing params are set to
        // that.
        var para: ViewGroup.LayoutParams  = imageview_icon1.getLayoutParams()
        para.width = iconSize
        para.height = iconSize
        imageview_icon1.setLayoutParams(para)
        //加载大图
        Glide.with(context1)
        .load(browseCommodity.comm_image)
        .apply( QuataLorConfigure.GETRequestOptions1()!!)
        .into(imageview_icon1)

        textview_name1.setText(browseCommodity.comm_name)
        textview_price1.setText("¥ "+browseCommodity.comm_price)
        line_commodity1.setOnClickListener(this)
        line_commodity1.setOnLongClickListener(this)
        addView(view)
    }
    override fun onClick(v: View) {
        if(v == line_commodity1){
            //跳转商品详情
            val intent = Intent(context1, CommodityInfoActivity::class.java)
            // Passes comm_id under the "commodityid" extra; the delete dialog below is given
            // browseCommodity.id instead.
            intent.putExtra("commodityid", browseCommodity.comm_id)
            activity.startActivity(intent)
        }
    }
    /**
     * Returning true consumes the long press, so lifting the finger does not also run onClick
     * and open the detail page.
     */
    override fun onLongClick(v: View): Boolean {
        if(v == line_commodity1){
            //弹出删除对话框
            var dialog = DeleteDiaLog(context1, activity,browseCommodity.id,index,handler_delete)
            dialog.show()
        }
        return true
    }

}
