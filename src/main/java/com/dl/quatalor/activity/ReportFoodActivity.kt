/*
 * Sends a report about a food business with required text and at most one optional photo.
 * businessid and the shop name come from the launching intent. A photo picked with request code 21
 * is stored in imagepath and previewed in place of the add button, replacing any earlier pick.
 * Submit builds one multipart part from imagepath, or an empty part when none was picked, and
 * sends it with the user's id, token and username to UserFoodFeedback, whose reply jubao shows.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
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
 * 举报外卖商家：内容加一张可选图片，提交 UserFoodFeedback。extras "shopname"、"businessid"(Int)。
 */
class ReportFoodActivity : BaseActivity(), View.OnClickListener {
    /**
     * Stays -1 when the businessid extra is missing, and is then sent as "-1".
     */
    var businessid = -1
    /** 选中的本地图片，"" 为未选 */
    var imagepath = ""

    override fun getResId(): Int {
        return R.layout.activity_report_food
    }

    override fun initView(savedInstanceState: Bundle?) {
        QuataLorConfigure.Immersive1(window)
        businessid = intent.getIntExtra("businessid", -1)
        findViewById<TextView>(R.id.textview_shopname).text = intent.getStringExtra("shopname")
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener(this)
        findViewById<ImageView>(R.id.image_addimage).setOnClickListener(this)
        findViewById<TextView>(R.id.textview_tijiao).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v == findViewById<ImageView>(R.id.ivLeft)) {
            finish()
        } else if (v == findViewById<ImageView>(R.id.image_addimage)) {
            try {
                PictureSelector.create(this, 21).selectPicture(false, 320, 320, 1, 1)
            } catch (e: Exception) {
            }
        } else if (v == findViewById<TextView>(R.id.textview_tijiao)) {
            // Content is trimmed first, so input made only of spaces counts as empty and is
            // refused.
            val content = findViewById<EditText>(R.id.editext_neirong).text.toString().trim()
            if (content == "") {
                QuataLorConfigure.ShowToast(this, "请填写举报内容")
                return
            }
            // The request always takes one part, so this empty one is used while imagepath is
            // still empty.
            var part = MultipartBody.Part.createFormData("", "")
            if (imagepath != "") {
                val file = File(imagepath)
                part = MultipartBody.Part.createFormData("file", file.name,
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
            }
            QuataLorConfigure.userInterface!!.UserFoodFeedback(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token,
                    part, businessid.toString(), QuataLorConfigure.userObj!!.username, content)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(jubao)
        }
    }

    /**
     * One observer is shared by every submit, so each new subscribe reopens the progress dialog.
     */
    private val jubao = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@ReportFoodActivity, "提交中...")
        }

        override fun onNext(t: JSONObject) {
            try {
                val code: Int? = t.getInteger("code")
                if (code != null && code == 0) {
                    ShowDialog(this@ReportFoodActivity, this@ReportFoodActivity, "举报成功", true).show()
                } else if (code != null && code == 10000) {
                    ShowLogOut(this@ReportFoodActivity, this@ReportFoodActivity, QuataLorConfigure.userObj!!.username)
                } else {
                    QuataLorConfigure.ShowToast(this@ReportFoodActivity, t.getString("msg"))
                }
            } catch (e: Exception) {
                Log.v("app", "举报失败>>>>>>>>>>>>>>>$e")
            } finally {
                // Closes the dialog opened in onSubscribe whether the reply parsed or threw.
                QuataLorConfigure.colse_dlog()
            }
        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
            QuataLorConfigure.ShowToast(this@ReportFoodActivity, "网络连接超时!")
        }

        override fun onComplete() {}
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 21 && data != null) {
            // A result without image_Path resets imagepath to empty, so a later submit sends no
            // photo. resultCode is not checked.
            imagepath = data.getStringExtra("image_Path") ?: ""
            // The preview reuses the add button's ImageView, so tapping the preview opens the
            // picker again.
            Glide.with(this).load(imagepath).into(findViewById<ImageView>(R.id.image_addimage))
        }
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {}
    override fun onNetworkDisConnected() {}
}
