/*
 * Binds each CommodityOrder to an order_commodity row: it fills the count, total, shop image and
 * name, rebuilds the product sublist, and shows only the action buttons that fit the order's
 * status. A button click does one of three things: it opens another activity with the order's ids
 * in the intent, it shows a confirmation dialog, or it calls the server through
 * QuataLorConfigure.userInterface on the io scheduler and observes the reply on the main thread.
 * Each server call has its own Observer field. On code 0, the delete, revoke-refund and
 * confirm-receipt observers post an empty Message to handler_update. Confirm-receipt runs in two
 * steps: querenshouhuo opens the password dialog kept in payDialog, and its callback subscribes
 * user_zhifu, which dismisses that dialog.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.OddAddressActivity
import com.dl.quatalor.activity.PaymentOrderActivity
import com.dl.quatalor.activity.SecurityPasswordActivity
import com.dl.quatalor.activity.SetPasswordActivity
import com.dl.quatalor.activity.SpOrderInfoActivity
import com.dl.quatalor.activity.SpOrderPingLunActivity
import com.dl.quatalor.activity.SpOrderTuiKuanActivity
import com.dl.quatalor.activity.SpShopInfoActivity
import com.dl.quatalor.activity.view.Cancellation_OrderDialog
import com.dl.quatalor.activity.view.OrderDialog
import com.dl.quatalor.activity.view.ShowOperationDialog
import com.dl.quatalor.dao.CartItem
import com.dl.quatalor.dao.CommodityOrder
import com.dl.quatalor.service.QuataLorConfigure

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.Serializable
import java.util.ArrayList

/**
 * activity starts the other screens and mContactList is passed with the row layout to
 * ListViewAdapter. handler_update receives an empty Message after a successful confirm-receipt,
 * delete or refund revoke.
 */
class OrderCommodityAdapter(var activity: Activity, var context1: Context, var mContactList: ArrayList<CommodityOrder>, var handler_update: Handler) : ListViewAdapter<CommodityOrder>(context1, mContactList, R.layout.order_commodity) {
    /**
     * These view fields are shared by every row. Each convert call overwrites them with the views
     * of the row being bound, so outside convert they point at whichever row was bound last.
     */
    var textview_state: TextView? = null
    var textview_nub: TextView? = null
    var textview_money: TextView? = null
    var line_commoditylist: LinearLayout? = null
    var line_itemclick: LinearLayout? = null
    /**
     * Set in convert from user.commodityList, so it holds the product list of the order bound most
     * recently.
     */
    var commodities: List<CartItem>? = null
    var textview_zhifu: TextView? = null
    var textview_pinglun: TextView? = null
    var textview_querenshouhuo: TextView? = null
    var textview_yuanyin: TextView? = null
    var textview_wuliu: TextView? = null
    var textview_sahnchu: TextView? = null
    var textview_quxiao: TextView? = null
    var textview_chexiao: TextView? = null
    var textview_tixing: TextView? = null
    var imageview_shopimage: ImageView? = null
    var textview_shopname: TextView? = null
    /**
     * Binds one order. holder must be non-null, and each click listener captures this call's user,
     * so a tap acts on the order shown in that row.
     */
    override fun convert(holder: ViewHolder?, user: CommodityOrder, position: Int) {
        val convertView = holder!!.convertView
        textview_state = convertView.findViewById(R.id.textview_state)
        textview_nub = convertView.findViewById(R.id.textview_nub)
        textview_money = convertView.findViewById(R.id.textview_money)
        line_commoditylist = convertView.findViewById(R.id.line_commoditylist)
        line_itemclick = convertView.findViewById(R.id.line_itemclick)
        textview_zhifu = convertView.findViewById(R.id.textview_zhifu)
        textview_pinglun = convertView.findViewById(R.id.textview_pinglun)
        textview_querenshouhuo = convertView.findViewById(R.id.textview_querenshouhuo)
        textview_yuanyin = convertView.findViewById(R.id.textview_yuanyin)
        textview_wuliu = convertView.findViewById(R.id.textview_wuliu)
        textview_sahnchu = convertView.findViewById(R.id.textview_sahnchu)
        textview_quxiao = convertView.findViewById(R.id.textview_quxiao)
        textview_chexiao = convertView.findViewById(R.id.textview_chexiao)
        textview_tixing = convertView.findViewById(R.id.textview_tixing)
        imageview_shopimage = convertView.findViewById(R.id.imageview_shopimage)
        textview_shopname = convertView.findViewById(R.id.textview_shopname)
        // Every button is reset to GONE before the status switch, so the switch only has to turn
        // buttons on. A status outside 0–8 leaves every button hidden and textview_state
        // unchanged.
        textview_zhifu!!.visibility = View.GONE
        textview_pinglun!!.visibility = View.GONE
        textview_querenshouhuo!!.visibility = View.GONE
        textview_wuliu!!.visibility = View.GONE
        textview_sahnchu!!.visibility = View.GONE
        textview_quxiao!!.visibility = View.GONE
        textview_chexiao!!.visibility = View.GONE
        textview_tixing!!.visibility = View.GONE
        textview_yuanyin!!.visibility = View.GONE
        // For example, order_count 3 gives "共3件商品 合计:" ahead of the formatted total.
        textview_nub!!.text = "共" + user.order_count + "件商品 合计:"
        // user.money must be non-null or the !! throws. Its double value is formatted by
        // QuataLorConfigure.GetMoney.
        textview_money!!.text = "" + QuataLorConfigure.GetMoney(user.money!!.toDouble())
        commodities = user.commodityList
        // The shop image loads with the shared request options from QuataLorConfigure, and
        // context!! throws if the adapter's context is null.
        Glide.with(context!!).load(user.shopimage).apply(QuataLorConfigure.GETRequestOptions()!!).into(imageview_shopimage!!)
        textview_shopname!!.text = user.shopname
        // Clearing first keeps product rows from piling up each time convert runs on the same
        // view.
        line_commoditylist!!.removeAllViews()
        // i counts from 1, so i >= size holds only on the final item. With 3 products the flags
        // are false, false, true. An empty list adds nothing, and a null commodityList throws at
        // the !!.
        var i = 1
        for (item in commodities!!) {
            line_commoditylist!!.addView(OrderCommodityItem(context, activity, item, i >= commodities!!.size))
            i++
        }
        // Buttons by status: 0 pay and cancel; 1 logistics; 2 delete; 3 remind shipment; 4
        // logistics and confirm receipt; 5 review and logistics; 6 revoke refund; 7 none; 8 revoke
        // and reason. Statuses 1 and 5 share a label, but only 5 adds the review button.
        if (user.status == 0) {
            textview_state!!.text = "待付款"
            textview_zhifu!!.visibility = View.VISIBLE
            textview_quxiao!!.visibility = View.VISIBLE
        } else if (user.status == 1) {
            textview_state!!.text = "交易成功"
            textview_wuliu!!.visibility = View.VISIBLE
        } else if (user.status == 2) {
            textview_state!!.text = "交易关闭"
            textview_sahnchu!!.visibility = View.VISIBLE
        } else if (user.status == 3) {
            textview_state!!.text = "已付款"
            textview_tixing!!.visibility = View.VISIBLE
        } else if (user.status == 4) {
            textview_state!!.text = "已发货"
            textview_wuliu!!.visibility = View.VISIBLE
            textview_querenshouhuo!!.visibility = View.VISIBLE
        } else if (user.status == 5) {
            textview_state!!.text = "交易成功"
            textview_pinglun!!.visibility = View.VISIBLE
            textview_wuliu!!.visibility = View.VISIBLE
        } else if (user.status == 6) {
            textview_state!!.text = "退款中"
            textview_chexiao!!.visibility = View.VISIBLE
        } else if (user.status == 7) {
            textview_state!!.text = "退款成功"
        } else if (user.status == 8) {
            textview_state!!.text = "退款拒绝"
            textview_chexiao!!.visibility = View.VISIBLE
            textview_yuanyin!!.visibility = View.VISIBLE
        }
        // The order id goes to querenshouhuo as a string, so confirming receipt always passes
        // through the password dialog first.
        textview_querenshouhuo!!.setOnClickListener { querenshouhuo(user.id.toString() + "") }
        textview_shopname!!.setOnClickListener { val intent = Intent(context, SpShopInfoActivity::class.java)
            intent.putExtra("shopid", user.shopid)
            activity.startActivity(intent) }

        // Shows refund_mess as the reason. When the dialog reports true, the refund screen opens
        // with the order's products, id and total. The Serializable cast throws if the list object
        // is not serializable.
        textview_yuanyin!!.setOnClickListener { val operation = ShowOperationDialog(context!!, "拒绝原因: " + user.refund_mess, "重新申请,取消")
            operation.SetDialogOnclickView { hit ->
                if (hit) {
                    val intent = Intent(context1, SpOrderTuiKuanActivity::class.java)
                    intent.putExtra("cartItemList", user.commodityList as Serializable?)
                    intent.putExtra("orderid", user.id.toString() + "")
                    intent.putExtra("money_count", user.money.toString() + "")
                    activity.startActivity(intent)
                }
            }
            operation.show() }
        // The confirm action is on the negative button and calls chexiao with the order id.
        // Nothing is sent unless that button is pressed.
        textview_chexiao!!.setOnClickListener { // 弹出对话框
            val adb = AlertDialog.Builder(context)
            adb.setTitle("确认撤销申请！")
            adb.setNegativeButton("确认"
            ) { dialog, which -> chexiao(user.id.toString() + "") }

            //设置一个中立的按钮，点击后啥也不做，只是关闭对话框
            adb.setNeutralButton("取消", null)
            adb.create().show() }

        // textview_shanchu
        textview_sahnchu!!.setOnClickListener { // 弹出对话框
            // Same two-button pattern as the revoke dialog, but confirming calls shanchu, which
            // deletes the order.
            val adb = AlertDialog.Builder(context)
            adb.setTitle("确认删除订单！")
            adb.setNegativeButton("确认"
            ) { dialog, which -> shanchu(user.id.toString() + "") }

            //设置一个中立的按钮，点击后啥也不做，只是关闭对话框
            adb.setNeutralButton("取消", null)
            adb.create().show() }

        // Cancellation is handed to Cancellation_OrderDialog together with the order id and
        // handler_update. This adapter has no Observer for cancelling.
        textview_quxiao!!.setOnClickListener {
            val dialog = Cancellation_OrderDialog(context, activity, user.id, handler_update)
            dialog.show()
        }
        textview_pinglun!!.setOnClickListener {
            val intent = Intent(context, SpOrderPingLunActivity::class.java)
            intent.putExtra("orderid", user.id.toString() + "")
            intent.putExtra("cartItemList", user.commodityList as Serializable?)
            // Started for a result with request code 10001, so the result is delivered to
            // activity's onActivityResult and not to this adapter.
            activity.startActivityForResult(intent, 10001)
        }
        textview_wuliu!!.setOnClickListener {
            val intent = Intent(context, OddAddressActivity::class.java)
            intent.putExtra("odd_uuid", user.odd_numbers.toString() + "")
            intent.putExtra("orderid", user.id.toString() + "")
            // get(0) needs a non-empty commodityList; for an order with no products this throws
            // when the logistics button is tapped.
            intent.putExtra("image", user.commodityList!!.get(0).commodity_image.toString() + "")
            activity.startActivity(intent)
        }
        textview_zhifu!!.setOnClickListener {
            val intent = Intent(context, PaymentOrderActivity::class.java)
            // The payment screen gets two identifiers: uuid as "orderid" and the numeric id as
            // "orderidlist". It also gets money and money_count as strings.
            intent.putExtra("orderid", user.uuid)
            intent.putExtra("money", user.money.toString() + "")
            intent.putExtra("money_shengyu", user.money_count.toString() + "")
            intent.putExtra("orderidlist", user.id.toString() + "")
            activity.startActivity(intent)
        }
        // Tapping the item body opens the order details by numeric id.
        line_itemclick!!.setOnClickListener {
            val intent = Intent(context, SpOrderInfoActivity::class.java)
            intent.putExtra("id", user.id.toString() + "")
            activity.startActivity(intent)
        }
        // Remind shipment sends at once, with no confirmation dialog.
        textview_tixing!!.setOnClickListener { tixingfahuo(user.id.toString() + "") }
    }

    /**
     * 删除子项
     *
     * @param indexs
     */
    fun DeleteItem(indexs: Int) {
        // removeAt throws IndexOutOfBoundsException when indexs is outside 0 until size.
        mContactList.removeAt(indexs)
        notifyDataSetChanged()
    }

    /**
     * 添加数据
     *
     * @param lists
     */
    fun AddData(lists: ArrayList<CommodityOrder>) {
        // Appends after the orders already held, so existing rows stay in place.
        mContactList.addAll(lists)
        notifyDataSetChanged()
    }

    /**
     * 设置新数据
     *
     * @param contactList
     */
    fun setContactList(contactList: ArrayList<CommodityOrder>) {
        // Reassigns mContactList to the given list rather than copying it, so later in-place
        // changes the caller makes to that list are visible through this field.
        mContactList = contactList
        notifyDataSetChanged()
    }

    /**
     * 更新数据
     *
     * @param lists
     */
    fun UpdateDta(lists: ArrayList<CommodityOrder>) {
        // Clears, then copies. Passing mContactList itself would empty it before addAll, leaving
        // no orders.
        mContactList.clear()
        mContactList.addAll(lists)
        notifyDataSetChanged()
    }

    /**
     * Only querenshouhuo assigns this. user_zhifu.onSubscribe dereferences it with !!, so
     * user_zhifu must be subscribed only after querenshouhuo has created the dialog.
     */
    var payDialog: OrderDialog? = null
    /**
     * Handles confirm-receipt replies. Code 0 shows a toast and messages handler_update. -2 offers
     * SetPasswordActivity, -3 offers SecurityPasswordActivity or a retry, and any other code shows
     * the server's msg.
     */
    private val user_zhifu: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(context!!, "请稍等...")

            // The password dialog closes as soon as the request is subscribed, while the wait
            // dialog stays open until a reply or error arrives.
            payDialog!!.dismiss()
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                val orderid = jsonObject.getString("orderid")
                // code is null-checked before comparing, because fastjson's getInteger returns
                // null when the key is missing.
                if (code != null && code == 0) {
                    QuataLorConfigure.colse_dlog()
                    QuataLorConfigure.ShowToast(context, "确认收货成功！")
                    this@OrderCommodityAdapter.handler_update.sendMessage(Message())
                } else if (code != null && code == -2) {
                    val builder = AlertDialog.Builder(context)
                    builder.setMessage("未设置支付密码")
                    builder.setNeutralButton("前往设置") { di, i ->
                        val intent = Intent(context, SetPasswordActivity::class.java)
                        this@OrderCommodityAdapter.activity.startActivity(intent)
                    }
                    builder.setNegativeButton("取消", null)
                    builder.create().show()
                } else if (code != null && code == -3) {
                    val builder = AlertDialog.Builder(context)
                    builder.setMessage("支付密码错误")
                    builder.setNeutralButton("修改密码") { di, i ->
                        val intent = Intent(context, SecurityPasswordActivity::class.java)
                        this@OrderCommodityAdapter.activity.startActivity(intent)
                    }
                    // The retry runs querenshouhuo with the orderid read from this response, not
                    // the row's id, and opens a fresh password dialog.
                    builder.setNegativeButton("重新支付") { di, i -> querenshouhuo(orderid) }
                    builder.create().show()
                } else {
                    val msg = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(context, msg)
                }
            } catch (e: Exception) {
                Log.v("app", "确认收货错误错误>>>>>>>>>>>>>>>$e")
                QuataLorConfigure.colse_dlog()
            } finally {
                // finally closes the wait dialog on every onNext path, including after the catch
                // and when a -2 or -3 alert has just been shown.
                QuataLorConfigure.colse_dlog()
            }
        }

        // A failed request is only logged and the wait dialog closed; the user sees no message.
        override fun onError(e: Throwable) {
            Log.v("app", "发送消息失败>>>>>>>>>>>>>>>$e")
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }

    /**
     * 确认收货
     *
     * @param orderid
     */
    fun querenshouhuo(orderid: String?) {
        // Each call builds a new OrderDialog and replaces payDialog. The request is sent only from
        // the password callback, so nothing reaches the server until a password is entered.
        payDialog = OrderDialog(context, activity)
        payDialog!!.setMoney("-1")
        payDialog!!.setName("确认收货")
        payDialog!!.setHide()
        payDialog!!.setPasswordCallback(object : OrderDialog.PasswordCallback {
            override fun callback(password: String?) {
                // User id and token come from the global QuataLorConfigure.userObj; a null userObj
                // or userInterface throws here, inside the callback.
                val observable: Observable<JSONObject> = QuataLorConfigure.userInterface!!.ConfirmationSPOrder("" + QuataLorConfigure.userObj!!.id, QuataLorConfigure.userObj!!.token, orderid, password)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                observable.subscribe(user_zhifu)
            }
        })
        payDialog!!.clearPasswordText()
        payDialog!!.show()
    }

    fun chexiao(orderid: String) {
        // No dialog is shown here because the click handler already asked for confirmation; the
        // reply goes to chexiao_objectmess.
        val observable: Observable<JSONObject> = QuataLorConfigure.userInterface!!.RevokeCommodityRefund("" + QuataLorConfigure.userObj!!.id + "", QuataLorConfigure.userObj!!.token, "" + orderid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(chexiao_objectmess)
    }

    fun shanchu(orderid: String) {
        // Confirmation happened in the click handler; the reply goes to objectmess.
        val observable: Observable<JSONObject> = QuataLorConfigure.userInterface!!.DleteSPOrder("" + QuataLorConfigure.userObj!!.id + "", QuataLorConfigure.userObj!!.token, "" + orderid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(objectmess)
    }

    //     * 操作
    var objectmess: Observer<JSONObject> = object : Observer<JSONObject> {
        // Handles delete replies. Code 0 shows a toast and messages handler_update, other codes
        // show the server's msg, and network errors ask the user to retry later.
        override fun onSubscribe(d: Disposable) {}
        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                if (code != null && code == 0) {
                    QuataLorConfigure.ShowToast(context, "删除订单成功！")
                    this@OrderCommodityAdapter.handler_update.sendMessage(Message())
                } else {
                    val msg = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(context, msg)
                }
            } catch (e: Exception) {
                Log.v("app", "操作错误>>>>>>>>>>>>>>>$e")
            }
        }

        override fun onError(e: Throwable) {
            Log.v("app", "删除订单失败>>>>>>>>>>>>>>>$e")
            QuataLorConfigure.ShowToast(context, "删除订单失败，请稍后重试")
        }
        override fun onComplete() {}
    }
    //     * 操作
    var chexiao_objectmess: Observer<JSONObject> = object : Observer<JSONObject> {
        // Same shape as objectmess, with the revoke-refund texts.
        override fun onSubscribe(d: Disposable) {}
        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                if (code != null && code == 0) {
                    QuataLorConfigure.ShowToast(context, "撤销退款申请成功！")
                    this@OrderCommodityAdapter.handler_update.sendMessage(Message())
                } else {
                    val msg = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(context, msg)
                }
            } catch (e: Exception) {
                Log.v("app", "操作错误>>>>>>>>>>>>>>>$e")
            }
        }

        override fun onError(e: Throwable) {
            Log.v("app", "撤销退款申请失败>>>>>>>>>>>>>>>$e")
            QuataLorConfigure.ShowToast(context, "撤销退款申请失败，请稍后重试")
        }
        override fun onComplete() {}
    }

    /**
     * Handles remind replies. Success only shows a toast and does not message handler_update.
     * onError is empty, so a failed request shows nothing.
     */
    var tixing: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {}
        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                if (code != null && code == 0) {
                    QuataLorConfigure.ShowToast(context, "提醒发货成功！")
                } else {
                    val msg = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(context, msg)
                }
            } catch (e: Exception) {
                Log.v("app", "操作错误>>>>>>>>>>>>>>>$e")
            }
        }

        override fun onError(e: Throwable) {}
        override fun onComplete() {}
    }

    /**
     * 提醒发货
     *
     * @param orderid
     */
    fun tixingfahuo(orderid: String) {
        // The reply goes to tixing, which never messages handler_update.
        val observable: Observable<JSONObject> = QuataLorConfigure.userInterface!!.RemindSPOrder("" + QuataLorConfigure.userObj!!.id + "", QuataLorConfigure.userObj!!.token, "" + orderid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(tixing)
    }

    init {
        context = context
        this.mContactList = mContactList
        this.handler_update = handler_update
    }
}
