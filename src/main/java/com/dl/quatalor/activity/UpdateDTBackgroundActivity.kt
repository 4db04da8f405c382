/*
 * Lets the user pick an image and upload it as their background, then closes once the server
 * accepts it. Either picture row opens PictureSelector with request code 21. onActivityResult
 * takes the chosen file path and passes the file to updateimage(file). That method posts it as the
 * "bgimage" multipart field, along with the cached user id and token. The updateimage observer
 * field shows a progress dialog while the call runs. On code 0 it broadcasts "MESS_ERVICE", sets
 * QuataLorConfigure.update_DT and finishes; otherwise it shows the server's "msg".
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View

import butterknife.OnClick

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.wildma.pictureselector.PictureSelector

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class UpdateDTBackgroundActivity : BaseActivity() {
    var dir: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The path is the external storage root plus "recorder"; mkdirs also creates any missing
        // parent folders, and an existing folder is left as it is.
        dir = Environment.getExternalStorageDirectory().toString() + File.separator + "recorder"
        val file = File(dir)
        if (!file.exists()) {
            file.mkdirs()
        }
    }

    /**
     * Both picture rows start the same selector call; the shared request code 21 is what
     * onActivityResult checks before uploading.
     */
    @OnClick(
        R.id.ivLeft,
        R.id.lien_userinfo1,
        R.id.lien_userinfo2
    )
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.ivLeft -> finish()
            // A failure to start the selector is only logged, so the screen stays open and the
            // user can tap again.
            R.id.lien_userinfo2 -> try {
                PictureSelector
                    .create(this, 21)
                    .selectPicture(
                        true,
                        QuataLorConfigure.width,
                        QuataLorConfigure.width,
                        1,
                        1
                    )
            } catch (e: Exception) {
                Log.e("app", "打开相机error$e")
            }
            R.id.lien_userinfo1 -> try {
                PictureSelector
                    .create(this, 21)
                    .selectPicture(
                        true,
                        QuataLorConfigure.width,
                        QuataLorConfigure.width,
                        1,
                        1
                    )
            } catch (e: Exception) {
                Log.e("app", "打开相册error$e")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The upload runs only when the result is OK, the request code is 21 and data is present;
        // a cancelled pick returns without any request.
        if (resultCode == RESULT_OK) {
            if (requestCode == 21) {
                if (data != null) {
                    // The selector returns the picked image's path in the "image_Path" extra.
                    val picturePath: String = data.getStringExtra("image_Path")!!
                    updateimage(File(picturePath))
                }
            }
        }
    }

    /**
     * With a null file the "bgimage" field is still sent, but as an empty form value instead of
     * file content.
     */
    fun updateimage(file: File?) {
        var part: MultipartBody.Part
        if (file != null) {
            val Body =
                RequestBody.create(MediaType.parse("application/octet-stream"), file)
            part = MultipartBody.Part.createFormData("bgimage", file.name, Body)
        } else {
            part = MultipartBody.Part.createFormData("bgimage", "")
        }
        // The request runs on the io scheduler, and results come back on the main thread because
        // the observer shows dialogs and toasts; userInterface and userObj must already be set.
        QuataLorConfigure.userInterface!!.UpdateDTBackground(
            QuataLorConfigure.userObj!!.id.toString(),
            QuataLorConfigure.userObj!!.token,
            part
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(updateimage)
    }

    override fun getResId(): Int {
        return R.layout.update_dtbackground_activity
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {}
    override fun onNetworkDisConnected() {}
    /**
     * The dialog shown in onSubscribe is closed in onNext's finally block or in onError.
     */
    private val updateimage: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(
                this@UpdateDTBackgroundActivity,
                "上传中..."
            )
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                // Only code 0 counts as success; a missing code takes the else branch and shows
                // the server's msg.
                if (code != null && code == 0) {
                    val intent = Intent("MESS_ERVICE")
                    intent.putExtra("error", "1")
                    sendBroadcast(intent)
                    // The shared update_DT flag is set before finish, so other screens can see the
                    // background changed.
                    QuataLorConfigure.update_DT = true
                    finish()
                } else {
                    QuataLorConfigure.ShowToast(
                        this@UpdateDTBackgroundActivity,
                        jsonObject.getString("msg")
                    )
                }
            } catch (e: Exception) {
                // Any exception while reading the response, such as a missing field, ends in a
                // generic upload-failed toast.
                Log.v("app", "错误>>>>>>>>>>>>>>>$e")
                QuataLorConfigure.ShowToast(this@UpdateDTBackgroundActivity, "上传失败")
            } finally {
                QuataLorConfigure.colse_dlog()
            }
        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
            Log.v("app", "错误>>>>>>>>>>>>>>>$e")
            QuataLorConfigure.ShowToast(this@UpdateDTBackgroundActivity, "上传失败")
        }

        override fun onComplete() {}
    }
}
