/*
 * Shows a dialog anchored to the bottom of the screen, where the user picks a reason and confirms
 * cancelling an order. The constructor inflates the layout, sizes its background and wires both
 * buttons to onClick. The confirm button turns the checked radio button into a reason text and
 * passes it, with the order id, to quxiao. quxiao sends the cancel request on an IO thread and
 * hands the JSON reply to objectmess on the main thread. On success, objectmess shows a toast,
 * signals the optional handler and closes the dialog; otherwise it shows the server's message.
 */
package com.dl.quatalor.activity.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.service.QuataLorConfigure

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 取消订单Dialog
 */
class Cancellation_OrderDialog(private val context1: Context, private val activity: Activity, private val orderid: Int, private val handler_update: Handler?) : Dialog(context1, R.style.MyDialog), View.OnClickListener {


    /**
     * These are the five reason choices; onClick tests them from 1 to 5, so the first checked one
     * decides the reason.
     */
    lateinit var rb_click1:RadioButton
    lateinit var rb_click2:RadioButton
    lateinit var rb_click3:RadioButton
    lateinit var rb_click4:RadioButton
    lateinit var rb_click5:RadioButton

    /**
     * Not lateinit because init always assigns it before use.
     */
    var line_list: LinearLayout
    lateinit var buuton_jiarugouwuche: TextView
    lateinit var buuton_jiesuan: TextView
    var textview_name: TextView? = null



    init {
        val view = LayoutInflater.from(context).inflate(R.layout.cancellation_order_dialog, null)
        buuton_jiarugouwuche = view.findViewById(R.id.buuton_jiarugouwuche)
        buuton_jiesuan = view.findViewById(R.id.buuton_jiesuan)
        line_list = view.findViewById(R.id.line_list)
        rb_click1 = view.findViewById(R.id.rb_click1)
        rb_click2 = view.findViewById(R.id.rb_click2)
        rb_click3 = view.findViewById(R.id.rb_click3)
        rb_click4 = view.findViewById(R.id.rb_click4)
        rb_click5 = view.findViewById(R.id.rb_click5)

        val lineala = view.findViewById<LinearLayout>(R.id.linealayout_bg)
        val lineala_params = lineala.layoutParams
        // The background is the configured height minus 300, so a height of 1920 gives 1620.
        lineala_params.height = QuataLorConfigure.height - 300
        lineala.layoutParams = lineala_params
        setContentView(view)
        windowDeploy(0, 0)
        // 设置点击外围解散
        setCanceledOnTouchOutside(true)

        buuton_jiarugouwuche.setOnClickListener(this)
        buuton_jiesuan.setOnClickListener( this)

    }


    /**
     * Keeps the dialog at the bottom, full width and wrapping its content, with a slide animation
     * style.
     */
    fun windowDeploy(x: Int, y: Int) {
        val window = window //得到对话框的窗口．
        window!!.setGravity(Gravity.BOTTOM) //设置重力
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setWindowAnimations(R.style.main_menu_animstyle) //添加动画
    }


    /**
     * This is the one observer for every cancel request from this dialog, so replies from repeated
     * confirms all land here.
     */
    var objectmess: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onComplete() {}
        override fun onError(e: Throwable) {
            QuataLorConfigure.ShowToast(context, "取消订单失败，请稍后重试")
        }

        override fun onNext(value: JSONObject) {
            try {
                val code = value.getInteger("code")
                // A missing or non-zero code counts as failure, which leaves the dialog open.
                if (code != null && code == 0) {
                    QuataLorConfigure.ShowToast(context, "取消订单成功！")
                    if (handler_update != null){
                        // The message carries no data; it only tells the receiver that the cancel
                        // succeeded.
                        handler_update.sendMessage(Message())
                    }
                    dismiss()
                } else {
                    QuataLorConfigure.ShowToast(context, value.getString("msg"))
                }
            } catch (e: Exception) {
                // A reply that can't be read is only logged, with no toast, and the dialog stays
                // open.
                Log.v("app", "操作错误>>>>>>>>>>>>>>>$e")
            }
        }

        override fun onSubscribe(d: Disposable) {}
    }


    override fun onClick(v: View) {
        // This button closes the dialog without sending any request.
        if (v == buuton_jiarugouwuche) {
            dismiss()

        } else if (v == buuton_jiesuan) {


            // If no choice is checked, the reason stays empty and is still sent.
            var reason = ""
            if (rb_click1.isChecked){
                reason="我不想买了"
            }else if (rb_click2.isChecked){
                reason="信息填写错误，重新拍"
            }else if (rb_click3.isChecked){
                reason="卖价缺货"
            }else if (rb_click4.isChecked){
                reason="同城见面交易"
            }else if (rb_click5.isChecked){
                reason="其他原因"

            }

            quxiao(""+orderid, reason)


        }
    }

    /**
     * The request uses the stored user's id and token, so a user must be logged in first.
     */
    fun quxiao(orderid: String, values: String) {
        QuataLorConfigure.userInterface!!
                .CancelSPOrder(QuataLorConfigure.userObj!!.id.toString() + "", QuataLorConfigure.userObj!!.token, orderid + "", values)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(objectmess)
    }

}
