/*
 * Shows the user's current cash balance and links to withdrawing and to transaction details. Each
 * time the screen starts it asks the server for the balance with the user's id and token, then
 * handles the reply in the getmonery observer on the main thread. A successful reply updates the
 * shared user object, the balance text and the money field, and that field is later passed to
 * ReflectActivity. A code of 10000 opens the logout prompt, and any other failing code shows the
 * server message.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 账户充值
 */
class RechargeListActivity : BaseActivity(), View.OnClickListener {

    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            QuataLorConfigure.colse_dlog()
        }
    }

    /**
     * Holds the last balance text from the server, or "0.0" until a successful reply arrives. It
     * is sent to ReflectActivity as the "money" extra.
     */
    var money = "0.0"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive(window)
    }

    override fun initView(savedInstanceState: Bundle?) {
        initEvent()
    }

    override fun getResId(): Int {
        return R.layout.activity_user_recharges
    }

    private fun initEvent(){
        findViewById<ImageView>(R.id.imageview_colse).setOnClickListener(this)

        findViewById<Button>(R.id.button_chongzhi).setOnClickListener(this)

        findViewById<TextView>(R.id.button_crate).setOnClickListener(this)

        findViewById<LinearLayout>(R.id.line_moneyinfo).setOnClickListener(this)

    }

    /**
     * Reloading here, not in onCreate, refreshes the balance every time the screen becomes visible
     * again, such as after returning from ReflectActivity.
     */
    override fun onStart() {
        super.onStart()
        getBalance()
    }

    override fun onClick(v: View) {
       if(v == findViewById<ImageView>(R.id.imageview_colse)){
            finish()
        }else if(v == findViewById<Button>(R.id.button_chongzhi)){
        }else if(v == findViewById<TextView>(R.id.button_crate)){
            var intent = Intent(this, ReflectActivity::class.java)
            intent.putExtra("money",money)
            startActivity(intent)
        }else if(v == findViewById<LinearLayout>(R.id.line_moneyinfo)){
            startActivity(Intent(this, TransactionDetailsActivity::class.java))
        }
    }

    /**
     * 获取我的余额
     */
    private fun getBalance() {
        // The user id and token come from the shared user object, so the user must be logged in
        // before this screen opens.
        QuataLorConfigure.userInterface!!.ChatGetUserCash(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(getmonery);
    }

    private val getmonery = object : Observer<JSONObject> {
        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@RechargeListActivity, "加载中...")
        }

        // A code of 0 updates the balance. A null or other code shows msg, except exactly 10000,
        // which opens the logout prompt.
        override fun onNext(jobj: JSONObject) {
            try {
                var code = jobj.getInteger("code");
                if (code != null && code == 0) {
                    var money = jobj.getString("money");
                    var money1 = jobj.getString("money1");
                    QuataLorConfigure.userObj!!.money = money.toDouble();
                    QuataLorConfigure.userObj!!.money1 = money1.toDouble();
                    findViewById<TextView>(R.id.textview_xjq).setText(money);
                    this@RechargeListActivity.money = money
                } else if (code == null || code != 10000) {
                    QuataLorConfigure.ShowToast(this@RechargeListActivity, jobj.getString("msg"));
                } else {
                    // 登录失效，提示退出登录
                    ShowLogOut(this@RechargeListActivity, this@RechargeListActivity, QuataLorConfigure.userObj!!.username!!)
                }
            } catch (e: Exception) {
                Log.v("app", "注册聊天失败" + e.toString());
            } finally {
                // The loading dialog opened in onSubscribe is closed here whichever branch ran or
                // threw.
                QuataLorConfigure.colse_dlog();
            }
        }

        override fun onError(e: Throwable) {
            Log.v("app", "onError" + e.toString());
            QuataLorConfigure.colse_dlog();
        }

    }


    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }
}
