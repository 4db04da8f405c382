/*
 * A modal dialog that collects a payment password through a hidden EditText and shows one dot for
 * each entered character across six ImageViews. While the dialog is being built, it asks the
 * server for the user's cash balances in the background and writes them into
 * QuataLorConfigure.userObj. If the server returns code 10001, it shows an alert that can open
 * SetPasswordActivity. Callers fill in the amount and name through the setters, and they receive
 * the trimmed password through PasswordCallback once exactly six characters have been typed.
 */
package com.dl.quatalor.activity.view

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.SetPasswordActivity
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.Arith

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PayDialog(var context1:Context, var activity: Activity):Dialog(context1, R.style.PasswordDialog), View.OnClickListener {
    /**
     * This callback is set directly or through setPasswordCallback; if it is null, a complete
     * password is dropped silently.
     */
    var mPasswordCallback: PasswordCallback? = null

    /**
     * These are the six dot slots, filled in order from mEt1 to mEt6, one for each character of
     * the trimmed password.
     */
    private var mEt1: ImageView? = null
    private var mEt2: ImageView? = null
    private var mEt3: ImageView? = null
    private var mEt4: ImageView? = null
    private var mEt5: ImageView? = null
    private var mEt6: ImageView? = null
    /**
     * The real input field; its text watcher drives both the dot display and the callback.
     */
    private var mEtPwdReal: EditText? = null
    private var mDialogMoney: TextView? = null
    var textview_name: TextView? = null
    var textview_payselete: TextView? = null
    var textview_error: TextView? = null

    /**
     * Starts true, and init calls getCoupon before any caller can reach setMoney, so the balance
     * request runs on every construction.
     */
    var state:Boolean = true

    /**
     * This is declared above init on purpose: property initializers run in declaration order, so
     * getCoupon would otherwise subscribe a null observer.
     */
    private val getmonery = object : Observer<JSONObject>{
        override fun onSubscribe(d: Disposable) {}

        override fun onNext(jsonObject: JSONObject) {
            try {
                // A missing code skips all handling, and any parse or null failure below is
                // swallowed by the catch, leaving the stored balances unchanged.
                val code: Int? = jsonObject.getInteger("code")
                if (code != null){
                    if (code == 0){
                        val money:String = jsonObject.getString("money")
                        val money1:String = jsonObject.getString("money1")
                        // The balances are stored globally, and setMoney reads them later; that
                        // read sees whatever value has arrived by then.
                        QuataLorConfigure.userObj!!.money = money.toDouble()
                        QuataLorConfigure.userObj!!.money1 = money1.toDouble()
                    }else if (code == 10001){
                        // For code 10001 the alert's neutral button starts SetPasswordActivity
                        // from the host activity, and the negative button just closes the alert.
                        val builder: AlertDialog.Builder = AlertDialog.Builder(this@PayDialog.context)
                        builder.setMessage("未设置支付密码")
                        builder.setNeutralButton("前往设置", DialogInterface.OnClickListener { _, _ ->
                            val intent = Intent(this@PayDialog.context,SetPasswordActivity::class.java)
                            activity.startActivity(intent)
                        })
                        builder.setNegativeButton("取消",null)
                        builder.create().show()
                    }
                }

            }catch (e:Exception){}
        }
        override fun onError(e: Throwable) {}
        override fun onComplete() {}
    }

    init {
        getCoupon()
        initDilaog()
    }

    private fun getCoupon(){
        if (state){
            QuataLorConfigure.userInterface!!.ChatGetUserCash(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(getmonery)
        }
    }

    fun setHide(){
        textview_payselete!!.visibility =View.GONE
    }

    /**
     * Every view lookup must happen here before any setter is used, because the setters
     * dereference these fields with !!.
     */
    fun initDilaog() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_pay)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        findViewById<View>(R.id.dialog_close).setOnClickListener(this)

        mDialogMoney = findViewById(R.id.dialog_money)
        textview_name = findViewById(R.id.dialog_name)
        mEtPwdReal = findViewById(R.id.et_pwd_real)
        textview_payselete = findViewById(R.id.textview_payselete)
        textview_error = findViewById(R.id.textview_error)

        // Attaching the watcher before the mEt fields are assigned is harmless, because they are
        // set later in this method before any typing can happen.
        mEtPwdReal!!.addTextChangedListener(PasswordEditChangedListener(mEtPwdReal!!))

        textview_payselete!!.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
            }
        })
        mEt1 = findViewById(R.id.et_pwd_1)
        mEt2 = findViewById(R.id.et_pwd_2)
        mEt3 = findViewById(R.id.et_pwd_3)
        mEt4 = findViewById(R.id.et_pwd_4)
        mEt5 = findViewById(R.id.et_pwd_5)
        mEt6 = findViewById(R.id.et_pwd_6)
    }

    /**
     * Focusing the hidden field and forcing the soft keyboard visible lets the user type straight
     * into the dot row.
     */
    private fun requestFocus() {
        mEtPwdReal!!.requestFocus()
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    /**
     * Clearing the text fires afterTextChanged with an empty string, which resets all six dots.
     */
    fun clearPasswordText() {
        mEtPwdReal!!.setText("")
        requestFocus()
    }

    fun setMoney(money:String){
        // An amount of "-1" blanks the amount and clears state, but it does not hide
        // textview_payselete.
        if (money == "-1"){
            state = false
            mDialogMoney!!.setText("")
        }else{
            mDialogMoney!!.setText("¥" + money)
            // An amount above the stored balance switches the label to a shortfall text in the
            // hongbao2 color; for example, 50 against a balance of 30.456 shows the remaining
            // amount as Arith.round(30.456, 2).
            if (money.toDouble() > QuataLorConfigure.userObj!!.money){
                textview_payselete!!.setText("现金券不足（剩余¥ "+ Arith.round( QuataLorConfigure.userObj!!.money,2) +"）")
                textview_payselete!!.setTextColor(context.resources.getColor(R.color.hongbao2))
            }else{
                textview_payselete!!.setText("现金券（剩余¥ "+ Arith.round( QuataLorConfigure.userObj!!.money,2) +"）")
                textview_payselete!!.setTextColor(context.resources.getColor(R.color.gray_general_lable))
            }
        }

    }

    fun setName(name:String){
        textview_name!!.setText(""+name)
    }

    /**
     * Replaces the balance label with an error line.
     */
    fun setViews(name:String){
        textview_payselete!!.visibility = View.GONE
        textview_error!!.visibility = View.VISIBLE
        textview_error!!.setText(""+name)
    }

    fun setPasswordCallback(passwordCallback: PasswordCallback?){
        mPasswordCallback = passwordCallback
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.dialog_close -> dismiss()
        }
    }

    fun interface PasswordCallback {
        fun callback(password: String)
    }

    private inner class PasswordEditChangedListener internal constructor(private val mEditText: EditText) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable) {
            // Strip leading and trailing whitespace from the entered text
            val text = s.toString()
            val start = 0
            val len = text.length - 1
            var st = start
            var en = len
            var toEnd = false
            // Trace for "  12 ": st moves to 2, toEnd turns on, en steps from 4 to 3, and the loop
            // stops at '2', giving "12". Empty or all-blank text leaves st at en + 1, which yields
            // "".
            while (st <= len) {
                val value = if (toEnd) en else st
                if (text[value] <= ' ') {
                    if (!toEnd) {
                        ++st
                    } else {
                        --en
                    }
                } else {
                    if (!toEnd) {
                        toEnd = true
                    } else {
                        break
                    }
                }
            }
            val password = text.subSequence(st, en + 1).toString()

            when (mEditText.id) {
                R.id.et_pwd_real -> {
                    // The dot loop covers every index but only draws indices 0 to 5, so a seventh
                    // or later character adds no dot.
                    val parray = password.toCharArray()
                    val pass = String(parray)
                    for (i in parray.indices) {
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
                    // Blanks the dots beyond the current length so that deletions are shown
                    // correctly.
                    clearTextView(parray.size, mEt1!!, mEt2!!, mEt3!!, mEt4!!, mEt5!!, mEt6!!)
                    // The callback fires only when the length is exactly 6, so longer input never
                    // reaches it.
                    if (parray.size == 6) {
                        if (mPasswordCallback != null) {
                            mPasswordCallback?.callback(pass)
                        }
                    }
                }
                else -> {
                }
            }


        }

        fun clearTextView(textPassWordLength: Int, vararg editTexts: ImageView) {
            for (i in 0..5) {
                // For a length of 3, indices 3, 4 and 5 are cleared; for a length of 0, all six
                // are cleared; and for a length of 6 or more, none are. At least six views must be
                // passed, or indexing fails.
                if (i > textPassWordLength - 1) {
                    editTexts[i].setImageResource(0)
                }
            }

        }
    }

}
