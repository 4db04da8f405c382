/*
 * Bottom sheet that saves an MMCollection as a favourite for the logged-in user when its collect
 * row is tapped. getCollection URL-encodes the content and image and sends them, with the user id,
 * token, type and name, through QuataLorConfigure.userInterface on an IO thread. The
 * sava_collecion observer handles the reply on the main thread. It shows a progress dialog on
 * subscribe and closes it on a reply, an error or completion. Only a reply with code 0 closes the
 * sheet, so after a failure the user can tap again.
 */
package com.dl.quatalor.activity.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.dao.MMCollection
import com.dl.quatalor.service.QuataLorConfigure
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.URLEncoder

/**
 * 通用收藏弹出框
 */
class CollectionDialog(private val context1: Context,private val activity: Activity,private val collection: MMCollection):
    Dialog(context1, R.style.MyDialog), View.OnClickListener {
    lateinit var line_queren: LinearLayout //确定
    lateinit var lien_shoucang:LinearLayout//收藏

    init {
        val inflate = LayoutInflater.from(context).inflate(R.layout.collection_dialog, null)
        line_queren = inflate.findViewById(R.id.line_queren)
        lien_shoucang = inflate.findViewById(R.id.lien_shoucang)
        setContentView(inflate)
        windowDeploy(0,0)
        setCanceledOnTouchOutside(true)
        line_queren.setOnClickListener(this)
        lien_shoucang.setOnClickListener(this)
    }

    //设置窗口显示
    fun windowDeploy(x: Int, y: Int) {
        var window: Window? = window //得到窗口
        window!!.setGravity(Gravity.BOTTOM) //设置窗口显示位置
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window!!.setWindowAnimations(R.style.main_menu_animstyle)
    }

    /**
     * The confirm row only closes the sheet; nothing is saved unless the collect row is tapped.
     */
    override fun onClick(v: View) {
        if (v == line_queren) {
            dismiss()
        } else if (v == lien_shoucang) {
            getCollection(collection)
        }
    }

    fun getCollection(collection: MMCollection) {
        var content = collection.content
        var image = collection.image
        try {
            // Encodes copies of content and image, so the passed MMCollection stays as it was and
            // a second tap sends the same text. If content is null, both fields stay unencoded and
            // the request is still sent.
            content = URLEncoder.encode(String(collection.content!!.toByteArray(Charsets.UTF_8), Charsets.UTF_8),"UTF-8")
            // If the content encodes but the image is null, this line throws, and the request
            // carries the encoded content with the raw null image.
            image =  URLEncoder.encode(String(collection.image!!.toByteArray(Charsets.UTF_8), Charsets.UTF_8),"UTF-8")
        }catch (e:Exception){

        }
        // Each tap subscribes again, so repeated taps send repeated requests; the reply arrives on
        // the main thread, which lets the observer show toasts and dismiss.
        val observable = QuataLorConfigure.userInterface!!.CollectionContent(
            QuataLorConfigure.userObj!!.id.toString(),
            QuataLorConfigure.userObj!!.token, collection.type.toString(), collection.name, content, image
        ).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        )
        observable.subscribe(sava_collecion)
    }

    /**
     * This field is declared after the init block, so it is still unset while init runs; that is
     * fine because onClick is the first thing to read it, after construction ends.
     */
    private val sava_collecion: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(context, "收藏中...")
        }
        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                // A missing code reads as null and takes the failure branch, which shows the
                // server's msg text and leaves the sheet open.
                if (code != null && code == 0) {
                    QuataLorConfigure.ShowToast(context, "收藏成功")
                    dismiss()
                } else {
                    val msg = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(context, msg)
                }
            } catch (e: Exception) {
                Log.v("app","------------->>>>"+e)
                QuataLorConfigure.colse_dlog()
            } finally {
                // Runs after both success and failure, so the progress dialog closes even when
                // reading the reply throws.
                QuataLorConfigure.colse_dlog()
            }
        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
            QuataLorConfigure.ShowToast(context, "连接超时")
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }

}
