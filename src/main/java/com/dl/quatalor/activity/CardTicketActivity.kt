/*
 * Fetches and shows the user's two cash balances. On creation it requests them from the user
 * service on an IO thread and receives the reply on the main thread. When the reply's code is 0,
 * the "money" and "money1" strings are stored as doubles on the shared user object and written
 * into two text views. Other replies, parse failures and network errors are swallowed, so the
 * views keep their layout values.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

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

/**
 * 卡券
 */
class CardTicketActivity : BaseActivity() {
    override fun onNetworkConnected(type: NetUtils.NetType?) {
    }

    override fun onNetworkDisConnected() {
    }

    override fun getResId(): Int {
        return R.layout.activity_card_ticket
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)

        getCoupon()
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    @OnClick(R.id.ivLeft, R.id.lien_wall1, R.id.lien_wall2)
    fun onViewClicked(view: View) {

        when (view) {

            // The clicked view is compared against a fresh findViewById lookup for each id, and
            // the first equal branch runs.
            findViewById<View>(R.id.ivLeft) -> finish()
            findViewById<View>(R.id.lien_wall1) -> startActivity(Intent(this, RechargeListActivity::class.java))
            findViewById<View>(R.id.lien_wall2) -> {

            }
        }
    }

    private fun getCoupon() {

        // userInterface and userObj must already be set, or the !! calls throw before the request
        // is built; the numeric id is sent as its string form.
        val obs = QuataLorConfigure
                .userInterface!!
                .ChatGetUserCash("%s".format(QuataLorConfigure.userObj!!.id), QuataLorConfigure.userObj!!.token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        obs.subscribe(getmonery)

    }

    /*获取优惠券成功*/
    private val getmonery = object : Observer<JSONObject> {
        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                // A missing or non-zero code leaves both the stored balances and the views
                // untouched.
                if (code != null && code == 0) {

                    val cash = jsonObject.getString("money")
                    val cash_red = jsonObject.getString("money1")

                    // If "money" parses but "money1" is missing or not numeric, money is already
                    // updated when the empty catch swallows the error, and neither view changes.
                    QuataLorConfigure.userObj!!.money = cash.toDouble()
                    QuataLorConfigure.userObj!!.money1 = cash_red.toDouble()

                    findViewById<TextView>(R.id.textview_xianjinquan).text = "" + Arith.round(java.lang.Double.valueOf(cash)!!, 2)
                    findViewById<TextView>(R.id.textview_dijinquan).text = "" + Arith.round(java.lang.Double.valueOf(cash_red)!!, 2)
                }
            } catch (e: Exception) {
            }
        }


        override fun onSubscribe(d: Disposable) {

        }

        override fun onError(e: Throwable) {

        }

        override fun onComplete() {

        }

    }

}
