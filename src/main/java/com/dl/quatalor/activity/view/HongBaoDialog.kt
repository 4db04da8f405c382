/*
 * A dialog for a red packet (hongbao) that shows the sender's avatar, the sender's name and a
 * message. Tapping the open button disables it and starts a flip animation. A background thread
 * then waits 1 s and posts to handler, which calls LingQuHongBao. That sends the claim request on
 * the io scheduler and delivers the result to lingquhongbao on the main thread. Depending on the
 * returned code, the observer either shows the server's message or opens HongBaoListActivity. The
 * info link opens that list directly, and close dismisses the dialog.
 */
package com.dl.quatalor.activity.view

import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.HongBaoListActivity
import com.dl.quatalor.service.QuataLorConfigure

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class HongBaoDialog(context: Context, private val activity: Activity, private val imageurl: String, private val name: String,
                            private val type: Int, private val type_mode: Int, mess: String?, private val state: Boolean, private val newid: Int) : Dialog(context, R.style.MyDialog), View.OnClickListener {

    /**
     * Assigned in init from the inflated hongbao_dialog layout, so they are ready before any click
     * can arrive.
     */
    lateinit var textview_colose:TextView
    lateinit var textView_kai:TextView
    lateinit var textView_value:TextView
    lateinit var imageView_icon:ImageView
    lateinit var textView_name:TextView
    lateinit var textview_info:TextView
    /**
     * Handler() with no argument binds to the looper of the thread that builds the dialog. The
     * claim request is therefore started from that thread. The message content is ignored.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            LingQuHongBao(newid.toString() + "")
        }
    }//领取红包接口

    init {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.hongbao_dialog, null)
        textview_colose = view.findViewById(R.id.textview_colose)
        textView_kai = view.findViewById(R.id.textView_kai)
        textView_value = view.findViewById(R.id.textView_value)
        imageView_icon = view.findViewById(R.id.imageView_icon)
        textView_name = view.findViewById(R.id.textView_name)
        textview_info = view.findViewById(R.id.textview_info)
        textView_value.text = mess
        // When state is true the open button is hidden from the start, leaving only the close and
        // info actions.
        if (state) {
            textView_kai.visibility = View.GONE
        } else {
            textView_kai.visibility = View.VISIBLE
        }
        // The !! throws if QuataLorConfigure returns no request options, which stops the dialog
        // from being built.
        Glide.with(context).load(imageurl).apply(QuataLorConfigure.GETRequestOptionsYuan()!!).into(imageView_icon)
        textView_name.text = "" + name + "的红包"
        textView_kai.setOnClickListener(this)
        setContentView(view)
        windowDeploy(0, 0)
        setCanceledOnTouchOutside(true) // 设置点击Dialog外部任意区域关闭Dialog
        textview_colose.setOnClickListener(this)
        textview_info.setOnClickListener(this)
    }

    /**
     * The progress dialog is shown in onSubscribe and closed in onComplete or onError; onError
     * also enables the open button again for another try.
     */
    private val lingquhongbao = object : Observer<JSONObject> {
        override fun onError(e: Throwable) {
            Log.v("app", "领取红包错误error>>>>>>>>>>>>>>>$e")
            QuataLorConfigure.colse_dlog()
            textView_kai.isEnabled = true
            QuataLorConfigure.ShowToast(context, "领取红包失败")
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }

        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(context, "请稍等...")
        }

        // && binds tighter than ||, so the test means code is 10086 or code is 10087. A missing
        // code is null and fails both tests, so it takes the else branch and opens the list.
        override fun onNext(t: JSONObject) {
            try {
                val code = t.getInteger("code")
                if (code != null && code.toInt() == 10086 || code != null && code.toInt() == 10087) {
                    val msg = t.getString("msg")
                    textView_value.text = msg
                    // The dialog stays open so the user can read the returned message, and the
                    // open button stays hidden and disabled.
                    textView_kai.visibility = View.GONE
                } else {
                    // Uses the same extras as the info link in onClick, then closes the dialog.
                    val intent = Intent(context, HongBaoListActivity::class.java)
                    intent.putExtra("hongbaoid", "$newid")
                    intent.putExtra("user_image", imageurl)
                    intent.putExtra("user_name", name)
                    activity.startActivity(intent)
                    dismiss()
                }
            } catch (e: Exception) {
                Log.v("app", "领取红包错误>>>>>>>>>>>>>>>$e")
            }
        }
    }

    //领取红包
    private fun LingQuHongBao(sendeedid: String) {
        // Each !! throws a NullPointerException if no user interface or logged-in user is set, and
        // the exception is raised inside handleMessage. The user id, type and type_mode are sent
        // as strings. observeOn(mainThread) lets onNext change views directly.
        QuataLorConfigure.userInterface!!.ChatUserReceiveHB(QuataLorConfigure.userObj!!.id.toString() + "", QuataLorConfigure.userObj!!.token, sendeedid, type.toString()
                + "", type_mode.toString() + "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(lingquhongbao)
    }

    /**
     * The x and y parameters are not read. The window is centred, full width and wrap-content
     * high, and uses the dialogWindowAnim1 style.
     */
    fun windowDeploy(x: Int, y: Int) {
        val window: Window = this.window
        window.setGravity(Gravity.CENTER) // 此处可以设置dialog显示的位置
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        window.setWindowAnimations(R.style.dialogWindowAnim1)
    }//设置窗口大小

    override fun onClick(v: View) {
        // Compares by reference against the three views that have this listener.
        if (v == textview_colose) {
            this.dismiss()
        } else if (v == textView_kai) {
            // The flip runs for 1200 ms and the claim is posted after 1000 ms, so the request
            // starts before the animation ends. The button stays disabled while a request is pending.
            textView_kai.isEnabled = false
            val oa = ObjectAnimator.ofFloat(textView_kai, "rotationY", 360f, 0f)
            oa.duration = 1200
            oa.start()
            // An interrupted sleep is swallowed, so the message is still sent and the claim still
            // starts, only earlier.
            object : Thread() {
                override fun run() {
                    try {
                        Thread.sleep(1000)
                    } catch (e: Exception) {
                    }
                    val msg = Message()
                    handler.sendMessage(msg)
                }
            }.start()
        } else if (v == textview_info) { //查看领取列表
            val intent = Intent(context, HongBaoListActivity::class.java)
            intent.putExtra("hongbaoid", "$newid")
            intent.putExtra("user_image", imageurl)
            intent.putExtra("user_name", name)
            activity.startActivity(intent)
            dismiss()
        }
    }

}
