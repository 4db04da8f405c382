/*
 * Shows the details of one order, whose id arrives as the "orderid" intent extra, and lets the
 * user act on it. Each onStart sends a GetUserOrderInfo request, and the getinfo observer receives
 * the JSON reply on the main thread. On code 0 it fills the views and keeps the order id, shop id
 * and shop phone in fields for onClick to use. The disposable field holds the pending request, so
 * onStop can cancel it and close the dialog opened in onSubscribe. A companion helper copies text
 * to the clipboard.
 */
package com.dl.quatalor.activity

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.activity.view.TelPopupWindow
import com.dl.quatalor.dao.Business
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class OrderInfoActivity : BaseActivity(), View.OnClickListener {

    var shopid_id: Int = 0
    var id: Int = 0
    var shop_phone: String? = null
    private var disposable: Disposable? = null

    override fun getResId(): Int {
        return com.dl.quatalor.R.layout.activity_shop_orderinfo
    }

    /**
     * Registers this activity as the click listener of five views, and onClick tells them apart by
     * comparing the clicked view with each looked-up view.
     */
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(com.dl.quatalor.R.id.tvTitle)!!.text = "订单详情"
        findViewById<ImageView>(com.dl.quatalor.R.id.ivLeft)!!.setOnClickListener(this)
        findViewById<TextView>(com.dl.quatalor.R.id.textview_lianxishangjia)!!.setOnClickListener(this)
        findViewById<TextView>(com.dl.quatalor.R.id.textview_fuzhi)!!.setOnClickListener(this)
        findViewById<LinearLayout>(com.dl.quatalor.R.id.line_shopinfo)!!.setOnClickListener(this)
        findViewById<TextView>(com.dl.quatalor.R.id.textview_pingluns)!!.setOnClickListener(this)
    }

    override fun onStart() {
        super.onStart()
        val orderid = intent.getStringExtra("orderid")
        // The request is sent again on every onStart, with the logged-in user's id and token, so
        // userObj must be set. Network work runs on the io scheduler and results arrive on the
        // main thread, so getinfo can touch views directly.
        val observable = QuataLorConfigure.userInterface!!.GetUserOrderInfo(
            QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, orderid).subscribeOn(Schedulers.io()).
            observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(getinfo)



    }
    override fun onNetworkConnected(type: NetUtils.NetType?) {}
    override fun onNetworkDisConnected() {}
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)

    }
    override fun onStop() {
        // Only a request still in flight owns the loading dialog; the next screen may have opened its own.
        if (disposable != null) QuataLorConfigure.colse_dlog()
        // Disposing stops any later callbacks from getinfo after the screen stops, and clearing
        // the field marks that no request is pending.
        disposable?.dispose()
        disposable = null
        super.onStop()
    }
    /**
     * Every path in onNext and onError clears disposable and calls colse_dlog, so the dialog shown
     * in onSubscribe is closed once a reply or failure arrives.
     */
    private val getinfo = object : Observer<JSONObject> {
        override fun onComplete() {
        }
        override fun onSubscribe(d: Disposable) {
            // A non-null disposable is the only sign of a request in flight, and onStop relies on
            // it.
            disposable = d
            QuataLorConfigure.ShowDialog(this@OrderInfoActivity, "加载中...")
        }

        override fun onNext(t: JSONObject) {

            try {
                // Code 0 fills the screen, 10000 passes the stored username to ShowLogOut, and any
                // other code shows the server's msg as a toast.
                when (t.getInteger("code")) {
                    0 -> {

                        // getInteger can return null, and assigning that to an Int field throws;
                        // the catch below only logs it, and finally still closes the dialog.
                        id = t.getInteger("id")
                        val money = t.getString("money")
                        val money_count = t.getString("money_count")
                        val type = t.getInteger("type")
                        val payment_odd_numbers = t.getString("payment_odd_numbers")
                        val time = t.getString("time")
                        val dis_money = t.getString("discount")
                        val issue = t.getInteger("issue")
                        shopid_id = t.getInteger("shopid_id")
                        val shop_name = t.getString("shop_name")
                        val shop_image = t.getString("shop_image")
                        shop_phone = t.getString("shop_phone")
                        val order_state = t.getString("order_state")
                        val business = Business()
                        business.id = "" + id
                        business.count_money = money_count
                        business.shiji_money = money
                        business.zhe_money = dis_money
                        business.time = time
                        business.uuid = payment_odd_numbers
                        business.type = "" + type!!
                        business.shop_id = "" + shopid_id
                        business.shop_name = shop_name
                        business.shop_image = shop_image
                        business.shop_phone = shop_phone
                        business.issue = "" + issue!!

                        // The view textview_pingluns is shown only when order_state is the string
                        // "0". Any other value, or null, hides it.
                        if ("0" == order_state) {
                            findViewById<TextView>(com.dl.quatalor.R.id.textview_pingluns)!!.visibility =View.VISIBLE
                        }else{
                            findViewById<TextView>(com.dl.quatalor.R.id.textview_pingluns)!!.visibility =View.GONE

                        }



                        findViewById<TextView>(com.dl.quatalor.R.id.textview_uuid)!!.text = business.uuid

                        Glide.with(this@OrderInfoActivity).load(business.shop_image).
                                apply(QuataLorConfigure.GETRequestOptions()!!).into(findViewById<ImageView>(com.dl.quatalor.R.id.imageview_usericon)!!)

                        findViewById<TextView>(com.dl.quatalor.R.id.textView_username)!!.text = business.shop_name
                        // Amounts are shown as the server sends them, with a prefix added: a
                        // money_count of "30.00" shows as "¥ 30.00" and a discount of "5.00" as
                        // "-¥ 5.00", while money is shown bare.
                        findViewById<TextView>(com.dl.quatalor.R.id.textview_xiaofei)!!.text = "" + "¥ " + money_count
                        findViewById<TextView>(com.dl.quatalor.R.id.textview_zhekou)!!.text = "" + "-¥ " + dis_money
                        findViewById<TextView>(com.dl.quatalor.R.id.textview_shifu)!!.text = money
                        findViewById<TextView>(com.dl.quatalor.R.id.textview_time)!!.text = time

                    }
                    10000 -> {

                        ShowLogOut(this@OrderInfoActivity, this@OrderInfoActivity, QuataLorConfigure.userObj!!.username!!)
                    }

                    else -> {

                        val msg = t.getString("msg")
                        QuataLorConfigure.ShowToast(this@OrderInfoActivity, msg)

                    }
                }
            } catch (e: Exception) {
                QuataLorConfigure.colse_dlog()
                Log.v("app", "----1消息错误1--------->>>>$e")
            } finally {
                // Runs after success, a handled code or an exception, so the request always counts
                // as finished.
                disposable = null
                QuataLorConfigure.colse_dlog()
            }
        }

        // Any failure, including a timeout, shows the same fixed toast.
        override fun onError(e: Throwable) {
            disposable = null
            QuataLorConfigure.colse_dlog()

            QuataLorConfigure.ShowToast(this@OrderInfoActivity, "网络连接超时!")

        }
    }

    override fun onClick(v: View) {
        if (v==findViewById<ImageView>(com.dl.quatalor.R.id.ivLeft)){
            finish()
        }
        else if(v==findViewById<TextView>(com.dl.quatalor.R.id.textview_fuzhi)){
            CopyToClipboard(this@OrderInfoActivity,findViewById<TextView>(com.dl.quatalor.R.id.textview_uuid)!!.text.toString())
        }
        else if(v==findViewById<LinearLayout>(com.dl.quatalor.R.id.line_shopinfo)){

            // shopid_id stays 0 until a code-0 reply arrives, so a tap before that passes "0".
            ShopDetailActivity.startAction(this@OrderInfoActivity,"" + shopid_id)

        }
        else if (v==findViewById<TextView>(com.dl.quatalor.R.id.textview_pingluns)){

            val intent = Intent(this@OrderInfoActivity, OrderPingLunActivity::class.java)
            // The order id goes on as a string under the same "orderid" key this screen reads, and
            // it is 0 if no reply has loaded yet.
            intent.putExtra("orderid", id.toString() + "")
            startActivity(intent)

        }
        else if (v==findViewById<TextView>(com.dl.quatalor.R.id.textview_lianxishangjia) && shop_phone != null){


            // shop_phone is set only by a code-0 reply, so before that the contact tap does
            // nothing.
            val phoneWindow = TelPopupWindow(this, findViewById<TextView>(com.dl.quatalor.R.id.tvTitle), null, shop_phone!!)
            phoneWindow.setListener(object : TelPopupWindow.IPhoneListener{
                override fun confirm(phoneNumber: String?) {
                    val intent = Intent()
                    intent.action = Intent.ACTION_CALL
                    intent.data = Uri.parse("tel:$phoneNumber")
                    // ACTION_CALL needs the CALL_PHONE permission. Without it startActivity throws
                    // SecurityException, and the fallback ACTION_DIAL opens the dialer with the
                    // number filled in but does not place the call.
                    try {
                        this@OrderInfoActivity.startActivity(intent)
                    } catch (e: SecurityException) {
                        this@OrderInfoActivity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber")))
                    }
                }

            })
            phoneWindow.showAtLocation(findViewById<TextView>(com.dl.quatalor.R.id.tvTitle), Gravity.BOTTOM, 0, 0)
        }


    }

    companion object {

        /**
         * Sets the text as the clipboard's current content, replacing what was there, and then
         * shows a toast with any context.
         */
        fun CopyToClipboard(context: Context, text: String?) {
            val c = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            c.text = text//将此文本复制到剪切板中
            QuataLorConfigure.ShowToast(context,"复制成功")
        }
    }

}
