/*
 * Shows a payment screen for the orders passed in by Intent extras and pays for them either with a
 * password-confirmed balance payment or through the Alipay or WeChat SDK. initView reads the
 * amount, order ids and discount from the Intent and copies the order ids and amount into shared
 * QuataLorConfigure fields. It then shows the balance section when the amount is zero or less, and
 * the payment-method section otherwise. onClick records the chosen method in type, and the buy
 * button calls zhifu for non-positive amounts or zhifu1 after setting types. Server replies arrive
 * on the main thread in user_zhifu or chongzhi; an Alipay order string is paid on a worker thread,
 * and its result comes back through mHandler.
 */
package com.dl.quatalor.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.alipay.sdk.app.PayTask
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.view.PayDialog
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

class PaymentOrderActivity : BaseActivity(), View.OnClickListener {
    /**
     * Order number shown in textview_uuid, read from the "orderid" extra.
     */
    var uuid: String? = null
    /**
     * Amount as a decimal string, overwritten by the "money" extra; every check parses it with
     * Double.valueOf, so a non-numeric value throws.
     */
    var money = "0.0"
    /**
     * Order id list sent unchanged to both the balance-payment and the Alipay/WeChat server calls.
     */
    var orderidlist = ""
    /** 支付类型 -1未选择，1.支付宝，2.微信 */
    var type = -1

    // IWXAPI 是第三方app和微信通信的openApi接口
    private var msgApi: IWXAPI? = null
    /**
     * Layout id that BaseActivity inflates for this screen.
     */
    override fun getResId(): Int {
        return R.layout.payment_order_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //状态栏沉浸
        QuataLorConfigure.Immersive(window)
        // chongzhi hands the WeChat PayReq to this instance, so it must exist and be registered
        // before a WeChat reply is handled.
        msgApi = WXAPIFactory.createWXAPI(this, null)
        // 将该app注册到微信
        msgApi!!.registerApp("YOUR_WECHAT_APP_ID")
    }

    override fun initView(savedInstanceState: Bundle?) {
        //订单列表
        money = intent.getStringExtra("money")
        orderidlist = intent.getStringExtra("orderidlist")
        QuataLorConfigure.orderid = orderidlist
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "支付中心"
        uuid = intent.getStringExtra("orderid")
        // The "money_shengyu" extra is shown with a leading minus as the discount; if it is
        // missing, Double.valueOf throws when the discount text is set.
        val rates = intent.getStringExtra("money_shengyu")
        val textview_uuid = findViewById<TextView>(R.id.textview_uuid)
        textview_uuid.text = uuid
        val textview_fukuan = findViewById<TextView>(R.id.textview_fukuan)
        textview_fukuan.text = QuataLorConfigure.GetMoney(java.lang.Double.valueOf(money)!!)
                .toString() + ""
        val textview_youhui = findViewById<TextView>(R.id.textview_youhui)
        textview_youhui.text = "- " + QuataLorConfigure.GetMoney(java.lang.Double.valueOf(rates)!!)

        // Stores the formatted amount globally; this screen itself reads only the local money
        // string.
        QuataLorConfigure.amoney = QuataLorConfigure.GetMoney(java.lang.Double.valueOf(money)!!)

        findViewById<View>(R.id.ivLeft).setOnClickListener(this)
        findViewById<View>(R.id.aliLay).setOnClickListener(this)
        findViewById<View>(R.id.wxLay).setOnClickListener(this)

        //购买
        findViewById<View>(R.id.button_goumaiorder).setOnClickListener(this)

        val textview_money_count = findViewById<TextView>(R.id.textview_money_count)
        textview_money_count.text = QuataLorConfigure.GetMoney(java.lang.Double.valueOf(money)!!)
                .toString() + ""

        // For example, "0.00" parses to 0.0, so the balance section shows and the method chooser
        // hides, while "12.5" shows the chooser.
        if (java.lang.Double.valueOf(money!!) <= 0) {
            findViewById<View>(R.id.line_zhifu).visibility = View.GONE
            findViewById<View>(R.id.line_yue).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.line_zhifu).visibility = View.VISIBLE
            findViewById<View>(R.id.line_yue).visibility = View.GONE
        }
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }

    override fun onClick(v: View) {
        // Each branch looks the view up again and matches the clicked view by equality against it.
        if (v == findViewById<View>(R.id.ivLeft)) {
            finish()
        } else if (v == findViewById<View>(R.id.aliLay)) {
            findViewById<View>(R.id.ivAliCheck).setSelected(false)
            findViewById<View>(R.id.ivWxCheck).setSelected(true)
            // type 1 becomes types "0" at checkout, which chongzhi treats as Alipay.
            type = 1
        } else if (v == findViewById<View>(R.id.wxLay)) {
            findViewById<View>(R.id.ivAliCheck).setSelected(true)
            findViewById<View>(R.id.ivWxCheck).setSelected(false)
            // type 2 becomes types "1" at checkout, which chongzhi treats as WeChat.
            type = 2
        } else if (v == findViewById<View>(R.id.button_goumaiorder)) {
            // A zero or negative amount always goes to password payment, whatever method is
            // selected.
            if (java.lang.Double.valueOf("" + money!!).compareTo(0) <= 0) {
                zhifu()
            } else if (type == -1) {
                QuataLorConfigure.ShowToast(this, "请选择一种支付方式")
            } else if (type == 1) {
                types = "0"
                zhifu1(money)
            } else if (type == 2) {
                types = "1"
                zhifu1(money)
            }
        }
    }

    var payDialog: PayDialog? = null
    fun zhifu() {
        // Each call builds a new dialog and replaces payDialog; user_zhifu dismisses whichever one
        // is current.
        payDialog = PayDialog(this, this)
        payDialog!!.setMoney("0.00")
        payDialog!!.setName("购买商品")
        payDialog!!.setHide()
        // The entered password is sent with the user id, token and order list, and the reply goes
        // to user_zhifu.
        payDialog!!.setPasswordCallback { password ->
            val observable = QuataLorConfigure.userInterface!!.PurchasePasswordCommodity(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, orderidlist, password + "").subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            observable.subscribe(user_zhifu)
        }
        payDialog!!.clearPasswordText()
        payDialog!!.show()
    }

    /** 0成功，-2未设置支付密码，-3支付密码错误  */
    private val user_zhifu = object : Observer<JSONObject> {
        // Runs as soon as the request is subscribed, before any reply, so the password dialog
        // closes while the request is in flight.
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@PaymentOrderActivity, "请稍等...")

            payDialog!!.dismiss()
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                // Codes 0, -2 and -3 have their own branches; any other code, or a missing one,
                // shows the server's msg.
                if (code != null && code == 0) {
                    QuataLorConfigure.paymentType = 1
                    QuataLorConfigure.ShowToast(this@PaymentOrderActivity, "支付成功")
                    // Tells receivers registered for "COMMODITY_ERVICE" that the purchase went
                    // through, with error set to "3", before this screen closes.
                    val intent = Intent("COMMODITY_ERVICE")
                    intent.putExtra("error", "3")
                    sendBroadcast(intent)
                    finish()
                } else if (code != null && code == -2) {
                    val builder = AlertDialog.Builder(this@PaymentOrderActivity)
                    builder.setMessage("未设置支付密码")
                    builder.setNeutralButton("前往设置") { `di`, i ->
                        //跳转到设置支付密码
                        startActivity(Intent(this@PaymentOrderActivity, SetPasswordActivity::class.java))
                    }
                    builder.setNegativeButton("取消", null)
                    builder.create().show()
                } else if (code != null && code == -3) {
                    val builder = AlertDialog.Builder(this@PaymentOrderActivity)
                    builder.setMessage("支付密码错误")
                    builder.setNeutralButton("修改密码") { `di`, i ->
                        //跳转到修改支付密码
                        startActivity(Intent(this@PaymentOrderActivity, SecurityPasswordActivity::class.java))
                    }
                    // Retrying calls zhifu, which opens a fresh password dialog.
                    builder.setNegativeButton("重新支付") { `di`, i -> zhifu() }
                    builder.create().show()
                } else {
                    val msg = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(this@PaymentOrderActivity, msg)
                }
            } catch (e: Exception) {
                Log.v("app", "发送红包错误>>>>>>>>>>>>>>>$e")
                QuataLorConfigure.colse_dlog()
            } finally {
                // Runs on every path, including after the catch, so the wait dialog closes once
                // per reply.
                QuataLorConfigure.colse_dlog()
            }
        }

        override fun onError(e: Throwable) {
            Log.v("app", "发送消息失败>>>>>>>>>>>>>>>$e")
            QuataLorConfigure.ShowToast(this@PaymentOrderActivity, "连接网络超时!")
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {

        }
    }
    /** 支付方式：0支付宝，1微信 */
    var types = "-1"
    var zhifubao = ""
    private fun zhifu1(money: String?) {
        // Asks the server to create a payment for orderidlist with the method in types; the reply
        // goes to chongzhi.
        val observable = QuataLorConfigure.userInterface!!.AppAlipayWeChatPurchaseCommodity(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, orderidlist, types).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(chongzhi)
    }

    private val chongzhi = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@PaymentOrderActivity, "支付中...")
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                // paymentType is set to 1 before the SDK is launched, so it does not depend on the
                // outcome of the external payment.
                if (code != null && code == 0) {
                    QuataLorConfigure.paymentType = 1

                    if (types == "0") {
                        // The data field holds the Alipay order string that payRunnable passes to
                        // PayTask.pay; that call runs on a new thread instead of the main thread.
                        zhifubao = jsonObject.getString("data")
                        val thread = Thread(payRunnable)
                        thread.start()
                    } else if (types == "1") {
                        //微信支付
                        val appId = jsonObject.getString("appid")
                        val noncestr = jsonObject.getString("noncestr")
                        val packageValue = jsonObject.getString("package")
                        val partnerId = jsonObject.getString("partnerid")
                        val prepayId = jsonObject.getString("prepayid")
                        val sign = jsonObject.getString("sign")
                        val timestamp = jsonObject.getString("timestamp")
                        // Built from the reply's appid, partnerid, prepayid, noncestr, timestamp
                        // and sign fields.
                        val req = PayReq()
                        req.appId = appId
                        req.partnerId = partnerId
                        req.prepayId = prepayId
                        req.packageValue = "Sign=WXPay"
                        req.nonceStr = noncestr
                        req.timeStamp = timestamp
                        req.sign = sign
                        msgApi!!.sendReq(req)
                        // Closes right after handing off to WeChat; no WeChat result is handled on
                        // this screen.
                        finish()
                    }
                } else if (code != null && code == 10000) {
                    // Reply code 10000 opens ShowLogOut with the current username.
                    ShowLogOut(this@PaymentOrderActivity, this@PaymentOrderActivity, QuataLorConfigure.userObj!!.username!!)
                } else {
                    val msg = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(this@PaymentOrderActivity, msg)
                }
            } catch (e: Exception) {
                QuataLorConfigure.colse_dlog()
                System.err.println(">>>>充值细error:$e")
            } finally {
                // Closes the progress dialog on every reply path.
                QuataLorConfigure.colse_dlog()
            }
        }

        override fun onError(e: Throwable) {
            // On a network error this only closes the dialog and shows no message.
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {

        }
    }
    //支付宝支付标志
    var SDK_PAY_FLAG = 2
    /**
     * PayTask.pay blocks until Alipay returns, so this is run on its own Thread and posts the
     * result string to mHandler.
     */
    var payRunnable: Runnable = object : Runnable {
        override fun run() { // 构造PayTask 对象
            val alipay = PayTask(this@PaymentOrderActivity) // 调用支付接口，获取支付结果
            val result = alipay.pay(zhifubao, true)
            val msg = Message()
            // mHandler never checks what, so this flag only labels the message.
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }
    }
    /**
     * A no-argument Handler uses the Looper of the creating thread; this field is built with the
     * activity on the main thread, so handleMessage can start activities.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // Every message is treated as an Alipay result string; a non-String obj would throw
            // here.
            val resultInfo: String = msg.obj as String
            // Matching is by substring, checked in the order 6001, 9000, 8000; each branch opens
            // CommodityFailActivity with the same drawable and a different name, then finishes.
            if (resultInfo.indexOf("6001") != -1) {
                val intent = Intent(this@PaymentOrderActivity, CommodityFailActivity::class.java)
                // The order id is read from QuataLorConfigure rather than this activity's fields.
                // It was stored there in initView.
                intent.putExtra("id", QuataLorConfigure.orderid)
                intent.putExtra("name", "订单未支付")
                intent.putExtra("rid", R.drawable.nocommodity)
                startActivity(intent)
                finish()
            } else if (resultInfo.indexOf("9000") != -1) {
                val intent = Intent(this@PaymentOrderActivity, CommodityFailActivity::class.java)
                intent.putExtra("id", QuataLorConfigure.orderid)
                intent.putExtra("name", "订单支付成功")
                intent.putExtra("rid", R.drawable.nocommodity)
                startActivity(intent)
                finish()
            } else if (resultInfo.indexOf("8000") != -1) {
                val intent = Intent(this@PaymentOrderActivity, CommodityFailActivity::class.java)
                intent.putExtra("id", QuataLorConfigure.orderid)
                intent.putExtra("name", "订单结果确认中")
                intent.putExtra("rid", R.drawable.nocommodity)
                startActivity(intent)
                finish()
            } else {
                // 其他值判断为支付失败
                val intent = Intent(this@PaymentOrderActivity, CommodityFailActivity::class.java)
                intent.putExtra("id", QuataLorConfigure.orderid)
                intent.putExtra("name", "支付失败")
                intent.putExtra("rid", R.drawable.nocommodity)
                startActivity(intent)
                finish()
            }
        }
    }
}
