/*
 * Shows a bottom-anchored input dialog whose field gets messtype as its hint and textmess as its
 * starting text, with the cursor at the end. Construction also asks for the soft keyboard, and
 * dismissal toggles it again. Tapping submit dismisses the dialog and passes the typed text to the
 * listener set through SetOnclickView, which must be registered before submit is tapped.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.dl.quatalor.R

class ShowCommentDialog(private val messtype:String,private val textmess:String,private val context1:Context): Dialog(context1, R.style.MyDialog),
    View.OnClickListener {
    var button_submit:TextView
    var editText_pinglun: EditText
    private var onclickView:OnclickView? = null
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.show_commentdialog, null)
        button_submit =  view.findViewById(R.id.button_submit)
        editText_pinglun =  view.findViewById(R.id.editText_pinglun)
        setContentView(view)
        windowDeploy(0, 0)
        setCanceledOnTouchOutside(true)
        button_submit.setOnClickListener(this)
        editText_pinglun.hint = messtype
        editText_pinglun.setText(textmess)

        /**
         * 让控制显示键盘
         */
        editText_pinglun.setSelection(textmess.length)
        // The keyboard request runs on a new thread started in the constructor, so it is issued
        // before the caller shows the dialog.
        Thread {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            //关键代码段--------------------------------------------------------------------------------------------------
            imm.showSoftInput(editText_pinglun, InputMethodManager.SHOW_FORCED)
            // toggleSoftInput flips the keyboard's current state, so the result depends on whether
            // showSoftInput above already opened it.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
            //关键代码段^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^
        }.start()
        /**
         * 当控件消失时
         * 控制隐藏键盘
         */
        setOnDismissListener {
            // Toggling again here closes the keyboard only if it is open at dismissal; if it is
            // closed, this toggle opens it instead.
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            //关键代码段--------------------------------------------------------------------------------------------------
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
            //关键代码段^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^

        }
    }

    /**
     * @param x       未使用
     * @param y       未使用
     *
     * 设置提示框显示在屏幕底部,宽度铺满
     */
    fun windowDeploy(x: Int, y: Int) {
        val window = window //获取窗口对象
        window!!.setGravity(Gravity.BOTTOM) //设置dialog的位置
        // The dialog spans the full screen width and its height follows the layout.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT) //设置宽高
        window.setWindowAnimations(R.style.main_menu_animstyle) //打开关闭动画
    }

    override fun onClick(v: View) {
        // Only button_submit is registered with this listener, so other views never reach this
        // check.
        if(v==button_submit){
            dismiss()
            // The text is read after dismiss(), which still works because the EditText instance is
            // kept; a null listener throws here.
            onclickView!!.SetOnclickView(editText_pinglun.text.toString())
        }
    }


    interface OnclickView{
        fun SetOnclickView(mess:String)
    }

    fun SetOnclickView(onclickView:OnclickView){
        this.onclickView=onclickView
    }



}
