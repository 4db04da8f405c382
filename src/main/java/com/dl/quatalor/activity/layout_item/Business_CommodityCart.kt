/*
 * Drives a RecyclerView cart list through BaseQuickAdapter: each row shows a purchase item's
 * price, name, type, image and quantity, with plus and minus buttons. The buttons adjust the
 * linked commodity's purchase_Quantity, refusing increases past stock, and then hand the change to
 * businessClass.UpdateItemQuantity.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.activity.view.ShowDialog
import com.dl.quatalor.dao.PurchaseVehicle
import com.dl.quatalor.service.QuataLorConfigure

class Business_CommodityCart(private val activity: Activity, private val context1: Context, private val list: ArrayList<PurchaseVehicle>) : BaseQuickAdapter<PurchaseVehicle, BaseViewHolder>(R.layout.item_cart_commodity, list) {

    override fun convert(helper: BaseViewHolder, item: PurchaseVehicle?) {
        val textView_biaoti = helper.getView<TextView>(R.id.textView_biaoti)
        val textview_guige = helper.getView<TextView>(R.id.textview_guige)
        val textview_price = helper.getView<TextView>(R.id.textview_price)
        val textView_nub = helper.getView<TextView>(R.id.textView_nub)
        val imageView_images = helper.getView<ImageView>(R.id.imageView_images)
        val imageview_jian = helper.getView<ImageView>(R.id.imageview_jian)
        val imageview_jia = helper.getView<ImageView>(R.id.imageview_jia)

        //商品价格
        textview_price!!.text = QuataLorConfigure.GetMoney(item!!.price).toString()
        //商品标题
        textView_biaoti!!.text = item.name.toString()
        textview_guige!!.text = item.type.toString()
        //图片地址
        Glide.with(context1).load(QuataLorConfigure.URL_FILE + item.image).apply(QuataLorConfigure.GETRequestOptions2(16)!!).into(imageView_images!!)

        // With a quantity of zero the minus button and count are hidden by alpha rather than
        // visibility, so they keep their space in the layout.
        if (item.number == 0) {
            imageview_jian!!.alpha = 0f
            textView_nub!!.alpha = 0f
        } else {
            imageview_jian!!.alpha = 1f
            textView_nub!!.alpha = 1f
            textView_nub.text = item.number.toString()
        }

        imageview_jian.setOnClickListener { UpdateCommodityCart(false, item) }
        imageview_jia.setOnClickListener { UpdateCommodityCart(true, item) }
    }

    /**
     * Refills the list shared with the base adapter in place; passing the adapter's own list would
     * empty it at clear, leaving nothing to add.
     */
    fun UpdateData(listnew: ArrayList<PurchaseVehicle>) {
        list.clear()
        list.addAll(listnew)
        notifyDataSetChanged()
    }

    //删除/添加商品
    fun UpdateCommodityCart(z: Boolean, item: PurchaseVehicle) {
        // The commodity is looked up through the item's businessClass at right_position, so the
        // quantity changed here is that object's, not the item.number shown in the row.
        val commodity = item.businessClass!!.getItem(item.right_position)

        if (z) {
            // For example with stock 3 and purchase_Quantity 3, 4 > 3 shows the stock-limit dialog
            // and returns before any change or UpdateItemQuantity call.
            if (commodity.purchase_Quantity + 1 > commodity.stock) {
                ShowDialog(activity, context1, "商品已达库存上限", false).show()
                return
            }
            commodity.purchase_Quantity = commodity.purchase_Quantity + 1
        } else {
            if (commodity.purchase_Quantity - 1 == 0) {
                commodity.purchase_Quantity = 0
            } else {
                commodity.purchase_Quantity = commodity.purchase_Quantity - 1
            }
        }

        item.businessClass!!.UpdateItemQuantity(item.left_position, z, item.right_position, item.business_left!!, item.businessClass!!)
    }

}
