/*
 * Settings screen that shows the installed version name and current cache size, and routes taps on
 * its rows to logout, sharing, cache clearing, password change, about, the privacy policy page and
 * an update check. Cache clearing runs on a new background thread and posts the toast and the
 * refreshed size back to the UI thread. The update check runs the AppUpdate request on the io
 * scheduler and delivers the JSON to the appupdtae observer on the main thread. That observer
 * compares the server versionCode with the installed one, then either offers a download dialog or
 * shows a toast. The progress dialog opened in onSubscribe is closed from onNext's finally block,
 * onError or onComplete.
 */
package com.dl.quatalor.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import butterknife.OnClick
import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.view.FenXiangDialog
import com.dl.quatalor.activity.view.LogoutLoginDiaLog
import com.dl.quatalor.dao.VersionBean
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.FileCacheUtils
import com.dl.quatalor.utils.NetUtils
import com.king.app.dialog.AppDialog
import com.king.app.dialog.AppDialogConfig
import com.king.app.updater.AppUpdater
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_setup.*

class SetupActivity : BaseActivity() {
    private var bean: VersionBean? = null
    // Sets the title, hides the right-hand text and shows the quit action; a failure while
    // measuring the cache is only printed, so the label keeps whatever the layout gave it.
    override fun initView(savedInstanceState: Bundle?) {
        tvTitle!!.setText(R.string.setup)
        tvRight!!.visibility = View.GONE
        tvQuite!!.visibility = View.VISIBLE
        try {
            tvCleanCache.text = FileCacheUtils.getTotalCacheSize(this@SetupActivity)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun getResId(): Int {
        return R.layout.activity_setup
    }

    // Window styling is applied after super.onCreate; the version label receives null when the
    // package lookup in getAppVersionName fails.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)

        tvVersion!!.setText(getAppVersionName(this))
    }


    // Butterknife binds this single handler to all eight ids; any id without its own branch falls
    // into the empty else.
    @OnClick(R.id.ivLeft, R.id.tvQuite, R.id.layCleanCache, R.id.layVersion, R.id.tvAbout, R.id.tvResetPwd, R.id.tvfenxiang, R.id.tvyinsi)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.ivLeft -> finish()
            R.id.tvResetPwd -> startActivity(Intent(this@SetupActivity, ModifyPassActivity::class.java))
            R.id.tvQuite -> {
                LogoutLoginDiaLog(this@SetupActivity, this@SetupActivity).show()
            }
            R.id.tvfenxiang -> {
                FenXiangDialog(this@SetupActivity, this@SetupActivity).show()
            }
            // Deleting files happens off the UI thread, so the toast and the label update are
            // posted back with runOnUiThread, because Android views may only be touched on the
            // main thread.
            R.id.layCleanCache -> Thread(Runnable {
                FileCacheUtils.clearAllCache(this@SetupActivity)
                runOnUiThread {
                    try {
                        QuataLorConfigure.ShowToast(this@SetupActivity, "清除缓存成功")
                        tvCleanCache.text = FileCacheUtils.getTotalCacheSize(this@SetupActivity)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }).start()
            R.id.layVersion ->
                updateapp()
            R.id.tvAbout -> startActivity(Intent(this@SetupActivity, AboutUsActivity::class.java))

            R.id.tvyinsi ->{
                val intent = Intent(this@SetupActivity, WebViewActivity::class.java)
                // The privacy page address is the mall base URL with a fixed page path appended,
                // and the title extra is what the web view screen receives.
                intent.putExtra("url", QuataLorConfigure.URL_Mall + "/fubens.html")
                intent.putExtra("title", "枭品隐私政策")
                startActivity(intent)
            }
            else -> {
            }
        }
    }

    /**
     * 检查更新
     */

    private fun updateapp() {
        // subscribeOn moves the network call onto an io thread, while observeOn lets the observer
        // open dialogs and touch views on the main thread.
        QuataLorConfigure.userInterface!!.AppUpdate("0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(appupdtae)
    }

    private val appupdtae: Observer<JSONObject> = object : Observer<JSONObject> {


        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@SetupActivity, "请稍等...")
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                // Only code 0 is acted on; a null or any other code skips the version check, and
                // finally still closes the progress dialog.
                if (code != null && code.toInt() == 0) {

                    val title = jsonObject.getString("name")
                    val content = jsonObject.getString("conent")
                    val url = jsonObject.getString("url")
                    val size = jsonObject.getString("size")
                    val versionName = jsonObject.getString("versionName")
                    val versionCode = jsonObject.getInteger("versionCode")
                    val state = jsonObject.getString("state")
                    val updateTime = jsonObject.getString("update_time")
                    val appVersionCode = getAppVersionCode(this@SetupActivity)
                    // The installed code arrives as a String and is parsed back; for example, a
                    // server versionCode of 12 against an installed 10 opens the upgrade dialog,
                    // while 10 against 10 shows the up-to-date toast.
                    if (versionCode > appVersionCode.toInt()) {
                        val config = AppDialogConfig()
                        config.setHideCancel(false)
                        config.setTitle(versionName + title).setOk("立即升级").setContent(content).setOnClickOk(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                QuataLorConfigure.ShowToast(this@SetupActivity, "app更新后台下载中")
                                // Pressing OK starts an AppUpdater download of the server url into
                                // a fixed file name, then removes the dialog fragment from
                                // supportFragmentManager.
                                val appUpdater = AppUpdater.Builder()
                                        .serUrl(url)
                                        .setFilename("banghui.apk")
                                        .build(this@SetupActivity)
                                appUpdater.start()
                                AppDialog.dismissDialogFragment(supportFragmentManager)
                            }
                        })
                        AppDialog.showDialogFragment(supportFragmentManager, config)
                    } else {
                        QuataLorConfigure.ShowToast(this@SetupActivity, "当前已经是最新版本")
                    }

                }
            } catch (e: Exception) {
                Log.v("app", "错误>>>>>>>>>>>>>>>$e")
            } finally {
                // The finally block closes the progress dialog whether parsing succeeds or throws.
                QuataLorConfigure.colse_dlog()
            }
        }

        // A failed request only closes the progress dialog; the user sees no message.
        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }

    companion object {

        const val HANDLER_GET_VERSION_SUCCESS = 0x01
        const val HANDLER_GET_VERSION_FAILED = 0x02

        /**
         * Returns the installed versionCode as text, or "0" when the package lookup throws, since
         * the counter starts at 0.
         */
        fun getAppVersionCode(context: Context): String {
            var appVersionCode = 0
            try {
                val packageInfo = context.packageManager
                        .getPackageInfo(context.packageName, 0)
                appVersionCode = packageInfo.versionCode
            } catch (e: Exception) {
                Log.e("VersionInfo", "Exception", e)
            }

            return "" + appVersionCode.toString()
        }

        /**
         * Returns the installed versionName, or null when NameNotFoundException is caught.
         */
        fun getAppVersionName(context: Context): String? {
            val manager = context.packageManager
            var name: String? = null
            try {
                val info = manager.getPackageInfo(context.packageName, 0)
                name = info.versionName
            } catch (ignored: PackageManager.NameNotFoundException) {
            }

            return name
        }
    }
}
