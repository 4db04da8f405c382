/*
 * Supplies a common base for the app's screens: onCreate sets the subclass's layout, binds its
 * views, calls initView and registers a network observer that forwards connect and disconnect
 * events to the subclass's abstract handlers. onResume records analytics and, on Android 6.0+ with
 * a matching target SDK, requests any entry of needPermissions not yet granted.
 * onRequestPermissionsResult sends the user to system settings when one is refused. onDestroy
 * undoes the activity-stack and observer registration made in onCreate, and a progress dialog, a
 * login check and a login redirect are shared helpers.
 */
package com.dl.quatalor.activity.base

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.os.StrictMode
import android.provider.Settings
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import butterknife.ButterKnife
import com.dl.quatalor.MainActivity
import com.dl.quatalor.R
import com.dl.quatalor.manager.ActivityManager
import com.dl.quatalor.manager.PreferenceManager
import com.dl.quatalor.receiver.NetChangeObserver
import com.dl.quatalor.receiver.NetStateReceiver
import com.dl.quatalor.utils.NetUtils
import com.dl.quatalor.view.dialog.CustomDialog
import com.umeng.analytics.MobclickAgent
import java.lang.reflect.Method

abstract class BaseActivity : AppCompatActivity() {
    /**
     * Holds the most recently created progress dialog; showDialog sets it and dismissDialog reads
     * it.
     */
    var mProgressDialog: CustomDialog? = null

    //定义网络状态改变观察者
    protected var mNetChangeObserver: NetChangeObserver? = null

    /**
     * Permissions checked from onResume; on each check only those that findDeniedPermissions
     * returns are passed to the system request.
     */
    protected var needPermissions = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.CAMERA)

    /**
     * Whether permissions still need to be checked
     */
    private var isNeedCheck = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initPhotoError()
        // 添加activity到堆栈
        ActivityManager.addActivity(this)
        // The layout must be set before ButterKnife.bind, which looks up the annotated views in
        // it, and binding comes before initView so subclasses see their bound fields.
        setContentView(getResId())
        ButterKnife.bind(this)
        initView(savedInstanceState)
        //网络状态监察
        mNetChangeObserver = object : NetChangeObserver() {
            override fun onNetConnected(type: NetUtils.NetType?) {
                this@BaseActivity.onNetworkConnected(type)
            }

            override fun onNetDisConnect() {
                this@BaseActivity.onNetworkDisConnected()
            }
        }
        // Registered on every creation and removed again in onDestroy; the observer calls through
        // to the subclass handlers.
        NetStateReceiver.registerObserver(mNetChangeObserver!!)
    }

    //android 7.0系统解决拍照的问题
    fun initPhotoError() {
        // Installs a VM policy built with no detections enabled, so handing a file URI to another
        // app, as when launching the camera, does not trigger a StrictMode violation.
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()
    }

    fun showDialog(message: String?) {
        // Each call creates a new dialog, and a null message throws here because of the non-null
        // assertion.
        mProgressDialog = CustomDialog(this,
                R.style.CustomDialogStyle, message!!)
        mProgressDialog!!.show()
    }

    fun dismissDialog() {
        if (mProgressDialog != null) {
            mProgressDialog!!.dismiss()
        }
    }

    /**
     * 查看用户是否登录
     */
    fun isUserLogin(): Boolean {
        // Reads the boolean stored under is_login from the preference wrapper.
        return PreferenceManager.getInstance(this)!!.getBoolean("is_login")
    }

    /**
     * 跳转登录页面
     */
    fun toLogin() {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing removes this screen, so pressing back from MainActivity does not return here.
        finish()
    }

    var message = Message()

    abstract fun getResId(): Int
    abstract fun initView(savedInstanceState: Bundle?)
    protected abstract fun onNetworkConnected(type: NetUtils.NetType?)
    protected abstract fun onNetworkDisConnected()

    /**
     * Judge whether need to open the dynamic permission application
     * Marshmallow
     */
    private fun checkPermissions(needPermissions: Array<String>) {
        try {
            // Runtime permissions only apply from Android 6.0 (API 23) when the app also targets
            // API 23 or later; otherwise nothing is requested.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && applicationInfo.targetSdkVersion >= Build.VERSION_CODES.M) {
                val needRequestPermissionList = findDeniedPermissions(needPermissions)
                if (needRequestPermissionList.isNotEmpty()) {
                    val array = needRequestPermissionList.toTypedArray()

                    //Method requestPermissions(String[], int) is only available from API level 23
                    var method: Method = javaClass.getMethod("requestPermissions", Array<String>::class.java, Integer.TYPE)
                    //动态申请权限
                    method.invoke(this, array, PERMISSON_REQUESTCODE)
                }
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * Get permission is not open application
     *
     * @param permissions List of permissions
     * @return Not authorized permissions
     */
    private fun findDeniedPermissions(permissions: Array<String>): List<String> {
        val needRequestPermissionList = mutableListOf<String>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && applicationInfo.targetSdkVersion >= Build.VERSION_CODES.M) {
            try {
                for (perm in permissions) {
                    var method = javaClass.getMethod("checkSelfPermission", String::class.java)
                    var method2 = javaClass.getMethod("shouldShowRequestPermissionRationale", String::class.java)
                    val permissionState = method.invoke(this, perm) as Int
                    // A permission is listed when it is not granted or the rationale check returns
                    // true; for example, with CAMERA denied and all others granted, the result is
                    // just CAMERA.
                    if (permissionState != PackageManager.PERMISSION_GRANTED || method2.invoke(this, perm) as Boolean)
                        needRequestPermissionList.add(perm)
                }
            } catch (e: Throwable) {
            }
        }
        // Below API 23 the list is empty; if reflection throws partway, only the permissions
        // collected so far are returned.
        return needRequestPermissionList
    }


    /**
     * 检测是否所有的权限都已经授权
     */
    private fun verifyPermissions(grantResults: IntArray): Boolean {
        // An empty array yields true, so a request the system reports with no results shows no
        // dialog.
        for (result in grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == PERMISSON_REQUESTCODE) {
            if (!verifyPermissions(grantResults)) {
                //弹出对话框引导用户去设置
                showMissingPermissionDialog()
                // Stops onResume from requesting again for the rest of this activity instance,
                // which would otherwise reopen the system prompt each time the user comes back
                // from settings.
                isNeedCheck = false
            }
        }
    }

    /**
     * Show notification when permissions are not granted
     */
    private fun showMissingPermissionDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("温馨提示")
        builder.setMessage("当前应用缺少必要权限。\n\n请点击设置-权限-打开所需权限。")

        // 拒绝
        builder.setNegativeButton(R.string.cancel) { dialog, which -> }
        builder.setPositiveButton(R.string.setting
        ) { dialog, which -> startAppSettings() }
        // Not cancelable, so the user must choose cancel or settings to close it.
        builder.setCancelable(false)
        builder.show()
    }

    /**
     * Starting Application Settings
     */
    private fun startAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package: URI opens this app's own details page in system settings.
        intent.data = Uri.parse("package:$packageName")
        startActivity(intent)
    }

    /**
     * 返回键关闭当前页面
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back finishes the activity directly and consumes the event, bypassing the default back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityManager.finishActivitys(this)
        // Pairs with the registration in onCreate so the receiver stops calling into a destroyed
        // activity.
        NetStateReceiver.removeRegisterObserver(mNetChangeObserver)
    }

    //算总体友盟统计的
    override fun onResume() {
        super.onResume()
        // Analytics onResume and onPause are paired here for every screen, so subclasses need not
        // call them.
        MobclickAgent.onResume(this)
        //在启动时就检查权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && applicationInfo.targetSdkVersion >= Build.VERSION_CODES.M && isNeedCheck) {
            checkPermissions(needPermissions)
        }
    }


    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    companion object {
        /**
         * Request code matched in onRequestPermissionsResult to recognise the results of
         * checkPermissions.
         */
        private val PERMISSON_REQUESTCODE = 0
        private val REQUEST_CODE = 1
    }
}
