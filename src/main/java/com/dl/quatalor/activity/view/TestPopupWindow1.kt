/*
 * A full-width drop-down popup that lists ItemImage entries beneath the host screen. The
 * constructor sets the window flags, inflates pop_down, sizes its top area and wires two click
 * paths. Tapping the bottom strip only closes the popup. Tapping a row stores that item's id in
 * the host's class2, closes the popup, asks the host to reload with UpdateData, and puts the
 * item's name in the textview_shaixuan label.
 */
package com.dl.quatalor.activity.view

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import com.dl.quatalor.R
import com.dl.quatalor.activity.BusinessHomeClassActivity
import com.dl.quatalor.activity.layout_item.MoreAdapter
import com.dl.quatalor.dao.ItemImage
import com.dl.quatalor.service.QuataLorConfigure

class TestPopupWindow1 : PopupWindow {
    var context: Context? = null
    var activity: Activity? = null
    var stringList: ArrayList<ItemImage>? = null
    var classify_morelist: ListView? = null
    private var moreAdapter: MoreAdapter? = null
    var activity1: BusinessHomeClassActivity? = null

    constructor(context: Context, activity: Activity, stringList: ArrayList<ItemImage>) : super(context) {
        // 设置布局，以及初始化相关数据
        this.context = context
        this.activity = activity
        this.stringList = stringList
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.isOutsideTouchable = true
        this.isFocusable = true

        // 设置外部可点击销毁自己
        this.isOutsideTouchable = true

        setBackgroundDrawable(BitmapDrawable()) // 注意，必须有这一句，点击外部才能隐藏 ，且返回键起作用

        // , 动画,进入动画，出去就是反向
        animationStyle = R.style.MyDialogStyle

        // 设置布局文件
        val view = LayoutInflater.from(context)
            .inflate(R.layout.pop_down, null, false)
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        classify_morelist= view.findViewById(R.id.classify_morelist)
        val line_top=view.findViewById<LinearLayout>(R.id.line_top)
        val line_butomm=view.findViewById<LinearLayout>(R.id.line_butomm)
        contentView = view

        // The top area is the screen height from QuataLorConfigure minus 110dp in pixels, for
        // example 1920 - 330 = 1590, and it spans the full configured width.
        val regin = line_top!!.getLayoutParams()
        regin.height=QuataLorConfigure.height-QuataLorConfigure.dip2px(context,110f)
        regin.width=QuataLorConfigure.width
        line_top.setLayoutParams(regin)
        // The cast throws if the given activity is not a BusinessHomeClassActivity, and it must
        // come before initAdapter, which reads the label through activity1.
        activity1= activity as BusinessHomeClassActivity
        line_butomm.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                dismiss()
            }
        })
        initAdapter(stringList)
        classify_morelist!!.onItemClickListener = AdapterView.OnItemClickListener setOnItemClickListener@{ parent, view, position, id ->
            val itemImage = moreAdapter!!.getItem(position) as ItemImage
            activity1!!.class2 = itemImage.id.toString()
            dismiss()
            activity1!!.UpdateData()
            val textview = activity1!!.findViewById<TextView>(R.id.textview_shaixuan)
            textview.text = itemImage.name
            // The adapter belongs to this popup instance, so the marked row is still highlighted
            // if the same popup is shown again.
            moreAdapter!!.setSelectItem(position)
            moreAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * The label's current text is passed to MoreAdapter, and the !! throws if the host layout has
     * no textview_shaixuan.
     */
    private fun initAdapter(lists: ArrayList<ItemImage>) {
        moreAdapter = MoreAdapter(context!!, lists, activity1!!.findViewById<TextView>(R.id.textview_shaixuan)!!.
                getText().toString())

        classify_morelist!!.adapter = moreAdapter
        moreAdapter!!.notifyDataSetChanged()
    }


    fun UpdateView() {
    }
}
