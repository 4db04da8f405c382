/*
 * Lets the user pick between two visibility options and returns the choice to the screen that
 * started it. The incoming "key" extra preselects an option. The choice lives only in which of
 * imageview_1 and imageview_2 is visible. button_fabiao turns that back into "公开" or "私密" through
 * setResult before closing.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils

import kotlinx.android.synthetic.main.activity_whosee.*

class WhoSeeActivity : BaseActivity(), View.OnClickListener{
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window!!)

    }

    override fun initView(savedInstanceState: Bundle?) {
        initView()

        initLocation()
    }

    override fun getResId(): Int {
        return R.layout.activity_whosee
    }

    private fun initView() {
        line_quxiao.setOnClickListener(this)
        button_fabiao.setOnClickListener(this)
        line_gongkai.setOnClickListener(this)
        line_siyou.setOnClickListener(this)
        // Only the exact string "公开" selects the first option; any other value, including a
        // missing extra, selects the second.
        if(intent.getStringExtra("key") == "公开"){
            imageview_1.visibility=View.VISIBLE
            imageview_2.visibility=View.GONE
        }else{
            imageview_2.visibility=View.VISIBLE
            imageview_1.visibility=View.GONE
        }
    }


    override fun onClick(v: View) {
        when (v) {
            // Finishing without setResult gives the caller the default RESULT_CANCELED and no
            // "key" extra.
            line_quxiao-> finish()

            button_fabiao-> {
                val intent = Intent()
                // Every path toggles the two images as a pair, so checking imageview_1 alone tells
                // which option is chosen.
                intent.putExtra("key", if (imageview_1.visibility == View.VISIBLE) "公开" else "私密")
                setResult(RESULT_OK, intent)
                finish()
            }
            line_gongkai-> {
                imageview_1.visibility = View.VISIBLE
                imageview_2.visibility = View.GONE
            }
            line_siyou-> {
                imageview_1.visibility = View.GONE
                imageview_2.visibility = View.VISIBLE
            }
        }
    }

    private fun initLocation() {

    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }
}
