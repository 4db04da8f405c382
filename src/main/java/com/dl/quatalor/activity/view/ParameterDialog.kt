/*
 * Builds a full-screen dialog anchored to the bottom that lists key/value pairs from a list of
 * MessKey. The constructor inflates details_dialog and creates one item_parameter row per entry,
 * in list order, through GetItem. It adds those rows to line_list, sets the content and then
 * configures the window. Tapping line_queren or line_top dismisses it, and touching outside
 * cancels it.
 */
package com.dl.quatalor.activity.view

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.dl.quatalor.R
import com.dl.quatalor.dao.MessKey

class ParameterDialog(private val context1: Context, private val activity: Activity, private val mess1:List<MessKey>):
        Dialog(context1, R.style.MyDialog),
        View.OnClickListener
{

    lateinit var line_list: LinearLayout
    var textview_key: TextView?=null
    var textview_baozhang: TextView?=null
    lateinit var line_top: TextView
    lateinit var line_queren: LinearLayout

    init {
        @SuppressLint("InflateParams")
        val view = LayoutInflater.from(context).inflate(
                R.layout.details_dialog, null)
        line_queren =view.findViewById(R.id.line_queren)
        line_list=view.findViewById(R.id.line_list)
        line_top=view.findViewById(R.id.line_top)
        for(i in mess1.indices)
        {
            var key=mess1[i]
            // This inner view only shadows the outer one. setContentView below still receives the
            // inflated root.
            var  view=GetItem(key.key,key.values)
            line_list.addView(view)
        }
        setContentView(view)

        // 设置Dialog从窗体底部弹出
        var x =0
        var y = 0
        // Gravity, size and animation are applied to the window after the content has been set.
        windowDeploy(x, y)


        // 设置Dialog外部是否可以点击
        setCanceledOnTouchOutside(true)

        // 添加事件
        line_queren.setOnClickListener(this)
        line_top.setOnClickListener(this)
    }

    fun windowDeploy(x: Int, y: Int) {
        var window = window // 得到对话框
        window.setGravity(Gravity.BOTTOM) // 设置对话框位置
        // Fills the screen in both width and height.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT) // 设置宽高充满全屏
        window.setWindowAnimations(R.style.main_menu_animstyle) // 设置窗口弹出动画
    }

    override fun onClick(v: View) {
        if (v === line_queren) {
            dismiss()
        } else if (v ===line_top) {
            dismiss()
        }
    }

    // Each call overwrites textview_key and textview_baozhang. After construction they therefore
    // point at the last row's views, or stay null if the list is empty.
    fun GetItem(name:String?,content:String?): View
    {
        val view = LayoutInflater.from(context).inflate(
                R.layout.item_parameter, null)
        // Params are set here because the row is inflated without a parent, so it stretches to
        // full width and wraps its height.
        view.layoutParams=LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        textview_key=view.findViewById(R.id.textview_key)
        textview_baozhang=view.findViewById(R.id.textview_baozhang)
        textview_key!!.setText(name)
        textview_baozhang!!.setText(content)
        return view
    }



}
