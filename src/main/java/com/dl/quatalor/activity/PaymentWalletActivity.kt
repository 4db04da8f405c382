/*
 * Shows the user's wallet screen. onCreate applies the immersive window style and registers this
 * activity as the click listener for each tappable view. onStart refreshes the balance text every
 * time the screen becomes visible. onClick then either finishes, starts another activity, opens a
 * web page in WebViewActivity through "url" and "title" extras, or launches a mini program through
 * the WeChat open SDK.
 */
package com.dl.quatalor.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.Arith
import com.dl.quatalor.utils.NetUtils
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class PaymentWalletActivity : BaseActivity(), View.OnClickListener {

    override fun getResId(): Int {
        return R.layout.activity_payment_wallet
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
        // Registers this activity for the close and more icons and six entry rows; a clickable
        // view added to the layout but not listed here never reaches onClick.
        inistener()
    }


    override fun onNetworkConnected(type: NetUtils.NetType?) {
    }

    override fun onNetworkDisConnected() {
    }


    override fun initView(savedInstanceState: Bundle?) {
    }

    private fun inistener() {
        findViewById<ImageView>(R.id.imageview_colse).setOnClickListener(this)
        findViewById<ImageView>(R.id.imageview_gengduo).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.lien_didi).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.line_shoufukuan).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.line_clickxjq).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.line_tuangou).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.line_shangcheng).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.line_qiaolijian).setOnClickListener(this)
    }

    override fun onStart() {
        super.onStart()

        try {
            // The balance goes through Arith.round with a scale of 2 before it is shown. A missing
            // user object makes the !! throw, and the catch only logs it, so the screen still
            // opens with the previous text.
            findViewById<TextView>(R.id.textview_xianjinquan).text =
                    Arith.round(QuataLorConfigure.getUserObj()!!.getMoney(), 2).toString() + ""

        } catch (e: Exception) {
            Log.e("PaymentWalletActivity", "Failed to show balance", e)
        }

    }

    /**
     * Each branch looks its view up again by id and compares it to the tapped view. The first
     * match wins, and a view that matches no branch does nothing.
     */
    override fun onClick(v: View) {
        if (v == findViewById<ImageView>(R.id.imageview_colse)) {
            finish()
        } else if (v == findViewById<LinearLayout>(R.id.lien_didi)) {
            // The page address and heading travel as "url" and "title" extras, the same keys
            // getWechatApi uses.
            var intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra(
                "url",
                "https://common.diditaxi.com.cn/general/webEntry?wx=true"
            )
            intent.putExtra("title", "滴滴出行")
            startActivity(intent)
        } else if (v == findViewById<LinearLayout>(R.id.line_shoufukuan)) {     //收付款码
            startActivity(Intent(this, ReceivablesQRCodeActivity::class.java))
        } else if (v == findViewById<ImageView>(R.id.imageview_gengduo)) {
            startActivity(Intent(this, SecurityPasswordActivity::class.java))
        } else if (v == findViewById<LinearLayout>(R.id.line_clickxjq)) {             //钱包
            startActivity(Intent(this, WalletActivity::class.java))
        } else if (v == findViewById<LinearLayout>(R.id.line_shangcheng)) {             //商城
            startActivity(Intent(this, VideoActivity::class.java))
        } else if (v == findViewById<LinearLayout>(R.id.line_tuangou)) {             //团购优惠
            QuataLorConfigure.WeiXinApp(this)
            val api =
                WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
            // The mini program is named by userName, and path opens a specific page with its id
            // query. In the SDK's constants, miniprogramType 0 selects the release build.
            val req = WXLaunchMiniProgram.Req()
            req.userName = "YOUR_MINI_PROGRAM_ID" // 填小程序原始id
            req.path = "pages/couponActivity/couponActivity?id=2922"                 //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType =
                0// 可选打开 开发版，体验版和正式版
            // sendReq hands the request to the WeChat client; its boolean result is not checked
            // here.
            api.sendReq(req)
        } else if (v == findViewById<LinearLayout>(R.id.line_qiaolijian)) {
            getWechatApi()
        }
    }

    /**
     * 打开合作商城网页
     */
    private fun getWechatApi() {
        // If startActivity throws ActivityNotFoundException, the catch calls
        // QuataLorConfigure.WeiXinApp instead of letting the tap crash.
        try {
            val intent = Intent(
                this,
                WebViewActivity::class.java
            )
            intent.putExtra("url", "https://partner.example/?admin_id=24171")
            intent.putExtra("title", "合作商城")
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            QuataLorConfigure.WeiXinApp(this)
        }
    }

}
