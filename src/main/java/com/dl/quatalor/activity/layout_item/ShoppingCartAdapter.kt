/*
 * Binds a list of shopping-cart shops to rows of shoping_item through the ListViewAdapter base.
 * For each shop, convert rebuilds the row's product list as one Shop_CommodityItem per cart entry.
 * It hands each one both handlers plus the entry's position and the shop's entry count, then sets
 * the shop name and image. The remaining public methods change mContactList and call
 * notifyDataSetChanged so that the list rebinds.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.view.ShoppingItem
import com.dl.quatalor.service.QuataLorConfigure

class ShoppingCartAdapter : ListViewAdapter<ShoppingItem> {
    var activity: Activity
    var context1: Context
    var mContactList:ArrayList<ShoppingItem>
    /**
     * These view fields are overwritten on every convert call, so they only refer to the row bound
     * most recently, not to any particular shop.
     */
    var line_commoditylist:LinearLayout?=null
    var textview_shopname:TextView?=null
    var imageview_shopimage:ImageView?=null
    var imageView_chlcik1: ImageView?=null
    var handler_shoping:Handler
    var handler_update:Handler
    constructor(activity: Activity,context1: Context, mContactList: ArrayList<ShoppingItem>,handler_shoping:Handler,handler_update:Handler) : super(context1, mContactList, R.layout.shoping_item) {
        this.activity=activity
        this.context1=context1
        this.mContactList=mContactList
        this.handler_shoping=handler_shoping
        this.handler_update=handler_update
        context=context
        this.mContactList=this.mContactList
        this.handler_shoping=this.handler_shoping
    }
    override fun convert(holder: ViewHolder?, user: ShoppingItem, position: Int) {
     val convertView=holder!!.convertView
      line_commoditylist=convertView.findViewById<LinearLayout>(R.id.line_commoditylist)
      textview_shopname=convertView.findViewById<TextView>(R.id.textview_shopname)
      imageview_shopimage=convertView.findViewById<ImageView>(R.id.imageview_shopimage)
        imageView_chlcik1=convertView.findViewById<ImageView>(R.id.imageView_chlcik1)
        // Clears old children first, so binding the same row view again does not stack a second
        // set of product rows.
        line_commoditylist!!.removeAllViews()
        for(i in 0 until user.listcart!!.size)
       {
           val cart = user.listcart!![i]
           // Each product row receives its index i and this shop's entry count; listcart must be
           // non-null.
           line_commoditylist!!.addView(Shop_CommodityItem(context1, activity, cart, handler_shoping,handler_update, i,user.listcart!!.size))
       }

        textview_shopname!!.text = user.shop_name
        val shopImage = "${user.shop_image}"
        val shopImageUrl = if (shopImage.startsWith("http://", true) || shopImage.startsWith("https://", true)) shopImage else QuataLorConfigure.URL_FILE+user.shop_image
        Glide.with(context).load(shopImageUrl).apply(QuataLorConfigure.GETRequestOptions1()!!).into(imageview_shopimage!!)
    }
    /**
     * Sets isLabel to state on every cart entry of one shop; listcart must be non-null.
     */
    private fun UpdateState(item : ShoppingItem,state:Boolean)
    {
        for(i in 0 until item.listcart!!.size)
        {
            item.listcart!![i].isLabel=state
        }
    }
    /**
     * 删除数据
     * @param indexs
     */

   fun DeleteItem(indexs: Int) {
        // Removes by position; an index outside 0 until size throws IndexOutOfBoundsException.
        mContactList.removeAt(indexs)
        notifyDataSetChanged()
    }
    /**
     * 加载数据
     */
    fun AddData(lists: ArrayList<ShoppingItem>) {
        // Appends after the existing shops, keeping the current rows.
        mContactList.addAll(lists)
        notifyDataSetChanged()
    }

    fun setContactList(contactList: ArrayList<ShoppingItem>) {
        // Swaps in the caller's list without copying, so later DeleteItem, AddData and UpdateDta
        // change that list.
        mContactList = contactList
        notifyDataSetChanged()
    }

    fun UpdateDta(lists: ArrayList<ShoppingItem>) {
        // Refills the same list object in place; passing mContactList itself leaves it empty,
        // because clear runs before addAll.
        mContactList.clear()
        mContactList.addAll(lists)
        notifyDataSetChanged()
    }

}
