/*
 * Binds Business order records to rows of item_shop_vip_order, filling in the shop name, money
 * totals and time, and choosing a payment icon from the type code. Two click handlers lead out of
 * the list: the line_clickinfo area opens OrderInfoActivity with the order id, and the shop name
 * opens ShopDetailActivity with the shop id. The remaining methods change mContactList and call
 * notifyDataSetChanged so the ListView redraws.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dl.quatalor.R
import com.dl.quatalor.activity.OrderInfoActivity
import com.dl.quatalor.activity.ShopDetailActivity
import com.dl.quatalor.dao.Business

class BusinessAdapter(private val activity: Activity, private var context1: Context, private var mContactList: ArrayList<Business>) : ListViewAdapter<Business>(context1, mContactList, R.layout.item_shop_vip_order) {


    /**
     * Listeners are set again on every bind and replace the previous ones, so a recycled row's
     * clicks act on the record bound last, which each lambda captures.
     */
    override fun convert(holder: ViewHolder?, user: Business, position: Int) {
        val tvShopName = holder!!.getView<TextView>(R.id.tvShopName)
        val tvConsume = holder.getView<TextView>(R.id.tvConsume)
        val tvFold = holder.getView<TextView>(R.id.tvFold)
        val tvTime = holder.getView<TextView>(R.id.tvTime)
        val tvReal = holder.getView<TextView>(R.id.tvReal)
        val type_image = holder.getView<ImageView>(R.id.type_image)


        val line_clickinfo = holder.getView<LinearLayout>(R.id.line_clickinfo)


        line_clickinfo.setOnClickListener {
            val intent = Intent(context, OrderInfoActivity::class.java)
            // The id is sent as a String extra; appending "" adds nothing beyond toString.
            intent.putExtra("orderid",user.id.toString() + "")
            activity.startActivity(intent)
        }
        tvShopName.text = user.shop_name
        tvConsume.text = user.count_money
        tvFold.text = user.zhe_money
        tvReal.text = user.shiji_money
        tvTime.text = user.time
        // Only "0", "1" and "2" set an icon; any other type leaves the image the row view already
        // had.
        if (user.type == "0") {
            type_image.setImageResource(R.drawable.bank_icon_alipay)
        } else if (user.type == "1") {
            type_image.setImageResource(R.drawable.icon_weixin)
        } else if (user.type == "2") {
            type_image.setImageResource(R.drawable.qianbis)
        }

        tvShopName.setOnClickListener(View.OnClickListener {
            val intent = Intent(context, ShopDetailActivity::class.java)
            intent.putExtra("shop_id", user.shop_id.toString())
            // REORDER_TO_FRONT brings an existing ShopDetailActivity in the task to the front
            // instead of starting another instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            activity.startActivity(intent)
        })
    }

    /**
     * 删除集合中指定位置的对象
     */
    fun DeleteItem(indexs: Int) {
        // removeAt throws for an index outside the list; unlike the browse adapter, an empty list
        // gets no placeholder here.
        this.mContactList.removeAt(indexs)
        this.notifyDataSetChanged()
    }


    fun AddData(lists: List<Business>) {
        mContactList.addAll(lists)
        this.notifyDataSetChanged()
    }


    fun setContactList(contactList: ArrayList<Business>) {
        mContactList = contactList
        notifyDataSetChanged()
    }

    /**
     * Keeps the same list object and refills it, whereas setContactList replaces the reference.
     */
    fun UpdateDta(lists: ArrayList<Business>) {
        mContactList.clear()
        mContactList.addAll(lists)
        this.notifyDataSetChanged()
    }

}
