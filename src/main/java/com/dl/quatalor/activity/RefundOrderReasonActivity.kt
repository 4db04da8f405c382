/*
 * Loads the refund request for the order named by the "uuid" extra, then lets the user continue to
 * the refund form, drop the refund, or call the business. initView starts the detail request. Its
 * observer fills the views and stores money and business_phone, which onClick reads later. Both
 * requests show a progress dialog on subscribe and close it in onComplete or onError. A code of 0
 * is success, 10000 opens ShowLogOut, and any other code shows the server's msg as a toast.
 * Dropping the refund takes a confirmation dialog, then OperationOrder.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.activity.view.ShowOperationDialog
import com.dl.quatalor.activity.view.TelPopupWindow
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_refundorder.*

/**
 * 类意图描述：退款处理
 *
 */
class RefundOrderReasonActivity : BaseActivity(), View.OnClickListener {
    // Set from the "uuid" intent extra in initView. It is sent with both requests and passed on to
    // FoddOrderRefundActivity.
    var uuid: String? = null
    // Stays "0.0" until the detail response arrives, so confirming before then forwards "0.0".
    var money: String = "0.0"
    // Stays null until the detail response arrives. While it is null, tapping the phone text does
    // nothing.
    var business_phone: String? = null

    override fun getResId() = R.layout.activity_refundorder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {}

    override fun onNetworkDisConnected() {}

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "退款处理"
        uuid = intent.getStringExtra("uuid")

        ivLeft.setOnClickListener(this)
        textview_phone.setOnClickListener(this)
        button_quxiao.setOnClickListener(this)
        button_quren.setOnClickListener(this)
        // The request sends the logged-in user's id and token, and the !! calls throw if
        // userInterface or userObj is null. Work runs on the io scheduler and results come back on
        // the main thread, so the observer can update views.
        val Observable = QuataLorConfigure.userInterface!!.RefundFoodOrderInfo(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, uuid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        Observable.subscribe(getinfo)
    }

    private val getinfo = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@RefundOrderReasonActivity, "加载中...")
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                // getInteger gives null when "code" is missing, and a null code falls through to
                // the msg toast branch.
                if (code != null && code == 0) {
                    val state = jsonObject.getInteger("state")
                    val refund_content = jsonObject.getString("refund_content")
                    val refund_type = jsonObject.getString("refund_type")
                    val user_image = jsonObject.getString("user_image")
                    val shop_content = jsonObject.getString("shop_content")
                    val user_name = jsonObject.getString("user_name")
                    business_phone = jsonObject.getString("business_phone")
                    val time = jsonObject.getString("time")
                    money = jsonObject.getString("money")

                    // For example, a money value of "12.5" shows as "¥ 12.5".
                    textview_xiaofei.text = "¥ $money"
                    textView_username.text = user_name
                    textview_yuanyin.text = refund_type
                    textview_shuoming.text = refund_content
                    editext_neirong.setText(shop_content)

                    // The avatar is loaded with the shared request options into the user icon
                    // view.
                    Glide.with(this@RefundOrderReasonActivity).load(user_image).apply(QuataLorConfigure.GETRequestOptions()!!).into(imageview_usericon)
                } else if (code != null && code == 10000) {
                    ShowLogOut(this@RefundOrderReasonActivity, this@RefundOrderReasonActivity, QuataLorConfigure.userObj!!.username!!)
                } else {
                    val msg = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(this@RefundOrderReasonActivity, msg)
                }
            } catch (e: Exception) {
                // Any failure while reading fields or binding views is only logged. The dialog is
                // still closed by onComplete.
                Log.v("app", "----1消息错误1--------->>>>$e")
            }

        }

        // A failed request closes the progress dialog here, because onComplete is not called after
        // an error.
        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
            QuataLorConfigure.ShowToast(this@RefundOrderReasonActivity, "网络连接超时!")
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }

    override fun onClick(v: View) {
        // The views are compared by identity against the synthetic view references that were given
        // this listener in initView.
        if (v === ivLeft) {
            finish()
        } else if (v === button_quren) {
            //确认申请（继续退款申请）
            val intent = Intent(this, FoddOrderRefundActivity::class.java)
            intent.putExtra("uuid", uuid)
            intent.putExtra("money", money)
            startActivity(intent)
            finish()
        } else if (v === button_quxiao) {
            val showOperationDialog = ShowOperationDialog(this@RefundOrderReasonActivity, "确认放弃退款申请！", "确认,取消")
            showOperationDialog.SetDialogOnclickView(object : ShowOperationDialog.DialogOnclickView {
                // Only a true result starts the cancel request; any other choice leaves the refund
                // as it is.
                override fun SetDialogOnclickView(isSuccess: Boolean) {
                    if (isSuccess) {
                        //确认
                        OperationOrder()
                    }
                }
            })
            showOperationDialog.show()
        } else if (v === textview_phone) {
            // The elvis return leaves onClick before any popup is built when no phone number has
            // loaded yet.
            val telPopupWindow = TelPopupWindow(this, textview_phone, null, business_phone ?: return)
            telPopupWindow.setListener(object : TelPopupWindow.IPhoneListener {
                override fun confirm(phoneNumber: String?) {
                    // First tries a direct call. If the call permission is missing, the
                    // SecurityException makes it fall back to the dialer, which only pre-fills the
                    // number.
                    val phoneIntent = Intent("android.intent.action.CALL", Uri.parse("tel:$phoneNumber"))
                    try {
                        startActivity(phoneIntent)
                    } catch (e: SecurityException) {
                        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber")))
                    }
                }
            })
            // The popup is anchored to the bottom of the window.
            telPopupWindow.showAtLocation(textview_phone, Gravity.BOTTOM, 0, 0)
        }
    }

    /**
     * 执行操作：取消退款申请
     */
    private fun OperationOrder() {
        // Sends the same user id, token and uuid as the detail request, but to the cancel
        // endpoint.
        val Observable = QuataLorConfigure.userInterface!!.RefundCancelFoodOrder(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, uuid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        Observable.subscribe(caozuo)
    }

    private val caozuo = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@RefundOrderReasonActivity, "请稍等...")
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                if (code != null && code == 0) {

                    // After a successful cancel, it sets the shared foodOrder flag on
                    // QuataLorConfigure before showing the result dialog.
                    QuataLorConfigure.foodOrder = true
                    val showDialog = ShowOperationDialog(this@RefundOrderReasonActivity, "操作成功！", "确认")
                    showDialog.SetDialogOnclickView(object : ShowOperationDialog.DialogOnclickView {
                        override fun SetDialogOnclickView(isSuccess: Boolean) {
                            // Finishes on any result from the dialog, since the only button is a
                            // confirm.
                            finish()
                        }
                    })
                    showDialog.show()

                } else if (code != null && code == 10000) {
                    ShowLogOut(this@RefundOrderReasonActivity, this@RefundOrderReasonActivity, QuataLorConfigure.userObj!!.username!!)
                } else {
                    val msg = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(this@RefundOrderReasonActivity, msg)
                }
            } catch (e: Exception) {
                // As with the detail observer, parse errors are only logged and the progress
                // dialog is closed in onComplete.
                Log.v("app", "----1消息错误1--------->>>>$e")
            }

        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
            QuataLorConfigure.ShowToast(this@RefundOrderReasonActivity, "网络连接超时!")
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }

}
