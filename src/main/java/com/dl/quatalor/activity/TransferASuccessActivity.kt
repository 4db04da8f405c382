/*
 * Shows a transfer-success screen. The recipient's name, the amount and the avatar URL come from
 * the starting Intent's string extras user_image, user_name and money. The avatar is loaded with
 * Glide using QuataLorConfigure's request options, and a Lottie animation plays once the views are
 * filled.
 */
package com.dl.quatalor.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils

class TransferASuccessActivity : BaseActivity(),View.OnClickListener {
    /**
     * These defaults hold only until onCreate replaces them with the Intent extras, so the caller
     * must supply all three.
     */
    var user_image=""
    var user_name=""
    var money="0.0"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
        user_image=intent.getStringExtra("user_image")
        user_name=intent.getStringExtra("user_name")
        money=intent.getStringExtra("money")

        findViewById<TextView>(R.id.textview_name).text=user_name+""
        findViewById<TextView>(R.id.textview_money).text=money

        // GETRequestOptions is asserted non-null, so a null from it stops onCreate.
        Glide.with(this).load(user_image).apply(QuataLorConfigure.GETRequestOptions()!!).into(findViewById<ImageView>(R.id.imageView_icon))

        findViewById<LottieAnimationView>(R.id.lottie_likeanim).playAnimation()

        findViewById<TextView>(R.id.button_fukuan).setOnClickListener(this)
    }

    override fun getResId(): Int {
        return R.layout.activity_success
    }

    override fun initView(savedInstanceState: Bundle?) {
        initLocation()
    }
    override fun onClick(v: View?) {
        if(v== findViewById<TextView>(R.id.button_fukuan)){
            // The button only closes this screen and opens nothing else.
            finish()
        }
    }
    override fun onNetworkConnected(type: NetUtils.NetType?) {
    }
    override fun onNetworkDisConnected() {
    }

    private fun initLocation() {
    }
}
