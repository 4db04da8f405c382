/*
 * Shows a modal privacy-policy dialog that loads url into a web view from the com.tencent.smtt SDK
 * and reports the user's choice. The init block inflates the layout, configures and starts loading
 * the page through init(url), sets the content, and sizes the window. It also blocks cancelling by
 * outside touch or back, so only the two buttons close the dialog. onClick sends false for
 * textview_1 or true for textview_2 to the callback registered with SetDialogOnclickView, then
 * dismisses and tears down the web view. WebViewClients keeps framelayoutlist visible as a loading
 * overlay until progress reaches 100.
 */
package com.dl.quatalor.activity.view

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.TextView
import com.dl.quatalor.R
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * 隐私政策弹窗
 */
class PrivacyPolicyDialog(val url: String, private val context1: Context) : Dialog(context1, R.style.MyDialog), View.OnClickListener {
    /**
     * Optional; if nothing is registered before a button is tapped, the dialog still closes
     * without reporting a choice.
     */
    private var onclickView: DialogOnclickView? = null//点击回调接口
    lateinit var textview_1: TextView
    lateinit var textview_2: TextView
    /**
     * Holds the first chrome client set in init; the view's client is later replaced by
     * WebViewClients, so this field is not the active one.
     */
    var webChromeClient: WebChromeClient? = null

    lateinit var webview: WebView
    lateinit var framelayoutlist: FrameLayout

    /**
     * Centers the window at full width and content height and sets its animation; it runs after
     * setContentView in init.
     */
    fun windowDeploy(x: Int, y: Int) {
        val window = window //得到对话框
        window.setGravity(Gravity.CENTER)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setWindowAnimations(R.style.main_menu_animstyle) //设置窗口弹出动画
    }

    //设置点击回调
    override fun onClick(v: View) {
        // Both branches report first, then dismiss, stop and destroy the web view; once destroyed
        // it cannot load again, so this dialog instance is single-use.
        if (v == textview_1) {//取消
            if (onclickView != null) onclickView!!.SetDialogOnclickView(false)
            dismiss()
            webview.stopLoading()
            webview.destroy()
        } else if (v == textview_2) {//确认
            if (onclickView != null) onclickView!!.SetDialogOnclickView(true)
            dismiss()
            webview.stopLoading()
            webview.destroy()
        }
    }

    //点击后回调
    interface DialogOnclickView {
        fun SetDialogOnclickView(b: Boolean)
    }

    //设置回调方法
    fun SetDialogOnclickView(onclickView: DialogOnclickView) {
        this.onclickView = onclickView
    }

    //初始化控件
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.show_privacypolicydialog, null)
        textview_1 = view.findViewById(R.id.textview_1)
        textview_2 = view.findViewById(R.id.textview_2)
        webview = view.findViewById(R.id.webview)
        framelayoutlist = view.findViewById(R.id.framelayoutlist)

        // The url argument is the constructor property, so loading starts while the dialog is
        // still being built.
        init(url)
        setContentView(view)
        windowDeploy(0, 0)
        setCanceledOnTouchOutside(false) // 设置窗口外不可点击
        setCancelable(false)
        textview_1.setOnClickListener(this)
        textview_2.setOnClickListener(this)
    }

    private fun init(url: String) {
        // The overlay is shown first so it covers the page until WebViewClients sees progress 100.
        framelayoutlist!!.visibility = View.VISIBLE

        webview.setDrawingCacheEnabled(true)

        webChromeClient = WebChromeClient()
        webview.webChromeClient = webChromeClient
        // The settings turn on JavaScript, DOM storage and zoom without on-screen controls, and
        // turn off caching. Several setters are called more than once and the last call wins;
        // setLoadWithOverviewMode, for example, ends up true.
        val webSettings: WebSettings = webview.getSettings()
        webSettings.setLoadWithOverviewMode(false)
        webSettings.setSaveFormData(true)
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE) // 不使用缓存
        webSettings.setSupportZoom(true) //支持变焦
        webSettings.setBuiltInZoomControls(true) //打开内置放大镜
        webSettings.setDisplayZoomControls(false) //设置是否显示缩放控制按钮
        webview.requestFocus()
        webview.setFocusable(true)
        webSettings.setUseWideViewPort(true) // 设置此属性，可任意比例缩放
        webSettings.setSavePassword(true)

        //允许定位
        webSettings.setGeolocationEnabled(true)
        webSettings.setDomStorageEnabled(true)
        webSettings.setJavaScriptEnabled(true)

        webSettings.setAppCacheEnabled(false)
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE)

        webSettings.setUseWideViewPort(true)
        webSettings.setSupportZoom(true) //设置出现缩放工具
        webSettings.setBuiltInZoomControls(true)
        webSettings.setDomStorageEnabled(true) //开启 DOM storage

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS)
        webSettings.setSupportMultipleWindows(true)

        webSettings.setUseWideViewPort(true)
        webSettings.setAllowFileAccess(true) // 设置允许访问文件数据
        webSettings.setUseWideViewPort(true)
        webSettings.setLoadWithOverviewMode(true)
        webSettings.setAllowFileAccess(true) // 设置允许访问文件数据
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
        webSettings.setLoadsImagesAutomatically(true) //图象自动加载
        webSettings.setDefaultTextEncodingName("utf-8")

        webSettings.setDomStorageEnabled(true)

        webview.settings.setDomStorageEnabled(true)
        webview.settings.setUseWideViewPort(true)
        webview.setDrawingCacheEnabled(true)

        //隐藏 显示“QQ浏览器”文字的控件
        window.decorView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> //根布局的获取 window.getDecorView() 方法
            //获取 关键字 的 View 的集合
            val outViews = ArrayList<View>()
            val window: Window = window
            window.decorView.findViewsWithText(
                    outViews,
                    "QQ浏览器",
                    View.FIND_VIEWS_WITH_TEXT)
            if (outViews.size <= 0) return@addOnLayoutChangeListener  //没有找到就直接不去修改
            val button = outViews[0]
            button.visibility = View.GONE
        }

        webview!!.setWebViewClient(object : WebViewClient() {
            // Every navigation is reloaded in this same view and true is returned, so followed
            // links stay inside the dialog; the other callbacks only defer to super.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean { // 页面加载过程中重定向替换url
                view!!.loadUrl(url)
                return true
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) { // 页面加载开始调用
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) { // 页面加载结束调用
                super.onPageFinished(view, url)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) { // 页面加载错误
                super.onReceivedError(view, request, error)
            }
        })
        webview!!.loadUrl(url)
        // Set after loadUrl, so progress reported from then on goes to WebViewClients.
        webview!!.setWebChromeClient(WebViewClients())
    }

    private inner class WebViewClients : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // Any value below 100 shows the overlay again, so a new navigation inside the page
            // brings it back until that load finishes.
            if (newProgress == 100) {
                framelayoutlist.visibility = View.GONE //加载完网页进度条消失
            } else {
                framelayoutlist.visibility = View.VISIBLE
            }
        }

    }
}
