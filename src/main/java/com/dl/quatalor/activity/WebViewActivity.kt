/*
 * Shows one web page in a full-screen smtt WebView, taking the address and header title from the
 * intent extras "url" and "title". initView fills the header, binds the click handler and calls
 * init. init configures the settings, installs the clients and starts the load, and any exception
 * it throws is only logged. framelayoutlist is shown while loading, and the progress client hides
 * it at 100. Links open in the same view, the back key steps through page history first, and the
 * header arrow closes the screen at once.
 */
package com.dl.quatalor.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View

import butterknife.ButterKnife
import butterknife.OnClick

import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import kotlinx.android.synthetic.main.activity_web_view.*

import java.util.ArrayList

class WebViewActivity : BaseActivity() {
    private var url: String? = null
    private  var title: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }



    override fun getResId(): Int {
        return R.layout.activity_web_view
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Either extra may be absent and read as null; a null title leaves the header text empty.
        url=intent.getStringExtra("url")
        title=intent.getStringExtra("title")
        tvTitle.text=title
        tvRight.visibility= View.GONE
        QuataLorConfigure.Immersive1(window!!)

        // Binding attaches the @OnClick handler onViewClicked to ivLeft.
        ButterKnife.bind(this)

           try {
               init(url)
           } catch (e: Exception) {
               Log.e("app", "error>" + e)
           }
    }


    @SuppressLint("SetJavaScriptEnabled")
    private fun init(url:String?) {

        // The overlay is made visible before loading, so it covers the page until progress reaches
        // 100.
        framelayoutlist.visibility = View.VISIBLE

        webview.isDrawingCacheEnabled = true

        // This client is replaced by WebViewClients at the end of init; the field keeps this first
        // instance.
        webChromeClient = WebChromeClient()
        webview.webChromeClient = webChromeClient

        webSettings = webview.settings

        // Several settings below are assigned more than once, and the last assignment wins.
        // Overview mode ends up true, and the cache mode stays LOAD_NO_CACHE.
        webSettings!!.loadWithOverviewMode = false
        webSettings!!.saveFormData = true

        webSettings!!.cacheMode = WebSettings.LOAD_NO_CACHE

        webSettings!!.setSupportZoom(true)

        webSettings!!.builtInZoomControls = true

        webSettings!!.displayZoomControls = false

        webview.requestFocus()

        webview.isFocusable = true

        webSettings!!.useWideViewPort = true

        webSettings!!.savePassword = true

        webSettings!!.setGeolocationEnabled(true)

        webSettings!!.domStorageEnabled = true

        webSettings!!.javaScriptEnabled = true

        webSettings!!.setAppCacheEnabled(false)
        webSettings!!.cacheMode = WebSettings.LOAD_NO_CACHE

        webSettings!!.useWideViewPort = true
        webSettings!!.setSupportZoom(true)
        webSettings!!.builtInZoomControls = true
        webSettings!!.domStorageEnabled = true
        webSettings!!.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS

        webSettings!!.setSupportMultipleWindows(true)
        webSettings!!.useWideViewPort = true
        webSettings!!.allowFileAccess = true

        webSettings!!.useWideViewPort = true

        webSettings!!.loadWithOverviewMode = true

        webSettings!!.allowFileAccess = true// 设置允许访问文件数据

        webSettings!!.javaScriptCanOpenWindowsAutomatically = true

        webSettings!!.loadsImagesAutomatically = true  //支持自动加载图片

        webSettings!!.defaultTextEncodingName = "utf-8"//编码格式



        webSettings!!.domStorageEnabled = true

        webview.settings.domStorageEnabled = true

        webview.settings.useWideViewPort = true // 支持html里面设定的宽度

        webview.isDrawingCacheEnabled = true

        // 布局变化时隐藏界面中显示“QQ浏览器”的视图
        window.decorView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            // Runs on every layout change of the decor view, so a matching view that appears later
            // is hidden too; only the first match found is hidden.
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int,
                                        bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int,
                                        oldBottom: Int) {
                val views = ArrayList<View>()
                window.decorView.findViewsWithText(views, "QQ浏览器", View.FIND_VIEWS_WITH_TEXT)
                if (views.size > 0) {
                    val outView = views[0]
                    outView.visibility = View.GONE
                }
            }
        })

        webview.setWebViewClient(object : WebViewClient() {


            // Returning true after loading the URL into the same view keeps navigation inside this
            // screen instead of handing the link elsewhere.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                view!!.loadUrl(url)

                //触发此方法可以直接拦截网页中其他请求，也可以拦截js脚本
                return true
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
            }

        })

        webview.loadUrl(url)

        // Installed after loadUrl; from here on, progress updates go to WebViewClients instead of
        // the plain client set above.
        webview.setWebChromeClient(WebViewClients())
    }

    private inner class WebViewClients : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // Any value below 100 shows the overlay again, so a link followed later is covered
            // until that page also reaches 100.
            if (newProgress == 100) {
                framelayoutlist.visibility = View.GONE
            } else {
                framelayoutlist.visibility = View.VISIBLE
            }
        }

    }
    @OnClick(R.id.ivLeft)
    fun onViewClicked() {
        // Closes the screen without stepping back through the web history, unlike the back key.
        finish()

    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Example: after following two links, the first two back presses return through the pages,
        // and only the third reaches the activity's default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }

    /**
     * Both are set by init and stay null until initView has run it.
     */
    var webChromeClient: WebChromeClient?=null
    var webSettings: WebSettings?=null

}
