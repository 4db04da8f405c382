/*
 * Binds each home-page commodity row: the inherited ListViewAdapter supplies a recycled row view
 * and calls convert for the item at that position. convert fills the row with the sold-stock
 * progress, sale percentage, special-sale tag, prices, image and description, and wires its click
 * handlers. The view fields hold only the row bound most recently, since every convert call
 * overwrites them. UpdateListData swaps the whole backing list and asks the list to redraw.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.CommodityInfoActivity
import com.dl.quatalor.activity.view.FenXiangCommodityDialog
import com.dl.quatalor.dao.Commodity
import com.dl.quatalor.service.QuataLorConfigure

import java.util.ArrayList

class CommodityAdaptrthome(var activity:Activity,private var context1: Context, private var list: ArrayList<Commodity>) : ListViewAdapter<Commodity>(context1, list, R.layout.item_commodityhome) {
    lateinit var textview_name1:TextView
    lateinit var textview_voucher:TextView
    lateinit var linearlayout_item:LinearLayout
    lateinit var imageview_icon1:ImageView
    lateinit var textview_price:TextView
    lateinit var textview_price1:TextView
    lateinit var textview_zhuan:TextView
    lateinit var textview_goumai:TextView

    lateinit var progressBar:ProgressBar
    lateinit var textview_baifen:TextView
    lateinit var textview_yiqiang:TextView
    lateinit var textview_temai:TextView

    /**
     * Clears and refills the same list object the base adapter was built with, so the base sees
     * the new items without being handed a new reference.
     */
    fun UpdateListData(newlists: ArrayList<Commodity>){
            list.clear()
            list.addAll(newlists)
            notifyDataSetChanged()
    }

        override fun convert(holder: ViewHolder, item: Commodity, position: Int) {
        var view = holder.convertView
        textview_name1=view.findViewById(R.id.textview_name1)
        textview_voucher=view.findViewById(R.id.textview_voucher)
        linearlayout_item=view.findViewById(R.id.linearlayout_item)
        imageview_icon1=view.findViewById(R.id.imageview_icon1)
        textview_price=view.findViewById(R.id.textview_price)
        textview_price1=view.findViewById(R.id.textview_price1)
        textview_zhuan=view.findViewById(R.id.textview_zhuan)
        textview_goumai=view.findViewById(R.id.textview_goumai)
            progressBar=view.findViewById(R.id.progressBar)
            textview_baifen=view.findViewById(R.id.textview_baifen)
        textview_yiqiang=view.findViewById(R.id.textview_yiqiang)
            textview_temai=view.findViewById(R.id.textview_temai)

        // The bar's range is remaining plus sold stock, and its progress is the sold part, so it
        // shows the sold share of all stock.
        progressBar.setMax(item.stock+item.stock1)
        progressBar.setProgress(item.stock1)


        // The percentage is computed only when something has sold, so it never divides by zero
        // when both counts are 0. The division is done in double: with stock 30 and stock1 10 it
        // gives 10/40*100 = 25.0 before GetMoney formats it.
        if(item.stock1>0) {
            textview_baifen.setText(QuataLorConfigure.GetMoney(item.stock1/(item.stock+item.stock1.toDouble())*100.00).toString()+"%")
        }else{
            textview_baifen.setText("")
        }
        textview_yiqiang.setText("已售"+item.stock1.toString()+"件")

            // Both branches set visibility, so a recycled row never keeps the tag state of the
            // item it showed before.
            if(item.special_sale==1) {
                textview_temai.visibility=View.VISIBLE
            }else{
                textview_temai.visibility=View.GONE

            }

        textview_name1.setText(item.name)
        // price1 is shown as the selling price and price as the struck-through original. Either
        // being null throws here.
        textview_price.setText(QuataLorConfigure.GetMoney(item.price1!!.toDouble()).toString())
        // OR-ing the flag keeps the paint's other flags, and applying it again to a recycled view
        // changes nothing.
        textview_price1.getPaint().setFlags(textview_price1.getPaint().getFlags() or Paint.STRIKE_THRU_TEXT_FLAG);
        textview_price1.setText("¥"+QuataLorConfigure.GetMoney(item.price!!.toDouble()))
        textview_zhuan.setText(QuataLorConfigure.GetMoney(item.earn_price).toString())
        Glide.with(context!!).load(QuataLorConfigure.URL_FILE+item.image).apply(QuataLorConfigure.GETRequestOptions3(context!!,R.drawable.image_no,4.0f)).into(imageview_icon1)

            textview_voucher.setText(item.introduce.toString())

        // The lambda captures this row's item, so the right id is sent even though the view fields
        // are reused by later rows.
        linearlayout_item.setOnClickListener {
            var intent=Intent(context,CommodityInfoActivity::class.java)
            intent.putExtra("commodityid",item.id)
            activity.startActivity(intent)
        }

        // Opens FenXiangCommodityDialog for this row's commodity, built with the constructor's
        // context1.
        textview_goumai.setOnClickListener {
            var fenxiang= FenXiangCommodityDialog(context1,item)
            fenxiang.show()
        }


    }

}
