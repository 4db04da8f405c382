/*
 * Security-center screen that sets its title, hides the right-hand text and routes taps: ivLeft
 * closes it, layCleanCache_password1 opens AliaPasswordActivity and tvModify opens
 * RetrieveAlipayPasswordActivity.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import butterknife.OnClick

import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils

class SecurityPasswordActivity : BaseActivity() {

    @OnClick(R.id.ivLeft, R.id.layCleanCache_password1, R.id.tvModify)
    fun click(v: View) {
        // Each branch compares the clicked view with the one looked up by id, so matching is by
        // view identity. A view outside these three matches none and nothing happens.
        if (v == findViewById<ImageView>(R.id.ivLeft)) {
            //关闭页面
            this.finish()
        } else if (v == findViewById<RelativeLayout>(R.id.layCleanCache_password1)) {
            //修改支付密码
            startActivity(Intent(this, AliaPasswordActivity::class.java))
        } else if (v == findViewById<TextView>(R.id.tvModify)) {
            //找回密码
            startActivity(Intent(this, RetrieveAlipayPasswordActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
    }

    override fun getResId(): Int {
        return R.layout.activity_securitypassword
    }

    override fun initView(savedInstanceState: Bundle?) {

        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        // The !! makes a layout without tvTitle or tvRight throw here, so both ids must stay in
        // activity_securitypassword.
        tvTitle!!.text = "安全中心"
        val tvRight = findViewById<TextView>(R.id.tvRight)
        tvRight!!.visibility = View.GONE

    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }
}
