/*
 * Lets the user pick Alipay or WeChat Pay for a group-buy order and starts the payment. onCreate
 * reads the total, coupon amount and shop id from the intent and stores the "type" extra in
 * QuataLorConfigure.types. The confirm tap calls zhifu, whose request is observed on the main
 * thread by user_zhifu. A code 0 reply either sends a WeChat PayReq and closes the screen after
 * 1500 ms, or stores the Alipay order string in zhifubao and runs payRunnable on a new thread that
 * posts the result to mHandler. A code -2 reply opens the success screen directly.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import butterknife.OnClick

import com.alibaba.fastjson.JSONObject
import com.alipay.sdk.app.PayTask
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Timer
import java.util.TimerTask

/**
 * 支付
 */
class SelectPayActivity : BaseActivity() {

    /**
     * isWx starts false to match the Alipay check selected in initView. Both zhifu's type argument
     * and the branch in onNext read it.
     */
    var isWx = false//是否微信

    private var msgApi: IWXAPI? = null

    var money_count = "0.0"//总金额
    var money = "0.0"//优惠券
    var shop_id = "-1"//商家id
    var zhifubao = ""

    override fun getResId(): Int {
        return R.layout.activity_select_pay
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)

        // msgApi must be created and registered here because onNext sends the WeChat request
        // through it.
        msgApi = WXAPIFactory.createWXAPI(this, null)
        msgApi!!.registerApp("YOUR_WECHAT_APP_ID")

        // QuataLorConfigure.types is shared state. It is "-1" when no "type" extra was passed.
        if (intent.getStringExtra("type") == null) {
            QuataLorConfigure.types = "-1"
        } else {
            QuataLorConfigure.types = intent.getStringExtra("type")
        }
        //总金额
        money_count = intent.getStringExtra("money_count")
        //优惠券
        money = intent.getStringExtra("money")
        //商家id
        shop_id = intent.getStringExtra("shop_id")
    }

    override fun initView(savedInstanceState: Bundle?) {

        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "支付方式"
        val tvRight = findViewById<TextView>(R.id.tvRight)
        tvRight.visibility = View.GONE
        val ivAliCheck = findViewById<ImageView>(R.id.ivAliCheck)
        ivAliCheck.isSelected = true
    }

    @OnClick(R.id.ivLeft, R.id.tvConfirm, R.id.layAliPayPayment, R.id.layWeChatPayPayment)
    fun onViewClicked(v: View) {
        when (v.id) {
            R.id.ivLeft -> finish()
            R.id.tvConfirm ->
                //0 支付宝 1 微信
                zhifu(money_count, money, if (isWx) "1" else "0")


            // The two payment rows act as a radio pair: each selects its own check image, clears
            // the other and sets isWx to match.
            R.id.layAliPayPayment -> {
                val ivAliCheck = findViewById<ImageView>(R.id.ivAliCheck)
                ivAliCheck.isSelected = true
                val ivWxCheck = findViewById<ImageView>(R.id.ivWxCheck)
                ivWxCheck.isSelected = false
                isWx = false
            }

            R.id.layWeChatPayPayment -> {
                val ivAliCheck = findViewById<ImageView>(R.id.ivAliCheck)
                ivAliCheck.isSelected = false
                val ivWxCheck = findViewById<ImageView>(R.id.ivWxCheck)
                ivWxCheck.isSelected = true
                isWx = true
            }
        }
    }

    /**
     * 微信/支付宝支付
     *
     * @param money_count 总金额
     * @param coup_money 优惠券金额
     * @param type 0 支付宝 1 微信
     */
    private fun zhifu(money_count: String, coup_money: String, type: String) {
        // The !! on userInterface and userObj throws before subscribing when no user is
        // configured, so the wait dialog never appears in that case.
        val userInterface = QuataLorConfigure.userInterface!!

        // Work runs on the io scheduler and results arrive on the main thread, so user_zhifu may
        // touch views and start activities.
        val observable: Observable<JSONObject> = userInterface.ChatUserRechargeGroupBuying(
                QuataLorConfigure.userObj!!.id.toString(),
                QuataLorConfigure.userObj!!.token,
                "" + shop_id,
                money_count,
                "" + coup_money,
                type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        // user_zhifu is one Observer shared by all requests, so each confirm tap subscribes the
        // same instance again.
        observable.subscribe(user_zhifu)
    }

    /**
     * The wait dialog opens in onSubscribe and closes either in onNext's finally block or in
     * onError. onComplete does nothing.
     */
    private val user_zhifu = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@SelectPayActivity, "请稍等...")

        }

        override fun onNext(s: JSONObject) {
            try {

                val code = s.getInteger("code")
                // Code 0 carries payment parameters for the chosen method, code -2 goes straight
                // to the success screen, and any other code only closes the dialog.
                if (code != null && code == 0) {
                    if (isWx) {
                        QuataLorConfigure.paymentType = 0
                        //微信支付
                        val appid = s.getString("appid")//| 微信ID
                        val noncestr = s.getString("noncestr")//| 随机字符串
                        val `package` = s.getString("package")
                        val partnerid = s.getString("partnerid")//| 商家ID
                        val prepayid = s.getString("prepayid")//
                        val sign = s.getString("sign")//| 签名
                        val timestamp = s.getString("timestamp")//| 时间戳
                        //微信支付开始
                        val req = PayReq()
                        req.appId = appid
                        req.partnerId = partnerid
                        req.prepayId = prepayid
                        // packageValue takes a fixed value rather than the "package" field read
                        // above.
                        req.packageValue = "Sign=WXPay"
                        req.nonceStr = noncestr
                        req.timeStamp = timestamp
                        req.sign = sign
                        msgApi!!.sendReq(req)
                        //微信支付结束

                        //关闭页面
                        val timer = Timer()
                        // finish runs on the Timer's own thread 1500 ms after sendReq, and cancel
                        // then stops that Timer after its single run.
                        timer.schedule(object : TimerTask() {
                            override fun run() {

                                finish()
                                timer.cancel()
                            }
                        }, 1500)
                    } else {
                        val data = s.getString("data")//| 支付宝支付-订单信息
                        //支付宝订单信息

                        zhifubao = data
                        val payThread = Thread(payRunnable)
                        payThread.start()
                    }

                } else if (code != null && code == -2) {
                    //支付成功

                    val inOrder = Intent(this@SelectPayActivity,
                            TuanGouSuccessActivity::class.java)
                    startActivity(inOrder)

                    finish()
                }
            } catch (e: Exception) {
                // Any exception, such as a missing field, is only logged, and the finally block
                // still closes the dialog.
                Log.v("app", "错误>>>>>>>>>>>>>>>" + e)
            } finally {
                QuataLorConfigure.colse_dlog()
            }
        }

        override fun onError(e: Throwable) {

            // On a failed request the dialog closes and the user stays on this screen to try
            // again.
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {

        }
    }

    /**
     * 支付宝支付业务
     */
    var SDK_PAY_FLAG = 2

    var payRunnable: Runnable = object : Runnable {

        override fun run() {
            // 构造PayTask 对象
            val alipay = PayTask(this@SelectPayActivity)
            // 调用支付接口，获取支付结果
            val result = alipay.pay(zhifubao, true)

            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            // Posting to mHandler moves the screen change back to the main thread. SDK_PAY_FLAG is
            // set as msg.what, but handleMessage does not check it.
            mHandler.sendMessage(msg)

        }
    }
    /**
     * Handler() binds to the looper of the thread that builds this field, which is the main thread
     * because the activity is constructed there.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val payResult = msg.obj as String
            // The checks run in order and the first substring found wins. For example, a result
            // containing "9000" and not "6001" opens TuanGouSuccessActivity, while one containing
            // none of the three codes opens TuanGouFailActivity with the failure text.
            if (payResult.indexOf("6001") != -1) {
                //"用户取消操作"
                val inOrder = Intent(this@SelectPayActivity,
                        TuanGouFailActivity::class.java)
                // TuanGouFailActivity receives its message under "name" and a drawable id under
                // "rid". All three failure branches pass the same tixing drawable.
                inOrder.putExtra("name", "用户取消支付")
                inOrder.putExtra("rid", R.drawable.tixing)
                startActivity(inOrder)
                finish()
            } else if (payResult.indexOf("9000") != -1) {
                //订单支付成功
                val inOrder = Intent(this@SelectPayActivity,
                        TuanGouSuccessActivity::class.java)
                startActivity(inOrder)
                finish()
            } else if (payResult.indexOf("8000") != -1) {
                //订单支付结果确认中
                val inOrder = Intent(this@SelectPayActivity,
                        TuanGouFailActivity::class.java)
                inOrder.putExtra("name", "订单结果确认中")
                inOrder.putExtra("rid", R.drawable.tixing)
                startActivity(inOrder)
                finish()
            } else {//支付失败
                val inOrder = Intent(this@SelectPayActivity,
                        TuanGouFailActivity::class.java)
                inOrder.putExtra("name", "支付失败")
                inOrder.putExtra("rid", R.drawable.tixing)
                startActivity(inOrder)
                finish()
            }
        }
    }

    /**
     * Network changes are ignored here, and the payment request reports its own failure through
     * onError.
     */
    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }
}
