/*
 * Shows the page at urlhtml in a Tencent X5 WebView, with a FrameLayout overlay that stays visible
 * until loading completes. onCreateView starts X5 environment setup on a background thread,
 * inflates the layout once and caches it in rootView, finds the overlay and WebView, then calls
 * init to configure settings and load the URL. init also puts a layout listener on the activity's
 * decor view that hides the first view showing a fixed text. onDestroy removes that listener and
 * tears the WebView down. urlhtml must be set before the first onCreateView, because later calls
 * reuse rootView and never reload.
 */
package com.dl.quatalor.activity.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.dl.quatalor.R
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

class ShopHome1Fragment : Fragment() {





    /**
     * Cached inflated view. Once it is non-null, later onCreateView calls return the same view
     * without inflating, initializing or loading again.
     */
    var rootView: View? = null

    /**
     * Read only once, when init runs during the first onCreateView.
     */
    var urlhtml: String? = null

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            // Setup runs off the main thread with empty callbacks, so nothing waits for it. The
            // WebView below is inflated whether or not setup has finished.
            Thread {
                val preinitCallback: QbSdk.PreInitCallback = object : QbSdk.PreInitCallback {
                    override fun onViewInitFinished(arg0: Boolean) {}
                    override fun onCoreInitFinished() {}
                }
                QbSdk.initX5Environment(context, preinitCallback)
            }.start()
            // attachToRoot is false because the Fragment attaches the returned view itself.
            rootView = LayoutInflater.from(context).inflate(R.layout.fragment_shophome1, container, false)
            framelayoutlist11 = rootView!!.findViewById(R.id.framelayoutlist11)
            webviewshopinfo = rootView!!.findViewById(R.id.webviewshopinfo)
            // Any exception from init is only logged. The view is still returned, configured as
            // far as init got.
            try {
                init(urlhtml)
            } catch (e: Exception) {
                Log.e("app","error>"+e)
            }
        }
        return rootView
    }

    var webSettings: WebSettings? = null

    var webChromeClient: WebChromeClient? = null

    var webviewshopinfo: WebView? = null

    var framelayoutlist11: FrameLayout? = null

    private var layoutChangeListener: View.OnLayoutChangeListener? = null

    /**
     * 加载网址
     * @param url 网址
     */
    @SuppressLint("SetJavaScriptEnabled")
    private   fun init(url: String?) {
            // The overlay starts visible, and WebViewClients hides it when progress reaches 100.
            framelayoutlist11!!.visibility = View.VISIBLE
            webviewshopinfo!!.isDrawingCacheEnabled = true //如果调用了这个方法，设置为true，如果没调用，则为默认值false
            webChromeClient = WebChromeClient()
            webviewshopinfo!!.setWebChromeClient(webChromeClient)
            webSettings = webviewshopinfo!!.getSettings()
            // Some settings are set more than once; the last call wins. Overview mode, for
            // example, ends up true.
            webSettings!!.setLoadWithOverviewMode(false)
            webSettings!!.setSaveFormData(true)
            webSettings!!.setCacheMode(WebSettings.LOAD_NO_CACHE)
            //设置页面是否支持缩放
            webSettings!!.setSupportZoom(true)
            webSettings!!.setBuiltInZoomControls(true)
            webSettings!!.setDisplayZoomControls(false)
            webviewshopinfo!!.requestFocus()
            webviewshopinfo!!.setFocusable(true)
            webSettings!!.setUseWideViewPort(true) //将图片调整到适合webview的大小
            webSettings!!.setSavePassword(true)
            webSettings!!.setGeolocationEnabled(true)
            webSettings!!.setDomStorageEnabled(true)
            webSettings!!.setJavaScriptEnabled(true)
            webSettings!!.setAppCacheEnabled(false) //应用缓存api
            webSettings!!.setCacheMode(WebSettings.LOAD_NO_CACHE) //设置缓存模式
            webSettings!!.setUseWideViewPort(true)
            // 设置可以支持缩放
            webSettings!!.setSupportZoom(true) //支持页面缩放
            webSettings!!.setBuiltInZoomControls(true) //设置原生缩放工具
            webSettings!!.setDomStorageEnabled(true) //设置是否开启 localStorage 功能
            webSettings!!.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS) //适应内容大小
            webSettings!!.setSupportMultipleWindows(true) //多窗口
            webSettings!!.setUseWideViewPort(true)
            webSettings!!.setAllowFileAccess(true)
            webSettings!!.setUseWideViewPort(true) //将图片调整到适合webview的大小
            webSettings!!.setLoadWithOverviewMode(true) // 缩放至屏幕的大小
            webSettings!!.setAllowFileAccess(true) //支持文件读取
            // File access stays allowed, but pages loaded from file URLs may not read other files
            // or cross origins.
            webSettings!!.setAllowFileAccessFromFileURLs(false)
            webSettings!!.setAllowUniversalAccessFromFileURLs(false)
            webSettings!!.setJavaScriptCanOpenWindowsAutomatically(true) //支持通过JS打开新窗口
            webSettings!!.setLoadsImagesAutomatically(true) //支持自动加载图片
            webSettings!!.setDefaultTextEncodingName("utf-8") //设置编码格式
            webSettings!!.setDomStorageEnabled(true)
            webviewshopinfo!!.getSettings().setDomStorageEnabled(true)
            webviewshopinfo!!.getSettings().setUseWideViewPort(true)
            webviewshopinfo!!.isDrawingCacheEnabled = true
            // 隐藏界面上出现的“QQ浏览器”文字视图
            layoutChangeListener = object: View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    val list = ArrayList<View>()
                    v?.findViewsWithText(list, "QQ浏览器", View.FIND_VIEWS_WITH_TEXT)
                    if (list.size > 0) {
                        list[0].visibility = View.GONE
                    }
                }
            }
            // Throws if the fragment has no activity; onCreateView's try catches it, and the page
            // is then not loaded.
            activity!!.window.decorView.addOnLayoutChangeListener(layoutChangeListener)
            webviewshopinfo!!.setWebViewClient(object : WebViewClient() {

                // Loading the URL in the same view and returning true keeps every navigation
                // inside this WebView.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                    view!!.loadUrl(url)
                    return true
                }

                override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                }

                override fun onPageFinished(view: WebView?, url: String) {
                    super.onPageFinished(view, url)
                }

                override fun onReceivedError(view: WebView?, errorCode: Int,
                                             description: String, failingUrl: String) {
                    super.onReceivedError(view, errorCode, description, failingUrl)
                }
            })

            // Loads urlhtml as it stands when init runs; it is not read again later.
            webviewshopinfo!!.loadUrl(url)
            //用于设置webChromeClient对象
            webviewshopinfo!!.setWebChromeClient(WebViewClients())
        }

    /**
     * Teardown order: remove the decor listener, which otherwise keeps this fragment reachable.
     * Then stop loading, detach child views and the client, stop cookie sync, destroy the WebView,
     * and drop the reference.
     */
    override fun onDestroy() {
        try {
            layoutChangeListener?.let { activity?.window?.decorView?.removeOnLayoutChangeListener(it) }
            layoutChangeListener = null
            if ((webviewshopinfo) != null) {

                (webviewshopinfo)!!.stopLoading()
                (webviewshopinfo)!!.removeAllViewsInLayout()
                (webviewshopinfo)!!.removeAllViews()
                (webviewshopinfo)!!.setWebViewClient(null)
                CookieSyncManager.getInstance().stopSync()
                webviewshopinfo!!.destroy()
                // Clearing the field makes the null guard skip teardown if onDestroy runs again.
                webviewshopinfo = null
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        } finally {

            // Sits in finally so the Fragment lifecycle still completes if any teardown step
            // throws.
            super.onDestroy()
        }
    }


    // 根据加载进度显示或隐藏加载视图
    private inner class WebViewClients : WebChromeClient() {

        /**
         * Only exactly 100 hides the overlay. For example, progress 30 shows it, 100 hides it, and
         * a new navigation reporting 10 shows it again.
         */
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            // 网页加载完成
            if (newProgress == 100) {
                framelayoutlist11!!.visibility = View.GONE
            } else {
                framelayoutlist11!!.visibility = View.VISIBLE
            }

        }


    }





}
