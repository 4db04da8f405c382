/*
 * Drop-down popup that shows CommodityClass entries in a three-column vertical grid. Construction
 * inflates pop_down2, sizes its top strip from QuataLorConfigure and makes the bottom area dismiss
 * the popup. It then builds a DownAdapter from the list, the starting index, the caller's
 * RecyclerView and ViewPager, and this popup itself. ShowView opens the popup under an anchor and
 * then passes an index to the adapter's setUpdateView.
 */
package com.dl.quatalor.activity.view

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.dl.quatalor.R
import com.dl.quatalor.activity.layout_item.DownAdapter
import com.dl.quatalor.dao.CommodityClass
import com.dl.quatalor.service.QuataLorConfigure

import java.util.ArrayList

class FoodBusinessPopupWindow2(context: Context, lvclass_menu: RecyclerView, commodityclasslist: ArrayList<CommodityClass>, index_posn: Int, mViewPager: ViewPager) : PopupWindow(context) {
    var context: Context? = context
    var commodityclasslist: ArrayList<CommodityClass>? = commodityclasslist
    var lvclass_menu: RecyclerView? = lvclass_menu
    var index_posn: Int = index_posn
    var mViewPager: ViewPager? = mViewPager
    var classify_morelist: RecyclerView? = null
    /**
     * Assigned only in init; ShowView dereferences it with !!.
     */
    var downadapter: DownAdapter? = null
    /**
     * The window is shown before setUpdateView is called, so the adapter receives the index while
     * the popup is already open.
     */
    fun ShowView(line_class1: LinearLayout, index: Int) {
        showAsDropDown(line_class1)
        downadapter!!.setUpdateView(index)
    }

    init {
        height = ViewGroup.LayoutParams.WRAP_CONTENT //设置popu大小
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.isOutsideTouchable = true
        this.isFocusable = true // 确保PopupWindow中的所有组件都能接收到点击事件
        this.isOutsideTouchable = true
        this.setBackgroundDrawable(BitmapDrawable())
        this.animationStyle = R.style.MyDialogStyle
        val view: View = LayoutInflater.from(context).inflate(R.layout.pop_down2, null, false)
        view.measure(0, 0)
        classify_morelist = view.findViewById(R.id.classify_morelist)
        val line_butomm = view.findViewById<LinearLayout>(R.id.line_butomm)
        val line_top = view.findViewById<LinearLayout>(R.id.line_top)
        this.contentView = view
        // line_top's height and width come from QuataLorConfigure and are applied by assigning the
        // params back.
        val layoutParams: ViewGroup.LayoutParams = line_top!!.layoutParams
        layoutParams.height = QuataLorConfigure.height
        layoutParams.width = QuataLorConfigure.width
        line_top.layoutParams = layoutParams
        line_butomm.setOnClickListener(View.OnClickListener { dismiss() })

        //加载数据
        val manager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
        manager.orientation = GridLayoutManager.VERTICAL
        classify_morelist!!.layoutManager = manager
        // The constructor parameters, not the properties, are passed here, along with this popup.
        downadapter = DownAdapter(context, commodityclasslist, index_posn, lvclass_menu, mViewPager, this)
        classify_morelist!!.adapter = downadapter
    }
}
