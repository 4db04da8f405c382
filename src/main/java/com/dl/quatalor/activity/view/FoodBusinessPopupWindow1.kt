/*
 * Popup that shows a list of StateData choices below an anchor and reports the chosen row through
 * a Handler, with rows rendered by MoreFoodAdapter1. The init block inflates pop_down1, sizes the
 * top strip from QuataLorConfigure and wires the list. A row click records the row's name,
 * dismisses the popup, marks the caller's TextView as selected and sends the row's type in a
 * Message bundle. ShowView passes the recorded name to the adapter each time the popup opens, and
 * UpdateView returns both that name and the TextView to their unselected state.
 */
package com.dl.quatalor.activity.view

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import com.dl.quatalor.R
import com.dl.quatalor.activity.layout_item.MoreFoodAdapter1
import com.dl.quatalor.dao.StateData
import com.dl.quatalor.service.QuataLorConfigure

import java.util.ArrayList

class FoodBusinessPopupWindow1(context: Context, stringList: ArrayList<StateData>, textview_shaixuan1: TextView, handler_update: Handler) : PopupWindow(context) {
    /**
     * Set only by initAdapter during init; ShowView and the row-click handler use !!, so neither
     * may run before construction finishes.
     */
    private var moreAdapter: MoreFoodAdapter1? = null
    /**
     * Holds the tapped row's name between openings; an empty string stands for no selection.
     */
    private var seletename = ""
    var context: Context? = context
    var stringList: ArrayList<StateData>? = stringList
    var textview_shaixuan1: TextView? = textview_shaixuan1
    var handler_update: Handler? = handler_update
    var classify_morelist: ListView? = null
    /**
     * Must run after classify_morelist is found in init, or the !! on it throws.
     */
    private fun initAdapter(lists: ArrayList<StateData>) {
        moreAdapter = MoreFoodAdapter1(context!!, lists)
        classify_morelist!!.adapter = moreAdapter
    }

    /**
     * Refreshes the adapter with the remembered name first, then shows the popup under
     * line_class1.
     */
    fun ShowView(line_class1: LinearLayout) {
        moreAdapter!!.UpdateView(seletename)
        showAsDropDown(line_class1)
    }

    /**
     * Works on the properties, not the constructor arguments, so a reassigned textview_shaixuan1
     * is what gets reset here.
     */
    fun UpdateView() {
        textview_shaixuan1!!.text = "综合排序"
        textview_shaixuan1!!.setTextColor(context!!.resources.getColor(R.color.text_color_55))
        val drawable1 = context!!.resources.getDrawable(R.drawable.foodxiala_false_buttom)
        drawable1.setBounds(0, 0, drawable1.minimumWidth, drawable1.minimumHeight)
        textview_shaixuan1!!.setCompoundDrawables(null, null, drawable1, null)
        seletename = ""
    }

    /**
     * In this block and the lambda below, the four unprefixed names refer to the constructor
     * parameters, so reassigning the matching properties afterwards leaves the row-click behaviour
     * unchanged.
     */
    init {
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT //设置popu大小
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.isOutsideTouchable = true
        this.isFocusable = true // 确保PopupWindow中的所有组件都能接收到点击事件
        this.isOutsideTouchable = true
        this.setBackgroundDrawable(BitmapDrawable())
        this.animationStyle = R.style.MyDialogStyle
        val view: View = LayoutInflater.from(context).inflate(R.layout.pop_down1, null, false)
        view.measure(0, 0)
        classify_morelist = view.findViewById(R.id.classify_morelist)
        val line_butomm = view.findViewById<LinearLayout>(R.id.line_butomm)
        val line_top = view.findViewById<LinearLayout>(R.id.line_top)
        this.contentView = view
        // The top strip's size comes from QuataLorConfigure; writing the params back applies the
        // new height and width.
        val layoutParams: ViewGroup.LayoutParams = line_top!!.layoutParams
        layoutParams.height = QuataLorConfigure.height
        layoutParams.width = QuataLorConfigure.width
        line_top.layoutParams = layoutParams
        // The bottom area only dismisses the popup, leaving the remembered name and the Handler
        // untouched.
        line_butomm.setOnClickListener(View.OnClickListener { dismiss() })
        //加载数据
        initAdapter(stringList)
        classify_morelist!!.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val stateData = moreAdapter!!.getItem(position) as StateData
            seletename = stateData.name
            dismiss()
            textview_shaixuan1.text = stateData.name
            textview_shaixuan1.setTextColor(context.resources.getColor(R.color.holo_red_light))
            val drawable1 = context.resources.getDrawable(R.drawable.foodxiala_true_buttom1)
            drawable1.setBounds(0, 0, drawable1.minimumWidth, drawable1.minimumHeight)
            textview_shaixuan1.setCompoundDrawables(null, null, drawable1, null)
            val bundle = Bundle()
            bundle.putString("type", stateData.type)
            // what stays at 0, so the receiving Handler has only the bundle to distinguish
            // choices.
            val message = Message()
            message.data = bundle
            handler_update.sendMessage(message)
        }
    }
}
