/*
 * Draws a strip of commodity-class tabs and keeps it in step with a ViewPager. position1 holds the
 * selected index, and each bind styles its row as selected or not by comparing it with that index.
 * Tapping another tab redraws every row, scrolls the RecyclerView and switches the ViewPager to
 * the same index, so tab order must match page order.
 */
package com.dl.quatalor.activity.layout_item

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.dao.CommodityClass
import com.dl.quatalor.service.QuataLorConfigure

import java.util.ArrayList

class FoodClassItemAdaptrt(
    activity: Activity,
    context1: Context,
    list: ArrayList<CommodityClass>,
    lvclass_menu: RecyclerView,
    mViewPager: ViewPager
) :
    BaseQuickAdapter<CommodityClass, BaseViewHolder>(R.layout.foodclassitem_adaptrt, list) {

    var context1: Context? = context1
    var list: ArrayList<CommodityClass>? = list
    var activity: Activity? = activity
    var lvclass_menu: RecyclerView? = lvclass_menu
    var mViewPager: ViewPager? = mViewPager

    /**
     * Starts at 0, so the first tab is highlighted until a tap or setPositionView changes it.
     */
    var position1 = 0

    @SuppressLint("UseCompatLoadingForDrawables", "ResourceAsColor", "SetTextI18n")
    override fun convert(helper: BaseViewHolder, user: CommodityClass) {
        textview_name = helper.getView(R.id.textview_name)
        textview_buttom = helper.getView(R.id.textview_buttom)
        linear_bg = helper.getView(R.id.linear_bg)
        line_bglist = helper.getView(R.id.line_bglist)

        val layoutParams = line_bglist.getLayoutParams()
        // Width grows 50 px per character plus a 20 dp margin: a three-character name gives 150 px
        // plus dip2px(20).
        layoutParams.width = user.name.length * 50 + QuataLorConfigure.dip2px(context1!!, 20f)
        line_bglist.setLayoutParams(layoutParams)

        val layoutParamslinebg = linear_bg.getLayoutParams()
        // Same per-character width without the margin, so the inner area is 20 dp narrower than
        // the outer box.
        layoutParamslinebg.width = user.name.length * 50
        linear_bg.setLayoutParams(layoutParamslinebg)


        if (position1 == helper.position) {
            textview_name.setTextColor(context1!!.resources.getColor(R.color.holo_red_light))
            textview_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            textview_buttom.setAlpha(1f)
        } else {
            textview_name.setTextColor(context1!!.resources.getColor(R.color.text_color_333))
            textview_name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            textview_buttom.setAlpha(0f)
        }

        textview_name.text = user.name
        linear_bg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (position1 != helper.position) {
                    position1 = helper.position
                    // Every row is rebound because the old tab must lose its highlight as well as
                    // the new one gaining it.
                    notifyDataSetChanged()
                    lvclass_menu!!.smoothScrollToPosition(position1)
                    mViewPager!!.setCurrentItem(position1)

                }

            }

        })
    }

    /**
     * Only stores the index; the highlight moves only after the adapter is refreshed.
     */
    fun setPositionView(position1: Int) {
        this.position1 = position1
    }

    /**
     * These hold the views of whichever row was bound last and are replaced on every convert call.
     */
    lateinit var textview_name: TextView
    lateinit var textview_buttom: TextView
    lateinit var linear_bg: LinearLayout
    lateinit var line_bglist: LinearLayout

}
