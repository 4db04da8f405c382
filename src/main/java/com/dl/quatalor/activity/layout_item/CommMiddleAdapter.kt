/*
 * Shows sub-category names in a grid or list. Tapping a name returns the chosen category to the
 * calling activity and closes the current one.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Intent
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.dao.ShopCommodityClass

class CommMiddleAdapter(activity: Activity, mDataList: ArrayList<ShopCommodityClass>) : BaseQuickAdapter<ShopCommodityClass, BaseViewHolder>(R.layout.item_classcomm, mDataList) {
    var activity: Activity? = activity
    var mDataList: ArrayList<ShopCommodityClass>? = mDataList

    override fun convert(helper: BaseViewHolder, item: ShopCommodityClass) {
        val tv_home_name: TextView = helper.getView(R.id.item_home_name)
        tv_home_name.text = item.name.toString()
        tv_home_name.setOnClickListener {
            // Sends classid1 as the parent class id and classid2 as the item's own id, with result
            // code 10011, which the caller has to match.
            val intents = Intent()
            intents.putExtra("classid1", item.classid.toString())
            intents.putExtra("classid2", item.id.toString())
            intents.putExtra("classname", item.name.toString())
            activity!!.setResult(10011, intents)
            activity!!.finish()
        }

    }
}
