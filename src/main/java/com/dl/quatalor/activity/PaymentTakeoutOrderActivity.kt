/*
 * Shows the payment page for one takeout order: it loads the order by uuid, counts down the pay
 * deadline and pays through Alipay or WeChat. initView reads the uuid and calls GetOrderInfo,
 * whose observer fills the views and starts timer from endtime seconds; timer lowers endtime once
 * a second and messages mHandler_time, which draws mm:ss or the timeout state. The pay button
 * needs a method picked through onClick, then zhifu1 asks the server for pay data and zhifupayment
 * either runs payRunnable on a worker thread, with mHandler handling the Alipay result, or sends a
 * WeChat PayReq through msgApi. Timeout and several pay results set the shared
 * QuataLorConfigure.foodOrder flag.
 */
package com.dl.quatalor.activity

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.alipay.sdk.app.PayTask
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.view.PaymentShowDialog
import com.dl.quatalor.activity.view.ShowDialog
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.activity.view.ShowPaymentDialog
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.service.QuataLorConfigure.ShowToast
import com.dl.quatalor.service.QuataLorConfigure.closeActivity
import com.dl.quatalor.service.QuataLorConfigure.foodOrder
import com.dl.quatalor.service.QuataLorConfigure.paymentType
import com.dl.quatalor.service.QuataLorConfigure.userInterface
import com.dl.quatalor.service.QuataLorConfigure.userObj
import com.dl.quatalor.utils.NetUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import android.content.Intent
import kotlinx.android.synthetic.main.payment_takeout_order_activity.*

class PaymentTakeoutOrderActivity : BaseActivity(), View.OnClickListener {
    // Selected pay method sent to the server: -1 until a layout is tapped, 0 after aliLay, 1 after
    // wxLay; the pay button refuses to proceed while it is -1.
    var type: Int = -1
    // WeChat API handle created and registered in onCreate; zhifupayment uses it to send the
    // PayReq when the server answers with type 1.
    private var msgApi: IWXAPI? = null
    // Order id from the launching intent; it keys the info request, the pay request and the extra
    // passed to FoodOrderInfoMapActivity.
    var uuid: String? = null
    // Seconds left to pay, first set by the order info reply, then counted down by timer and read
    // by mHandler_time to draw the clock.
    var endtime: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window) // 在Activity的onCreate()方法中调用
        //微信支付
        msgApi = WXAPIFactory.createWXAPI(this, null)
        msgApi!!.registerApp("YOUR_WECHAT_APP_ID")
        // Publishes this instance in the shared configure object while it lives; onDestroy sets it
        // back to null.
        QuataLorConfigure.closeActivity = this
    }

    override fun getResId(): Int {
        return R.layout.payment_takeout_order_activity
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A missing "uuid" extra makes the !! on the next line throw, so callers must always pass
        // it.
        uuid = intent.getStringExtra("uuid")
        QuataLorConfigure.takeFood = uuid!!
        tvTitle!!.text = "支付订单"
        GetOrderInfo()
        ivLeft.setOnClickListener(this)
        aliLay.setOnClickListener(this)
        wxLay.setOnClickListener(this)
        button_goumaiorder.setOnClickListener(this)
    }

    // Loads the order details; the request runs on the IO scheduler and getorderinfo receives the
    // reply on the main thread, where it may touch views.
    fun GetOrderInfo() {
        userInterface!!.PaymentFoodOrderInfo((userObj!!.id).toString(), userObj!!.token, uuid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(getorderinfo)
    }

    // Handles the order info reply: code 0 fills the page and starts the countdown, code 10000
    // shows ShowLogOut, anything else toasts the server's msg. The loading dialog opened in
    // onSubscribe is closed in finally, onError and onComplete, so it closes on every path.
    private val getorderinfo = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@PaymentTakeoutOrderActivity, "加载中...")
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                if (code != null && code == 0) {
                    val money = jsonObject.getString("money")
                    val address1 = jsonObject.getString("address1")
                    val address2 = jsonObject.getString("address2")
                    val subsidy = jsonObject.getString("subsidy")
                    val discount = jsonObject.getString("discount")
                    // endtime is Int, so a missing field unboxes null and throws; the catch below
                    // only logs it, leaving the page unfilled.
                    endtime = jsonObject.getInteger("endtime")
                    val uuid = jsonObject.getString("uuid")
                    val renarks = jsonObject.getString("renarks")
                    val shopname = jsonObject.getString("shopname")
                    val commodiylist = jsonObject.getJSONArray("commodiylist")

                    textview_zhifucount.text = money
                    textview_shopname.text = shopname
                    // The dialog captures the reply's values, so tapping the shop name shows the
                    // details of this reply without another request.
                    textview_shopname.setOnClickListener(View.OnClickListener {
                        PaymentShowDialog(this@PaymentTakeoutOrderActivity, address1, address2, subsidy, discount, renarks, shopname, commodiylist).show()
                    })
                    // An order already at zero seconds shows the timeout state and returns before
                    // the countdown is ever started.
                    if (endtime == 0) {
                        textview_chaoshi.text = "订单支付超时 "
                        ShowDialog(this@PaymentTakeoutOrderActivity, this@PaymentTakeoutOrderActivity, "订单支付超时，请重新下单", true).show()
                        foodOrder = true
                        return
                    }
                    // First tick after one second; timer keeps itself going from there.
                    mHandler_time.postDelayed(timer, 1000)
                } else if (code != null && code == 10000) {
                    ShowLogOut(this@PaymentTakeoutOrderActivity, this@PaymentTakeoutOrderActivity, userObj!!.username!!)
                } else {
                    val msg = jsonObject.getString("msg")
                    ShowToast(this@PaymentTakeoutOrderActivity, msg)
                }
            } catch (e: Exception) {
                Log.v("app", "----支付订单详情--------->>>>" + e)
            } finally {
                QuataLorConfigure.colse_dlog()
            }
        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }
    // Alipay order string from the pay reply, stored in a field so payRunnable, which runs later
    // on another thread, can read it.
    var zhifubao: String = ""
    // Handles the pay request reply. On code 0 the reply's type chooses the SDK: 0 hands the data
    // string to Alipay, 1 builds a WeChat PayReq from the reply fields. Code -2 stops the
    // countdown and shows the timeout state, 10000 shows ShowLogOut, other codes toast msg;
    // onError toasts a failure.
    private val zhifupayment = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@PaymentTakeoutOrderActivity, "支付中...")
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                // Read before the code check, so a reply without type still reaches the code
                // branches with type null.
                val type = jsonObject.getInteger("type")
                if (code != null && code == 0) {
                    paymentType = 3;//支付方式为外卖支付
                    if (type != null && type == 0) {
                        zhifubao = jsonObject.getString("data")
                        Thread(payRunnable).start()
                    } else if (type != null && type == 1) {
                        val appid = jsonObject.getString("appid")
                        val noncestr = jsonObject.getString("noncestr")
                        val `package` = jsonObject.getString("package")
                        val partnerid = jsonObject.getString("partnerid")
                        val prepayid = jsonObject.getString("prepayid")
                        val sign = jsonObject.getString("sign")
                        val timestamp = jsonObject.getString("timestamp")
                        val req = PayReq()
                        req.appId = appid
                        req.partnerId = partnerid
                        req.prepayId = prepayid
                        req.packageValue = "Sign=WXPay"
                        req.nonceStr = noncestr
                        req.timeStamp = timestamp
                        req.sign = sign
                        msgApi!!.sendReq(req)
                    }
                } else if (code != null && -2 == code) {
                    // Cancels the pending tick so the clock cannot run on after the server has
                    // rejected the order as timed out.
                    mHandler_time.removeCallbacks(timer)
                    foodOrder = true
                    textview_time.text = "00:00"
                    textview_chaoshi.text = "订单支付超时 "
                    ShowDialog(this@PaymentTakeoutOrderActivity, this@PaymentTakeoutOrderActivity, "订单支付超时，请重新下单", true).show()
                } else if (code != null && code == 10000) {
                    ShowLogOut(this@PaymentTakeoutOrderActivity, this@PaymentTakeoutOrderActivity, userObj!!.username!!)
                } else {
                    val msg = jsonObject.getString("msg")
                    ShowToast(this@PaymentTakeoutOrderActivity, msg)
                }
            } catch (e: Exception) {
                // The dialog is closed here and again in finally; both run when the parsing
                // throws.
                QuataLorConfigure.colse_dlog()
                System.err.println(">>>>充值细error:" + e)
            } finally {
                QuataLorConfigure.colse_dlog()
            }
        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
            ShowToast(this@PaymentTakeoutOrderActivity, "支付失败！")
        }

        override fun onComplete() {

        }
    }

    // Message id tagged on the Alipay result; mHandler does not check it and treats every message
    // it gets as a result string.
    var SDK_PAY_FLAG = 2
    // PayTask.pay blocks until the Alipay flow returns, so this runs on the Thread started in
    // zhifupayment and hands the result string back through mHandler.
    var payRunnable: Runnable = object : Runnable {

        override fun run() {
            val alipay = PayTask(this@PaymentTakeoutOrderActivity)//启动支付宝客户端需要传入上下文，支付宝会自动启动activity.
            val result = alipay.pay(zhifubao, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }
    }
    //快捷支付回掉处理支付结果
    private val mHandler = object : Handler() {
        // Runs on the thread that created the handler, the main thread here, so it can show
        // dialogs. It picks a dialog by searching the result string for "6001", "9000" and "8000"
        // in that order; each dialog's confirm opens FoodOrderInfoMapActivity for this uuid and
        // finishes this page.
        override fun handleMessage(msg: Message) {
            val resultInfo = msg.obj as String
            if (resultInfo.indexOf("6001") != -1) {
                // In this branch foodOrder is set as soon as the result arrives, whether or not
                // the user confirms the dialog.
                foodOrder = true
                val dialog = ShowPaymentDialog(this@PaymentTakeoutOrderActivity, this@PaymentTakeoutOrderActivity, "订单未支付成功！", true)
                dialog!!.SetOnCallbackClickView(object : ShowPaymentDialog.OnCallbackclickView {

                    override fun CallbackClickView(falg: Boolean) {
                        if (falg) {
                            val intent = Intent(this@PaymentTakeoutOrderActivity, FoodOrderInfoMapActivity::class.java)
                            intent.putExtra("uuid", uuid)
                            startActivity(intent)
                            finish()
                        }
                    }
                })
                dialog.show()
            } else if (resultInfo.indexOf("9000") != -1) {
                val dialog = ShowPaymentDialog(this@PaymentTakeoutOrderActivity, this@PaymentTakeoutOrderActivity, "订单支付成功！", true)
                dialog.SetOnCallbackClickView(object : ShowPaymentDialog.OnCallbackclickView {

                    override fun CallbackClickView(falg: Boolean) {
                        if (falg) {
                            // In the success branch the flag is set only when the user confirms.
                            foodOrder = true
                            val intent = Intent(this@PaymentTakeoutOrderActivity, FoodOrderInfoMapActivity::class.java)
                            intent.putExtra("uuid", uuid)
                            startActivity(intent)
                            finish()
                        }
                    }
                })
                dialog.show()
            } else if (resultInfo.indexOf("8000") != -1) {
                val dialog = ShowPaymentDialog(this@PaymentTakeoutOrderActivity, this@PaymentTakeoutOrderActivity, "订单结果确认中！", true)
                dialog.SetOnCallbackClickView(object : ShowPaymentDialog.OnCallbackclickView {

                    override fun CallbackClickView(falg: Boolean) {
                        if (falg) {
                            val intent = Intent(this@PaymentTakeoutOrderActivity, FoodOrderInfoMapActivity::class.java)
                            intent.putExtra("uuid", uuid)
                            startActivity(intent)
                            finish()
                        }
                    }
                })
                dialog.show()
            } else {
                val dialog = ShowPaymentDialog(this@PaymentTakeoutOrderActivity, this@PaymentTakeoutOrderActivity, "支付失败！", true)
                dialog.SetOnCallbackClickView(object : ShowPaymentDialog.OnCallbackclickView {

                    override fun CallbackClickView(falg: Boolean) {
                        if (falg) {
                            val intent = Intent(this@PaymentTakeoutOrderActivity, FoodOrderInfoMapActivity::class.java)
                            intent.putExtra("uuid", uuid)
                            startActivity(intent)
                            finish()
                        }
                    }
                })
                dialog.show()
            }
        }

    }

    // Counts down one second per run. Example with endtime 3: runs leave 2, 1, 0 and each reposts
    // and sends that value; mHandler_time gets 0, shows the timeout and removes the posted run, so
    // the clock stops after about three seconds.
    var timer: Runnable = object : Runnable {

        override fun run() {
            endtime--
            if (endtime >= 0) {
                mHandler_time.postDelayed(this, 1000)
                // The remaining seconds travel as the message's what, which mHandler_time tests
                // for zero or less.
                mHandler_time.sendEmptyMessage(endtime)
            }

        }

    }
    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so no tick touches the views of a destroyed activity.
        mHandler_time.removeCallbacks(timer)
        closeActivity = null
    }
    // Draws the countdown on the main thread from the timer's messages.
    var mHandler_time: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // A what of 0 or less means the countdown has run out. The running timer is also
            // cancelled in onDestroy and on a -2 (timed out) pay reply.
            if (msg!!.what <= 0) {
                ShowDialog(this@PaymentTakeoutOrderActivity, this@PaymentTakeoutOrderActivity, "订单支付超时，请重新下单", true).show()
                removeCallbacks(timer)
                textview_chaoshi.text = "订单支付超时 "
                textview_time.text = "00:00"
                foodOrder = true
            } else {
                try {
                    // Pads minutes and seconds to two digits. Example: endtime 125 gives 125 / 60
                    // = 2 and 125 % 60 = 5, drawn as "02:05"; it reads the field, which equals
                    // msg.what when the message was sent.
                    val str0 = if (endtime / 60 < 10) "0" else ""
                    val str1 = if (endtime % 60 < 10) "0" else ""
                    textview_time.text = str0 + endtime / 60 + ":" + str1 + endtime % 60
                } catch (e: Exception) {
                }

            }
        }
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    // Each pay layout updates both check icons and sets type; only the button acts on the chosen
    // type.
    override fun onClick(v: View) {
        when (v) {
            ivLeft -> finish()
            aliLay -> {
                ivAliCheck.isSelected = false
                ivWxCheck.isSelected = true
                type = 0
            }
            wxLay -> {
                ivAliCheck.isSelected = true
                ivWxCheck.isSelected = false
                type = 1
            }
            button_goumaiorder -> {
                // No pay method chosen yet, so no request is sent.
                if (type == -1) {
                    ShowToast(this, "请选择一种支付方式")
                    return
                }
                zhifu1(uuid!!, type)
            }
        }
    }

    override fun onNetworkDisConnected() {

    }

    // Sends the order id and the chosen type as a string; the reply goes to zhifupayment on the
    // main thread, while the request itself runs on the IO scheduler.
    private fun zhifu1(uuid: String, type: Int) {
        userInterface!!.AppAlipayWeChatPaymentFoodOrder((userObj!!.id).toString(), userObj!!.token, uuid,
                type.toString())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(zhifupayment)

    }
}
