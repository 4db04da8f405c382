/*
 * Shows a modal confirm/cancel dialog built from the show_deletedialog layout, with title in
 * textview_name and label split on a comma into textview_1 and textview_2. The init block inflates
 * and wires the views, sizes the window through windowDeploy and blocks back-press and
 * outside-touch closing, so only the two rows can end the dialog. A DialogOnclickView registered
 * through SetDialogOnclickView gets true from the confirm row or false from the cancel row, and
 * the dialog then dismisses itself.
 */
package com.dl.quatalor.activity.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import com.dl.quatalor.R

class ShowOperationDialog// 构造方法
//取消屏幕之外取消弹窗
//不可调用关闭弹窗
(private val context1: Context, private val title: String, private val label: String) :
    Dialog(context1, R.style.MyDialog), View.OnClickListener {
    //    1.定义dialog实现的接口
    //类对象
    private var onclickView: DialogOnclickView? = null

    lateinit var line_queren: LinearLayout


    lateinit var textview_name: TextView


    // Hidden when label has no comma, which leaves line_queren as the only way to close the
    // dialog.
    lateinit var line_quxiao: LinearLayout


    lateinit var textview_1: TextView


    lateinit var textview_2: TextView


    //    2.设置dialog点击接口，结果回调实现功能
    fun interface DialogOnclickView {
        /**
         * Receives true when line_queren was pressed and false when line_quxiao was pressed.
         */
        fun SetDialogOnclickView(isSuccess: Boolean)
    }

    //3.获取dialog 设置的方法对象
    fun SetDialogOnclickView(onclickView: DialogOnclickView) {
        // The listener is read only when a row is clicked, so it may be set any time before that;
        // if it is never set, a click just dismisses.
        this.onclickView = onclickView
    }

    //4,重写view 完成界面及控件ID，事件，完成
    init {
        //        1.加载布局
        val view: View = LayoutInflater.from(context).inflate(R.layout.show_deletedialog, null)
        //找到控件按钮
        line_queren = view.findViewById(R.id.line_queren)
        textview_name = view.findViewById(R.id.textview_name)
        line_quxiao = view.findViewById(R.id.line_quxiao)
        textview_1 = view.findViewById(R.id.textview_1)
        textview_2 = view.findViewById(R.id.textview_2)
        setContentView(view)
        windowDeploy(0, 0)
        // "Delete,Cancel" gives textview_1 "Delete" and textview_2 "Cancel"; "OK" gives textview_1
        // "OK" and hides the cancel row. Only the first two pieces are used, so "a,b,c" drops "c",
        // and "a," leaves textview_2 empty.
        if (label.indexOf(",") != -1) {
            textview_1!!.text = label.split(",")[0]
            textview_2!!.text = label.split(",")[1]
        } else {
            textview_1!!.text = label
            line_quxiao!!.visibility = View.GONE
        }
        // Together these two calls keep outside touches and the back key from closing the dialog.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        line_queren!!.setOnClickListener(this)
        line_quxiao!!.setOnClickListener(this)
        textview_name!!.text = title
    }

    //    设置窗口显示
    fun windowDeploy(x: Int, y: Int) {
        // The x and y arguments are not read: the window is always centred, as wide as the screen
        // and as tall as its content.
        val window = window //获得窗口对象
        window!!.setGravity(Gravity.CENTER) //设置Dialog 位置于手机屏幕 中间
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT) //设置宽度和高度
        window.setWindowAnimations(R.style.main_menu_animstyle) //添加动画
    }

    override fun onClick(v: View) {
        // Views are matched by identity against the rows found in init; clicks from any other view
        // do nothing.
        if (v === line_queren) {
            //回调点击结果
            if ((onclickView != null)) {
                onclickView!!.SetDialogOnclickView(true)
            }
            // The callback runs before dismiss, so the dialog is still showing while the listener
            // handles the result.
            dismiss()
        } else if (v === line_quxiao) {
            if (onclickView != null) {
                onclickView!!.SetDialogOnclickView(false)
            }
            dismiss()
        }
    }
}
