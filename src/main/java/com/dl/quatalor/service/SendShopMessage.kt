package com.dl.quatalor.service

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Message
import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.dbdata.ObjNews
import com.dl.quatalor.utils.PhoneUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * Sends one chat message to the shop objnews.objectid through ChatShopSendNews on its own thread.
 * Voice (1), image (2) and video (5) messages upload the local file named by imageurl. The result
 * goes to handler: "code" (server code, -1 when the request failed), "index" and, on code 0,
 * "item_chat", the same objnews updated with the server's id, time and file path.
 */
class SendShopMessage(private val handler: Handler, private val objnews: ObjNews, private val activity: Activity, private val index: Int) : Thread() {

    override fun run() {
        val file = File("${objnews.imageurl}")
        val part = if ((objnews.type == 1 || objnews.type == 2 || objnews.type == 5) && file.isFile) {
            MultipartBody.Part.createFormData("fileurl", file.name, RequestBody.create(MediaType.parse("application/octet-stream"), file))
        } else {
            MultipartBody.Part.createFormData("fileurl", "")
        }
        // Coordinates and address belong to location messages (type 10) only.
        val location = objnews.type == 10
        // No scheduler: the request runs and reports on this thread, and the handler takes the
        // result to the main thread.
        QuataLorConfigure.userInterface!!.ChatShopSendNews(
            QuataLorConfigure.userObj!!.id.toString(),
            QuataLorConfigure.userObj!!.token.toString(),
            objnews.objectid.toString(),
            objnews.type.toString(),
            "${objnews.mess}",
            part,
            "", "",
            objnews.yuyin_time.toString(),
            "",
            if (location) "${objnews.longitude}" else "",
            if (location) "${objnews.latitude}" else "",
            if (location) "${objnews.address}" else ""
        ).subscribe(senmess)
    }

    private val senmess = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {}

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                if (code == 0) {
                    objnews.id = jsonObject.getInteger("newid")
                    objnews.time = jsonObject.getString("time")
                    val imageurl = jsonObject.getString("image_url")
                    if (!PhoneUtils.isNull(imageurl)) objnews.imageurl = imageurl
                } else if (code == 10000) {
                    activity.runOnUiThread { ShowLogOut(activity, activity, QuataLorConfigure.userObj!!.username!!) }
                }
                send(code)
            } catch (e: Exception) {
                send(-1)
            }
        }

        override fun onError(e: Throwable) {
            send(-1)
        }

        override fun onComplete() {}
    }

    private fun send(code: Int) {
        val bundle = Bundle()
        bundle.putInt("code", code)
        bundle.putInt("index", index)
        if (code == 0) bundle.putSerializable("item_chat", objnews)
        val message = Message()
        message.data = bundle
        handler.sendMessage(message)
    }
}
