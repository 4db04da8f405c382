/*
 * Binds each MyShareOrder to an item_myshareorder row, filling in its text and image and showing
 * only the action buttons that fit its state. The pay button opens a PaymentOperationDialog and
 * passes the chosen type and order id to handler_mess as a Message. The logistics button opens
 * OddAddressActivity, and the receive button calls querenshouhuo. querenshouhuo asks for a
 * password through an OrderDialog, sends ConfirmShareOrder and hands the reply to the single
 * user_zhifu observer, which reports the result through handler_mess or through dialogs. payDialog
 * is shared by querenshouhuo and user_zhifu, so it must be set before the observer's onSubscribe
 * dismisses it.
 */
package com.dl.quatalor.activity.layout_item

import android.app.AlertDialog
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.activity.OddAddressActivity
import com.dl.quatalor.activity.SecurityPasswordActivity
import com.dl.quatalor.activity.SetPasswordActivity
import com.dl.quatalor.activity.view.OrderDialog
import com.dl.quatalor.activity.view.PaymentOperationDialog
import com.dl.quatalor.dao.MyShareOrder
import com.dl.quatalor.service.QuataLorConfigure

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The constructor arguments are copied into nullable fields in init, and later code reads them
 * with !!, so they must stay set while rows are bound and clicked.
 */
class MyShareOrderAdapter(activity: Activity, context: Context, mDataList: ArrayList<MyShareOrder>, handler_mess:Handler) :
    BaseQuickAdapter<MyShareOrder, BaseViewHolder>(R.layout.item_myshareorder, mDataList) {
    var context: Context? = null
    var activity:Activity?=null
    var handler_mess:Handler?=null
    var mDataList: ArrayList<MyShareOrder>? = null
    /**
     * Holds the most recent dialog from querenshouhuo and is replaced on each call; user_zhifu
     * dismisses whichever one is current.
     */
    var payDialog: OrderDialog? = null

    init {
        this.context = context
        this.mDataList = mDataList
        this.activity = activity
        this.handler_mess = handler_mess
    }

    protected override fun convert(helper: BaseViewHolder, item: MyShareOrder) {

        val imageview_icon1 = helper.getView<ImageView>(R.id.imageview_icon1)
        val textview_name1 = helper.getView<TextView>(R.id.textview_name1)
        val textview_bianhao = helper.getView<TextView>(R.id.textview_bianhao)
        val textview_time = helper.getView<TextView>(R.id.textview_time)
        val textview_msg = helper.getView<TextView>(R.id.textview_msg)
        val textview_price = helper.getView<TextView>(R.id.textview_price)

        //支付
        val textview_zhifu = helper.getView<TextView>(R.id.textview_zhifu)
        val textview_shouhuo = helper.getView<TextView>(R.id.textview_shouhuo)

        val textview_wuliu = helper.getView<TextView>(R.id.textview_wuliu)

        // Rows are recycled, so all three buttons are hidden first and then re-shown by state;
        // otherwise a row that last showed a paid order could keep its buttons.
        textview_zhifu.visibility = View.GONE
        textview_shouhuo.visibility = View.GONE
        textview_wuliu.visibility = View.GONE

        // State -1 shows pay, 1 shows logistics and receive, and 0, 2 and 4 show only text. Any
        // other value sets no status text and keeps every button hidden.
        when(item.state){
            -1 -> {
                textview_msg.text = "待付款"
                textview_zhifu.visibility = View.VISIBLE
            }
            0 -> {  //待发货
                textview_msg.text = "待发货"
            }
            1 -> {  //待收货
                textview_msg.text = "待收货"
                textview_wuliu.visibility = View.VISIBLE
                textview_shouhuo.visibility = View.VISIBLE
            }
            2 -> {  //已完成
                textview_msg.text = "已完成"
            }
            4 -> {  //已取消
                textview_msg.text = "已取消"
            }
        }
        textview_bianhao.text = "编号: ${item.id}"
        textview_time.text = "时间: ${item.time}"

        textview_price.text = "实付金额: ¥${item.price}"
        textview_name1.text = "${item.comm_name}"
        Glide.with(context!!)
            .load(item.comm_image)
            .apply(QuataLorConfigure.GETRequestOptions1()!!)
            .into(imageview_icon1)

        // Each bind sets a new listener that captures this row's item, so a click acts on the
        // order shown in that row.
        textview_zhifu.setOnClickListener {
            var paymentOperationDialog = PaymentOperationDialog(context!!,"${item.id}")
            paymentOperationDialog.SetDialogOnclickView(object : PaymentOperationDialog.DialogOnclickView{
                override fun SetDialogOnclickView(type: Int) {
                    // A dialog type of -1 sends nothing. Any other type goes to the handler with
                    // the order id, e.g. type 1 and order 57.
                    if (type == -1){
                        return
                    }
                    var bundle = Bundle()
                    bundle.putInt("type",type)
                    bundle.putInt("orderid", item.id)
                    // The Message carries no what, so the receiving handler can only tell messages
                    // apart by the bundle's type and orderid.
                    var message = Message()
                    message.data = bundle
                    handler_mess!!.sendMessage(message)
                }
            })
            paymentOperationDialog.show()
        }

        textview_wuliu.setOnClickListener {
            var intent = Intent(context, OddAddressActivity::class.java)
            // The string template turns a null logisticsorder into the text "null". The order id
            // is also sent as a string, e.g. "57", while type is an Int.
            intent.putExtra("odd_uuid","${item.logisticsorder}")
            intent.putExtra("type",0)
            intent.putExtra("orderid","${item.id}")
            intent.putExtra("image","${item.comm_image}")
            activity!!.startActivity(intent)
        }
        textview_shouhuo.setOnClickListener {
            querenshouhuo("${item.id}")
        }
    }

    fun querenshouhuo(orderid: String?) {
        payDialog = OrderDialog(context!!, activity!!)
        payDialog!!.setMoney("-1")
        payDialog!!.setName("确认收货")
        payDialog!!.setHide()
        payDialog!!.setPasswordCallback(object : OrderDialog.PasswordCallback {
            override fun callback(password: String?) {

                // The request is created and subscribed anew on each password entry. It runs on an
                // io thread and reports on the main thread, so the observer can touch views.
                val confirmObservable = QuataLorConfigure.userInterface!!.ConfirmShareOrder(
                    "${QuataLorConfigure.userObj!!.id}",
                    QuataLorConfigure.userObj!!.token,
                    orderid,password
                ).subscribeOn(
                    Schedulers.io()
                ).observeOn(
                    AndroidSchedulers.mainThread()
                )
                // Subscribing calls onSubscribe right away, which closes the password dialog and
                // shows the wait dialog before the reply arrives.
                confirmObservable.subscribe(user_zhifu)
            }
        })
        payDialog!!.clearPasswordText()
        payDialog!!.show()
    }

    /**
     * One observer instance serves every request from this adapter and reads the adapter's current
     * context, activity, payDialog and handler_mess.
     */
    private val user_zhifu: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {

            QuataLorConfigure.ShowDialog(context!!, "请稍等...");
            payDialog!!.dismiss()
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                // A missing code gives null, which skips every numbered branch and falls to the
                // msg toast. The orderid read here is only used for the retry.
                val code = jsonObject.getInteger("code")
                val orderid = jsonObject.getString("orderid")
                if (code != null && code.toInt() == 0){
                    QuataLorConfigure.colse_dlog()
                    QuataLorConfigure.ShowToast(context!!, "确认收货成功！")
                    var bundle = Bundle()
                    // A type of -1 with orderid -1 marks a successful receipt. The pay path never
                    // sends type -1, so the handler can tell the two apart.
                    bundle.putInt("type",-1)
                    bundle.putInt("orderid", -1)
                    var message = Message()
                    message.data = bundle
                    handler_mess!!.sendMessage(message)
                }else if(code != null && code.toInt() == -2){
                    var builder = AlertDialog.Builder(context!!)
                    builder!!.setMessage("未设置支付密码")
                    builder!!.setNeutralButton(
                        "前往设置"
                    ) { dialog, which ->
                        var intent = Intent(context!!, SetPasswordActivity::class.java)
                        activity!!.startActivity(intent)
                    }
                    builder!!.setNegativeButton("取消",null)
                    builder.create().show()
                }else if(code != null && code.toInt() == -3){
                    var builder = AlertDialog.Builder(context!!)
                    builder!!.setMessage("支付密码错误")
                    builder!!.setNeutralButton(
                        "修改密码"
                    ) { dialog, which ->
                        var intent = Intent(context!!, SecurityPasswordActivity::class.java)
                        activity!!.startActivity(intent)
                    }
                    // The retry opens a new password dialog using the orderid from the server
                    // reply, not the id originally passed in.
                    builder!!.setNegativeButton("重新支付") { dialog, which ->
                       querenshouhuo(orderid)
                    }
                    builder.create().show()

                }else{
                    // Any other non-null code, as well as a missing one, shows the server's msg
                    // text as a toast.
                    val msg = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(context!!, msg)

                }


            } catch (ex: Exception) {
                // A parse or lookup failure is only logged; the wait dialog is closed and the user
                // gets no message.
                Log.v("app", "确认收货错误错误>>>>>>>>>>>>>>>$ex")
                QuataLorConfigure.colse_dlog()

            }
        }

        // A network or server failure closes the wait dialog with only a log entry. The password
        // dialog was already dismissed in onSubscribe.
        override fun onError(ex: Throwable) {
            Log.v("app", "发送消息失败>>>>>>>>>>>>>>>$ex")
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }
}
