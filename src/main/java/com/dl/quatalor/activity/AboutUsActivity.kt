/*
 * Shows the about screen. initView sets the title, hides the right-hand header view and loads the
 * logo through Glide using the shared request options. The left header button closes the screen,
 * and both network callbacks do nothing.
 */
package com.dl.quatalor.activity

import android.os.Bundle
import android.view.View

import butterknife.OnClick

import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils

import kotlinx.android.synthetic.main.activity_about_us.*

class AboutUsActivity : BaseActivity() {

    override fun getResId(): Int {
        return R.layout.activity_about_us;
    }

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "关于"
        tvRight.visibility = View.GONE
        // The `!!` throws if GETRequestOptions returns null, so the screen depends on that
        // configuration returning options.
        Glide.with(this)
            .load(R.mipmap.iconxiaopin)
            .apply(QuataLorConfigure.GETRequestOptions()!!)
            .into(ivLogo)
    }

    @OnClick(R.id.ivLeft)
    fun onViewClicked() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The immersive window styling is applied only after super.onCreate has run.
        QuataLorConfigure.Immersive1(window);
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {
    }

    override fun onNetworkDisConnected() {
    }
}
