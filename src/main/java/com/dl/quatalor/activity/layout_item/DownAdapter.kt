/*
 * Shows category names in a popup list and keeps one of them highlighted. The selected position in
 * index is read when each row is drawn and changed by that row's click listener. A tap on a row
 * that is not selected stores the new position, redraws every row, scrolls lvclass_menu and turns
 * mViewPager to that same position, then closes the popup. Outside code can move the highlight
 * through setUpdateView.
 */
package com.dl.quatalor.activity.layout_item

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.dao.CommodityClass

// 分类适配器
class DownAdapter(
    context: Context,
    mDataList: ArrayList<CommodityClass>,
    index: Int,
    lvclass_menu: RecyclerView,
    mViewPager: androidx.viewpager.widget.ViewPager,
    popupwindow: PopupWindow
) :
    BaseQuickAdapter<CommodityClass, BaseViewHolder>(R.layout.item_down1, mDataList) {
    var context: Context? = context
    var mDataList: ArrayList<CommodityClass>? = mDataList
    /**
     * Selected position, shared by convert and the click listeners; it must mean the same item in
     * this list, lvclass_menu and mViewPager.
     */
    var index = index
    var lvclass_menu: RecyclerView? = lvclass_menu
    var mViewPager: androidx.viewpager.widget.ViewPager? = mViewPager
    var popupwindow: PopupWindow? = popupwindow
    override fun convert(helper: BaseViewHolder, item: CommodityClass?) {
        val view = helper.getView<TextView>(R.id.name1)
        view.text = item!!.name
        // With index 2, the third row is drawn red and bold and all the others gray and monospace.
        if (helper.position == index) {
            view.setTextColor(
                context!!.resources.getColor(R.color.holo_red_light)
            )
            view.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            view.setTextColor(
                context!!.resources.getColor(R.color.base_515151)
            )
            view.typeface = Typeface.MONOSPACE
        }
        view!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // A tap on the row that is already selected does nothing, so the popup stays open.
                if (index != helper.position) {
                    index = helper.position
                    // Rebinds every row so the old highlight is cleared before the scroll and page
                    // change.
                    notifyDataSetChanged()
                    //商品数据跳跃
                    lvclass_menu!!.smoothScrollToPosition(index)
                    //商品类别对应
                    mViewPager!!.setCurrentItem(index)
                    //关闭选择框
                    popupwindow!!.dismiss()
                }
            }
        })

    }

    /**
     * Moves the highlight only; it does not scroll, change page or close the popup.
     */
    fun setUpdateView(index: Int) {
        this.index = index
        notifyDataSetChanged()
    }
}
