/*
 * Binds a list of TeamProfit records into item_teambenefite rows through BaseQuickAdapter, which
 * calls convert with each row's holder and item.
 */
package com.dl.quatalor.activity.layout_item

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.dao.TeamProfit
import com.dl.quatalor.service.QuataLorConfigure

import java.util.ArrayList

class ShopTeamBenefitsAdapter(context: Context, mDataList: ArrayList<TeamProfit>) :
    BaseQuickAdapter<TeamProfit, BaseViewHolder>(R.layout.item_teambenefite, mDataList) {
    /**
     * Keeps the constructor arguments as nullable properties. mDataList refers to the same list
     * object that is given to the base class.
     */
    var context: Context? = context
    var mDataList: ArrayList<TeamProfit>? = mDataList

    override fun convert(helper: BaseViewHolder, item: TeamProfit) {
        var textView_gukename = helper.getView<TextView>(R.id.textView_gukename)
        var textview_guke_mess = helper.getView<TextView>(R.id.textview_gukemess)
        var textview_guke_time = helper.getView<TextView>(R.id.textview_gukedate)
        var textview_guke_money = helper.getView<TextView>(R.id.textview_gukemoney)
        var imageview_guke_icon = helper.getView<ImageView>(R.id.imageview_gukeicon)
        // The name and phone are shown as name(phone). The other fields become text through
        // concatenation, so a null value appears as the text null.
        textView_gukename.text=item.user_name+"("+item.user_phone+")"
        textview_guke_mess.text=""+item.mess
        textview_guke_money.text=""+item.money
        textview_guke_time.text=""+item.time
        // context!! throws if the property has been set to null, and the !! on the options throws
        // when the helper returns null.
        Glide.with(context!!).load(item.user_image).apply(QuataLorConfigure.GETRequestOptions3(context,R.drawable.image_no,2f)!!).into(imageview_guke_icon)
    }
}
