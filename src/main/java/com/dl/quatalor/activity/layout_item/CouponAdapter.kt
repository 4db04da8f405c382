/*
 * Binds each CouponItem to an item_coupons row in a BaseQuickAdapter list, filling in shop name,
 * discount, threshold, end time and shop logo. The item's state decides whether a commodity button
 * or an invalid label is shown. Tapping the button opens CommodityInfoActivity with the item's
 * comm_id under "commodityid". The context passed in is used both for Glide image loading and for
 * starting that activity.
 */
package com.dl.quatalor.activity.layout_item

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.activity.CommodityInfoActivity
import com.dl.quatalor.dao.CouponItem
import com.dl.quatalor.service.QuataLorConfigure

class CouponAdapter (
    context: Context,
    mDataList: ArrayList<CouponItem>
) : BaseQuickAdapter<CouponItem, BaseViewHolder>(
    R.layout.item_coupons,
    mDataList) {
    /**
     * Nullable, but convert and the click handler dereference it with !!, so it must be non-null
     * whenever rows are bound or tapped.
     */
    var context: Context? = context
    /**
     * Holds the same list reference that is handed to the base adapter; convert reads only its
     * item parameter, never this field.
     */
    var mDataList: ArrayList<CouponItem>? = mDataList

    /**
     * Runs on every bind of a recycled row, so both visibility branches are set explicitly;
     * otherwise a reused row could keep the previous item's visibility.
     */
    override fun convert(helper: BaseViewHolder, item: CouponItem) {

        val iv_shoplogo: ImageView = helper.getView(R.id.iv_shoplogo)
        val tv_shopname: TextView = helper.getView(R.id.textview_shopname)
        val tv_manmoney: TextView = helper.getView(R.id.textview_moneycount)
        val tv_money: TextView = helper.getView(R.id.textview_money1)
        val tv_endtime: TextView = helper.getView(R.id.textview_time)
        val textview_commodity: TextView = helper.getView(R.id.textview_commodity)
        val tv_state: TextView = helper.getView(R.id.textview_state)
        val textview_commname: TextView = helper.getView(R.id.textview_commname)

        tv_shopname.text = item.shop_name.toString()
        tv_manmoney.text = QuataLorConfigure.GetMoney(item.discount_money).toString()
        tv_money.text = "满${QuataLorConfigure.GetMoney(item.full_money)}可用"
        tv_endtime.text = item.endtime.toString()
        // Any non-zero state, such as 1 or -1, shows the invalid label; only 0 shows the commodity
        // button.
        if (item.state!=0) {
            textview_commodity.visibility = View.GONE
            tv_state.visibility = View.VISIBLE
            tv_state.text = "已失效"
        }else{
            tv_state.visibility = View.GONE
            textview_commodity.visibility = View.VISIBLE
        }
        textview_commname.text = "指定商品可用"
        // The request options are forced with !!, so a null return from GETRequestOptionsYuan
        // throws here.
        Glide.with(context!!).load(item.shop_image).apply(QuataLorConfigure.GETRequestOptionsYuan()!!).into(iv_shoplogo)

        // The listener is replaced on each bind, so it always captures the item currently shown in
        // this row.
        textview_commodity.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                var intent  = Intent(context, CommodityInfoActivity::class.java);
                intent.putExtra("commodityid",item.comm_id)
                context!!.startActivity(intent)
            }

        })
    }



}
