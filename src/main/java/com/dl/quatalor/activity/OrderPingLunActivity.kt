/*
 * Collects a rating, text and up to three photos for an order comment and posts them as one
 * multipart request. Each photo picked through PictureSelector comes back in onActivityResult,
 * where its path is appended to stringimage and a thumbnail is added to line_imagelist. The submit
 * button turns stringimage into exactly three parts and sends them with orderid to
 * UserOrderPingLun. The pinglun observer shows the outcome.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.view.ShowDialog
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.wildma.pictureselector.PictureSelector
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * 到店消费订单评论：评分、内容、最多3张图片，提交 UserOrderPingLun。extra "orderid"。
 */
class OrderPingLunActivity : BaseActivity(), View.OnClickListener {
    /**
     * Stays -1 when the orderid extra is absent, and is then sent to the server as "-1".
     */
    var orderid = "-1"
    /** 选中的本地图片路径 */
    var stringimage: ArrayList<String> = ArrayList()

    override fun getResId(): Int {
        return R.layout.activity_order_pinglun
    }

    override fun initView(savedInstanceState: Bundle?) {
        QuataLorConfigure.Immersive1(window)
        orderid = intent.getStringExtra("orderid") ?: "-1"
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener(this)
        findViewById<ImageView>(R.id.image_addimage).setOnClickListener(this)
        findViewById<TextView>(R.id.textview_tijiao).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v == findViewById<ImageView>(R.id.ivLeft)) {
            finish()
        } else if (v == findViewById<ImageView>(R.id.image_addimage)) {
            // The three-image cap is checked before the picker opens, because the submit request
            // has room for only three image parts.
            if (stringimage.size >= 3) {
                QuataLorConfigure.ShowToast(this, "最多上传3张图片")
                return
            }
            try {
                // Request code 21 must match the check in onActivityResult. Exceptions from the
                // picker are swallowed, so a failure to open it shows nothing.
                PictureSelector.create(this, 21).selectPicture(false, 320, 320, 1, 1)
            } catch (e: Exception) {
            }
        } else if (v == findViewById<TextView>(R.id.textview_tijiao)) {
            // RatingBar.rating is a float and toInt truncates, so 3.5 stars is sent as "3".
            val score = findViewById<RatingBar>(R.id.ratingid_pingfen).rating.toInt()
            val content = findViewById<EditText>(R.id.editext_neirong).text.toString()
            // 没有图片的位置用空表单项占位
            val parts = ArrayList<MultipartBody.Part>()
            // Always builds three parts so that parts[0] through parts[2] exist. With one photo,
            // index 0 is named image1 and indexes 1 and 2 get the empty form-data part.
            for (i in 0 until 3) {
                if (i < stringimage.size) {
                    val file = File(stringimage[i])
                    parts.add(MultipartBody.Part.createFormData("image" + (i + 1), file.name,
                            RequestBody.create(MediaType.parse("application/octet-stream"), file)))
                } else {
                    parts.add(MultipartBody.Part.createFormData("", ""))
                }
            }
            QuataLorConfigure.userInterface!!.UserOrderPingLun(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token,
                    orderid, score.toString(), content, parts[0], parts[1], parts[2])
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(pinglun)
        }
    }

    private val pinglun = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@OrderPingLunActivity, "评论中...")
        }

        // A missing code goes to the msg toast, any exception is only logged, and finally always
        // closes the progress dialog.
        override fun onNext(response: JSONObject) {
            try {
                val code: Int? = response.getInteger("code")
                if (code != null && code == 0) {
                    ShowDialog(this@OrderPingLunActivity, this@OrderPingLunActivity, "评论成功", true).show()
                } else if (code != null && code == 10000) {
                    ShowLogOut(this@OrderPingLunActivity, this@OrderPingLunActivity, QuataLorConfigure.userObj!!.username)
                } else {
                    QuataLorConfigure.ShowToast(this@OrderPingLunActivity, response.getString("msg"))
                }
            } catch (e: Exception) {
                Log.v("app", "评论失败>>>>>>>>>>>>>>>$e")
            } finally {
                QuataLorConfigure.colse_dlog()
            }
        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
            QuataLorConfigure.ShowToast(this@OrderPingLunActivity, "网络连接超时!")
        }

        override fun onComplete() {}
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 21 with non-null data and an image_Path extra adds a photo, and resultCode
        // is not checked.
        if (requestCode == 21 && data != null) {
            val path = data.getStringExtra("image_Path") ?: return
            // The thumbnail row mirrors stringimage in order, so the first thumbnail shown is the
            // one sent as image1.
            stringimage.add(path)
            val imageView = ImageView(this)
            // Each thumbnail is 62 by 62 with a 10 right margin, both values passed through
            // dip2px.
            val lp = LinearLayout.LayoutParams(QuataLorConfigure.dip2px(this, 62f), QuataLorConfigure.dip2px(this, 62f))
            lp.setMargins(0, 0, QuataLorConfigure.dip2px(this, 10f), 0)
            imageView.layoutParams = lp
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            Glide.with(this).load(path).into(imageView)
            findViewById<LinearLayout>(R.id.line_imagelist).addView(imageView)
        }
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {}
    override fun onNetworkDisConnected() {}
}
