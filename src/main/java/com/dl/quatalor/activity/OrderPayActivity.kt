/*
 * Lets the user pay for one or more orders with Alipay or WeChat Pay. Tapping a payment row sets
 * types and repaints the radio icons through xuanze. The buy button then asks the server for
 * payment parameters using types and orderidlist. The zhifu observer either hands the returned
 * Alipay string to payRunnable on a worker thread, whose result mHandler turns into a
 * CommodityFailActivity screen, or builds and sends a WeChat PayReq.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.alipay.sdk.app.PayTask
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 订单支付（支付宝/微信），读取与 PaymentOrderActivity 相同的 extras：orderid(支付单号)、money、orderidlist。
 */
class OrderPayActivity : BaseActivity(), View.OnClickListener {
    var orderidlist = ""
    /** 支付方式：0支付宝，1微信，-1未选择 */
    var types = "-1"
    /**
     * Alipay order string from the server's data field, set in zhifu.onNext before payRunnable
     * starts and then read on the worker thread.
     */
    var zhifubao = ""
    private var msgApi: IWXAPI? = null

    override fun getResId(): Int {
        return R.layout.activity_order_pay
    }

    override fun initView(savedInstanceState: Bundle?) {
        QuataLorConfigure.Immersive(window)
        // msgApi is created here, before any click can reach zhifu, which dereferences it with !!
        // when WeChat is chosen.
        msgApi = WXAPIFactory.createWXAPI(this, null)
        msgApi!!.registerApp("YOUR_WECHAT_APP_ID")
        orderidlist = intent.getStringExtra("orderidlist") ?: ""
        // CommodityFailActivity 通过它显示订单
        QuataLorConfigure.orderid = orderidlist
        findViewById<TextView>(R.id.textview_uuid).text = intent.getStringExtra("orderid") ?: ""
        // A missing or non-numeric money extra shows as zero: "12.5" gives 12.5, but "abc" or an
        // absent extra gives 0.0.
        val money = (intent.getStringExtra("money") ?: "0").toDoubleOrNull() ?: 0.0
        findViewById<TextView>(R.id.textview_fukuan).text = QuataLorConfigure.GetMoney(money)
        findViewById<View>(R.id.ivLeft).setOnClickListener(this)
        findViewById<View>(R.id.aliLay).setOnClickListener(this)
        findViewById<View>(R.id.wxLay).setOnClickListener(this)
        findViewById<View>(R.id.button_goumaiorder).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v == findViewById<View>(R.id.ivLeft)) {
            finish()
        } else if (v == findViewById<View>(R.id.aliLay)) {
            types = "0"
            xuanze()
        } else if (v == findViewById<View>(R.id.wxLay)) {
            types = "1"
            xuanze()
        } else if (v == findViewById<View>(R.id.button_goumaiorder)) {
            if (types == "-1") {
                QuataLorConfigure.ShowToast(this, "请选择一种支付方式")
                return
            }
            QuataLorConfigure.userInterface!!.AppAlipayWeChatPurchaseCommodity(QuataLorConfigure.userObj!!.id.toString(),
                    QuataLorConfigure.userObj!!.token, orderidlist, types)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(zhifu)
        }
    }

    /**
     * Repaints both radio icons from types, so with 0 or 1 exactly one icon is on and with -1 both
     * are off.
     */
    fun xuanze() {
        findViewById<ImageView>(R.id.ivAliCheck).setImageResource(if (types == "0") android.R.drawable.radiobutton_on_background else android.R.drawable.radiobutton_off_background)
        findViewById<ImageView>(R.id.ivWxCheck).setImageResource(if (types == "1") android.R.drawable.radiobutton_on_background else android.R.drawable.radiobutton_off_background)
    }

    private val zhifu = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@OrderPayActivity, "支付中...")
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                // getInteger returns null when code is absent, and that case falls through to the
                // toast with the server's msg.
                val code = jsonObject.getInteger("code")
                if (code != null && code == 0) {
                    // 微信回调 WXPayEntryActivity 按 1 (商城订单) 处理
                    QuataLorConfigure.paymentType = 1
                    if (types == "0") {
                        zhifubao = jsonObject.getString("data")
                        // The activity stays open on this branch, and mHandler finishes it once
                        // the Alipay result arrives.
                        Thread(payRunnable).start()
                    } else {
                        val req = PayReq()
                        req.appId = jsonObject.getString("appid")
                        req.partnerId = jsonObject.getString("partnerid")
                        req.prepayId = jsonObject.getString("prepayid")
                        // packageValue is a fixed literal, while the other fields come straight
                        // from the response, so any missing key becomes null in the request.
                        req.packageValue = "Sign=WXPay"
                        req.nonceStr = jsonObject.getString("noncestr")
                        req.timeStamp = jsonObject.getString("timestamp")
                        req.sign = jsonObject.getString("sign")
                        msgApi!!.sendReq(req)
                        finish()
                    }
                } else if (code != null && code == 10000) {
                    ShowLogOut(this@OrderPayActivity, this@OrderPayActivity, QuataLorConfigure.userObj!!.username)
                } else {
                    QuataLorConfigure.ShowToast(this@OrderPayActivity, jsonObject.getString("msg"))
                }
            } catch (e: Exception) {
                System.err.println(">>>>支付error:$e")
            } finally {
                QuataLorConfigure.colse_dlog()
            }
        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
            QuataLorConfigure.ShowToast(this@OrderPayActivity, "连接网络超时!")
        }

        override fun onComplete() {}
    }

    /** PayTask.pay 会阻塞，放在子线程，结果交给 mHandler */
    var payRunnable: Runnable = Runnable {
        val result = PayTask(this@OrderPayActivity).pay(zhifubao, true)
        // The Message carries the raw result object to the main-thread handler, because UI work
        // cannot happen on this worker thread.
        val msg = Message()
        msg.obj = result
        mHandler.sendMessage(msg)
    }

    /**
     * Handler() with no looper binds to the thread that constructs the activity, the main thread,
     * so handleMessage may start activities.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val resultInfo = "" + msg.obj
            val intent = Intent(this@OrderPayActivity, CommodityFailActivity::class.java)
            intent.putExtra("id", QuataLorConfigure.orderid)
            // Picks the label by substring search on the result text, checked in the order 6001,
            // 9000, 8000. A result containing "9000" but not "6001" shows the paid label, and one
            // containing none of them shows the failure label.
            intent.putExtra("name", if (resultInfo.indexOf("6001") != -1) "订单未支付"
                else if (resultInfo.indexOf("9000") != -1) "订单支付成功"
                else if (resultInfo.indexOf("8000") != -1) "订单结果确认中" else "支付失败")
            intent.putExtra("rid", R.drawable.nocommodity)
            startActivity(intent)
            finish()
        }
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {}
    override fun onNetworkDisConnected() {}
}
