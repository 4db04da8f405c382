/*
 * Shows a modal dialog that collects a six-character code typed into one hidden EditText and shows
 * progress on six ImageView slots. initDilaog runs from init and binds every view and the text
 * watcher, so all other methods depend on those fields being filled first. Each text change trims
 * the input, puts the mask icon on the first N slots, clears the rest, and passes the text to
 * mPasswordCallback once it is exactly six characters long. Only the close button dismisses it,
 * because back presses and outside touches are disabled.
 */
package com.dl.quatalor.activity.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.dl.quatalor.R

class OrderDialog(var context1: Context, var activity: Activity) : Dialog(context1, R.style.PasswordDialog), View.OnClickListener {

    var textview_name: TextView? = null

    var textview_error:TextView?=null

    var textview_payselete:TextView?=null

    interface PasswordCallback {
        fun callback(password: String?)
    }

    /**
     * Receives the finished code. While it is null, a completed entry is not passed anywhere, so
     * set it before the user starts typing.
     */
    var mPasswordCallback: PasswordCallback ?= null

    fun setPasswordCallback(passwordCallback: PasswordCallback?) {
        mPasswordCallback = passwordCallback
    }

    private var mDialogMoney: TextView? = null
    private var mEtPwdReal: EditText? = null
    private var mEt1: ImageView? = null
    private var mEt2: ImageView? = null
    private var mEt3: ImageView? = null
    private var mEt4: ImageView? = null
    private var mEt5: ImageView? = null
    private var mEt6: ImageView? = null
    /**
     * Starts true and is switched to false by setMoney.
     */
    var state: Boolean = true

    init {
        initDilaog()
    }

    fun setHide()
    {
        // Hides the selector row. setViews does the same as its first step.
        textview_payselete!!.visibility=View.GONE
    }


    /**
     * 初始化dialog
     */
    fun initDilaog() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_pay)
        // Back presses and outside touches do not close the dialog, so onClick on dialog_close is
        // the only way to dismiss it.
        this.setCancelable(false)
        this.setCanceledOnTouchOutside(false)
        findViewById<View>(R.id.dialog_close).setOnClickListener(this)
        mDialogMoney = findViewById(R.id.dialog_money)
        textview_name = findViewById(R.id.textview_name)
        mEtPwdReal = findViewById(R.id.et_pwd_real)
        textview_payselete=findViewById(R.id.textview_payselete)
        textview_error=findViewById(R.id.textview_error)
        // The watcher is given the hidden field itself, and afterTextChanged branches on that
        // field's id.
        mEtPwdReal!!.addTextChangedListener(PasswordEditChangedListener(mEtPwdReal!!))
        textview_payselete!!.setOnClickListener {
        }
        mEt1 = findViewById(R.id.et_pwd_1)
        mEt2 = findViewById(R.id.et_pwd_2)
        mEt3 = findViewById(R.id.et_pwd_3)
        mEt4 = findViewById(R.id.et_pwd_4)
        mEt5 = findViewById(R.id.et_pwd_5)
        mEt6 = findViewById(R.id.et_pwd_6)
    }






    /**
     * 获取焦点且弹出软键盘
     */
    private fun requestFocus() {
        mEtPwdReal!!.requestFocus()
        // Forces the soft keyboard to stay visible so typed digits go into the focused hidden
        // field.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    /**
     * 清空所有密码文本
     */
    fun clearPasswordText() {
        // Setting empty text fires afterTextChanged with length 0, which clears all six slot
        // icons.
        mEtPwdReal!!.setText("")
        requestFocus()
    }

    /**
     * 动态改变dialog上金额
     * @param money
     */
    fun setMoney(money: String?) {
        // Marks state false and blanks the amount label.
        state=false
        mDialogMoney!!.setText("")
    }

    fun setName(name:String)
    {
        textview_name!!.setText(""+name)
    }

    fun setViews(name:String)
    {
        // Replaces the selector row with the error label, which shows the given text.
        textview_payselete!!.visibility=View.GONE
        textview_error!!.visibility=View.VISIBLE
        textview_error!!.setText(""+name)
    }

    override fun onClick(v: View) {
        if (v.id === R.id.dialog_close) {
            dismiss()
        }
    }

    /**
     * 自定义密码输入框监听器
     */
    private inner class PasswordEditChangedListener(private val mEditText: EditText) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            //消除字符串两边的空格(比如：" abc "就变成了 "abc")
            val mTrimStr: String? = s.toString().trim { it <= ' ' }
            when (mEditText.id) {
                R.id.et_pwd_real -> {
                    val str = mTrimStr!!.toCharArray()
                    val len = str.size
                    // Slot i gets the mask icon for i from 0 to len-1. Indices above 5 match no
                    // branch, so a seventh character fills nothing new.
                    for (i in 0..len - 1) {
                        if (i == 0) {
                            mEt1!!.setImageResource(R.mipmap.icon_pwd)
                        } else if (i == 1) {
                            mEt2!!.setImageResource(R.mipmap.icon_pwd)
                        } else if (i == 2) {
                            mEt3!!.setImageResource(R.mipmap.icon_pwd)
                        } else if (i == 3) {
                            mEt4!!.setImageResource(R.mipmap.icon_pwd)
                        } else if (i == 4) {
                            mEt5!!.setImageResource(R.mipmap.icon_pwd)
                        } else if (i == 5) {
                            mEt6!!.setImageResource(R.mipmap.icon_pwd)
                        }
                    }
                    //清除超出当前输入长度的密码位图标
                    clearTextView(str.size, mEt1!!, mEt2!!, mEt3!!, mEt4!!, mEt5!!, mEt6!!)
                    //输入文本长度为六位时回调密码输入完成接口
                    if (str.size == 6 && mPasswordCallback != null) {
                        mPasswordCallback!!.callback(String(str))
                    }
                }
            }
        }

        /**
         * 清空文本
         * @param len
         * @param editTexts
         */
        fun clearTextView(len: Int, vararg editTexts: ImageView) {
            // Expects the six slots in order. For len 4, i = 4 and 5 satisfy i > 3, so the fifth
            // and sixth slots lose their image through resource 0.
            for (i in 0..5) {
                if (i > len - 1) {
                    editTexts[i].setImageResource(0)
                }
            }
        }
    }
}
