/*
 * Shows a merchant one refund request and lets them answer it. The order id comes from the
 * launching Intent. initView fetches the refund details and fills the screen from them. The two
 * buttons post the merchant's decision with the text they typed, and the phone label dials the
 * number that came back with the details. Both requests run on the io scheduler and report on the
 * main thread, each to its own Observer field. Each Observer shows a progress dialog when
 * subscribed and closes it in onError or onComplete.
 */
package com.dl.quatalor.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.view.ImageDialog
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.activity.view.ShowOperationDialog
import com.dl.quatalor.activity.view.TelPopupWindow
import com.dl.quatalor.dao.RefundOrder
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_refundshoporder.*

//商家退款_refund
class RefundShopOrderActivity : BaseActivity(), View.OnClickListener {

    // Taken from the "orderid" Intent extra. It is null if the extra is missing, and is sent as-is
    // in both requests.
    var orderid: String? = null
    var refundOrder: RefundOrder? = null
    // Stays null until the info request succeeds, so tapping the phone label before then does
    // nothing.
    var business_phone: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
    }

    override fun initView(savedInstanceState: Bundle?) {

        orderid = intent.getStringExtra("orderid")

        ivLeft.setOnClickListener(this)
        textview_phone.setOnClickListener(this)

        button_quren.setOnClickListener(this)
        button_quxiao.setOnClickListener(this)

        // Uses `!!` on userInterface and userObj, so opening this screen without a logged-in user
        // throws a NullPointerException.
        val Observable = QuataLorConfigure.userInterface!!.GetShopOrderRefundInfo(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, orderid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        // getinfo and caozuo are properties initialised when the activity is constructed, so they
        // already exist when this subscribe runs.
        Observable.subscribe(getinfo)


        // Keeps the character counter in step with the reason field.
        editext_neirong.addTextChangedListener(editclick_phone1)
    }
    override fun getResId(): Int {
        return R.layout.activity_refundshoporder
    }
    protected override fun onNetworkConnected(type: NetUtils.NetType?) {}

    protected override fun onNetworkDisConnected() {}

    override fun onClick(v: View) {
        if (v === ivLeft) {
            finish()
        } else if (v === button_quren) {

            // The trim lambda drops every character at or below a space, so input of only spaces
            // or tabs counts as empty. For example, "   " fails this check and returns before any
            // request is sent.
            val neirong = editext_neirong.getText().toString()
            if (neirong.trim { it <= ' ' }.toString().equals("")) {
                QuataLorConfigure.ShowToast(this, "拒绝退款说明不能为空")
                return
            }
            // The type value tells the server which choice was made: "0" for this button, "1" for
            // the other. Only this path requires a non-blank explanation.
            operationOrder("0", neirong)

        } else if (v === button_quxiao) {

            // Sends whatever is typed, even an empty string.
            operationOrder("1", editext_neirong.text.toString())
        } else if (v === textview_phone) {

            // The Elvis return makes the click a no-op until getinfo has stored a phone number.
            val phone = business_phone ?: return
            val telPopupWindow = TelPopupWindow(this, textview_phone, null, phone)

            telPopupWindow.setListener({ phoneNumber ->
                val tp_uri = Uri.parse("tel:$phoneNumber")
                // ACTION_CALL places the call directly without opening the dialer, so the app
                // needs the CALL_PHONE permission; without it the dialer is opened instead.
                val granted = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                val intent = Intent(if (granted) Intent.ACTION_CALL else Intent.ACTION_DIAL, tp_uri)
                startActivity(intent)
            })

            // The popup opens anchored to the bottom of the window, and placing the call is handed
            // to the listener set above.
            telPopupWindow.showAtLocation(textview_phone, Gravity.BOTTOM, 0, 0)
        }
    }

    private fun operationOrder(type: String, mess: String) {
        val Observable = QuataLorConfigure.userInterface!!.ShopOperationOrderRefund(QuataLorConfigure.userObj!!.id.toString(),
                QuataLorConfigure.userObj!!.token, orderid, type, mess)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        Observable.subscribe(caozuo)
    }

    /**
     * 操作
     */
    private val caozuo = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@RefundShopOrderActivity, "请稍等...")
        }

        // In the response, code 0 means success, code 10000 triggers ShowLogOut for the current
        // username, and any other code shows the server's "msg". Parse failures are only logged,
        // so the progress dialog still closes in onComplete.
        override fun onNext(jsonObject: JSONObject) {

            try {
                val code = jsonObject.getInteger("code")

                if (code == 0) {
                    val dialog = ShowOperationDialog(this@RefundShopOrderActivity, "操作成功！", "确认")
                    dialog.SetDialogOnclickView(object : ShowOperationDialog.DialogOnclickView {
                        override fun SetDialogOnclickView(flag: Boolean) {
                            // The activity finishes only after the success dialog is acknowledged,
                            // whatever flag it reports.
                            finish()
                        }
                    })
                    dialog.show()

                } else if (code == 10000) {
                    ShowLogOut(this@RefundShopOrderActivity, this@RefundShopOrderActivity, QuataLorConfigure.userObj!!.username!!)
                } else {
                    val msg = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(this@RefundShopOrderActivity, msg)
                }
            } catch (e: Exception) {
                Log.v("app", "----1消息错误1--------->>>>$e")
            }
        }

        // This same toast is shown for any failure, not only for timeouts.
        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
            QuataLorConfigure.ShowToast(this@RefundShopOrderActivity, "网络连接超时!")
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }

    /**
     * 获取信息
     */
    private val getinfo = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@RefundShopOrderActivity, "加载中...")
        }

        override fun onNext(jsonObject: JSONObject) {

            try {
                val code = jsonObject.getInteger("code")

                if (code == 0) {

                    // The whole response is re-serialised and parsed into RefundOrder, so its
                    // fields are read from the response's top-level keys. business_phone is read
                    // separately from that same top level.
                    refundOrder = JSONObject.parseObject<RefundOrder>(jsonObject.toJSONString(), RefundOrder::class.java)
                    business_phone = jsonObject.getString("business_phone")

                    // Each label and image is filled with `!!` on refundOrder. The parse on the
                    // line above has just assigned it, so on this path it is non-null.
                    findViewById<TextView>(R.id.textView_username).setText(refundOrder!!.user_name.toString())
                    findViewById<TextView>(R.id.textview_xiaofei).setText("¥ " + refundOrder!!.order_money)
                    findViewById<TextView>(R.id.textview_yuanyin).setText(refundOrder!!.order_type.toString())
                    findViewById<TextView>(R.id.textview_type).setText(refundOrder!!.order_type1.toString())
                    Glide.with(this@RefundShopOrderActivity).load(refundOrder!!.user_image).apply(QuataLorConfigure.GETRequestOptionsYuan()!!).into(findViewById<ImageView>(R.id.imageview_usericon))

                    // Only an exactly empty string hides the image. Any other value, including
                    // null, takes the visible branch and is loaded with Glide.
                    if (refundOrder!!.order_image == "") {
                        findViewById<ImageView>(R.id.imageview_image).visibility = View.GONE

                    } else {
                        findViewById<ImageView>(R.id.imageview_image).visibility = View.VISIBLE
                        Glide.with(this@RefundShopOrderActivity).load(refundOrder!!.order_image).into(findViewById<ImageView>(R.id.imageview_image))

                        findViewById<ImageView>(R.id.imageview_image).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {

                                // Passes the order image URL to ImageDialog when the thumbnail is
                                // tapped.
                                val imageDialog = ImageDialog(this@RefundShopOrderActivity, refundOrder!!.order_image)
                            }
                        })
                    }
                } else if (code == 10000) {
                    ShowLogOut(this@RefundShopOrderActivity, this@RefundShopOrderActivity, QuataLorConfigure.userObj!!.username!!)
                } else {
                    val msg = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(this@RefundShopOrderActivity, msg)
                }
            } catch (e: Exception) {
                Log.v("app", "----1消息错误1--------->>>>$e")
            }
        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
            QuataLorConfigure.ShowToast(this@RefundShopOrderActivity, "网络连接超时!")
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }

    private val editclick_phone1 = object : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {

            // Reads the EditText directly rather than the Editable passed in, and shadows that
            // parameter's name.
            val s = editext_neirong.text.toString()

            // The counter shows the untrimmed length, unless the text is all whitespace, in which
            // case it shows 0. For example, "  a " displays "4/100" and "   " displays "0/100".
            // The 100 limit is shown but not enforced here.
            if (!s.trim { it <= ' ' }.toString().length.equals(0) ) {

                findViewById<TextView>(R.id.textview_nubmer).setText(s.length.toString() + "/100")
            } else {

                findViewById<TextView>(R.id.textview_nubmer).setText("0/100")

            }
        }
    }

}
