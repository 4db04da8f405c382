/*
 * Binds commodity cards from the item_commodity_pd layout into a two-column arrangement through
 * BaseQuickAdapter. The constructor prepares two mirrored margin sets, and convert picks one by
 * position parity. convert also shows up to two user avatars and makes the main picture a square
 * half the screen width. It then fills name, price and sales count and splits the label into
 * Label_Item chips. A tap on a card opens CommodityInfoActivity with the item's id.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.activity.CommodityInfoActivity
import com.dl.quatalor.activity.view.AutoNextLineLinearlayout
import com.dl.quatalor.activity.view.RoundedImageView
import com.dl.quatalor.dao.PDCommodity
import com.dl.quatalor.service.QuataLorConfigure

class PinDanCommodityAdapter : BaseQuickAdapter<PDCommodity, BaseViewHolder> {
    /**
     * Holds the same list that is passed to the superclass.
     */
    var mDataList: ArrayList<PDCommodity>? = null

    var context: Context? = null
    var activity: Activity? = null
    var layoutParams_left: LinearLayout.LayoutParams? = null
    var layoutParams_right: LinearLayout.LayoutParams? = null

    constructor(activity: Activity, context: Context, mDataList: ArrayList<PDCommodity>) : super(R.layout.item_commodity_pd, mDataList) {
        this.context = context
        this.mDataList = mDataList
        this.activity = activity
        layoutParams_left = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // Left column: 5dp left, 2.5dp right, 5dp bottom; the right column mirrors this, so the
        // outer edges get 5dp and the columns are 5dp apart.
        layoutParams_left!!.setMargins(QuataLorConfigure.dip2px(context,5F), 0, QuataLorConfigure.dip2px(context,2.5F), QuataLorConfigure.dip2px(context,5F))
        layoutParams_right = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams_right!!.setMargins(QuataLorConfigure.dip2px(context,2.5F), 0, QuataLorConfigure.dip2px(context,5F), QuataLorConfigure.dip2px(context,5F))
    }


    override fun convert(helper: BaseViewHolder, item: PDCommodity?) {
        val line_1111 = helper.getView<LinearLayout>(R.id.line_1111)
        // Even positions take the left margins and odd ones the right, so positions 0 and 1 form
        // the first row.
        if (helper.position % 2 == 1) {
            line_1111.layoutParams = layoutParams_right
        } else {
            line_1111.layoutParams = layoutParams_left
        }
        val imageview_icon= helper.getView<RoundedImageView>(R.id.imageview_icon1)
        val imageview_user1= helper.getView<ImageView>(R.id.imageview_user1)
        val imageview_user2= helper.getView<ImageView>(R.id.imageview_user2)
        val textview_name= helper.getView<TextView>(R.id.textview_name1)
        val textview_price= helper.getView<TextView>(R.id.textview_price1)
        val textview_startprice=helper.getView<TextView>(R.id.textview_startprice)
        val line_values11 = helper.getView<AutoNextLineLinearlayout>(R.id.line_values11)

        // Both avatars are hidden first because holders are reused; otherwise a card could keep
        // avatars from an earlier item.
        imageview_user1.visibility = View.GONE
        imageview_user2.visibility = View.GONE
        val mItem = item!!
        // Only lists of size 1 or 2 show avatars; a null list, an empty list or one with more
        // entries shows none.
        if (mItem.use_image != null&&mItem.use_image!!.size==1) {
            imageview_user1.visibility = View.VISIBLE
            Glide.with(context!!).load(mItem.use_image!![0]).apply(QuataLorConfigure.GETRequestOptionsYuan()!!).into(imageview_user1)
        }else if (mItem.use_image != null&&mItem.use_image!!.size==2){
            imageview_user1.visibility = View.VISIBLE
            imageview_user2.visibility = View.VISIBLE
            Glide.with(context!!).load(mItem.use_image!![0]).apply(QuataLorConfigure.GETRequestOptionsYuan()!!).into(imageview_user1)
            Glide.with(context!!).load(mItem.use_image!![1]).apply(QuataLorConfigure.GETRequestOptionsYuan()!!).into(imageview_user2)
        }

            //设置正方形图片
            val width_p = (QuataLorConfigure.width - QuataLorConfigure.dip2px(context!!, 15F)) / 2
            // The side is (screen width − 15dp) / 2 in integer pixels, where 15dp is 5+2.5+2.5+5
            // of the two columns' margins; at 1080px wide and 3x density this is (1080 − 45) / 2 =
            // 517px.
            val layoutParams= imageview_icon.getLayoutParams()
            layoutParams.height= width_p//这里是指定大小
            layoutParams.width=width_p
            imageview_icon.layoutParams=layoutParams
        textview_name.text=mItem.name
        textview_price.text=QuataLorConfigure.GetMoney(mItem.price1).toString()
        textview_startprice.text="已拼 "+mItem.sales_volume+" 件"
        // The main picture is loaded without the request options used for the avatars.
        Glide.with(context!!).load(QuataLorConfigure.URL_FILE + mItem.image).into(imageview_icon)
        // Chips from the previous bind are cleared because the holder may be reused.
        line_values11.removeAllViews()
        if (mItem.label==""){
            line_values11.visibility=View.GONE
        }else{
            line_values11.visibility=View.VISIBLE
            // "a,b" gives two chips, while "a" skips the split and gives one; "a," would give a
            // chip "a" and an empty one.
            if (mItem.label!!.indexOf(",")!=-1){
                val labelss=mItem.label!!.split(",").toTypedArray()
                for (s in labelss) {
                        line_values11.addView(Label_Item(context!!,s))
                }
            }else{
                line_values11.addView(Label_Item(context!!,mItem.label!!))
            }
        }
        // The listener is set again on every bind and captures this item, so a reused card opens
        // the id of the item it now shows.
        line_1111.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(this@PinDanCommodityAdapter.context, CommodityInfoActivity::class.java)
                intent.putExtra("commodityid", mItem.id)
                activity!!.startActivity(intent)
            }
        })

    }

}
