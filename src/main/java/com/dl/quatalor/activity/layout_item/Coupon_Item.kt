/*
 * Shows one claimable Coupon as a row. The init block inflates item_coupon, fills in the amount,
 * threshold and end time, and sets the claim label from the coupon's state. A click while the
 * label reads "领取" calls getCoupon(). That sends UserReceiveCoupon with the current user's id,
 * token and the coupon id on an IO thread and delivers the result on the main thread to the
 * getCoupon observer. The label text itself is the claimed flag: the observer changes it to "已领取"
 * when the response code is 0.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.dao.Coupon
import com.dl.quatalor.service.QuataLorConfigure

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class Coupon_Item(private var context1: Context, private var activity: Activity, private var coupon: Coupon) : LinearLayout(context1) ,View.OnClickListener{


    var textview_money1: TextView
    var textview_manmoney: TextView
    var textview_time: TextView
    /**
     * Nullable, yet it is assigned in init and always used with !!.
     */
    var textview_lingqu: TextView? = null

    init {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_coupon, null)
        view!!.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        textview_money1 = view.findViewById(R.id.textview_money1)

        textview_manmoney = view.findViewById(R.id.textview_manmoney)
        textview_time = view.findViewById(R.id.textview_time)
        textview_lingqu = view.findViewById(R.id.textview_lingqu)

        textview_money1.text = coupon.money
        textview_manmoney.text = "满"+coupon.full_money + "可用"
        textview_time.text = "有效期至"+coupon.end_time
            // Only the string "0" counts as unclaimed; any other value, including null, shows the
            // claimed label, and clicks then do nothing.
            if (coupon.state == "0") {
                textview_lingqu!!.text = "领取"
            }else{
                textview_lingqu!!.text = "已领取"
            }

        addView(view);

        // The click is routed to this view's own onClick.
        textview_lingqu!!.setOnClickListener(this)
    }



    override fun onClick(view: View) {
        if (view == textview_lingqu) {
            // Comparing the label text decides whether a request is sent, so after a successful
            // claim further taps send nothing.
            if (textview_lingqu!!.text.toString() == "领取") {
                getCoupon()
            }
        }

    }

    /**
     * This property shares its name with the getCoupon() function; the call in onClick runs the
     * function, and the subscribe call passes this observer.
     */
    private val getCoupon = object  : Observer<JSONObject> {
        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }

        override fun onSubscribe(d: Disposable) {
            // The waiting dialog opens as soon as the request is subscribed.
            QuataLorConfigure.ShowDialog(context, "请稍等...")
        }

        override fun onNext(t: JSONObject) {
            try {
                // A missing code counts as a failure, so the server's msg is shown instead.
                if (t.getInteger("code") != null && t.getInteger("code") == 0) {

                    textview_lingqu!!.text = "已领取"
                    //领取成功
                    QuataLorConfigure.ShowToast(context, "领取成功")
                } else {
                    //领取失败
                    QuataLorConfigure.ShowToast(context, t.getString("msg"))
                }

            } catch (e: Exception) {
                Log.v("app", "------------->>>>"+e)
                // The dialog is closed here and again in finally, so it closes whether parsing
                // succeeds or throws.
                QuataLorConfigure.colse_dlog()
            } finally {
                QuataLorConfigure.colse_dlog()
            }

        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
            // Every error, whatever its cause, is shown as a timeout message.
            QuataLorConfigure.ShowToast(context, "连接超时")

        }

    }
    fun getCoupon() {
        // userInterface and userObj are forced with !!, so this throws before any request is made
        // if either is null.
        QuataLorConfigure.userInterface!!
            .UserReceiveCoupon(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token,coupon.id.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                getCoupon
            )
    }

}
