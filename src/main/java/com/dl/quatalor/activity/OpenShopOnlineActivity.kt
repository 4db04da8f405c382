/*
 * Shows a web page inside an X5 WebView, with a back button and a download button. initView wires
 * both buttons and calls init, which configures the WebView, installs the clients and loads the
 * fixed page. A loading overlay stays visible until the page reports full progress through the
 * WebViewClients progress callback. The download button opens a confirm dialog, and its OK handler
 * starts a background download of an APK.
 */
package com.dl.quatalor.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.king.app.dialog.AppDialog
import com.king.app.dialog.AppDialogConfig
import com.king.app.updater.AppUpdater
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import java.util.ArrayList

class OpenShopOnlineActivity : BaseActivity(),View.OnClickListener {
    /**
     * Keeps the settings object so that init can configure it across many calls; it is null until
     * init runs.
     */
    var webSettings: WebSettings? = null
    var webChromeClient: WebChromeClient? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
    }
    override fun getResId(): Int {
        return R.layout.openshoponlineinfo_actvity
    }
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<LinearLayout>(R.id.line_fanhui).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.line_xiazai).setOnClickListener(this)
         // The page address is fixed here, so every instance of this screen opens the same start
         // page.
         init("http://www.minghe.example/official/")
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }
    override fun onClick(v: View) {
        // findViewById returns the same view instance on each lookup, so comparing by identity
        // tells which button was tapped.
        if (v == findViewById<LinearLayout>(R.id.line_fanhui)){
            finish()
        }else if (v == findViewById<LinearLayout>(R.id.line_xiazai)) {
            val config = AppDialogConfig()
            // Passing false keeps the cancel button visible, so the user can close the dialog
            // without downloading.
            config.setHideCancel(false)
            config.setTitle("鸣禾开店宝").setOk("立即下载")
                .setContent("最新开店宝免费下载")
                .setOnClickOk(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        QuataLorConfigure.ShowToast(this@OpenShopOnlineActivity,"开店宝后台下载中")
                        // The builder takes the download address and a local file name, and the
                        // download is started in the background.
                        AppUpdater.Builder().serUrl("https://files.minghe.example/minghe1.apk")
                            .setFilename("minghe1.apk").build(this@OpenShopOnlineActivity)
                            .start()
                        // The dialog closes only after the download has started, so the toast and
                        // the download begin while it is still shown.
                        AppDialog.dismissDialogFragment(supportFragmentManager)
                    }

                })
            AppDialog.showDialogFragment(supportFragmentManager, config)
        }
    }
    override fun onNetworkDisConnected() {

    }
    private fun init(url: String) {
        // Shows the loading overlay now; WebViewClients hides it once progress reaches 100.
        findViewById<FrameLayout>(R.id.framelayoutlist).setVisibility(View.VISIBLE)
        findViewById<WebView>(R.id.webview).setDrawingCacheEnabled(true)
        webChromeClient = WebChromeClient()
        findViewById<WebView>(R.id.webview).setWebChromeClient(webChromeClient)
        webSettings = findViewById<WebView>(R.id.webview).getSettings()
        webSettings!!.setLoadWithOverviewMode(false)
        webSettings!!.setSaveFormData(true)
        // With no cache, every load fetches the page from the network.
        webSettings!!.setCacheMode(WebSettings.LOAD_NO_CACHE)
        webSettings!!.setSupportZoom(true)
        webSettings!!.setBuiltInZoomControls(true)
        webSettings!!.displayZoomControls = false
        findViewById<WebView>(R.id.webview).requestFocus()
        findViewById<WebView>(R.id.webview).setFocusable(true)
        webSettings!!.useWideViewPort = true
        webSettings!!.setSavePassword(true)
        webSettings!!.setGeolocationEnabled(true) // 启用地理定位
        webSettings!!.setDomStorageEnabled(true) // 开启 DOM storage API 功能
        webSettings!!.setJavaScriptEnabled(true)
        webSettings!!.setAppCacheEnabled(false)
        webSettings!!.setCacheMode(WebSettings.LOAD_NO_CACHE)
        webSettings!!.setUseWideViewPort(true)
        webSettings!!.setSupportZoom(true) // 支持缩放
        webSettings!!.setBuiltInZoomControls(true) // 设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings!!.setDomStorageEnabled(true) // 开启 DOM storage API 功能
        webSettings!!.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS) // 支持内容重新布局
        webSettings!!.setSupportMultipleWindows(true) // 多窗口
        webSettings!!.useWideViewPort = true
        webSettings!!.allowFileAccess = false // 不允许访问本地文件
        webSettings!!.useWideViewPort = true
        // When the same setting is assigned more than once, the last value wins: this true
        // replaces the false set at the top of init.
        webSettings!!.loadWithOverviewMode = true // 缩放至屏幕的大小
        webSettings!!.allowFileAccess = false // 设置不可以访问本地文件
        webSettings!!.javaScriptCanOpenWindowsAutomatically = true // 支持通过JS打开新窗口
        webSettings!!.loadsImagesAutomatically = true // 支持自动加载图片
        webSettings!!.defaultTextEncodingName = "utf-8" //设置编码格式
        webSettings!!.domStorageEnabled = true
        findViewById<WebView>(R.id.webview).getSettings().setDomStorageEnabled(true)
        findViewById<WebView>(R.id.webview).getSettings().setUseWideViewPort(true)
        findViewById<WebView>(R.id.webview).setDrawingCacheEnabled(true)
        // 隐藏X5内核显示的“QQ浏览器”标识
        window.decorView
            .addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
                val views = ArrayList<View>()
                // This runs on every layout change of the window, so the label is hidden even if
                // it is added after the page loads. Only the first view whose text matches is
                // hidden.
                window.decorView.findViewsWithText(views, "QQ浏览器", View.FIND_VIEWS_WITH_TEXT)
                if (views.size > 0) {
                    val webkit = views[0]
                    webkit.visibility = View.GONE
                }
            }
        findViewById<WebView>(R.id.webview).setWebViewClient(object : WebViewClient() {
            // Returning true keeps all navigation in this WebView. An http or https link is loaded
            // here, and any other scheme, such as tel:, is neither loaded nor handed to another
            // app.
            override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
                if (isWebUrl(url)) {
                    webView.loadUrl(url)
                }
                return true
            }

            override fun onPageStarted(webView: WebView?, url: String, bitmap: Bitmap?) {
                super.onPageStarted(webView, url, bitmap)
            }

            override fun onPageFinished(webView: WebView?, s: String) {
                super.onPageFinished(webView, s)
            }

            override fun onReceivedError(
                webView: WebView?,
                errorCode: Int,
                description: String,
                failingUrl: String
            ) {
                super.onReceivedError(webView, errorCode, description, failingUrl)
            }
        })
        findViewById<WebView>(R.id.webview).loadUrl(url)
        // This replaces the chrome client set earlier in init, so progress callbacks go to
        // WebViewClients.
        findViewById<WebView>(R.id.webview).setWebChromeClient(WebViewClients())
    }
    private fun isWebUrl(url: String): Boolean {
        val scheme = android.net.Uri.parse(url).scheme?.lowercase() ?: return false
        return scheme == "http" || scheme == "https"
    }
    private inner class WebViewClients : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            // Any value below 100 keeps the overlay visible. For example, 40 shows it and 100
            // hides it, and a new navigation that reports a lower value shows it again.
            if (newProgress == 100) {
                findViewById<FrameLayout>(R.id.framelayoutlist).setVisibility(View.GONE)
            } else {
                findViewById<FrameLayout>(R.id.framelayoutlist).setVisibility(View.VISIBLE)
            }
        }
    }

}
