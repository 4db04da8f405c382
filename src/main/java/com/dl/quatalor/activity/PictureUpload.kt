/*
 * Uploads the image picked through PictureSelector as a single multipart part named file, then
 * passes the server's data string to the callback on the main thread. ShopUpdateActivity calls it
 * from onActivityResult with the returned Intent.
 */
package com.dl.quatalor.activity

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.service.QuataLorConfigure
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/** 上传 PictureSelector 返回的图片（"image_Path"），成功后把服务器上的图片路径交给 [done]。 */
fun Activity.uploadPicture(data: Intent?, done: (String) -> Unit) {
    // Returns without any request when data is null or carries no image_Path, so done is never
    // called in that case.
    val path = data?.getStringExtra("image_Path") ?: return
    val file = File(path)
    val body = MultipartBody.Part.createFormData("file", file.name,
            RequestBody.create(MediaType.parse("application/octet-stream"), file))
    QuataLorConfigure.userInterface!!.uploadImage(body)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                    QuataLorConfigure.ShowDialog(this@uploadPicture, "上传中...")
                }

                override fun onNext(t: JSONObject) {
                    try {
                        val code: Int? = t.getInteger("code")
                        if (code != null && code == 0) {
                            // done runs only for code 0. Any other code, including a missing one,
                            // shows the server's msg instead.
                            done(t.getString("data"))
                        } else {
                            QuataLorConfigure.ShowToast(this@uploadPicture, t.getString("msg"))
                        }
                    } catch (e: Exception) {
                        Log.v("app", "上传图片失败>>>>>>>>>>>>>>>$e")
                    } finally {
                        QuataLorConfigure.colse_dlog()
                    }
                }

                // A network failure only closes the dialog, with no toast, and done is not called.
                override fun onError(e: Throwable) {
                    QuataLorConfigure.colse_dlog()
                }

                override fun onComplete() {}
            })
}
