/*
 * Shows a payment-receiving QR code for the logged-in user, with the user's avatar drawn as a
 * circle over it. On setup it sizes the container from the shared screen width, builds a signed
 * JSON payload from a fresh random nonce and the user id, and asks the server for a QR image. The
 * reply arrives on the main thread through the getcode observer, which opens a loading dialog on
 * subscribe, shows the QR image or a toast, and closes the dialog. The two buttons either close
 * the screen or open the transaction details.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.service.GlideCircleBorderTransform
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.net.URLEncoder
import java.util.Random

/**
 * 收款二维码
 */
class ReceivablesQRCodeActivity : BaseActivity(), View.OnClickListener {
    override fun getResId(): Int {
        return R.layout.activity_receivables_qrcode
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive(window)
    }

    override fun initView(savedInstanceState: Bundle?) {
        initView()
        initLocation()
    }

    private fun initView() {
        // Sizes the QR box from the shared width, for example a width of 720 gives a box 650 wide
        // and 750 tall.
        var layoutParams = findViewById<LinearLayout>(R.id.line_shoukuan).layoutParams
        layoutParams.height = QuataLorConfigure.width + 30
        layoutParams.width = QuataLorConfigure.width - 70
        findViewById<LinearLayout>(R.id.line_shoukuan).layoutParams = layoutParams
        findViewById<LinearLayout>(R.id.line_quxiao).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.line_zhangdan).setOnClickListener(this)
        // A new 8-character nonce is made each time the view is set up, so each request carries a
        // different payload and key.
        var nc = CreateNoncestr()
        var jsonObject = JSONObject()
        jsonObject["strings"] = nc + ""
        jsonObject["groupid"] = QuataLorConfigure.userObj!!.id.toString() + ""
        jsonObject["type"] = "2"
        // The key is the MD5 of the nonce followed by a fixed suffix, so it changes whenever the
        // nonce changes.
        jsonObject["key"] = QuataLorConfigure.string2MD5(nc + "ABCD")
        var options = RequestOptions
                .bitmapTransform(GlideCircleBorderTransform(3f, Color.parseColor("#ccffffff")))
                .diskCacheStrategy(DiskCacheStrategy.DATA)
        Glide.with(this).load(QuataLorConfigure.userObj!!.image).apply(options)
                .into(findViewById<ImageView>(R.id.imageview_icon))
        // The avatar is hidden until a successful reply has loaded the QR image, so it never shows
        // over an empty box.
        findViewById<ImageView>(R.id.imageview_icon).visibility = View.GONE
        // The JSON text is URL-encoded as UTF-8 before sending, and the request itself is sent
        // with type "15".
        GetImageQRCode(URLEncoder.encode(jsonObject.toJSONString(), "UTF-8"), "15")
    }

    /**
     * 创建收款二维码
     */
    private fun GetImageQRCode(jsonst: String, type: String) {
        // The call runs on the IO scheduler and its results come back on the main thread, where
        // getcode updates the views.
        QuataLorConfigure.userInterface!!.GetQRCode(type, jsonst).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(getcode);
    }

    /**
     * 获取创建二维码信息
     */
    private var getcode = object : Observer<JSONObject> {
        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }

        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@ReceivablesQRCodeActivity, "加载中...")
        }

        // Only a code of 0 loads the QR image; a missing or non-zero code shows the server's msg
        // as a toast instead.
        override fun onNext(jobj: JSONObject) {
            try {
                var code = jobj.getInteger("code");
                if (code != null && code == 0) {
                    var iconUrl = jobj.getString("image");
                    Glide.with(this@ReceivablesQRCodeActivity).load(iconUrl)
                            .into(findViewById<ImageView>(R.id.ivQrCode))
                    findViewById<ImageView>(R.id.imageview_icon).setVisibility(View.VISIBLE)
                } else {
                    QuataLorConfigure.ShowToast(this@ReceivablesQRCodeActivity, jobj.getString("msg"));
                }
            } catch (e: Exception) {
                Log.v("app", "注册聊天失败" + e.toString());
                QuataLorConfigure.colse_dlog();
            } finally {
                QuataLorConfigure.colse_dlog();
            }
        }

        override fun onError(e: Throwable) {
            Log.v("app", "onError" + e.toString());
            QuataLorConfigure.colse_dlog();
        }

    };

    /**
     * Each of the 8 rounds (0..7) picks one of the 62 letters and digits in base at random.
     */
    fun CreateNoncestr(): String {
        //产生随机字符串
        var strings = "";
        var base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        var random = Random();
        for (i in 0..7) {
            var number = random.nextInt(base.length);
            strings += base[number];
        }
        return strings;
    }


    override fun onClick(v: View) {
        // The clicked view is matched against the views found by id: cancel finishes this screen
        // and the bill entry opens transaction details.
        if (v == findViewById<LinearLayout>(R.id.line_quxiao)) {
            finish()
        } else if (v == findViewById<LinearLayout>(R.id.line_zhangdan)) {
            startActivity(Intent(this, TransactionDetailsActivity::class.java))
        }
    }

    private fun initLocation() {

    }


    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }
}
