/*
 * Binds each PurchaseVehicle1 in the list to one item_commodity_submit row of a BaseQuickAdapter
 * list: convert fills the title, spec, price and quantity text and loads the picture with Glide.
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
import com.dl.quatalor.dao.PurchaseVehicle1
import com.dl.quatalor.service.QuataLorConfigure

//提交商品布局
class Item_CommoditySubmit(private var activity: Activity, private var context1: Context, private val list : ArrayList<PurchaseVehicle1>)
    : BaseQuickAdapter<PurchaseVehicle1, BaseViewHolder>(R.layout.item_commodity_submit,list){

    /**
     * Called by BaseQuickAdapter for each row it binds; item is force-unwrapped, so a null entry
     * throws here. The quantity shows as "x" plus number, e.g. 3 gives "x3".
     */
    override fun convert(helper: BaseViewHolder, item: PurchaseVehicle1?) {
        var TextView_biaoti = helper.getView<TextView>(R.id.textView_biaoti)//标题
        var Textview_guige = helper.getView<TextView>(R.id.textview_guige)//规格
        var Textview_price = helper.getView<TextView>(R.id.textview_price)//价格
        var Imageview_icon = helper.getView<ImageView>(R.id.imageview_icon)//图标
        var Textview_nub = helper.getView<TextView>(R.id.textview_nub)//数量

        // The price text is whatever QuataLorConfigure.GetMoney returns for item.price, turned
        // into a string.
        Textview_price.text = QuataLorConfigure.GetMoney(item!!.price).toString()
        TextView_biaoti.text = item!!.name.toString()
        Textview_guige.text = item!!.type.toString()
        Textview_nub.text = "x"+item!!.number

        //加载大图
        Glide.with(context1)
            .load(QuataLorConfigure.URL_FILE+""+item!!.image)
            .apply( QuataLorConfigure.GETRequestOptions2(16))
            .into(Imageview_icon)

    }
}
