/*
 * Shows a success screen with a name, an amount and a Glide-loaded image, then plays a Lottie
 * animation. The button sends the user on to BusinessOrderActivity and closes this screen.
 */
package com.dl.quatalor.activity

import android.content.Intent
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

/**
 * Unlike the other result screens, this one reads aName, amoney and aImage from QuataLorConfigure,
 * so those must be set before it starts.
 */
class TuanGouSuccessActivity : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)

        findViewById<TextView>(R.id.textview_name).text=QuataLorConfigure.aName
        findViewById<TextView>(R.id.textview_money).text=QuataLorConfigure.amoney

        // aImage goes to Glide as it is, with request options from
        // QuataLorConfigure.GETRequestOptions asserted non-null.
        Glide.with(this).load(QuataLorConfigure.aImage).apply(QuataLorConfigure.GETRequestOptions()!!).into(findViewById<ImageView>(R.id.imageView_icon))

        findViewById<LottieAnimationView>(R.id.lottie_likeanim).playAnimation()

        findViewById<TextView>(R.id.button_fukuan).setOnClickListener(this)
    }

    override fun getResId(): Int {
        return R.layout.activity_tuangou_success
    }

    override fun initView(savedInstanceState: Bundle?) {
        initLocation()
    }
    override fun onClick(v: View?) {
        if(v== findViewById<TextView>(R.id.button_fukuan)){
            // This is the only one of these result screens whose button opens another screen
            // rather than just closing.
            startActivity(Intent(this, BusinessOrderActivity::class.java))
            // Finishing after the start means that backing out of the order screen does not come
            // back here.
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
