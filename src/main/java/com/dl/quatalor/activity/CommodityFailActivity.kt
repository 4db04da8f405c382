/*
 * Shows a failure screen whose image and title come from the launching intent, with two buttons.
 * One closes the screen; the other opens SpOrderInfoActivity with the same "id" extra and then
 * closes this screen.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import kotlinx.android.synthetic.main.activity_commodity_fail.*

class CommodityFailActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
        var name = intent.getStringExtra("name")
        // If the intent has no "rid" extra, the image falls back to R.drawable.tixing.
        var rid = intent.getIntExtra("rid", R.drawable.tixing)
        // Kept in a field so that onClick can forward it to the order screen.
        id = intent.getStringExtra("id")
        lottie_likeanim.setImageResource(rid)
        textView_name.text = name
        button_fukuan!!.setOnClickListener(this)
        button_fanhui!!.setOnClickListener(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        initLocation()
    }

    var id: String? = null

    // Any view other than button_fanhui takes the order path; in this class only button_fukuan
    // also gets this listener.
    override fun onClick(v: View) {
        if (v == button_fanhui) {
            finish()
        } else {
            var intent = Intent(this@CommodityFailActivity, SpOrderInfoActivity::class.java)
            intent.putExtra("id", id)
            startActivity(intent)
            // Finishing after the start removes this screen from the back stack, so Back from the
            // order screen skips it.
            finish()
        }
    }

    private fun initLocation() {
    }

    override fun getResId(): Int {
        return R.layout.activity_commodity_fail
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {
    }

    override fun onNetworkDisConnected() {
    }
}
