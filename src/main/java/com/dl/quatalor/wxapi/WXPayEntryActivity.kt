/*
 * Receives the result of a WeChat Pay request and sends the user on to a follow-up screen or
 * dialog. onCreate and onNewIntent both pass their intent to the IWXAPI, whose handleIntent calls
 * back onResp on this activity. onResp chooses a branch by the result code and by
 * QuataLorConfigure.paymentType. It reads orderid, takeFood and closeActivity from that same
 * shared object, so the code that starts the payment has to set them before WeChat returns here.
 * Plain branches finish this activity at once, while the dialog branches leave it open for the
 * dialog's callback.
 */
package com.dl.quatalor.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.dl.quatalor.R
import com.dl.quatalor.activity.CommodityFailActivity
import com.dl.quatalor.activity.FoodOrderInfoMapActivity
import com.dl.quatalor.activity.MyShareOrderListActivity
import com.dl.quatalor.activity.TuanGouFailActivity
import com.dl.quatalor.activity.TuanGouSuccessActivity
import com.dl.quatalor.activity.view.ShowOperationDialog
import com.dl.quatalor.activity.view.ShowPaymentDialog
import com.dl.quatalor.service.QuataLorConfigure
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    /**
     * Created in onCreate; onNewIntent dereferences it with !!, so it relies on onCreate having
     * run on this instance.
     */
    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        // handleIntent reads the WeChat extras in the launching intent and dispatches them to
        // onReq or onResp on this handler.
        api!!.handleIntent(intent, this)


    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes getIntent return the newest result rather than the one
        // that first launched the activity.
        setIntent(intent)
        api!!.handleIntent(intent, this)
    }

    /**
     * Requests from WeChat are ignored; only payment responses are acted on.
     */
    override fun onReq(req: BaseReq) {

    }

    override fun onResp(resp: BaseResp) {//被微信启动后返回的errcode
        //int 类型得结果，0成功，-1错误，-2用户取消


        when (resp.errCode) {
            // Routing depends on QuataLorConfigure.paymentType. Every handled branch resets it to
            // -1, so a repeated response no longer matches any type-specific branch. Under any
            // result code a paymentType with no branch just finishes, as does an unknown result
            // code.
            BaseResp.ErrCode.ERR_OK ->

                //支付成功的响应
                if (QuataLorConfigure.paymentType == 0) {
                    // On success, type 0 opens TuanGouSuccessActivity with no extras, while its
                    // failure and cancel paths open TuanGouFailActivity with name and rid extras.
                    startActivity(Intent(this@WXPayEntryActivity, TuanGouSuccessActivity::class.java))

                    finish()
                    // finish() only schedules teardown, so this reset still runs after it.
                    QuataLorConfigure.paymentType = -1
                } else if (QuataLorConfigure.paymentType == 1) {
                    // Type 1 opens CommodityFailActivity for every result code, with the same id
                    // and nocommodity drawable. Only "name" differs: "订单支付成功" here, "支付失败" on
                    // ERR_COMM and "订单未支付" on cancel.
                    val intent = Intent(this@WXPayEntryActivity, CommodityFailActivity::class.java)
                    intent.putExtra("id", QuataLorConfigure.orderid)
                    intent.putExtra("name", "订单支付成功")
                    intent.putExtra("rid", R.drawable.nocommodity)
                    startActivity(intent)

                    finish()
                    QuataLorConfigure.paymentType = -1

                } else if (QuataLorConfigure.paymentType == 2) {


                    // On success, type 2 closes with no follow-up screen. ERR_COMM and
                    // ERR_USER_CANCEL have no type 2 branch and reach the final else, which also
                    // finishes and resets.
                    finish()
                    QuataLorConfigure.paymentType = -1

                } else if (QuataLorConfigure.paymentType == 3) {

                    // The screen held in closeActivity is finished before the dialog appears.
                    // Unlike the type 4 success branch, the reference is left set here.
                    if (QuataLorConfigure.closeActivity != null) {
                        QuataLorConfigure.closeActivity!!.finish()
                    }

                    // This activity stays open behind the dialog and finishes only when the
                    // callback reports true.
                    val dialog = ShowPaymentDialog(this@WXPayEntryActivity, this@WXPayEntryActivity,
                            "订单支付成功！", true)
                    dialog.SetOnCallbackClickView(object : ShowPaymentDialog.OnCallbackclickView {
                        override fun CallbackClickView(ok_cancle: Boolean) {


                            if (ok_cancle) {
                                // On success, foodOrder is set only when the user confirms. The
                                // cancel branch sets it before the dialog is shown, and the
                                // failure branch never sets it.
                                QuataLorConfigure.foodOrder = true
                                val intent = Intent(this@WXPayEntryActivity, FoodOrderInfoMapActivity::class.java)
                                // takeFood is passed on as the "uuid" extra, the same way in all
                                // three type 3 callbacks.
                                intent.putExtra("uuid", QuataLorConfigure.takeFood)
                                startActivity(intent)
                                finish()
                            }


                        }
                    })
                    dialog.show()
                    // show() does not wait for the user, so the reset happens while the dialog is
                    // still up. A second response arriving meanwhile matches no type branch and
                    // just finishes.
                    QuataLorConfigure.paymentType = -1

                } else if (QuataLorConfigure.paymentType == 4) {
                    QuataLorConfigure.colse_dlog()
                    if (QuataLorConfigure.closeActivity != null) {
                        QuataLorConfigure.closeActivity!!.finish()
                        // This is the only branch that nulls closeActivity after finishing it. The
                        // type 3 branches leave it set, and the type 4 failure and cancel branches
                        // do not touch it.
                        QuataLorConfigure.closeActivity = null
                    }
                    val dialog_sq = ShowOperationDialog(this@WXPayEntryActivity, "订单支付成功!", "确认")
                    dialog_sq.SetDialogOnclickView(object : ShowOperationDialog.DialogOnclickView {
                        override fun SetDialogOnclickView(is_cancel: Boolean) {
                            // is_cancel is not checked, so any button opens
                            // MyShareOrderListActivity and then finishes.
                            val intent = Intent(this@WXPayEntryActivity, MyShareOrderListActivity::class.java)
                            startActivity(intent)

                            finish()
                        }
                    })
                    dialog_sq.show()
                    QuataLorConfigure.paymentType = -1
                } else {
                    finish()
                    QuataLorConfigure.paymentType = -1
                }


            BaseResp.ErrCode.ERR_COMM ->
                //支付失败的响应
                if (QuataLorConfigure.paymentType == 0) {
                    // Failure and cancel for type 0 share TuanGouFailActivity and the tixing
                    // drawable. Only the "name" text differs: "支付失败" here, "用户取消支付" on cancel.
                    val intent = Intent(this@WXPayEntryActivity, TuanGouFailActivity::class.java)
                    intent.putExtra("name", "支付失败")
                    intent.putExtra("rid", R.drawable.tixing)
                    startActivity(intent)
                    finish()
                    QuataLorConfigure.paymentType = -1
                } else if (QuataLorConfigure.paymentType == 1) {

                    val intent = Intent(this@WXPayEntryActivity, CommodityFailActivity::class.java)
                    intent.putExtra("id", QuataLorConfigure.orderid)
                    intent.putExtra("name", "支付失败")
                    intent.putExtra("rid", R.drawable.nocommodity)
                    startActivity(intent)

                    finish()
                    QuataLorConfigure.paymentType = -1

                } else if (QuataLorConfigure.paymentType == 3) {


                    // As on success, the screen that started the payment is finished before the
                    // result dialog is shown.
                    if (QuataLorConfigure.closeActivity != null) {
                        QuataLorConfigure.closeActivity!!.finish()
                    }

                    val dialog = ShowPaymentDialog(this@WXPayEntryActivity, this@WXPayEntryActivity,
                            "订单支付失败！", true)
                    dialog.SetOnCallbackClickView(object : ShowPaymentDialog.OnCallbackclickView {
                        override fun CallbackClickView(ok_cancle: Boolean) {


                            // Confirming a failed payment still opens FoodOrderInfoMapActivity for
                            // takeFood, but without setting foodOrder.
                            if (ok_cancle) {
                                val intent = Intent(this@WXPayEntryActivity, FoodOrderInfoMapActivity::class.java)
                                intent.putExtra("uuid", QuataLorConfigure.takeFood)
                                startActivity(intent)
                                finish()
                            }


                        }
                    })
                    dialog.show()
                    QuataLorConfigure.paymentType = -1

                } else if (QuataLorConfigure.paymentType == 4) {
                    QuataLorConfigure.colse_dlog()
                    // For type 4 failure, any button only finishes this activity, and
                    // closeActivity stays open.
                    val dialog = ShowOperationDialog(this@WXPayEntryActivity, "订单支付失败!", "确认")
                    dialog.SetDialogOnclickView(object : ShowOperationDialog.DialogOnclickView {
                        override fun SetDialogOnclickView(is_cancel: Boolean) {
                            finish()
                        }
                    })
                    dialog.show()
                    QuataLorConfigure.paymentType = -1
                } else {
                    finish()
                    QuataLorConfigure.paymentType = -1
                }
            BaseResp.ErrCode.ERR_USER_CANCEL ->
                //支付取消的响应
                if (QuataLorConfigure.paymentType == 0) {
                    val intent = Intent(this@WXPayEntryActivity, TuanGouFailActivity::class.java)
                    intent.putExtra("name", "用户取消支付")
                    intent.putExtra("rid", R.drawable.tixing)
                    startActivity(intent)
                    finish()
                    QuataLorConfigure.paymentType = -1
                } else if (QuataLorConfigure.paymentType == 1) {

                    val intent = Intent(this@WXPayEntryActivity, CommodityFailActivity::class.java)
                    intent.putExtra("id", QuataLorConfigure.orderid)
                    intent.putExtra("name", "订单未支付")
                    intent.putExtra("rid", R.drawable.nocommodity)
                    startActivity(intent)

                    finish()
                    QuataLorConfigure.paymentType = -1

                } else if (QuataLorConfigure.paymentType == 3) {


                    if (QuataLorConfigure.closeActivity != null) {
                        QuataLorConfigure.closeActivity!!.finish()
                    }
                    // Set before the dialog, so it is true whether or not the user confirms.
                    QuataLorConfigure.foodOrder = true
                    val dialog = ShowPaymentDialog(this@WXPayEntryActivity, this@WXPayEntryActivity,
                            "订单未支付成功！", true)
                    dialog.SetOnCallbackClickView(object : ShowPaymentDialog.OnCallbackclickView {
                        override fun CallbackClickView(ok_cancle: Boolean) {


                            if (ok_cancle) {
                                val intent = Intent(this@WXPayEntryActivity, FoodOrderInfoMapActivity::class.java)
                                intent.putExtra("uuid", QuataLorConfigure.takeFood)
                                startActivity(intent)
                                finish()
                            }


                        }
                    })
                    dialog.show()
                    QuataLorConfigure.paymentType = -1


                } else if (QuataLorConfigure.paymentType == 4) {
                    QuataLorConfigure.colse_dlog()
                    // Type 4 cancel reuses the failure text and handling. Types 0, 1 and 3 show a
                    // cancel-specific message instead.
                    val dialog = ShowOperationDialog(this@WXPayEntryActivity, "订单支付失败!", "确认")
                    dialog.SetDialogOnclickView(object : ShowOperationDialog.DialogOnclickView {
                        override fun SetDialogOnclickView(is_cancel: Boolean) {
                            finish()
                        }
                    })
                    dialog.show()

                    QuataLorConfigure.paymentType = -1
                } else {
                    finish()
                    QuataLorConfigure.paymentType = -1
                }
            else -> finish()
        }

    }

    companion object {
        private val TAG = "WXPayEntryActivity"
    }
}
