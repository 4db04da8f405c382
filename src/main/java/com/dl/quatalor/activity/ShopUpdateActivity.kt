/*
 * Loads the current shop settings, lets the owner change the two images and the text fields, and
 * saves everything in one request. initView starts GetShopDetails, whose observer fills image,
 * imagebg and the edit texts. Picking uses request code 21 for the icon and 22 for the background,
 * and onActivityResult uploads the file through uploadPicture and stores the returned server path
 * in the matching field. Save sends the stored paths, never local files, with the trimmed texts to
 * UpdateShopDetails.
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

/**
 * 修改店铺信息：店铺头像、背景图、名称、满额包邮金额、邮费、城市。GetShopDetails 读取，UpdateShopDetails 保存。
 */
class ShopUpdateActivity : BaseActivity(), View.OnClickListener {
    /** 服务器图片路径 */
    var image = ""
    /**
     * Works like image but holds the background. Both start empty and are sent as they are if
     * loading fails and nothing is picked.
     */
    var imagebg = ""

    override fun getResId(): Int {
        return R.layout.activity_shop_update
    }

    override fun initView(savedInstanceState: Bundle?) {
        QuataLorConfigure.Immersive1(window)
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener(this)
        findViewById<ImageView>(R.id.imageview_icon).setOnClickListener(this)
        findViewById<ImageView>(R.id.imageview_bg).setOnClickListener(this)
        findViewById<TextView>(R.id.textview_save).setOnClickListener(this)
        // Save is not disabled while this loads, so until the reply arrives image and imagebg are
        // still empty.
        QuataLorConfigure.userInterface!!.GetShopDetails(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(getshop)
    }

    private val getshop = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@ShopUpdateActivity, "加载中...")
        }

        override fun onNext(t: JSONObject) {
            try {
                val code: Int? = t.getInteger("code")
                if (code != null && code == 0) {
                    // A missing key gives null from getString, which is mapped to empty so that
                    // URL_FILE plus the path never ends in the text null.
                    image = t.getString("image") ?: ""
                    imagebg = t.getString("imagebg") ?: ""
                    showimage()
                    findViewById<EditText>(R.id.edittext_name).setText(t.getString("name"))
                    // The text fields are filled as strings, and full_money and postage are not
                    // parsed or checked either here or on save.
                    findViewById<EditText>(R.id.edittext_1).setText(t.getString("full_money"))
                    findViewById<EditText>(R.id.edittext_2).setText(t.getString("postage"))
                    findViewById<EditText>(R.id.edittext_3).setText(t.getString("city"))
                } else if (code != null && code == 10000) {
                    ShowLogOut(this@ShopUpdateActivity, this@ShopUpdateActivity, QuataLorConfigure.userObj!!.username)
                } else {
                    QuataLorConfigure.ShowToast(this@ShopUpdateActivity, t.getString("msg"))
                }
            } catch (e: Exception) {
                Log.v("app", "店铺信息错误>>>>>>>>>>>>>>>$e")
            } finally {
                QuataLorConfigure.colse_dlog()
            }
        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
            QuataLorConfigure.ShowToast(this@ShopUpdateActivity, "网络连接超时!")
        }

        override fun onComplete() {}
    }

    fun showimage() {
        // Prefixes both stored paths with URL_FILE, so image and imagebg hold the paths without
        // that prefix.
        Glide.with(this).load(QuataLorConfigure.URL_FILE + image).into(findViewById<ImageView>(R.id.imageview_icon))
        Glide.with(this).load(QuataLorConfigure.URL_FILE + imagebg).into(findViewById<ImageView>(R.id.imageview_bg))
    }

    override fun onClick(v: View) {
        if (v == findViewById<ImageView>(R.id.ivLeft)) {
            finish()
        } else if (v == findViewById<ImageView>(R.id.imageview_icon)) {
            // Request codes 21 and 22 tell onActivityResult which field the uploaded path belongs
            // to.
            PictureSelector.create(this, 21).selectPicture(true, 320, 320, 1, 1)
        } else if (v == findViewById<ImageView>(R.id.imageview_bg)) {
            PictureSelector.create(this, 22).selectPicture(true, 750, 375, 2, 1)
        } else if (v == findViewById<TextView>(R.id.textview_save)) {
            val name = findViewById<EditText>(R.id.edittext_name).text.toString().trim()
            // Only the name is required, and the other three texts may be empty and are sent
            // trimmed.
            if (name == "") {
                QuataLorConfigure.ShowToast(this, "请填写店铺名称")
                return
            }
            QuataLorConfigure.userInterface!!.UpdateShopDetails(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token,
                    image, imagebg, name,
                    findViewById<EditText>(R.id.edittext_1).text.toString().trim(),
                    findViewById<EditText>(R.id.edittext_2).text.toString().trim(),
                    findViewById<EditText>(R.id.edittext_3).text.toString().trim())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(updateshop)
        }
    }

    private val updateshop = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@ShopUpdateActivity, "保存中...")
        }

        override fun onNext(t: JSONObject) {
            try {
                val code: Int? = t.getInteger("code")
                if (code != null && code == 0) {
                    ShowDialog(this@ShopUpdateActivity, this@ShopUpdateActivity, "修改成功", true).show()
                } else if (code != null && code == 10000) {
                    ShowLogOut(this@ShopUpdateActivity, this@ShopUpdateActivity, QuataLorConfigure.userObj!!.username)
                } else {
                    QuataLorConfigure.ShowToast(this@ShopUpdateActivity, t.getString("msg"))
                }
            } catch (e: Exception) {
                Log.v("app", "修改店铺错误>>>>>>>>>>>>>>>$e")
            } finally {
                QuataLorConfigure.colse_dlog()
            }
        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
            QuataLorConfigure.ShowToast(this@ShopUpdateActivity, "网络连接超时!")
        }

        override fun onComplete() {}
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes share one upload path. requestCode is captured by the callback, which runs on
        // the main thread after the upload finishes.
        if (requestCode == 21 || requestCode == 22) uploadPicture(data) {
            // The new path replaces the stored one only after a successful upload, so a failed
            // upload leaves the old image in place.
            if (requestCode == 21) image = it else imagebg = it
            showimage()
        }
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {}
    override fun onNetworkDisConnected() {}
}
