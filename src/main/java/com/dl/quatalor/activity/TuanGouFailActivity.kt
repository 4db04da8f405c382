/*
 * Shows a failure screen whose message comes from the Intent extra name and whose image comes from
 * the int extra rid. When rid is absent it falls back to R.drawable.tixing, and the button simply
 * closes the screen.
 */
package com.dl.quatalor.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils

class TuanGouFailActivity : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)

        val name=intent.getStringExtra("name")
        // rid must be a drawable resource id, because it is passed straight to setImageResource.
        val image=intent.getIntExtra("rid",R.drawable.tixing)

        // Here lottie_likeanim is looked up as an ImageView, so a static drawable is shown rather
        // than an animation.
        findViewById<ImageView>(R.id.lottie_likeanim).setImageResource(image)
        findViewById<TextView>(R.id.textView_name).setText(name)
        findViewById<TextView>(R.id.button_fukuan).setOnClickListener(this)
    }

    override fun getResId(): Int {
        return R.layout.activity_tuangou_fail
    }

    override fun initView(savedInstanceState: Bundle?) {
        initLocation()
    }
    override fun onClick(v: View?) {
        if(v== findViewById<TextView>(R.id.button_fukuan)){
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
