/*
 * Shows a modal one-button message dialog from the show_dialog layout, with mess in textview_name.
 * Back and outside touches cannot close it. Pressing line_queren dismisses the dialog, reports
 * true to the registered OnCallbackclickView and, when finishActivity is set, finishes activity.
 */
package com.dl.quatalor.activity.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import com.dl.quatalor.R

/**
 * activity is used only to finish it after confirmation; context1 is what the dialog is built on.
 */
class ShowPaymentDialog// 构造方法
//取消屏幕之外取消弹窗
//不可调用关闭弹窗
(
    private val activity: Activity,
    private val context1: Context,
    private val mess: String,
    private val finishActivity: Boolean
) :
    Dialog(
        context1, R.style.MyDialog
    ), View.OnClickListener {
    //    1.定义dialog实现的接口
    //类对象
    private var onclickView: OnCallbackclickView? = null

    lateinit var line_queren: LinearLayout


    lateinit var textview_name: TextView

    //    2.设置dialog点击接口，结果回调实现功能
    interface OnCallbackclickView {
        fun CallbackClickView(isSuccess: Boolean)
    }

    //3.获取dialog 设置的方法对象
    fun SetOnCallbackClickView(onclickView: OnCallbackclickView) {
        // The listener must be set before the user can press confirm, because onClick calls it
        // through !! and would throw a NullPointerException without it.
        this.onclickView = onclickView
    }

    //4,重写view 完成界面及控件ID，事件，完成
    init {
        //        1.加载布局
        val view: View = LayoutInflater.from(context).inflate(R.layout.show_dialog, null)
        //找到控件按钮
        line_queren = view.findViewById(R.id.line_queren)


        textview_name = view.findViewById(R.id.textview_name)
        setContentView(view)
        windowDeploy(0, 0)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        line_queren!!.setOnClickListener(this)
        textview_name!!.text = mess
    }

    //    设置窗口显示
    fun windowDeploy(x: Int, y: Int) {
        val window = window //获得窗口对象
        window!!.setGravity(Gravity.CENTER) //设置Dialog 位置于手机屏幕 中间
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT) //设置宽度和高度
        window.setWindowAnimations(R.style.main_menu_animstyle) //添加动画
    }

    override fun onClick(v: View) {
        if (v === line_queren) {
            //回调点击结果
            dismiss()
            onclickView!!.CallbackClickView(true)
            if (finishActivity) {
                activity.finish()
            }
        }
    }
}
