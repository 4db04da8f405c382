/*
 * Binds Commodity rows into the item_commodity layout for a BaseQuickAdapter list, and opens
 * CommodityInfoActivity when a row is tapped. The base adapter gets the same ArrayList that
 * mDataList holds, so AddDataView and UpdateListData change the adapter's data in place and then
 * send the matching notify call. convert runs for each bound row. It picks side margins by
 * position, sizes the square image from the screen width, fills in the text, loads the image with
 * Glide and rebuilds the label chips.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.activity.CommodityInfoActivity
import com.dl.quatalor.activity.view.AutoNextLineLinearlayout
import com.dl.quatalor.activity.view.RoundedImageView
import com.dl.quatalor.dao.Commodity
import com.dl.quatalor.service.QuataLorConfigure

class CommodityAdapter1(
    activity: Activity, context: Context,
    mDataList: ArrayList<Commodity>
) : BaseQuickAdapter<Commodity, BaseViewHolder>(R.layout.item_commodity, mDataList) {

    var context: Context? = context
    var mDataList: ArrayList<Commodity>? = mDataList
    var activity: Activity? = activity

    /**
     * Each side has one LayoutParams instance, shared by every row assigned to that side, so a
     * change to one affects all of those rows.
     */
    var layoutParams_left: LinearLayout.LayoutParams? = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
    )
    var layoutParams_right: LinearLayout.LayoutParams? = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
    )

    init {
        layoutParams_left!!.setMargins(
            QuataLorConfigure.dip2px(context, 10f),
            0,
            QuataLorConfigure.dip2px(context, 5f),
            QuataLorConfigure.dip2px(context, 10f)
        )
        layoutParams_right!!.setMargins(
            QuataLorConfigure.dip2px(context, 5f),
            0,
            QuataLorConfigure.dip2px(context, 10f),
            QuataLorConfigure.dip2px(context, 10f)
        )
    }

    override fun convert(helper: BaseViewHolder, item: Commodity?) {
        val line_1111 = helper.getView<LinearLayout>(R.id.line_1111)
        // Odd positions take the right-side margins (5 left, 10 right) and even positions the
        // left-side ones (10 left, 5 right).
        if (helper.position % 2 == 1)
            line_1111.layoutParams = layoutParams_right
        else
            line_1111.layoutParams = layoutParams_left

        val imageview_icon = helper.getView<RoundedImageView>(R.id.imageview_icon1)

        val textview_price = helper.getView<TextView>(R.id.textview_price1)
        val textview_name =
            helper.getView<TextView>(R.id.textview_name1)
        val line_values =
            helper.getView<AutoNextLineLinearlayout>(R.id.line_values11)
        val textview_shou =
            helper.getView<TextView>(R.id.textview_shou111)
        val textview_reduction =
            helper.getView<TextView>(R.id.textview_reduction1)

        // Two images plus 30dp of spacing fill the screen width. If getWidth() gives 1080 and
        // dip2px(context, 30f) gives 90, each image is (1080 - 90) / 2 = 495 px square.
        val wight =
            (QuataLorConfigure.getWidth() - QuataLorConfigure.dip2px(context!!, 30f)) / 2
        val layoutParams: ViewGroup.LayoutParams = imageview_icon.getLayoutParams()
        layoutParams.height = wight
        layoutParams.width = wight
        imageview_icon.setLayoutParams(layoutParams)

        textview_name.text = item!!.name
        textview_price.text = QuataLorConfigure.GetMoney(item.price1!!.toDouble()).toString()
        textview_shou.text = "售" + item.sales_volume
        textview_shou.visibility = View.GONE
        Glide.with(context!!)
            .load(QuataLorConfigure.URL_FILE + item.image)
            .apply(QuataLorConfigure.GETRequestOptions_Image(context!!, R.drawable.image_no, 6f))
            .into(imageview_icon)

        // A voucher of zero or less hides the reduction tag. Otherwise the tag shows the amount
        // formatted by GetMoney.
        if ((item.voucher!!.toDouble()) <= 0) textview_reduction.visibility = View.GONE else {
            textview_reduction.visibility = View.VISIBLE
            textview_reduction.text =
                "减" + QuataLorConfigure.GetMoney(item.voucher!!.toDouble())
        }
        // Recycled rows still hold chips from their previous item, so those chips are cleared
        // before new ones are added.
        line_values.removeAllViews()
        if (item.label == "")
            line_values.visibility = View.GONE
        else {
            line_values.visibility = View.VISIBLE
            // A comma-separated label becomes one Label_Item per part, so "a,b" gives two chips. A
            // label with no comma gives a single chip.
            if (item.label!!.indexOf(",") != -1) {
                val values = item.label!!.split(",").toTypedArray()
                for (s in values) {
                    line_values.addView(
                        Label_Item(
                            this@CommodityAdapter1.context!!,
                            s
                        )
                    )
                }
            } else line_values.addView(
                Label_Item(
                    this@CommodityAdapter1.context!!,
                    item.label!!
                )
            )
        }
        // The listener is replaced on every bind, so it always carries the id of the item the row
        // currently shows.
        line_1111.setOnClickListener {
            val intent =
                Intent(this@CommodityAdapter1.context, CommodityInfoActivity::class.java)
            intent.putExtra("commodityid", item.id)
            this@CommodityAdapter1.activity!!.startActivity(intent)
        }
    }

    fun AddDataView(lists: ArrayList<Commodity>) {
        mDataList!!.addAll(lists)
        // itemCount already counts the new items and any footer, so this start index is where the
        // appended block begins. With 10 old items, one footer and no header, adding 4 gives 15 -
        // 1 - 4 = 10.
        notifyItemRangeInserted(itemCount - footerLayoutCount - lists.size, lists.size)
    }

    fun UpdateListData(newlists: ArrayList<Commodity>) {
        mDataList!!.clear()
        mDataList!!.addAll(newlists)
        // Footers are removed first so that an earlier no-data view does not stay under a
        // non-empty list. The no-data view is added back only when the new list is empty.
        removeAllFooterView()
        notifyDataSetChanged()
        if (newlists.size <= 0) {
            addFooterView(QuataLorConfigure.GetNoDataView(context, "暂无商品", R.drawable.nocommodity))
        }
    }
}
