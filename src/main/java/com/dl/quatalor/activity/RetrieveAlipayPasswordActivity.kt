/*
 * Resets the payment password with an SMS verification code. Tapping the code button checks the
 * phone number, requests a code, disables the button and starts a countdown. In that countdown,
 * runnable lowers the shared time counter and mHandler redraws the label, re-enabling the button
 * at zero. Confirm checks the phone, code and a six-character password, then calls the reset
 * endpoint. Both network calls run on the io scheduler and report on the main thread to observers
 * that open and close a waiting dialog. onDestroy clears their subscriptions and any pending
 * handler work.
 */
package com.dl.quatalor.activity

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View

import butterknife.OnClick

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.view.EaseAlertDialog
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.dl.quatalor.utils.PhoneUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_retrievealipay_password.*

class RetrieveAlipayPasswordActivity : BaseActivity( ){

    // Seconds left in the resend countdown. runnable decrements it, and mHandler displays it and
    // resets it to 60.
    private var time=60

    // Collects the subscription from each observer so onDestroy can dispose all of them at once.
    private val disposables = CompositeDisposable()

    val HANDLER_GET_CODE_FAILED = 2

    val HANDLER_REFRESH = 5

    // Handles messages on the main thread, so it can touch tvCode. Both branches restore the
    // button by setting the resend label, making it clickable, cancelling pending ticks and
    // putting time back to 60.
    private var mHandler: Handler?=object :Handler(){
        override fun handleMessage(msg: Message?) {
            val what = msg!!.what
            if (what == HANDLER_GET_CODE_FAILED) {
                tvCode.setText(R.string.get_code_again)
                tvCode.setClickable(true)
                removeCallbacks(runnable)
                time = 60
                QuataLorConfigure.ShowToast(this@RetrieveAlipayPasswordActivity, msg!!.obj as String)

            } else if (what == HANDLER_REFRESH) {
                tvCode.setText(time.toString() + "s")
                // After the 60th tick time is 0, so the label shows "0s" and is at once replaced
                // by the resend label. removeCallbacks then cancels the tick that runnable had
                // just queued, which stops the countdown.
                if (time == 0) {
                    tvCode.setText(R.string.get_code_again )
                    tvCode.setClickable(true)
                    removeCallbacks(runnable)
                    time = 60
                }
            }
        }

    }

    // Counts the code-resend timer down once per second
    private var runnable: Runnable ? = object : Runnable {
        override  fun run() {
            // The first tick takes time from 60 to 59 and the label shows "59s". The check below
            // stops re-posting once time would go negative.
            time--
            if (time >= 0 ) {
                // The next tick is queued 1000 ms ahead, while the refresh message is queued for
                // now. The refresh is therefore handled first, and at zero it can still cancel
                // that queued tick.
                mHandler!!.postDelayed(this , 1000)
                mHandler!!.sendEmptyMessage(HANDLER_REFRESH)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(this.getWindow())
    }
    override fun initView( savedInstanceState: Bundle?) {
        tvTitle.setText("找回支付密码")
        tvRight.setVisibility(View.GONE)
        // Pre-fills the phone field with the stored username. The !! throws if there is no user
        // object.
        ed_phone.setText(QuataLorConfigure.getUserObj()!!.getUsername())

    }

    override fun getResId(): Int {
        return R.layout.activity_retrievealipay_password
    }

    // One handler serves three views and branches on the clicked view's id.
    @OnClick(R.id.tvConfirm,R.id.iv_back,R.id.tvCode)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.tvCode -> {
                // The trim predicate strips leading and trailing spaces and control characters,
                // meaning every char up to ' '.
                val phone = ed_phone.text.toString().trim { it <= ' ' }
                if (!PhoneUtils.isMobileNO(phone)) {
                    QuataLorConfigure.ShowToast(this@RetrieveAlipayPasswordActivity, "请输入正确的手机号")
                    return
                }
                // The countdown starts without waiting for the reply, so the button stays disabled
                // for 60 seconds whatever the server answers. Repeat taps are blocked until
                // mHandler resets it.
                getcode(phone)
                tvCode.setClickable(false)
                mHandler!!.postDelayed(runnable, 1000L)
            }
            R.id.iv_back -> finish()
            R.id.tvConfirm -> {
                val phone = ed_phone.text.toString().trim { it <= ' ' }
                val code = edtCode.text.toString().trim { it <= ' ' }
                val password = edtConfirmpassword.text.toString().trim { it <= ' ' }
                // Checks run in order and stop at the first failure, each showing its own toast.
                if (PhoneUtils.isNull(phone)) {
                    QuataLorConfigure.ShowToast(this@RetrieveAlipayPasswordActivity, "请输入手机号码")
                    return
                }
                if (PhoneUtils.isNull(code)) {
                    QuataLorConfigure.ShowToast(this@RetrieveAlipayPasswordActivity, "请输入验证码")
                    return
                }
                if (PhoneUtils.isNull(password)) {
                    QuataLorConfigure.ShowToast(this@RetrieveAlipayPasswordActivity, "请输入支付密码")
                    return
                }
                // This checks the length of the trimmed password passed to modifyPass.
                if (password.length != 6) {
                    QuataLorConfigure.ShowToast(this@RetrieveAlipayPasswordActivity, "支付密码由6位数字组合")
                    return
                }
                // The phone number is checked but not sent. modifyPass identifies the user by the
                // stored id and token.
                modifyPass(code, password)
            }
        }
    }

    //修改密码
    private fun modifyPass(code: String, newpassword: String) {
        // Sends the user id as a string, the token, the new password and the code. Each !! throws
        // if that object is null.
        val observable = QuataLorConfigure.getUserInterface()!!.ChatUserRetrievePaymentPassword(QuataLorConfigure.getUserObj()!!.getId().toString() + "", QuataLorConfigure.getUserObj()!!.getToken(), newpassword, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(updatepassword)
    }

    // Requests a verification code for the phone number
    private fun getcode(phone: String) {
        // Passes the phone and the fixed argument "2". The property getcode, not this function,
        // receives the result.
        val observable = QuataLorConfigure.getUserInterface()!!.UserGetCode(phone, "2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(getcode)
    }

    // Opens the waiting dialog on subscribe and closes it in onNext's finally block or in onError.
    // Code 0 shows a sent toast, and any other code shows the server's msg.
    private var getcode = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            disposables.add(d)
            QuataLorConfigure.ShowDialog(this@RetrieveAlipayPasswordActivity, "请稍等...")
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                // getInteger gives null when the key is absent, and that case falls through to the
                // msg toast.
                if (code != null && code.toInt() == 0) {
                    QuataLorConfigure.ShowToast(this@RetrieveAlipayPasswordActivity, "验证码已发送至手机")
                } else {
                    val msg = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(this@RetrieveAlipayPasswordActivity, msg)
                }
            } catch (e: Exception) {
                QuataLorConfigure.ShowToast(this@RetrieveAlipayPasswordActivity, "登录失败")
            } finally {
                QuataLorConfigure.colse_dlog()
            }

        }

        override fun onError(e: Throwable) {
            Log.v("app", "onError$e")
            QuataLorConfigure.ShowToast(this@RetrieveAlipayPasswordActivity, "连接网络失败")
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {}
    }


    //修改
    private val updatepassword = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            disposables.add(d)
            QuataLorConfigure.ShowDialog(this@RetrieveAlipayPasswordActivity, "请稍等...")
        }

        // Code 0 opens EaseAlertDialog, 10000 opens ShowLogOut with the stored username, and
        // anything else toasts msg. A parsing exception shows a generic failure toast.
        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                if (code != null && code.toInt() == 0) {
                    EaseAlertDialog(this@RetrieveAlipayPasswordActivity, "支付密码找回成功", this@RetrieveAlipayPasswordActivity).show()

                } else if (code != null && code.toInt() == 10000) {
                    ShowLogOut(this@RetrieveAlipayPasswordActivity, this@RetrieveAlipayPasswordActivity, QuataLorConfigure.getUserObj()!!.getUsername()!!)
                } else {
                    val msg = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(this@RetrieveAlipayPasswordActivity, msg)
                }
            } catch (e: Exception) {
                Log.v("app", "onNext$e")
                QuataLorConfigure.ShowToast(this@RetrieveAlipayPasswordActivity, "支付密码找回失败")
            } finally {
                QuataLorConfigure.colse_dlog()
            }

        }

        // Only logs and closes the dialog; no toast is shown here.
        override fun onError(e: Throwable) {
            Log.v("app", "onError$e")
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {}
    }

    fun getMHandler(): Handler? {
        return mHandler
    }

    fun setMHandler(mHandler: Handler) {
        this.mHandler = mHandler
    }

    fun getRunnable(): Runnable? {
        return runnable
    }

    // Swapping the tick changes what mHandler cancels, because removeCallbacks reads the current
    // field.
    fun setRunnable(runnable: Runnable) {
        this.runnable = runnable
    }

    override fun onDestroy() {
        // Clears queued ticks and messages so the countdown cannot touch views after destruction.
        // Disposing drops any pending network results.
        mHandler?.removeCallbacksAndMessages(null)
        disposables.dispose()
        super.onDestroy()
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {
    }
}
