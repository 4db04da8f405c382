/*
 * Shows Commodity items as cards of item_commodity laid out in two columns. The init block builds
 * one left and one right margin set, and convert picks between them by row position. convert also
 * sizes a square image from the screen width and fills the name, price, voucher badge and
 * comma-separated label chips. Tapping a card opens CommodityInfoActivity with the item's id.
 * AddDataView appends a page and notifies only the inserted range, while UpdateListData replaces
 * the whole list and shows an empty-state footer when the new list is empty.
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

class CommodityAdapter(
    activity: Activity,
    context: Context,
    mDataList: ArrayList<Commodity>
)
 : BaseQuickAdapter<Commodity, BaseViewHolder>(R.layout.item_commodity, mDataList) {

    var context: Context? = context
    var mDataList: ArrayList<Commodity>? = mDataList
    var activity: Activity? = activity

    /**
     * Each of these two LayoutParams instances is created once and then assigned to every card of
     * its column.
     */
    var layoutParams_left: LinearLayout.LayoutParams? = null
    var layoutParams_right: LinearLayout.LayoutParams? = null

    init {
        layoutParams_left = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // A left-column card gets 15dp on its outer side, 5dp on its inner side and 10dp below.
        // The right-column margins at the next setMargins mirror these.
        layoutParams_left!!.setMargins(
            QuataLorConfigure.dip2px(context, 15f),
            0,
            QuataLorConfigure.dip2px(context, 5f),
            QuataLorConfigure.dip2px(context, 10f)
        )

        layoutParams_right = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams_right!!.setMargins(
            QuataLorConfigure.dip2px(context, 5f),
            0,
            QuataLorConfigure.dip2px(context, 15f),
            QuataLorConfigure.dip2px(context, 10f)
        )
    }

    protected override fun convert(helper: BaseViewHolder, item: Commodity?) {
        var line_1111 = helper.getView<LinearLayout>(R.id.line_1111)

        // Position 0 gets the right margins, 1 the left, 2 the right, and so on.
        if (helper.getPosition() % 2 == 1) {
            line_1111.setLayoutParams(layoutParams_left)
        } else {
            line_1111.setLayoutParams(layoutParams_right)
        }

        var imageview_icon1 = helper.getView<RoundedImageView>(R.id.imageview_icon1)
        var textview_price1 = helper.getView<TextView>(R.id.textview_price1)
        var textview_name1 = helper.getView<TextView>(R.id.textview_name1)
        var line_values11 = helper.getView<AutoNextLineLinearlayout>(R.id.line_values11)
        var textview_shou111 = helper.getView<TextView>(R.id.textview_shou111)
        var textview_voucher1=helper.getView<TextView>(R.id.textview_voucher1)


        // The card width is the screen width minus 40dp, halved with integer division. For
        // example, a width of 1080px at 3x density gives (1080 − 120) / 2 = 480px, and the image
        // is made a 480×480 square.
        val w: Int = (QuataLorConfigure.width - QuataLorConfigure.dip2px(context!!, 40f)) / 2
        val layoutParams: ViewGroup.LayoutParams = imageview_icon1.getLayoutParams()
        layoutParams.height = w
        layoutParams.width = w
        imageview_icon1.setLayoutParams(layoutParams)

        textview_name1.setText(item!!.name)
        textview_price1.setText(QuataLorConfigure.GetMoney(item.price1!!.toDouble()).toString())
        textview_shou111.setText("售"+item.sales_volume)
        textview_shou111.visibility=View.GONE

        Glide.with(context!!).load(QuataLorConfigure.URL_FILE + item.image)
            .apply(
                QuataLorConfigure.GETRequestOptions_Image(
                    context!!,
                    R.drawable.image_no,
                    6f
                )
            )
            .into(imageview_icon1)

        val vouchervalue = item.voucher!!.toDouble()
        // A voucher of zero or less hides the badge. A positive value such as "5" shows "减"
        // followed by GetMoney(5.0).
        if (vouchervalue <= 0) {
            textview_voucher1.visibility = View.GONE
        } else {
            textview_voucher1.visibility = View.VISIBLE
            textview_voucher1.text = "减"+QuataLorConfigure.GetMoney(item.voucher!!.toDouble())
        }


        // The chips are cleared first because a recycled row still holds the chips of the item it
        // showed before.
        line_values11.removeAllViews()
        // Only an exact empty string hides the chip area. Any other label goes on to label!!, so
        // the label must be non-null.
        if (item.label == "") {
            line_values11.visibility = View.GONE
        } else {
            line_values11.visibility = View.VISIBLE
            // A label such as "a,b" gives two chips, while "a" with no comma gives one.
            if (item.label!!.indexOf(",") != -1) {
                var lables: Array<String> =
                    item.label!!.split(",").toTypedArray()
                for (string in lables) {
                    line_values11.addView(Label_Item(context!!, string))
                }
            } else {
                line_values11.addView(Label_Item(context!!, item.label!!))
            }
        }

        line_1111.setOnClickListener {
            var intent = Intent(context, CommodityInfoActivity::class.java)
            intent.putExtra("commodityid", item.id)
            activity!!.startActivity(intent)
        }
    }

    fun AddDataView(lists: ArrayList<Commodity>) {
        mDataList!!.addAll(lists)
        // itemCount already counts the new items and the footer. With 10 items, 1 footer and 5
        // added, the range starts at 16 − 1 − 5 = 10 and has a length of 5.
        notifyItemRangeInserted(itemCount - footerLayoutCount - lists.size, lists.size)
    }

    fun UpdateListData(newlists:ArrayList<Commodity>){
        mDataList!!.clear()
        mDataList!!.addAll(newlists)
        // Any earlier empty-state footer is removed first, so one is present only when this new
        // list is empty.
        removeAllFooterView()
        notifyDataSetChanged()

        if(newlists.size<=0){
            addFooterView(QuataLorConfigure.GetNoDataView(context,"暂无商品",R.drawable.nocommodity))
        }
    }
}
