/*
 * Shows the current user's image and name next to a message taken from the launching intent, and
 * lets the user confirm a business login. Pressing tvQuite sends UserBusinessLogin with the user's
 * id, token and the keyvalues extra. The login observer opens a dialog while the request runs and
 * finishes the screen when the reply carries code 0. Pressing tvRight closes the screen without
 * sending anything.
 */
package com.dl.quatalor.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class BusinessUserLoginActivity : BaseActivity(), View.OnClickListener {

    var keyvalues: String = ""

    override fun initView(savedInstanceState: Bundle?) {
        val mess = intent.getStringExtra("mess")

        // keyvalues is required, and a missing extra throws at !!. A missing mess only leaves the
        // content text empty.
        val keyvalues = intent.getStringExtra("keyvalues")!!
        this.keyvalues = keyvalues

        // The user image is shown, with the bundled icon used when it cannot be loaded.
        Glide.with(this).load(QuataLorConfigure.userObj!!.image)
            .apply(QuataLorConfigure.GETRequestOptions()!!.clone().error(R.mipmap.iconxiaopin)).into(findViewById<ImageView>(R.id.imageview_logo))

        findViewById<TextView>(R.id.textview_name).text = QuataLorConfigure.userObj!!.name

        findViewById<TextView>(R.id.textview_content).text = mess

        (findViewById<TextView>(R.id.tvRight)).setOnClickListener(this)

        (findViewById<TextView>(R.id.tvQuite)).setOnClickListener(this)
    }

    /**
     * The dialog opens on subscribe and closes in onError or onComplete.
     */
    private val login = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@BusinessUserLoginActivity,"登录中...")
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                // Code 0 shows a confirmation toast and finishes the screen. Any other code shows
                // the server's msg text instead.
                if (code != null && code.toInt() == 0) {
                    QuataLorConfigure.ShowToast(this@BusinessUserLoginActivity, "授权登录成功!")
                    finish()

                } else {
                    QuataLorConfigure.ShowToast(this@BusinessUserLoginActivity, jsonObject.getString("msg"))
                }
            } catch (ignored: Exception) {

            }
        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.ShowToast(this@BusinessUserLoginActivity, "登录失败!")
            QuataLorConfigure.colse_dlog()

        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }

    override fun onClick(v: View) {
        // Both buttons share this listener, so the clicked view is matched by identity against
        // findViewById.
        if (v === findViewById<View>(R.id.tvRight)) {
            finish()
        } else if (v === findViewById<View>(R.id.tvQuite)) {

            // Each press sends a new request, and the same login observer is reused for every one
            // of them.
            val setdata = QuataLorConfigure.userInterface!!.UserBusinessLogin(
                "" + QuataLorConfigure.userObj!!.id,
                QuataLorConfigure.userObj!!.token, "" + keyvalues
            )
            setdata.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(login)

        }
    }

    override fun getResId(): Int {
        return R.layout.activity_businessuserlog
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        QuataLorConfigure.Immersive1(window)
    }
}
