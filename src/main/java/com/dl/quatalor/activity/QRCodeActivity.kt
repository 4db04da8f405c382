/*
 * Displays the signed-in user's QR card. initView fills the avatar, nickname, city and selected
 * state from QuataLorConfigure.getUserObj(), builds a keyed JSON request body, and asks the user
 * interface service for a QR image of type "2". The RxJava call runs on the io scheduler and is
 * observed on the main thread by the shared getcode observer. That observer shows a loading
 * dialog, loads the returned image into ivQrCode or toasts the message, and closes the dialog.
 * Tapping the user row opens SavePictureDiaLog, whose callback repeats the request with the string
 * it returns, and onDestroy clears every collected subscription.
 */
package com.dl.quatalor.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import butterknife.OnClick

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.SavePictureDiaLog
import com.dl.quatalor.service.GlideCircleBorderTransform
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.net.URLEncoder
import java.security.SecureRandom

class QRCodeActivity : BaseActivity() {

    /**
     * Built once in initView and reused by the dialog callback, so onViewClicked depends on
     * initView having run first.
     */
    var `object`: JSONObject? = null
    var qrCodeImage: Bitmap? = null
    /**
     * Each request's Disposable is added in onSubscribe, so onDestroy can dispose calls still in
     * flight.
     */
    private val qrDisposables = CompositeDisposable()

    override fun getResId() = R.layout.activity_qrcode
    override fun onNetworkConnected(type: NetUtils.NetType?) {
    }

    override fun onNetworkDisConnected() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
    }

    override fun onDestroy() {
        qrDisposables.clear()
        super.onDestroy()
    }

    /**
     * Both call sites pass the same getcode observer, so each request adds its own Disposable and
     * shows its own loading dialog.
     */
    private fun GetImageQRCode(jsonst: String, type: String) {
        val obser = QuataLorConfigure.getUserInterface()!!.GetQRCode(type, jsonst)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        obser.subscribe(getcode)
    }

    private val getcode = object : Observer<JSONObject> {
        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {
            qrDisposables.add(d)
            QuataLorConfigure.ShowDialog(this@QRCodeActivity, "加载中...")
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                // fastjson's getInteger returns null when "code" is absent, and that case falls to
                // the failure branch like any nonzero value.
                val code = jsonObject.getInteger("code")
                if (code != null && code == 0) {        //成功
                    val qrCode = jsonObject.getString("image")
                    Glide.with(this@QRCodeActivity)
                        .load(qrCode)
                        .into(findViewById<ImageView>(R.id.ivQrCode))
                } else {        //失败
                    QuataLorConfigure.ShowToast(
                        this@QRCodeActivity,
                        jsonObject.getString("msg")
                    )
                }
            } catch (err: Exception) {
                Log.v("app", "注册聊天失败" + err)
                QuataLorConfigure.colse_dlog()
            } finally {
                // The finally block closes the loading dialog on both the success and the failure
                // branch.
                QuataLorConfigure.colse_dlog()
            }
        }

        //添加观察者发生错误时回调
        override fun onError(e: Throwable) {
            // onComplete does nothing, so onNext and onError are the only places that close the
            // dialog opened in onSubscribe.
            Log.v("app", "onError" + e)
            QuataLorConfigure.colse_dlog()
        }

    }

    override fun initView(savedInstanceState: Bundle?) {
        // The nonce is made once per screen. The key field is the MD5 of that same nonce followed
        // by a fixed suffix, so both change together.
        val str = CreateNoncestr()!!
        `object` = JSONObject()
        `object`!!["groupid"] = QuataLorConfigure.getUserObj()!!.id.toString()
        `object`!!["strings"] = "" + str
        `object`!!["type"] = "1"
        `object`!!["key"] = QuataLorConfigure.string2MD5(str + "ABCD")

        // The avatar gets GlideCircleBorderTransform with 3f and #ccffffff, which is white at
        // alpha 0xCC (204 of 255). DiskCacheStrategy.DATA caches the fetched original rather than
        // the transformed result.
        val options = RequestOptions.bitmapTransform(
            GlideCircleBorderTransform(
                3.toFloat(),
                Color.parseColor("#ccffffff")
            )
        ).diskCacheStrategy(DiskCacheStrategy.DATA)
        Glide.with(this)
            .load(QuataLorConfigure.getUserObj()!!.image)
            .apply(options)
            .into(
                findViewById<ImageView>(R.id.imageview_icon)
            )

        Glide.with(this)
            .load(QuataLorConfigure.getUserObj()!!.image)
            .apply(QuataLorConfigure.GETRequestOptions()!!)
            .into(findViewById<ImageView>(R.id.ivAvatar))
        // The body is serialised to JSON, then URL-encoded as UTF-8 before being sent with type
        // "2" for the first load.
        GetImageQRCode(URLEncoder.encode(`object`!!.toJSONString(), "UTF-8"), "2")
        findViewById<TextView>(R.id.tvNickcity).setText(
            QuataLorConfigure.getUserObj()!!.city
        )
        findViewById<TextView>(R.id.tvNickName).setText(
            QuataLorConfigure.getUserObj()!!.name
        )
        // A sex of 0 clears the nickname's selected state and 1 sets it. Any other value leaves
        // the state as it was.
        if (Integer.valueOf(QuataLorConfigure.getUserObj()!!.sex).equals(0)) {
            findViewById<TextView>(R.id.tvNickName).setSelected(false)
        } else if (Integer.valueOf(QuataLorConfigure.getUserObj()!!.sex).equals(1)) {
            findViewById<TextView>(R.id.tvNickName).setSelected(true)
        }
    }

    /**
     * Copies the source onto a new ARGB_8888 bitmap of the same size and draws the border over the
     * copy, leaving the source untouched.
     */
    private fun newBitmap(bitmap11: Bitmap): Bitmap {
        var bitmap = Bitmap.createBitmap(bitmap11.width, bitmap11.height, Bitmap.Config.ARGB_8888)
        var canvas = Canvas(bitmap)
        canvas.drawBitmap(bitmap11, 0.0f, 0.0f, null)
        setBitmapBorder(canvas)
        return bitmap
    }

    /**
     * 设置二维码图片的边框
     */
    private fun setBitmapBorder(canvas: Canvas) {
        // On a fresh bitmap canvas, clipBounds is the whole bitmap. The 20-wide stroke straddles
        // its edge, so about 10 px is drawn inside and the rest falls outside.
        val rect = canvas.clipBounds
        val paint = Paint()
        paint.color = Color.WHITE
        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true
        paint.strokeWidth = 20f        //边框宽度
        canvas.drawRect(rect, paint)              //矩形
    }

    @OnClick(
        R.id.line_userinfo, R.id.imageview_colse
    )
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.imageview_colse -> {
                finish()
            }
            R.id.line_userinfo -> {
                val pickDialog =
                    SavePictureDiaLog(this, this,findViewById<RelativeLayout>(R.id.layQrCode))
                // The string passed to callback becomes the request type in place of "2". The
                // body, including its nonce and key, is reused unchanged.
                pickDialog.setType(object : SavePictureDiaLog.PasswordCallback {
                    override fun callback(password: String) {
                        GetImageQRCode(URLEncoder.encode(`object`!!.toJSONString(), "UTF-8"), password!!)
                    }
                })
                pickDialog.show()
            }

        }
    }



    /**
     * Builds an 8-character nonce, since 0..7 runs eight times. Each character is drawn with
     * SecureRandom from 62 letters and digits; for example nextInt(62) returning 61 picks '9'. The
     * declared String? is never null here.
     */
    fun CreateNoncestr(): String? {
        var chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        var res = ""
        val random = SecureRandom()
        for (i in 0..7) {
            val id = random.nextInt(chars.length)
            res += chars[id]
        }
        return res
    }


}
