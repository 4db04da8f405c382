/*
 * Shows the user's two balances and links to related screens. onCreate asks for the balances once
 * through QuataLorConfigure.userInterface.ChatGetUserCash, passing the stored user id and token.
 * The reply reaches the getmonery observer on the main thread. That observer copies "money" and
 * "money1" into QuataLorConfigure.userObj and into the two TextViews. Clicks on the header and on
 * the three rows are routed through onViewClicked.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import butterknife.OnClick

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.Arith
import com.dl.quatalor.utils.NetUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_walle.*

/**
 * 类说明：钱包
 */
class WalletActivity : BaseActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            QuataLorConfigure.Immersive1(window!!)
            // getmonery is a property initializer, so it already exists when this call subscribes
            // it.
            getCoupon()
        }

    override fun getResId(): Int {
        return R.layout.activity_walle
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    @OnClick(R.id.ivLeft, R.id.tvRight, R.id.lien_wall1, R.id.lien_wall2, R.id.lien_wall3)
    fun onViewClicked(view: View) {
        // when compares the clicked view with the synthetic layout views by equality; lien_wall2
        // is matched but starts nothing.
        when (view) {
            ivLeft -> finish()
            tvRight ->startActivity(Intent(this, TransactionDetailsActivity::class.java))// 交易详情

            lien_wall1 ->startActivity(Intent(this, RechargeListActivity::class.java))// 财富值
            lien_wall2 ->{
            }
            lien_wall3 ->startActivity(Intent(this, BankCardActivity::class.java))// 我的银行卡
        }
    }

    private fun getCoupon(){
       // userInterface, userObj and its token are read with !!, so they must be set before this
       // screen opens.
       val Obser=QuataLorConfigure.userInterface!!.ChatGetUserCash(QuataLorConfigure.userObj!!.id.toString(),
               QuataLorConfigure.userObj!!.token)
               .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        Obser.subscribe(getmonery)
    }


    private val getmonery= object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(jsonObject: JSONObject) {

            try {
                val code = jsonObject.getInteger("code")
                // Only code 0 updates anything; any other code, or a missing one, leaves the
                // balances as they were.
                if (code != null && code.equals(0)) {
                    val money= jsonObject.getString("money")
                    val money1= jsonObject.getString("money1")
                    QuataLorConfigure.userObj!!.money=money.toDouble()
                    QuataLorConfigure.userObj!!.money1=money1.toDouble()
                    // Example: "12.345" is stored as 12.345 and shown as the string form of
                    // Arith.round(12.345, 2).
                    textview_xianjinquan.text=""+ Arith.round(money.toDouble(),2).toString()
                    textview_dijinquan.text=""+ Arith.round(money1.toDouble(),2).toString()
                }
            } catch (e: Exception) {
            }

        }

        override fun onError(e: Throwable) {

        }


        override fun onComplete() {

        }
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }
}
