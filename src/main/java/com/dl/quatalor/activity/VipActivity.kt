/*
 * Shows a web page in a Tencent X5 WebView, taking the address from the intent extra "url" and an
 * optional header text from "title". initView starts the X5 environment on a background thread and
 * calls init, which configures the WebView and loads the page. A full-screen overlay stays visible
 * until WebViewClients reports progress 100. The share icon is shown only while the address
 * contains URL_Mall plus "/quatalor/phone_erweima.html". Tapping it draws the WebView into a PNG
 * on external storage and passes the file path to FenXiangDowDialog.
 */
package com.dl.quatalor.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import butterknife.OnClick
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.view.FenXiangDowDialog
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.Calendar
import android.content.Intent
import kotlinx.android.synthetic.main.activity_vip.*

class VipActivity : BaseActivity() {
    // Set in init and held so the settings object can be reached after configuration.
    var webSettings: WebSettings? = null
    // Holds the first chrome client from init; WebViewClients replaces it on the WebView at the
    // end of init.
    var webChromeClient: WebChromeClient? = null
    // Null when the launching intent has no "url" extra; passed as is to init.
    private var url: String? = null
    override fun getResId(): Int = R.layout.activity_vip

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //初始化沉浸式
        QuataLorConfigure.Immersive1(this.window)
    }

    override fun initView(savedInstanceState: Bundle?) {
        var intents = intent
        // Read before the click listener and init are set up, because init loads this address.
        url = intents.getStringExtra("url")
        val titles = intent.getStringExtra("title")
        if (titles != null) {
            var tvTitle = this.findViewById<TextView>(R.id.tvTitle)
            tvTitle.text = titles
        }
        // The snapshot is taken on each tap, so the image shows the page as it looks at that
        // moment; an empty path means saving failed.
        imageview_fenxiangs!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var urs = saveViewToPic(webview)
                var qudao = FenXiangDowDialog(this@VipActivity, this@VipActivity, urs)
                qudao.show()
            }
        })
        //添加X5内核
        var preInitCallback = object : QbSdk.PreInitCallback {

            override fun onViewInitFinished(isX5: Boolean) {


            }
            override fun onCoreInitFinished() {
            }
        }

        // Run off the main thread so X5 setup does not block initView; init below does not wait
        // for it to finish.
        Thread(Runnable {
            //x5内核初始化接口
            QbSdk.initX5Environment(this@VipActivity, preInitCallback)
        }).start()

        // Any exception from configuring or loading is logged, so the activity stays open with
        // whatever was set up.
        try {
            init(url)

        } catch (e: Exception) {
            Log.e("app", "error>" + e)

        }


    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {
    }

    override fun onNetworkDisConnected() {
    }

    // Teardown stops loading, detaches children, drops the client, stops cookie sync, then
    // destroys the WebView. Throwable is caught so super.onDestroy in finally still runs.
    override fun onDestroy() {
        try {

            if (webview != null) {

                webview!!.stopLoading()
                webview!!.removeAllViewsInLayout()
                webview!!.removeAllViews()
                webview!!.webViewClient = null
                val mgr = CookieSyncManager.getInstance()
                mgr.stopSync()
                webview!!.destroy();
            }
        } catch (th: Throwable) {
            th.printStackTrace()
        } finally {
            super.onDestroy()
        }
    }

    // Consumes Back only while the WebView has history; otherwise default handling closes the
    // activity.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        if (keyCode == KeyEvent.KEYCODE_BACK && webview!!.canGoBack()) {
            //获取网页加载的地址URL
            webview!!.goBack()
            var url = webview!!.url;//此处只能获取返回一页的URL
            // Same test as in shouldOverrideUrlLoading, so the share icon follows the page when
            // going back as well as forward.
            if (url.indexOf(QuataLorConfigure.URL_Mall + "/quatalor/phone_erweima.html", 0, false) != -1) {
                imageview_fenxiangs!!.visibility = View.VISIBLE
            } else {

                imageview_fenxiangs!!.visibility = View.GONE
            }

            // Returning true stops the Activity from also handling Back and finishing.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    // Shows the loading overlay, applies settings, installs clients and loads url. Settings are
    // assigned several times and the last value wins; for example, loadWithOverviewMode is false
    // at first and ends true.
    private fun init(url: String?) {
        var overlay = this.findViewById<FrameLayout>(R.id.framelayoutlist)
        overlay!!.visibility = View.VISIBLE
        // Drawing cache is enabled here so saveViewToPic can capture the page later.
        this.findViewById<WebView>(R.id.webview)!!.isDrawingCacheEnabled = true

        webChromeClient = WebChromeClient()
        this.findViewById<WebView>(R.id.webview)!!.webChromeClient =
            (webChromeClient)
        webSettings = this.findViewById<WebView>(R.id.webview)!!.settings
        webSettings!!.setLoadWithOverviewMode(false)
        webSettings!!.saveFormData = true
        webSettings!!.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings!!.setSupportZoom(true)
        webSettings!!.builtInZoomControls = true
        webSettings!!.displayZoomControls = false
        this.findViewById<WebView>(R.id.webview)!!.requestFocus()
        this.findViewById<WebView>(R.id.webview)!!.isFocusable = true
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
        webSettings!!.setSupportMultipleWindows(false)
        webSettings!!.useWideViewPort = true
        webSettings!!.allowFileAccess = true
        webSettings!!.useWideViewPort = true//设置webview推荐使用的窗口，使html界面自适应屏幕
        webSettings!!.loadWithOverviewMode = true//设置webview加载的页面的模式,也设置为true
        webSettings!!.allowFileAccess = true//设置webview支持文件访问

        webSettings!!.javaScriptCanOpenWindowsAutomatically = true //设置通过js导致的窗口创建
        webSettings!!.loadsImagesAutomatically = true//支持自动加载图片
        webSettings!!.defaultTextEncodingName = "utf-8"//设置编码格式
        webSettings!!.setDomStorageEnabled(true)
        this.findViewById<WebView>(R.id.webview)!!.settings.domStorageEnabled = true;
        this.findViewById<WebView>(R.id.webview)!!.settings.useWideViewPort = true


        this.findViewById<WebView>(R.id.webview)!!.isDrawingCacheEnabled = true;
        val activityRootView = window
                .decorView;
        // 隐藏X5内核添加的"QQ浏览器"视图
        activityRootView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                val views = ArrayList<View>()
                window.decorView.findViewsWithText(views, "QQ浏览器", View.FIND_VIEWS_WITH_TEXT);
                if (views.size > 0) {
                    val labelView = views[0]
                    labelView.visibility = View.GONE
                }
            }
        })

        this.findViewById<WebView>(R.id.webview)!!.setWebViewClient(object : WebViewClient() {
            // Every link is loaded into this same WebView and true is returned, so navigation
            // never leaves the activity. The share icon is toggled before the load starts.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                if (url.indexOf(QuataLorConfigure.URL_Mall + "/quatalor/phone_erweima.html", 0, false) != -1) {
                    imageview_fenxiangs!!.visibility = View.VISIBLE
                } else {

                    imageview_fenxiangs!!.visibility = View.GONE
                }
                view!!.loadUrl(url)
                return true
            }

            override fun onPageStarted(view: WebView?, url: String?, icon: Bitmap?) {
                super.onPageStarted(view, url, icon)
            }

            override fun onPageFinished(view: WebView?, url: String) {
                super.onPageFinished(view, url)
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String, failingUrl: String) {
                super.onReceivedError(view, errorCode, description, failingUrl)

            }
        })

        // A null url, from a missing intent extra, is passed straight to loadUrl.
        this.findViewById<WebView>(R.id.webview)!!
                .loadUrl(url)

        // Installed last, so this client receives progress callbacks and drives the overlay.
        this.findViewById<WebView>(R.id.webview)!!
                .setWebChromeClient(WebViewClients())
    }

    // Returns the absolute path of the written PNG, or "" if external storage is not mounted or a
    // step throws before the path is set.
    private fun saveViewToPic(view: View?): String {
        var savedPath = ""
        view!!.isDrawingCacheEnabled = true

        view.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
        view.setDrawingCacheBackgroundColor(Color.WHITE)
        // Drawn outside the try block, so a failure in loadBitmapFromView reaches the caller.
        val bitmap = loadBitmapFromView(view);
        try {

            if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {

                throw Exception("创建文件失败!");

            }

            var filepath = Environment.getExternalStorageDirectory();
            var cal = Calendar.getInstance();
            // Named after the current time in milliseconds: a capture at millisecond value 12345
            // is written as 12345.png in the storage root.
            var notuuidfileName = cal.timeInMillis.toString() + ".png"
            var file = File(filepath, notuuidfileName);
            val os = FileOutputStream(file);
            // The path is recorded once the stream is open, so it is returned even if compressing
            // later fails.
            savedPath = file.absolutePath
            try {
                // PNG is lossless, so the quality value 90 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, os);
                os.flush();
                os.close();
                //发送广播通知更新图库
                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                val uri = Uri.fromFile(file);
                intent.data = uri;
                sendBroadcast(intent);
            } catch (e: Exception) {
                e.printStackTrace();
            } finally {
                // Closes the stream again on every path; this runs even after the close inside the
                // try.
                os.close();
            }

        } catch (e: Exception) {

            e.printStackTrace();

        }
        return savedPath;

    }

    //将view绘制为图片

    private fun loadBitmapFromView(v: View?): Bitmap {

        val bmp = Bitmap.createBitmap(v!!.width, v.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        canvas.drawColor(Color.WHITE) /** 如果不设置canvas画布为白色，则生成透明 */
        v.draw(canvas)
        return bmp
    }

    // super.onBackPressed runs first, before the WebView history check.
    override fun onBackPressed() {
        super.onBackPressed()
        if (webview!!.canGoBack()) {
            webview!!.goBack()

        } else {
            finish()
        }

    }

    // The back arrow in the header closes the page directly, without walking the WebView history.
    @OnClick(R.id.imageviewfanhui)
    fun onViewClicked() {

        finish()
    }

    // Links the loading overlay to page progress: any value below 100 shows it, and 100 hides it.
    private inner class WebViewClients : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {

            if (newProgress == 100) {
                val overlay = this@VipActivity.findViewById<FrameLayout>(R.id.framelayoutlist)
                overlay!!.visibility = View.GONE
            } else {
                val overlay = this@VipActivity.findViewById<FrameLayout>(R.id.framelayoutlist)
                overlay!!.visibility = View.VISIBLE

            }

        }
    }
}
