/*
 * Takes a purchase amount for one shop, asks the server to calculate the payment for it, and opens
 * PayMenuActivity with the result. initView copies the shop image and name into QuataLorConfigure.
 * The confirm button validates the input and calls orderSubmit. orderSubmit sends the request on
 * an IO thread and delivers the reply on the main thread to the getmoney observer, which passes
 * the figures on and closes this screen.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import butterknife.OnClick

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.dl.quatalor.utils.PhoneUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_commit_amount.*

class CommitAmountActivity : BaseActivity() {

    // Read from the intent in initView; it is sent with the request and forwarded unchanged to
    // PayMenuActivity.
    private var shop_id: String? = null
    var shop_image: String? = null
    var shop_name: String? = null

    override fun getResId(): Int {
        return R.layout.activity_commit_amount
    }

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.setText(R.string.pay_menu)
        tvRight.visibility = View.GONE
        shop_id = intent.getStringExtra("shop_id")
        shop_name = intent.getStringExtra("shop_name")
        shop_image = intent.getStringExtra("shop_image")


        // The shop_image and shop_name extras are required: if either is missing, the non-null
        // assertion throws when the screen is built.
        QuataLorConfigure.aImage = shop_image!!
        QuataLorConfigure.aName = shop_name!!
    }

    @OnClick(R.id.tvConfirm, R.id.ivBack)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.tvConfirm -> {
                val mun = edtInput.text.toString()

                // The trimmed text, not the parsed number, is what gets sent, so the server
                // receives the amount exactly as typed apart from surrounding spaces.
                val money = mun.trim()
                if (PhoneUtils.isNull(money)) {
                    QuataLorConfigure.ShowToast(this, "请输入消费金额")
                    return
                }
                val paymoney = money.toDoubleOrNull()
                // Rejects non-numeric input and anything below 0.1; for example "abc" and "0.05"
                // are refused, while "0.1" is accepted.
                if (paymoney == null || paymoney < 0.1) {
                    QuataLorConfigure.ShowToast(this, "输入金额过小")
                    return
                }

                QuataLorConfigure.ShowDialog(this, "加载中...")
                orderSubmit(money, shop_id)


            }

            R.id.ivBack -> {
                finish()
            }
            else -> {
            }

        }
    }

    // Shows the loading dialog when the request starts; the finally block in onNext and onError
    // both close it.
    private val getmoney = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@CommitAmountActivity, "加载中...")
        }

        override fun onNext(jsonObject: JSONObject) {

            try {
                val code = jsonObject.getInteger("code")
                // Only code 0 moves on to payment; any other code just closes the dialog without a
                // message.
                if (code != null && code.toInt() == 0) {
                    val money1 = jsonObject.getString("money1")
                    val money_count = jsonObject.getString("money_count")
                    val money2 = jsonObject.getString("money2")
                    val intent = Intent(this@CommitAmountActivity, PayMenuActivity::class.java)
                    intent.putExtra("money1", money1)
                    intent.putExtra("shop_id", shop_id)
                    intent.putExtra("money_count", money_count)
                    intent.putExtra("money2", money2)
                    startActivity(intent)
                    // Finishing here means Back from the payment screen skips the amount entry.
                    finish()
                }
            } catch (e: Exception) {
                Log.v("app", "----商家错误-------->>>>$e")
            } finally {
                QuataLorConfigure.colse_dlog()
            }

        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
            QuataLorConfigure.ShowToast(this@CommitAmountActivity, "连接超时")
        }

        override fun onComplete() {

        }
    }

    // Needs userInterface and userObj to be set already, since both are asserted non-null; the
    // user id and token go with the trimmed amount and the shop id.
    fun orderSubmit(money: String, shop_id: String?) {
        val observable = QuataLorConfigure.userInterface!!.ShopCalculationCoupon(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, money + "", shop_id + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(getmoney)


    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)

    }

    companion object {

        private val TAG = "CommitAmountActivity"

        private val HANDLER_SUBMIT_SUCCESS = 1
        private val HANDLER_SUBMIT_FAILED = 2
    }
}
