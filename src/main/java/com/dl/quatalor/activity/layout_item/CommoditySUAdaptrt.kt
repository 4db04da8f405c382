/*
 * Binds rows of a commodity list from the item_commodity_class layout through the inherited
 * ListViewAdapter's convert callback. Each row shows the name, price, image and a tag that depends
 * on group_buying, and opens CommodityInfoActivity when clicked. The view fields hold only the row
 * bound most recently. Other methods replace one entry or append entries to the same backing list.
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
import com.dl.quatalor.R
import com.dl.quatalor.activity.CommodityInfoActivity
import com.dl.quatalor.dao.Commodity
import com.dl.quatalor.service.QuataLorConfigure

import java.util.ArrayList

class CommoditySUAdaptrt (var activity: Activity,var context1: Context, var list: ArrayList<Commodity>) :
    ListViewAdapter<Commodity>(context1, list, R.layout.item_commodity_class) {
    var imageview_icon: ImageView? = null
    var textview_name1: TextView? = null
    var textview_price1: TextView? = null
    var line_click: LinearLayout? = null
    var textview_temai:TextView?=null
    init {
        this.context = context

        this.list = list
    }
    /**
     * Replaces the entry at index count but does not call notifyDataSetChanged, so the caller must
     * refresh the view. An index outside the list throws.
     */
    fun UpdateList(count:Int,dynamic: Commodity){
        list.set(count,dynamic)
    }

    override fun convert(holder: ViewHolder?, user: Commodity, position: Int) {
        var view = holder!!.convertView
        imageview_icon=view.findViewById(R.id.imageview_icon)
        textview_name1= view.findViewById<TextView>(R.id.textview_name1)
        textview_price1= view.findViewById(R.id.textview_price1)
        textview_temai= view.findViewById(R.id.textview_temai)

        line_click=view.findViewById(R.id.line_click)
        // A group_buying value of 0 hides the tag and any other value shows it.
        if(user.group_buying==0){
            textview_temai!!.visibility=View.GONE
        }else{
            textview_temai!!.visibility=View.VISIBLE
        }

        textview_name1!!.setText(user.name)
        // Plain string concatenation, so a null price1 is shown as the text "null".
        textview_price1!!.setText("¥ "+user.price1)
        Glide.with(context).load(QuataLorConfigure.URL_FILE+user.image).apply(QuataLorConfigure.GETRequestOptions1()!!).into(imageview_icon!!)

        line_click!!.setOnClickListener {
            var intent=Intent(context,CommodityInfoActivity::class.java)
            intent.putExtra("commodityid",user.id)
            activity.startActivity(intent)
        }
    }
    /**
     * Appends the items and redraws. AddData below does the same for any List.
     */
    fun AddView(lis1:ArrayList<Commodity>){
        list.addAll(lis1)
        notifyDataSetChanged()
    }

    fun AddData(lists: List<Commodity>) {
        list.addAll(lists)
        notifyDataSetChanged()
    }
}
