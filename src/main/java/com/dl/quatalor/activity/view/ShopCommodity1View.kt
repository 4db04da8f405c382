/*
 * Shows a web page in a com.tencent.smtt WebView, with a loading overlay that stays visible until
 * the page reports full progress. The init block inflates the layout and binds both views. It then
 * starts X5 environment setup on a background thread, configures the WebView and loads the URL
 * through init(url), and finally adds the layout to this LinearLayout. While the view is attached,
 * a layout listener on the activity's decor view hides the first view whose text contains "QQ浏览器".
 */
package com.dl.quatalor.activity.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.dl.quatalor.R
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import java.util.ArrayList

/**
 * The urlhtml argument is loaded immediately during construction. Callers therefore get a view
 * that is already loading its page.
 */
class ShopCommodity1View(activity: Activity, context1: Context, urlhtml: String) : LinearLayout(context1) {
    /**
     * Both lateinit views are assigned in the init block before init(url) runs. Touching them
     * earlier would throw UninitializedPropertyAccessException.
     */
    lateinit var webviewshopinfo: WebView
    lateinit var framelayoutlist11: FrameLayout
    var webChromeClient: WebChromeClient? = null
    var webSettings: WebSettings? = null
    var context1: Context? = context1
    /**
     * The listener below dereferences activity with !!. It relies on this field staying non-null
     * while the listener is registered.
     */
    var activity: Activity? = activity
    /**
     * Runs on every layout pass of the whole window, not just this view. The search therefore
     * repeats each time the page or its dialogs lay out.
     */
    private val decorLayoutListener = View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        val viewGroups = ArrayList<View>()
        //获取标题为QQ浏览器的view
        activity!!.window.getDecorView().findViewsWithText(viewGroups, "QQ浏览器", View.FIND_VIEWS_WITH_TEXT)
        // findViewsWithText matches any view whose text contains the string. Only the first match
        // is hidden, and an empty result leaves everything unchanged.
        if (viewGroups.size > 0) {
            val qqView: View = viewGroups.get(0)
            // 不显示即可
            qqView.setVisibility(View.GONE)
        }
    }
    /**
     * Must run after both lateinit views are bound. The WebView must be configured before loadUrl,
     * so the settings below take effect for the first page.
     */
    private fun init(url: String) {
        framelayoutlist11.visibility = View.VISIBLE
        webviewshopinfo.isDrawingCacheEnabled = true
        webChromeClient = WebChromeClient()
        webviewshopinfo.webChromeClient = webChromeClient
        webSettings = webviewshopinfo.settings
        // Several settings are assigned more than once in this method, and each keeps its last
        // value. For example, loadWithOverviewMode ends up true from the later assignment.
        webSettings!!.loadWithOverviewMode = false
        webSettings!!.saveFormData = true
        // LOAD_NO_CACHE makes every load fetch from the network. Reopening the page re-downloads
        // it rather than showing stored content.
        webSettings!!.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings!!.setSupportZoom(true) //设置可缩放
        webSettings!!.builtInZoomControls = true
        // 隐藏webview缩放按钮
        webSettings!!.setDisplayZoomControls(false)
        webviewshopinfo.requestFocus()
        webviewshopinfo.isFocusable = true
        webSettings!!.useWideViewPort = true
        webSettings!!.setSavePassword(true)
//启用地理定位
        webSettings!!.setGeolocationEnabled(true)
//开启DomStorage缓存
        webSettings!!.domStorageEnabled = true
//如果要支持js，必须添加该行。如果该行没添加，会导致即使调用loadurl也不加载js。
        webSettings!!.javaScriptEnabled = true
        //关闭webview中缓存
        webSettings!!.setAppCacheEnabled(false)
//////////缓存模式如下：
//////////LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
//////////LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
//////////LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
//////////LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
        webSettings!!.cacheMode = WebSettings.LOAD_NO_CACHE  //不加载cache中内容
        webSettings!!.useWideViewPort = true
        webSettings!!.setSupportZoom(true)
        webSettings!!.builtInZoomControls = true
        webSettings!!.domStorageEnabled = true
/*         * LayoutAlgorithm.NORMAL:rendering
         * the page normally. LayoutAlgorithm.SINGLE_COLUMN:
         * moving all content into one column that is the width
         * of the view. LayoutAlgorithm.NARROW_COLUMNS:
         * approximating the goal of the SINGLE_COLUMN layout
         * algorithm, but having a more narrow column width so
         * that less horizontal scrolling is required.*/
        webSettings!!.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSettings!!.setSupportMultipleWindows(true)
        webSettings!!.useWideViewPort = true
        //设置是否允许WebView使用File协议
        webSettings!!.allowFileAccess = true
        webSettings!!.useWideViewPort = true
        webSettings!!.loadWithOverviewMode = true
        webSettings!!.allowFileAccess = true
        webSettings!!.setJavaScriptCanOpenWindowsAutomatically(true) // 支持通过JS打开新窗口
        webSettings!!.loadsImagesAutomatically = true // 支持自动加载图片
        webSettings!!.defaultTextEncodingName = "utf-8" // 设置编码格式
        webSettings!!.domStorageEnabled = true
        webviewshopinfo.getSettings().setDomStorageEnabled(true)
        webviewshopinfo.getSettings().setUseWideViewPort(true) // 将图片调整到适合webView的大小
        webviewshopinfo.setDrawingCacheEnabled(true)
        // The decor listener is added in onAttachedToWindow and removed in onDetachedFromWindow.
        webviewshopinfo.setWebViewClient(object : WebViewClient() {
            // Loading the URL in the same view and returning true keeps link navigation inside
            // this WebView instead of handing it to another app.
            override fun shouldOverrideUrlLoading(webView: WebView?, s: String): Boolean {
                webView!!.loadUrl(s)
                return true
            }

            override fun onPageStarted(webView: WebView?, s: String, bitmap: Bitmap?) {
                super.onPageStarted(webView, s, bitmap)
            }

            override fun onPageFinished(webView: WebView?, s: String) {
                super.onPageFinished(webView, s)
            }

            override fun onReceivedError(webView: WebView?, i: Int, s: String, s1: String) {
                super.onReceivedError(webView, i, s, s1)
            }
        })
        // The URL is loaded before the chrome client is replaced on the next line. Early progress
        // events may reach the plain client set above.
        webviewshopinfo.loadUrl(url)
        // Replaces the plain WebChromeClient assigned earlier, so progress updates drive the
        // overlay through WebViewClients.
        webviewshopinfo.setWebChromeClient(WebViewClients())
    }

    /**
     * Registration is paired with removal in onDetachedFromWindow. This keeps the decor listener
     * from outliving the view.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        activity?.window?.decorView?.addOnLayoutChangeListener(decorLayoutListener)
    }

    override fun onDetachedFromWindow() {
        activity?.window?.decorView?.removeOnLayoutChangeListener(decorLayoutListener)
        super.onDetachedFromWindow()
    }

    /**
     * Hides the overlay only at exactly 100 and shows it for every other value. A new load that
     * restarts progress therefore brings the overlay back.
     */
    private inner class WebViewClients : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            if (newProgress == 100) {
                framelayoutlist11.visibility = View.GONE
            } else {
                framelayoutlist11.visibility = View.VISIBLE
            }
        }
    }

    init {
        // The layout is inflated with a null root, so its own layout params are dropped. That is
        // why they are set explicitly before addView.
        val home = LayoutInflater.from(getContext()).inflate(R.layout.fragment_shophome1, null)
        framelayoutlist11 = home.findViewById(R.id.framelayoutlist11)
        webviewshopinfo = home.findViewById(R.id.webviewshopinfo)
        // X5 setup runs asynchronously with empty callbacks. init(urlhtml) below does not wait for
        // it to finish.
        Thread(Runnable {
            QbSdk.initX5Environment(context1, object : QbSdk.PreInitCallback {
                override fun onViewInitFinished(b: Boolean) {}
                override fun onCoreInitFinished() {}
            })
        }).start()
        home.layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        init(urlhtml)
        addView(home)
    }
}
