/*
 * A checkout screen for a group-buying bill reads the bill total and two voucher balances from the
 * launching intent. The user types how much voucher to apply, and the remaining amount updates as
 * the field changes. On confirm, a voucher equal to the whole bill opens a PayDialog for a payment
 * password and submits the payment through QuataLorConfigure.userInterface on an IO thread. Any
 * other amount is recorded and passed on to SelectPayActivity. The server's reply code chooses
 * between success, a prompt to set a password, and a wrong-password prompt that can reopen the
 * dialog.
 */
package com.dl.quatalor.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import butterknife.OnClick
import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.view.PayDialog
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.Arith
import com.dl.quatalor.utils.NetUtils
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_pay_menu.*

class PayMenuActivity : BaseActivity() {
    private var payDialog: PayDialog? = null
    // money1 is the voucher balance that the input field is capped at; money2 is only displayed.
    var money1 = "0.00"   //现金券
    var money2 = "0.00"
    var money_count = "0.00"
    private var price: String? = null
    var shop_id = "-1"

    private var coupon = 0.0

    override fun getResId(): Int {
        return R.layout.activity_pay_menu
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
    }

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle!!.text = "买单"
        tvRight!!.visibility = View.GONE
        money1 = intent.getStringExtra("money1")
        money2 = intent.getStringExtra("money2")
        money_count = intent.getStringExtra("money_count")
        shop_id = intent.getStringExtra("shop_id")
        tvTruePay!!.text = "¥ $money_count"
        textView_xianjinq!!.text = "可用 ¥ $money1"
        textView_shengyu!!.text = "账号抵金券: $money2"
        tvTruePay1!!.text = "¥ $money_count"
        editText_moneys!!.addTextChangedListener(editclick)
        // With no voucher balance the field stays empty, so confirm always takes the
        // SelectPayActivity path and sends "0".
        if (money1.toDouble() <= 0) {
            editText_moneys!!.isEnabled = false
        }
    }

    @OnClick(R.id.ivLeft, R.id.tvConfirm)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.ivLeft -> finish()
            R.id.tvConfirm -> {
                val amoney = editText_moneys!!.text.toString()
                if (amoney != null && amoney.trim { it <= ' ' } != "" && amoney.toDoubleOrNull() != null) {
                    // Values are compared as doubles, so "50" and "50.00" both count as covering
                    // the whole bill. Amoney is then set to "0.0" because nothing is left to pay
                    // by other means.
                    if (amoney!!.toDouble().compareTo(money_count.toDouble()) == 0) {
                        QuataLorConfigure.setAmoney("0.0")
                        zhifu()
                        return
                    }
                }
                // Otherwise the full bill is recorded and the typed voucher is forwarded. For
                // example, a bill of "80.00" with "30" typed sends money_count "80.00" and money
                // "30".
                QuataLorConfigure.setAmoney(money_count)
                val intent = Intent(this, SelectPayActivity::class.java)
                intent.putExtra("money_count", money_count)
                // A blank or unreadable field is sent as "0".
                intent.putExtra("money", if (amoney == null || amoney.trim { it <= ' ' } == "" || amoney.toDoubleOrNull() == null) "0" else amoney)
                intent.putExtra("shop_id", shop_id)
                startActivity(intent)
                finish()
            }
        }
    }

    fun zhifu() {

        // The field is read each time the dialog is built, so a retry after a wrong password picks
        // up the current value.
        val assumePay = editText_moneys!!.text.toString()

        payDialog = PayDialog(this, this)
        // The dialog shows 0.00 because on this path the voucher covers the whole bill.
        payDialog!!.setMoney("0.00")
        payDialog!!.setName("团购买单")
        payDialog!!.setHide()
        payDialog!!.setPasswordCallback(object : PayDialog.PasswordCallback {
            override fun callback(password: String) {
                // The call sends the user id and token, the shop, the full bill, the voucher
                // amount and the entered password, and the reply is handled by user_zhifu on the
                // main thread.
                QuataLorConfigure.userInterface!!.ChatUserRechargeGroupBuying1("" + QuataLorConfigure.getUserObj()!!.id,
                        QuataLorConfigure.getUserObj()!!.token, "" + shop_id, money_count, "" + assumePay,
                        password)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(user_zhifu)
            }
        })
        // The password text is cleared before showing, so a retried payment starts with an empty
        // password.
        payDialog!!.clearPasswordText()
        payDialog!!.show()

    }

    private val editclick = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {

            // The watcher reads the field itself rather than s. The setText below fires this
            // watcher again, but the second pass sees exactly money1 and does not cap again.
            val s = editText_moneys!!.text.toString()

            if (s.trim({ it <= ' ' }).length > 0 && s.toDoubleOrNull() != null) {
                // For example, with money1 "20.00" and money_count "50.00", typing 25 shows a
                // toast, resets the field to 20.00 and then displays 30.0 rounded to two places.
                if (s.toDouble() > money1.toDouble()) {
                    QuataLorConfigure.ShowToast(this@PayMenuActivity, "最多使用" + money1 + "抵金券")
                    editText_moneys!!.setText("" + money1)
                    editText_moneys!!.setSelection(editText_moneys!!.text.length)
                }
                // re-read the field, it may have been capped above
                val money11 = editText_moneys!!.text.toString().toDouble()
                tvTruePay1!!.text = "¥ " + Arith.round(java.lang.Double.parseDouble(money_count) - money11, 2)
            } else {
                // An empty or non-numeric field shows the full bill as the amount still to pay.
                tvTruePay1!!.text = "¥ $money_count"
            }
        }
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }

    fun getPayDialog(): PayDialog? {
        return payDialog
    }

    fun setPayDialog(payDialog: PayDialog?) {
        this.payDialog = payDialog
    }

    private val user_zhifu = object: Observer<JSONObject>{
        override fun onSubscribe(d: Disposable) {
            // This needs payDialog to be non-null, which zhifu ensures before subscribing.
            QuataLorConfigure.ShowDialog(this@PayMenuActivity, "请稍等...")
            payDialog!!.dismiss()

        }

        override fun onNext(jsonObject: JSONObject) {
            try{
                val code = jsonObject.getInteger("code")
                // A missing code falls through to the final branch, which shows the server's msg.
                if (code != null && code == 0) {
                    startActivity(Intent(this@PayMenuActivity, TuanGouSuccessActivity::class.java))
                    finish()
                } else if (code != null && code == -2) {
                    val builder = AlertDialog.Builder(this@PayMenuActivity)
                    builder.setMessage("未设置支付密码")
                    builder.setNeutralButton("前往设置", SetPasswordListener(this@PayMenuActivity))
                    builder.setNegativeButton("取消", null)
                    builder.create().show()
                } else if (code != null && code == -3) {
                    val builder = AlertDialog.Builder(this@PayMenuActivity)
                    builder.setMessage("支付密码错误")
                    builder.setNeutralButton("修改密码", SecurityPasswordListener(this@PayMenuActivity))
                    builder.setNegativeButton("重新支付", RetryPaymentListener(this@PayMenuActivity))
                    builder.create().show()
                } else {
                    val msg = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(this@PayMenuActivity, msg)
                }
            } catch (e:Exception){
                Log.v("app", "发送红包错误>>>>>>>>>>>>>>>$e")
                QuataLorConfigure.colse_dlog()
            } finally {
                // The finally block closes the waiting dialog on every path, including after the
                // catch.
                QuataLorConfigure.colse_dlog()
            }
        }

        override fun onError(e: Throwable) {
            Log.v("app", "发送消息失败>>>>>>>>>>>>>>>$e")
            // Any transport or parsing error is shown to the user as a timeout.
            QuataLorConfigure.ShowToast(this@PayMenuActivity, "连接网络超时!")
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {

        }
    }

    // Each listener keeps the activity so that its button can start another screen from it.
    private class SetPasswordListener constructor(private val activity: PayMenuActivity) : DialogInterface.OnClickListener {

        override fun onClick(di: DialogInterface, i: Int) {
            activity.startActivity(Intent(activity, SetPasswordActivity::class.java))
        }
    }

    private class SecurityPasswordListener internal constructor(private val activity: PayMenuActivity) : DialogInterface.OnClickListener {

        override fun onClick(di: DialogInterface, i: Int) {
            activity.startActivity(Intent(activity, SecurityPasswordActivity::class.java))
        }
    }

    private class RetryPaymentListener internal constructor(private val activity: PayMenuActivity) : DialogInterface.OnClickListener {

        override fun onClick(di: DialogInterface, i: Int) {
            // Calling zhifu again builds a new PayDialog and re-reads the voucher field.
            activity.zhifu()
        }
    }


}
