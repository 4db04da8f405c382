/*
 * Binds group-buy entries to item_tuangou1 rows and lets each row's time text be refreshed on its
 * own. convert fills in the name, missing-member count and avatar, and wires the join view to
 * dismiss the CommodityOrderDialog and then pass the entry to the callback. UpdateItems asks for a
 * partial rebind of one position with the time view id as payload. The three-argument
 * onBindViewHolder then copies that entry's time_mess into the time view.
 */
package com.dl.quatalor.activity.layout_item

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.activity.view.CommodityOrderDialog
import com.dl.quatalor.dao.TuanGou
import com.dl.quatalor.interfaces.DialogClickOnclickItem
import com.dl.quatalor.service.QuataLorConfigure

class TuanGouAdapter1(
     context: Context,
     mDataList: ArrayList<TuanGou>, onclickView: DialogClickOnclickItem, commentDialog: CommodityOrderDialog) : BaseQuickAdapter<TuanGou, BaseViewHolder>(R.layout.item_tuangou1,mDataList){
    var context: Context?
    var mDataList: ArrayList<TuanGou>? = mDataList
    var onclickView: DialogClickOnclickItem? = onclickView
    var commentDialog: CommodityOrderDialog? = commentDialog
      init {
        this.context = context
    }
    override fun convert(helper: BaseViewHolder, item: TuanGou) {
          val textView_name:TextView= helper.getView(R.id.textView_name)
          val textView_cha:TextView= helper.getView(R.id.textview_cha)
          val textView_time:TextView=helper.getView(R.id.textview_times)
          val imageView_images:ImageView=helper.getView(R.id.imageview_images);
        val textview_pindan:TextView=helper.getView(R.id.textview_pindan);

        val textView_guanzhu:TextView=helper.getView(R.id.textView_guanzhu)

        // Content is filled only while textView_guanzhu is empty; if that view already holds text,
        // the row keeps what it showed before.
        if (textView_guanzhu.text.toString().equals("")){

            textView_name.setText(item.user_name.toString())

            textView_cha.setText("还差"+item.count+"人")



            Glide.with(context!!).load(item.user_image)
                .apply(QuataLorConfigure.GETRequestOptionsYuan()!!)
                .into(imageView_images)

            textview_pindan.setOnClickListener{
                commentDialog!!.dismiss()
                onclickView!!.SetDialogClickOnclickItem(item)
            }
        }




    }
    fun UpdateItems(indexs: Int) {

        notifyItemChanged(indexs,R.id.textview_times)

    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)
        // 刷新单个数据
        val model = mDataList!![position]
        if (model != null) {
            val textView_time:TextView=holder.getView(R.id.textview_times)
            textView_time.setText(model.time_mess)
        }
    }
}
