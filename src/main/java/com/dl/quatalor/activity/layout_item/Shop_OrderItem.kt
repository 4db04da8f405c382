/*
 * Builds the block for one shop on the order submission screen. It inflates order_shop_item, adds
 * one Shop_CommodityItem1 row per entry in the shop's listcart, and shows the shop name, the shop
 * image and the amounts from ShopOrder. It also wires edittext_name so that every edit is stored
 * in SubmitOrderActivity.listdata at this block's index. The block and the activity share that
 * array only through index, so listdata must be non-null and long enough to hold index before the
 * user types, or the write throws.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.SubmitOrderActivity
import com.dl.quatalor.activity.view.ShoppingItem
import com.dl.quatalor.dao.ShopOrder
import com.dl.quatalor.service.QuataLorConfigure

class Shop_OrderItem(private val context1: Context, private val activity: Activity, private val shoppingItem: ShoppingItem, private val shopOrder: ShopOrder, private val index: Int) :
        LinearLayout(context1), View.OnClickListener {
    /**
     * Only afterTextChanged acts: it copies the whole current text, so the array slot always holds
     * the latest full value rather than a change.
     */
    private val editclick = object : TextWatcher {

        override fun afterTextChanged(s: Editable) {
            // Reads edittext_name rather than s; both give the same content, because this watcher
            // is attached only to that field.
            val text = edittext_name.text.toString()
            //填充打包数组
            SubmitOrderActivity.listdata!![index]=text
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }
    }
    var line_commoditylist: LinearLayout
    var textview_shopname: TextView
    var imageview_shopimage: ImageView
    var textView_manduoshao: TextView

    var textview_money: TextView
    var textview_baoyou: TextView
    var textview_yunfei: TextView
    var edittext_name:EditText
    init {
        val view=LayoutInflater.from(context).inflate(R.layout.order_shop_item,null)
        view.layoutParams=LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        line_commoditylist=view.findViewById(R.id.line_commoditylist)
        textview_shopname=view.findViewById(R.id.textview_shopname)
        imageview_shopimage=view.findViewById(R.id.imageview_shopimage)
        textView_manduoshao=view.findViewById(R.id.textView_manduoshao)
        textview_money=view.findViewById(R.id.textview_money)
        textview_baoyou=view.findViewById(R.id.textview_baoyou)
        textview_yunfei=view.findViewById(R.id.textview_yunfei)
        edittext_name=view.findViewById(R.id.edittext_name)
        // listcart must be non-null; an empty list adds no product rows but still builds the shop
        // header and shows a count of 0.
        for(i in 0 until shoppingItem.listcart!!.size)
        {
            line_commoditylist.addView(Shop_CommodityItem1(context,activity,shoppingItem.listcart!![i]))
        }
        //加载商铺信息
        textview_shopname.text= shoppingItem.shop_name
        val imageurl1 = shoppingItem.shop_image
        // shop_image must be non-null; as in the product rows, any value containing "http" is used
        // as is, and otherwise URL_FILE is prepended.
        val imageurl = if (imageurl1!!.indexOf("http")!=-1)
        {
           imageurl1
        }else
        {
            QuataLorConfigure.URL_FILE+imageurl1
        }
        // Both amounts pass through GetMoney and get a "¥" prefix, while textview_money below
        // shows GetMoney's result without one.
        textview_baoyou.text="¥"+QuataLorConfigure.GetMoney(shopOrder.shop_HowFull)
        textview_yunfei.text="¥"+QuataLorConfigure.GetMoney(shopOrder.shop_freight)

        Glide.with(context).load(imageurl).apply(QuataLorConfigure.GETRequestOptions1()!!).into(imageview_shopimage)
        addView(view)
        textview_money.text=QuataLorConfigure.GetMoney(shopOrder.shop_moneycount).toString()
        // Counts cart entries, not their quantities: two entries with nub 5 each show 共2件.
        textView_manduoshao.text="共"+shoppingItem.listcart!!.size+"件 "
        // The listener is added last, after every view field is assigned, so afterTextChanged
        // cannot run against an unset edittext_name.
        edittext_name.addTextChangedListener(editclick)
    }

    override fun onClick(v: View) {
    }
}
