/*
 * Fills one row per ShopConsumption with a customer's name, avatar, total spend in the shop and
 * purchase count, for the shop owner's view. BaseQuickAdapter calls convert for each row, with the
 * passed list as its data.
 */
package com.dl.quatalor.activity.layout_item

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.dao.ShopConsumption
import com.dl.quatalor.service.QuataLorConfigure

import java.util.ArrayList

//店长查看谁消费过自己的商品
class ShopConsumptionAdapter(context:Context, mDataList: ArrayList<ShopConsumption>) : BaseQuickAdapter<ShopConsumption,BaseViewHolder>(R.layout.shopconsumption_item,mDataList) {
    var context: Context? = context
    var mDataList: ArrayList<ShopConsumption>? = mDataList
    override fun convert(helper: BaseViewHolder, item: ShopConsumption) {
        val icon = helper.getView<ImageView>(R.id.imageview_gukeicon)
        val name = helper.getView<TextView>(R.id.textView_gukename)
        val mess = helper.getView<TextView>(R.id.textview_gukemess)
        val time = helper.getView<TextView>(R.id.textview_guketime)
        // user_money and user_count are joined in their default string form, so a value of 12.5
        // shows as 累计店铺消费12.5元.
        mess.text = "累计店铺消费"+item.user_money+"元"
        time.text = "共计"+item.user_count+"次"
        name.text = item.user_name.toString()
        // Uses the same request-options helper as the commodity rows, passing 2f where those pass
        // 6f.
        Glide.with(context!!).load(item.user_image)
                .apply(QuataLorConfigure.GETRequestOptions3(context, R.drawable.image_no, 2f)!!).into(icon)
    }
}
