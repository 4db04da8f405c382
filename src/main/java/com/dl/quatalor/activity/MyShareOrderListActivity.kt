/*
 * Shows four MyShareOrderView pages in a ViewPager that stays in step with four radio buttons, and
 * starts a new payment for an order when a page asks for one. Each page gets handler_mess. A
 * message with type -1 reloads all four pages. Any other type stores payType and orderid and calls
 * zhifu1, which sends AgainPaymentShareOrder on the io scheduler and passes the reply to repayment
 * on the main thread. For payType 0 an Alipay PayTask runs on a new thread and reports to
 * mHandler; for payType 1 a WeChat PayReq is built from the reply and sent through msgApi.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSONObject
import com.alipay.sdk.app.PayTask
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.view.MyShareOrderView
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

/**
 * Handles its own clicks for the back icon and the four tab radio buttons.
 */
class MyShareOrderListActivity : BaseActivity(), View.OnClickListener {

    /**
     * Holds the four pages in index order. The pager adapter reads this list by position, so
     * initView must fill it before the adapter is attached, or the !! calls throw.
     */
    var pageview: ArrayList<View>? = null

    /**
     * Built in initView with page indices 0 to 3. handler_mess calls UpdateData on all four, so a
     * message that arrives before initView runs would hit uninitialized lateinit properties.
     */
    lateinit var ordershare1: MyShareOrderView
    lateinit var ordershare2: MyShareOrderView
    lateinit var ordershare3: MyShareOrderView
    lateinit var ordershare4: MyShareOrderView

    /**
     * Holds the index of the page most recently selected in the pager.
     */
    var position1: Int = 0

    override fun getResId(): Int {
        return R.layout.activity_my_share_orderlist
    }

    /**
     * Created in onCreate. onNext later uses it with !! to send the WeChat request.
     */
    private var msgApi: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)        //设置顶部状态栏颜色样式
        msgApi = WXAPIFactory.createWXAPI(this, null)
        msgApi!!.registerApp("YOUR_WECHAT_APP_ID")
    }

    /**
     * Registers this activity as click listener for the back icon and the tabs, then builds the
     * pages through the no-argument initView.
     */
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener(this@MyShareOrderListActivity)
        findViewById<RadioButton>(R.id.radioButton_1).setOnClickListener(this@MyShareOrderListActivity)
        findViewById<RadioButton>(R.id.radioButton_2).setOnClickListener(this@MyShareOrderListActivity)
        findViewById<RadioButton>(R.id.radioButton_3).setOnClickListener(this@MyShareOrderListActivity)
        findViewById<RadioButton>(R.id.radioButton_4).setOnClickListener(this@MyShareOrderListActivity)
        initView()
    }


    //刷新各订单列表的数据，或按所选方式重新支付
    val handler_mess = object : Handler() {
        // Reads "type" and "orderid" from the message bundle. Bundle.getInt returns 0 for a
        // missing key, so a message without "type" counts as payType 0.
        override fun handleMessage(msg: Message?) {
            payType = msg!!.data.getInt("type")
            orderid = msg.data.getInt("orderid")
            // -1 means refresh only. For example, type 1 with orderid 57 stores both values, and
            // zhifu1 then sends "57" and "1".
            if (payType == -1) {
                ordershare1.UpdateData()
                ordershare2.UpdateData()
                ordershare3.UpdateData()
                ordershare4.UpdateData()
            } else {//重新支付方式
                zhifu1()
            }
        }
    }


    /**
     * Stays -1 until handler_mess stores a value. repayment reads it again after the server
     * replies.
     */
    var payType = -1
    var orderid = -1  //原来的订单号

    fun initView() {
        pageview = ArrayList()/*实例化四个视图*/
        ordershare1 = MyShareOrderView(this@MyShareOrderListActivity, this@MyShareOrderListActivity, 0, handler_mess)
        ordershare2 = MyShareOrderView(this@MyShareOrderListActivity, this@MyShareOrderListActivity, 1, handler_mess)
        ordershare3 = MyShareOrderView(this@MyShareOrderListActivity, this@MyShareOrderListActivity, 2, handler_mess)
        ordershare4 = MyShareOrderView(this@MyShareOrderListActivity, this@MyShareOrderListActivity, 3, handler_mess)
        pageview!!.add(ordershare1)
        pageview!!.add(ordershare2)
        pageview!!.add(ordershare3)
        pageview!!.add(ordershare4)

        // The adapter is attached before the page change listener, so the first tab's checked
        // state comes from the layout and not from onPageSelected.
        findViewById<ViewPager>(R.id.viewPager_deliciousfood).setAdapter(mPagerAdapter)
        findViewById<ViewPager>(R.id.viewPager_deliciousfood).setCurrentItem(0)
        findViewById<ViewPager>(R.id.viewPager_deliciousfood).addOnPageChangeListener(MyOnPageChangeListener())
    }

    inner class MyOnPageChangeListener : ViewPager.OnPageChangeListener {

        /**
         * Keeps position1 and the checked radio button in step with the visible page. Positions
         * outside 0 to 3 match no branch.
         */
        override fun onPageSelected(position: Int) {
            position1 = position
            when (position) {
                0 -> findViewById<RadioButton>(R.id.radioButton_1).setChecked(true)
                1 -> findViewById<RadioButton>(R.id.radioButton_2).setChecked(true)
                2 -> findViewById<RadioButton>(R.id.radioButton_3).setChecked(true)
                3 -> findViewById<RadioButton>(R.id.radioButton_4).setChecked(true)
            }
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    /**
     * Matches the clicked view against each looked-up view. Changing the pager item fires
     * onPageSelected, which checks the same button again.
     */
    override fun onClick(v: View) {
        if (v == findViewById<View>(R.id.ivLeft)) {
            finish()
        } else if (v == findViewById<View>(R.id.radioButton_1)) {
            findViewById<ViewPager>(R.id.viewPager_deliciousfood).setCurrentItem(0)
        } else if (v == findViewById<View>(R.id.radioButton_2)) {
            findViewById<ViewPager>(R.id.viewPager_deliciousfood).setCurrentItem(1)
        } else if (v == findViewById<View>(R.id.radioButton_3)) {
            findViewById<ViewPager>(R.id.viewPager_deliciousfood).setCurrentItem(2)
        } else if (v == findViewById<View>(R.id.radioButton_4)) {
            findViewById<ViewPager>(R.id.viewPager_deliciousfood).setCurrentItem(3)
        }
    }

    //重新支付
    private fun zhifu1() {
        // Sends user id, token, orderid and payType as strings. It throws if userInterface or
        // userObj is null.
        val observable = QuataLorConfigure.userInterface!!.AgainPaymentShareOrder(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, orderid.toString(), payType.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(repayment)
    }
    private val repayment: Observer<JSONObject> = object : Observer<JSONObject> {

        // Closes the progress dialog opened in onSubscribe. onError closes it too.
        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }

        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@MyShareOrderListActivity, "支付中...");
        }

        // A reply with code 0 sets QuataLorConfigure.paymentType to 4, then branches on the stored
        // payType. Values other than 0 and 1 do nothing further.
        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                if (code != null && code == 0) {
                    QuataLorConfigure.paymentType = 4
                    if (payType == 0) {
                        // The order string must be saved in zhifubao before the thread starts,
                        // because payRunnable reads it from there.
                        zhifubao = jsonObject.getString("data")
                        val thread = Thread(payRunnable)
                        thread.start()
                    } else if (payType == 1) {//微信
                        // Stores this activity on QuataLorConfigure and swaps the progress dialog
                        // for a new one before WeChat is called.
                        QuataLorConfigure.closeActivity = this@MyShareOrderListActivity
                        QuataLorConfigure.colse_dlog()
                        QuataLorConfigure.ShowDialog(this@MyShareOrderListActivity, "支付调起中~");
                        val APP_ID = jsonObject.getString("appid")
                        val noncestr = jsonObject.getString("noncestr"); //随机串
                        val package1 = jsonObject.getString("package")
                        val partnerid = jsonObject.getString("partnerid")
                        val prepayid = jsonObject.getString("prepayid")
                        val sign = jsonObject.getString("sign")
                        val timestamp = jsonObject.getString("timestamp")
                        val req = PayReq()
                        req.appId = APP_ID
                        req.partnerId = partnerid
                        req.prepayId = prepayid
                        req.packageValue = "Sign=WXPay"   //固定值
                        req.nonceStr = noncestr
                        req.timeStamp = timestamp
                        req.sign = sign
                        msgApi!!.sendReq(req)//请求支付
                    }
                } else if (code != null && code == 10000) {
                    // Code 10000 opens ShowLogOut with the stored username.
                    ShowLogOut(this@MyShareOrderListActivity, this@MyShareOrderListActivity, QuataLorConfigure.userObj!!.username!!)
                } else {
                    // Any other code, or a missing code, shows the reply's msg as a toast.
                    val fail = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(this@MyShareOrderListActivity, fail);
                }
            } catch (e: Exception) {
                // A parsing failure is only logged, so the user sees no message and the dialog
                // stays until onComplete.
                Log.v("app", "添加发票失败>>>>>>>>>>>>>>>$e");
            }
        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }
    }

    //支付宝
    var payRunnable: Runnable = object : Runnable {
        // PayTask.pay blocks while it waits, so it runs on its own thread. The result string goes
        // to mHandler, which shows dialogs on the thread that created it.
        override fun run() {
            val alipay = PayTask(this@MyShareOrderListActivity)
            val result = alipay.pay(zhifubao, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }
    }
    /**
     * Set as msg.what, but mHandler does not check what.
     */
    var SDK_PAY_FLAG = 2;
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // The substring checks run in order and the first match wins. A result that contains
            // both "6001" and "9000" gets the first failure dialog.
            val payResult = msg.obj/*获取支付宝返回信息实例*/ as String
            if (payResult.indexOf("6001") != -1) {
                val dialogOne = ShowOperationDialog(this@MyShareOrderListActivity, "订单支付失败!", "确认")
                dialogOne.show()
                return
            } else if (payResult.indexOf("9000") != -1) {
                val dialogOne = ShowOperationDialog(this@MyShareOrderListActivity, "订单支付成功!", "确认")
                dialogOne.SetDialogOnclickView(object : ShowOperationDialog.DialogOnclickView {
                    override fun SetDialogOnclickView(isState: Boolean) {
                        // On confirm, starts a fresh copy of this activity and finishes the
                        // current one, so the lists load again.
                        startActivity(Intent(this@MyShareOrderListActivity, MyShareOrderListActivity::class.java))
                        finish()
                    }
                })
                dialogOne.show()
                return
            } else if (payResult.indexOf("8000") != -1) {
                val dialogOne = ShowOperationDialog(this@MyShareOrderListActivity, "订单支付失败!", "确认")
                dialogOne.show()
                return
            } else {
                val dialogOne = ShowOperationDialog(this@MyShareOrderListActivity, "订单未支付失败!", "确认")
                dialogOne.show()
                return
            }
        }
    }
    /**
     * Stays empty until a code-0 reply for payType 0 fills it.
     */
    var zhifubao = ""

    /**
     * Network state changes trigger nothing here.
     */
    override fun onNetworkConnected(type: NetUtils.NetType?) {}

    override fun onNetworkDisConnected() {}

    var mPagerAdapter: PagerAdapter = object : PagerAdapter() {
        override fun getCount(): Int {
            // Gives the page count from pageview, which holds four pages once initView has run.
            return pageview!!.size
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // instantiateItem returns the page view itself as the key, so the check compares the
            // view with the object.
            return view == obj
        }

        // Only detaches the page. pageview keeps the instance, so instantiateItem adds the same
        // view back later.
        override fun destroyItem(container: View, position: Int, obj: Any) {
            (container as ViewPager).removeView(pageview!!.get(position))
        }

        override fun instantiateItem(container: View, position: Int): Any {
            (container as ViewPager).addView(pageview!!.get(position))
            return pageview!!.get(position)
        }
    }
}
