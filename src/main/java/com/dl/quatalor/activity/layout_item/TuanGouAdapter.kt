/*
 * Binds group-buy entries to item_tuangou rows in a RecyclerView that scrolls without end once
 * there are more than two entries. convert fills in the name, avatar, missing-member count and
 * time for each row. It sends taps on the join view to the DialogClickOnclickItem callback and
 * records the row's time view under the entry id in textViewlist. UpdateItems later uses that map
 * to write a new time string straight into the visible view, without a rebind.
 */
package com.dl.quatalor.activity.layout_item

import android.annotation.SuppressLint
import android.content.Context
import android.text.Html
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.dao.TuanGou
import com.dl.quatalor.interfaces.DialogClickOnclickItem
import com.dl.quatalor.service.QuataLorConfigure

class TuanGouAdapter(
     context: Context,
     mDataList: ArrayList<TuanGou>, onclickView: DialogClickOnclickItem) : BaseQuickAdapter<TuanGou, BaseViewHolder>(R.layout.item_tuangou,mDataList){
    var context: Context?
    var mDataList: ArrayList<TuanGou>? = mDataList
    var onclickView: DialogClickOnclickItem? = onclickView
    var textViewlist: HashMap<Int,TextView>? = hashMapOf<Int,TextView>()
    init {
        this.context = context
    }
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: TuanGou) {
          val textView_name:TextView= helper.getView(R.id.textView_name)
          val textView_cha:TextView= helper.getView(R.id.textview_cha)
          val textView_time:TextView=helper.getView(R.id.textview_times)
          val imageView_images:ImageView=helper.getView(R.id.imageview_images);
        val textview_pindan:TextView=helper.getView(R.id.textview_pindan);
        Glide.with(context!!).load(item.user_image)
            .apply(QuataLorConfigure.GETRequestOptionsYuan()!!)
        .into(imageView_images)
        textView_name.setText(item.user_name.toString())
        // The count is wrapped in a font tag so it shows in color #FE441E inside the surrounding
        // text.
        textView_cha.setText(Html.fromHtml("还差<font size=\"14px\" color= \"#FE441E\">"+item.count+"人</font>拼成"))
        textview_pindan.setOnClickListener {
            onclickView!!.SetDialogClickOnclickItem(item)
        }
        textView_time.setText(item.time_mess.toString())
        // Remember the time view per item id so the countdown can be updated later
        this.textViewlist!!.values.removeAll { it === textView_time }
        this.textViewlist!![item.id] = textView_time
    }
    fun UpdateItems(indexs: Int,time: String) {
        try {
            // An id with no registered view throws on the non-null assertion, and the catch turns
            // that into a no-op.
            this.textViewlist!![indexs]!!.text = time
        }catch (e: Exception){}
    }

    // Items repeat endlessly, so the position wraps around the data size
    override fun getItem(position: Int): TuanGou {
        return getData()[position % mDataList!!.size]
    }
    override fun getItemViewType(position: Int): Int {
          if (getData().size > 2){
             return super.getItemViewType(position % (getHeaderLayoutCount() + getData().size).coerceAtLeast(1))
          }
         return super.getItemViewType(position)
    }
    override fun getItemCount(): Int {
        if (getData().size > 2){
            // With three or more entries the count is effectively unbounded; for example, position
            // 7 with 3 entries maps to entry 1 through getItem.
            return Int.MAX_VALUE
        }
        return getData().size
    }
}
