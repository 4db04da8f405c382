/*
 * A modal message dialog with one confirm area. Tapping it dismisses the dialog and, when
 * finishOnConfirm is true, also finishes the owning activity. Back presses and outside touches are
 * disabled, so confirm is the only way to leave the dialog from inside it.
 */
package com.dl.quatalor.activity.view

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

class  ShowDialog(private val activity: Activity,private val context1: Context,
                       private val mess:String,private val finishOnConfirm:Boolean) : Dialog(context1,R.style.MyDialog),
        View.OnClickListener {
    var textview_name: TextView
    var line_queren: LinearLayout

    override fun onClick(v: View) {
        // line_queren is the only view given this listener, so this check is its sole trigger.
        if (v == line_queren) {
            dismiss()
            if(finishOnConfirm){
                activity.finish()
            }
        }
    }

    init {
        val view = LayoutInflater.from(getContext()).inflate(R.layout.show_dialog, null)
        line_queren = view.findViewById(R.id.line_queren)
        textview_name = view.findViewById(R.id.textview_name)
        setContentView(view)
        // Centers the window at full width and content height. Nothing is done with the x and y
        // arguments.
        windowDeploy(0, 0)
        setCanceledOnTouchOutside(false)
        // Together with the previous call, this makes the dialog non-cancellable. The confirm
        // click is the only in-dialog way to close it.
        setCancelable(false)
        line_queren.setOnClickListener(this)
        textview_name.text = (mess)
    }

    fun windowDeploy(x: Int, y: Int) {
        val window = window ?: return
        window.setGravity(Gravity.CENTER)
        // 设置宽度和高度
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setWindowAnimations(R.style.main_menu_animstyle) // 添加动画
    }
}
