/*
 * Runs the checkout screen for one shared-order item: it reads the item from the Intent, lets the
 * user pick a payment type and an address, then submits the order. zhifu1 sends the order through
 * QuataLorConfigure.userInterface on an IO thread and hands the reply to submitOrder on the main
 * thread. When the reply code is 0, type 0 posts the returned data to Alipay's PayTask on a worker
 * thread, and PayResultHandler shows the outcome. Type 1 builds a WeChat PayReq and sends it
 * through msgApi. msgApi must be set in onCreate before a type 1 reply arrives, because onNext
 * dereferences it with !!.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.alipay.sdk.app.PayTask
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.activity.view.ShowOperationDialog
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ShareSubmitOrderActivity : BaseActivity(), View.OnClickListener {

    /**
     * Stays null until onCreate. The WeChat branch of onNext uses it with !!, so it relies on
     * onCreate having run first.
     */
    private var msgApi: IWXAPI? = null

    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
        msgApi = WXAPIFactory.createWXAPI(this, null)
        // 将该app注册到微信
        msgApi!!.registerApp("YOUR_WECHAT_APP_ID")
    }

    override fun getResId(): Int {
        return R.layout.actvity_sharesubmit_order

    }

    /**
     * The local name shadows the name field, so the name field stays "" here. If the extra is
     * absent, Kotlin's toString on null puts the text "null" into the view. commodityid falls back
     * to -1 and money to 0.00.
     */
    override fun initView(savedInstanceState: Bundle?) {
        commodityid = intent.getIntExtra("commodityid", -1)
        money = intent.getDoubleExtra("money", 0.00)
        var name = intent.getStringExtra("name")

        findViewById<TextView>(R.id.textview_name).setText(name.toString())
        findViewById<TextView>(R.id.textview_jiage).setText(QuataLorConfigure.GetMoney(money).toString())

        findViewById<LinearLayout>(R.id.line_fanhui).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.wxLay).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.aliLay).setOnClickListener(this)
        findViewById<TextView>(R.id.textview_save).setOnClickListener(this)
        findViewById<ImageView>(R.id.imageview_choice).setOnClickListener(this)
    }

    /**
     * Stays -1 until one of the payment layouts is tapped, and submit refuses to run while it is
     * -1. It is sent to the server as a string and later chooses the branch in onNext.
     */
    var types = -1// 0  支付宝   1   微信
    /**
     * These three fields are only overwritten after every input check passes. zhifu1 reads them as
     * the order's recipient data.
     */
    var name = ""
    var phone = ""
    var address = ""

    var money = 0.00
    var commodityid = -1
    /**
     * Each branch looks up its view by id and compares it with v, so the first matching id decides
     * the action.
     */
    override fun onClick(v: View) {
        if (v == findViewById<LinearLayout>(R.id.line_fanhui)) {
            finish()
        } else if (v == findViewById<RelativeLayout>(R.id.aliLay)) {// 支付宝
            // Only types is read later. The two check images are the only visible cue of the
            // current choice.
            findViewById<ImageView>(R.id.ivAliCheck).isSelected = false
            findViewById<ImageView>(R.id.ivWxCheck).isSelected = true
            types = 0
        } else if (v == findViewById<RelativeLayout>(R.id.wxLay)) {// 微信
            findViewById<ImageView>(R.id.ivAliCheck).isSelected = true
            findViewById<ImageView>(R.id.ivWxCheck).isSelected = false
            types = 1
        } else if (v == findViewById<ImageView>(R.id.imageview_choice)) {// 地址
            // The request code 10010 must match the one checked in onActivityResult, or the picked
            // address is ignored.
            startActivityForResult(Intent(this, SelectLocationActivity::class.java), 10010)
        } else if (v == findViewById<TextView>(R.id.textview_save)) {
            var inputName = findViewById<EditText>(R.id.edittext_1).text.toString()
            var inputPhone = findViewById<EditText>(R.id.edittext_2).text.toString()
            var inputAddress = findViewById<EditText>(R.id.edittext_3).text.toString()

            // The checks run in a fixed order: payment type, name, phone, address. The first
            // failure shows a toast and stops. Only an exact empty string is rejected, so input
            // made only of spaces passes.
            if (types == -1) {
                QuataLorConfigure.ShowToast(this, "请选择一种支付方式")
            } else {
                if (inputName == "") {// 收货人姓名
                    QuataLorConfigure.ShowToast(this, "收货人姓名不能为空！")
                } else {
                    if (inputPhone == "") {// 手机号码
                        QuataLorConfigure.ShowToast(this, "手机号码不能为空！")
                    } else {
                        if (inputAddress == "") {// 收货地址        
                            QuataLorConfigure.ShowToast(this, "收货地址不能为空！")
                        } else {
                            name = inputName
                            phone = inputPhone
                            address = inputAddress

                            // Both branches call the same request, and the chosen type travels in
                            // the types field.
                            if (types == 0) {// 支付宝
                                types = 0
                                zhifu1()
                            } else if (types == 1) {// 微信
                                types = 1
                                zhifu1()
                            }
                        }
                    }
                }
            }
        }
    }

    private fun zhifu1() {
        // Both userInterface and userObj are dereferenced with !!. The request runs on the IO
        // scheduler and is observed on the main thread, so onNext can touch views and dialogs.
        val observable = QuataLorConfigure.userInterface!!.PaymentShareOrder(QuataLorConfigure.userObj!!.id.toString()
                , QuataLorConfigure.userObj!!.token
                , commodityid.toString()
                , name
                , phone
                , address
                , types.toString()
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(submitOrder)
    }


    /**
     * A single Observer instance is reused for every submission. The progress dialog opens in
     * onSubscribe and is closed in onError or onComplete.
     */
    private val submitOrder = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@ShareSubmitOrderActivity, "支付中...")
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                // The code is null-checked before comparing. 0 starts payment, 10000 shows
                // ShowLogOut, and any other value, or a missing code, toasts the server's msg. An
                // exception inside this block is only logged.
                var code = jsonObject.getInteger("code")
                if (code != null && code == 0) {// 添加成功

                    // This is set before either payment branch starts, so code elsewhere that
                    // reads paymentType sees 4 during the payment.
                    QuataLorConfigure.paymentType = 4

                    if (types == 0) {// 支付宝
                        // The string must be stored before the thread starts, because payRunnable
                        // reads zhifubao rather than taking it as a parameter.
                        zhifubao = jsonObject.getString("data")
                        Thread(payRunnable).start()
                    } else if (types == 1) {// 微信
                        // Replaces the "支付中..." dialog with a new one while WeChat is being
                        // opened.
                        QuataLorConfigure.colse_dlog()
                        QuataLorConfigure.ShowDialog(this@ShareSubmitOrderActivity, "支付调起中~")
                        // Registers this activity with QuataLorConfigure while the WeChat payment
                        // runs.
                        QuataLorConfigure.closeActivity = this@ShareSubmitOrderActivity
                        var appid = jsonObject.getString("appid")
                        var noncestr = jsonObject.getString("noncestr")
                        var package1 = jsonObject.getString("package")
                        var partnerid = jsonObject.getString("partnerid")
                        var prepayid = jsonObject.getString("prepayid")
                        var sign = jsonObject.getString("sign")
                        var timestamp = jsonObject.getString("timestamp")

                        // Each PayReq field comes from a top-level key of the same reply.
                        // packageValue is fixed to the literal "Sign=WXPay".
                        val req = PayReq()
                        req.appId = appid
                        req.partnerId = partnerid
                        req.prepayId = prepayid
                        req.packageValue = "Sign=WXPay"
                        req.nonceStr = noncestr
                        req.timeStamp = timestamp
                        req.sign = sign

                        // This only hands the request to WeChat. Nothing in this class receives
                        // the payment result.
                        msgApi!!.sendReq(req)
                    }

                } else if (code != null && code == 10000) {// 异地登陆
                    ShowLogOut(this@ShareSubmitOrderActivity, this@ShareSubmitOrderActivity, QuataLorConfigure.userObj!!.username!!)
                } else {// 添加失败
                    var msg = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(this@ShareSubmitOrderActivity, msg)
                }
            } catch (e: Exception) {
                Log.v("app", "添加发票失败>>>>>>>>>>>>>>>" + e)
            }

        }

        // A failed request only closes the dialog. No message is shown, and types and the inputs
        // stay as they were, so tapping submit again resends the order.
        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }

    /**
     * This value is placed in msg.what, but handleMessage reads only msg.obj.
     */
    var SDK_PAY_FLAG = 2
    var zhifubao = ""

    /**
     * PayTask.pay blocks until Alipay returns, so this runs on the thread started in onNext. The
     * result string is passed back to the main thread through mHandler.
     */
    var payRunnable = Runnable {
        // 构造PayTask 对象
        val alipay = PayTask(this@ShareSubmitOrderActivity)
        // 调用支付接口，获取支付结果
        val result = alipay.pay(zhifubao, true)

        val msg = Message()
        msg.what = SDK_PAY_FLAG
        msg.obj = result
        mHandler.sendMessage(msg)
    }

    /**
     * Handler() with no arguments binds to the looper of the thread that builds it. The field is
     * initialised while the activity is created, so messages are handled on the main thread.
     */
    private val mHandler = PayResultHandler(this)

    // 根据支付宝返回的结果码提示支付结果
    private class PayResultHandler(private val activity: ShareSubmitOrderActivity) : Handler() {
        // The result is cast to String and checked for substrings in order: 6001, then 9000, then
        // 8000, then anything else. The first match wins, so a result containing both "9000" and
        // "6001" takes the first branch. Only the 9000 branch opens MyShareOrderListActivity
        // without finishing. Every other branch finishes the activity when the dialog's button is
        // clicked.
        override fun handleMessage(msg: Message) {
            val payResult = msg.obj as String
            if (payResult.indexOf("6001") != -1) {
                var sholog = ShowOperationDialog(activity, "订单支付失败!", "确认")
                sholog.SetDialogOnclickView {
                    activity.finish()
                }
                sholog.show()
            } else if (payResult.indexOf("9000") != -1) {
                var sholog = ShowOperationDialog(activity, "订单支付成功!", "确认")
                sholog.SetDialogOnclickView {
                    activity.startActivity(Intent(activity, MyShareOrderListActivity::class.java))
                }
                sholog.show()


            } else if (payResult.indexOf("8000") != -1) {
                var sholog = ShowOperationDialog(activity, "订单支付失败!", "确认")
                sholog.SetDialogOnclickView {
                    activity.finish()
                }
                sholog.show()
            } else {
                var sholog = ShowOperationDialog(activity, "订单未支付失败!", "确认")
                sholog.SetDialogOnclickView {
                    activity.finish()
                }
                sholog.show()
            }
        }
    }

    /**
     * resultCode is not checked. If the picker returns no data, data!! throws, and the empty catch
     * leaves the field as it was. For example, address "Road 1" and name "Home" become "Road
     * 1-Home". The cursor is then moved to the end of the text.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10010) {
            //选择地址
            try {
                var address = data!!.getStringExtra("address")
                var name = data!!.getStringExtra("name")
                findViewById<EditText>(R.id.edittext_3).setText(address + "-" + name)
                findViewById<EditText>(R.id.edittext_3).setSelection(findViewById<EditText>(R.id.edittext_3).text.toString().length)
            } catch (e: Exception) {
            }
        }
    }

}
