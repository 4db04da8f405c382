/*
 * Provides a RecyclerView adapter whose item count follows the Commodity list. Its view holders
 * inflate item_commodity and keep a reference to the icon ImageView.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.dl.quatalor.R
import com.dl.quatalor.dao.Commodity

/**商品列表
 */
class CommodityAdapterTest(activity : Activity, context: Context, mDataList: ArrayList<Commodity>) : RecyclerView.Adapter<CommodityAdapterTest.ViewHolder>(){

    var context: Context? = context
    var mDataList: ArrayList<Commodity>? = mDataList
    var activity: Activity? = activity

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommodityAdapterTest.ViewHolder {
        // Inflating with a null root means the layout_ attributes on the layout's root are not
        // applied. The RecyclerView supplies default params when it attaches the view.
        val rootView = LayoutInflater.from(parent.context).inflate(R.layout.item_commodity, null)
        return ViewHolder(rootView)
    }

    override fun getItemCount(): Int {
        return mDataList!!.size
    }
    override fun onBindViewHolder(holder: CommodityAdapterTest.ViewHolder, position: Int) {

    }
    inner class ViewHolder : RecyclerView.ViewHolder{
        var imageview_icon1: ImageView?
        constructor(itemView: View) : super(itemView)  {

            // The icon view is looked up once per holder here, not on each bind.
            imageview_icon1 = itemView.findViewById<ImageView>(R.id.imageview_icon1)
        }
    }
}
