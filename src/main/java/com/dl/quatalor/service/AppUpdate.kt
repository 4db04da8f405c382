/*
 * Asks the server for update information with the argument "0" through
 * QuataLorConfigure.userInterface, doing the request on an IO thread and handing the reply to the
 * appupdtae observer on the main thread. If the reply's code is 0 and its versionCode is above the
 * installed version code, the observer shows an update dialog. Its confirm button starts a
 * background download of the reply's url into quatalor.apk and then closes the dialog. The context
 * and activity fields are set in init before subscribing, because the observer reads them when the
 * reply arrives.
 */
package com.dl.quatalor.service

import android.content.Context
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.fastjson.JSONObject
import com.king.app.dialog.AppDialog
import com.king.app.dialog.AppDialogConfig
import com.king.app.updater.AppUpdater
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class AppUpdate(context: Context,activity: AppCompatActivity){

    /**
     * Any exception while reading the reply or showing the dialog is caught and logged, and then
     * no dialog appears; a missing versionCode is one such case.
     */
    private val appupdtae:Observer<JSONObject> = object:Observer<JSONObject>{
        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(jsonObject: JSONObject) {
            try{
                val code = jsonObject.getInteger("code")
                if (code != null && code.toInt() ==0){
                    val name = jsonObject.getString("name")
                    val conent = jsonObject.getString("conent")
                    val url = jsonObject.getString("url")
                    val size = jsonObject.getString("size")
                    val versionName = jsonObject.getString("versionName")
                    val versionCode = jsonObject.getInteger("versionCode")
                    val state = jsonObject.getString("state")
                    val update_time = jsonObject.getString("update_time")
                    val version = getAppVersionCode()
                    // The comparison is numeric: a server versionCode of 12 against an installed
                    // 11 shows the dialog, while an equal or lower one does nothing. If the
                    // installed code can't be read, "0" is used, so any positive server code
                    // prompts.
                    if(versionCode.toInt() > Integer.parseInt(version)){

                        var config = AppDialogConfig()
                        config.setHideCancel(false)
                        config.setTitle(versionName + name)
                            .setOk("立即升级").setContent(conent).setOnClickOk(object:View.OnClickListener{
                                override fun onClick(view: View?) {

                                    QuataLorConfigure.ShowToast(this@AppUpdate.context!!,"app更新后台下载中")

                                    val bulid = AppUpdater.Builder()
                                        .serUrl(url)
                                        .setFilename("quatalor.apk")
                                        .build(this@AppUpdate.context!!)
                                    bulid.start()
                                    // The dialog is closed only after the download has been
                                    // started, so the toast and the download both begin before the
                                    // dialog disappears.
                                    AppDialog.dismissDialogFragment(this@AppUpdate.activity!!.getSupportFragmentManager())
                                }
                            })
                        AppDialog.showDialogFragment(this@AppUpdate.activity!!.getSupportFragmentManager(),config)

                    }
                }
            }catch (e:Exception){
                Log.v("app","错误>>>>>>>>>>>>>>>"+e)
            }
        }
        override fun onComplete() {
        }

        override fun onError(e: Throwable) {
        }

    }

    internal var context:Context? = null
    internal var activity:AppCompatActivity? = null
    init {
        this.context = context
        this.activity = activity
        // Exceptions thrown while building or subscribing the request are swallowed, so the
        // constructor never fails from here.
        try{
            val observable = QuataLorConfigure.userInterface!!.AppUpdate("0")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            observable.subscribe(appupdtae)
        }catch (e:Exception){

        }
    }

    /**
     * Reads versionCode from this package's PackageInfo and returns it as a decimal string; if the
     * lookup fails it logs the error and returns "0".
     */
    fun getAppVersionCode() : String{
        var versionCode = 0
        try {
            val pm = context!!.getPackageManager()
            val pi = pm.getPackageInfo(context!!.getPackageName(), 0)
            versionCode = pi.versionCode
        } catch (e: Exception) {
            Log.e("VersionInfo", "Exception", e)
        }
        return versionCode.toString() + ""
    }


}
