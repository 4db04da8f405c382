/*
 * Runs a two-step password reset: the first fragment asks for a phone number and verification
 * code, the second for the new password. getCode asks the server to send a code and starts a
 * 60-second countdown on the tapped TextView. next checks the code and, if the JSON reply has a
 * "code" of 0, swaps in the second fragment. finish(pwd, confirm) then sends the reset using the
 * phone saved by getCode and the code saved by next. Each request runs on the io scheduler and
 * reports on the main thread to an observer that adds its Disposable to the shared disposables,
 * which onDestroy disposes.
 */
package com.dl.quatalor.activity

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.fragment.ForgetOneFragment
import com.dl.quatalor.activity.fragment.ForgetTwoFragment
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The overrides below are either BaseActivity hooks or the callbacks the two fragments invoke
 * through their listener interfaces.
 */
class ForgetPwdActivity : BaseActivity(), ForgetOneFragment.OnFragmentInteractionListener, ForgetTwoFragment.OnFragmentInteractionListener {

    private var fragmentManager: FragmentManager? = null
    private var fragmentTransaction: FragmentTransaction? = null
    private var oneFragment: ForgetOneFragment? = null
    private var twoFragment: ForgetTwoFragment? = null
    /**
     * Only getCode sets this, and only next sets code; both stay null until those steps run, and
     * finish(pwd, confirm) reads both.
     */
    private var phone: String? = null
    private var code: String? = null
    private var textView: TextView? = null
    private val disposables = CompositeDisposable()

    /**
     * These are message ids for mHandler; within this class only HANDLER_REFRESH is ever sent.
     */
    private val HANDLER_GET_CODE_SUCCESS = 1
    private val HANDLER_GET_CODE_FAILED = 2
    private val HANDLER_MODIFY_SUCCESS = 3
    private val HANDLER_MODIFY_FAILED = 4
    private val HANDLER_REFRESH = 5

    /**
     * Seconds left before the code can be requested again; it goes back to 60 when the countdown
     * ends or a failed-send message arrives.
     */
    private var time = 60

    override fun getResId(): Int {
        return R.layout.activity_forget_pwd
    }

    /**
     * The first fragment is added without a back stack entry, so while it shows the entry count is
     * 0 and back() closes the activity.
     */
    override fun initView(savedInstanceState: Bundle?) {
        fragmentManager = supportFragmentManager
        fragmentTransaction = fragmentManager!!.beginTransaction()
        oneFragment = ForgetOneFragment()
        fragmentTransaction!!.add(R.id.layContent, oneFragment!!)
        fragmentTransaction!!.commit()
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
    }

    /**
     * Replacing with addToBackStack lets popBackStack return to the previous fragment; the pop
     * animations reverse the enter and exit slides.
     */
    fun changeFragment(fragment: Fragment) {
        fragmentTransaction = fragmentManager!!.beginTransaction()
        fragmentTransaction!!.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                .replace(R.id.layContent, fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .addToBackStack(null)
                .commit()
    }

    /**
     * count is the back stack entry count, e.g. 1 on the second fragment pops back to the first, 0
     * on the first finishes the activity.
     */
    fun back(count: Int) {
        if (count > 0) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }

    override fun exit() {
        finish()
    }

    override fun back() {
        back(supportFragmentManager.backStackEntryCount)

    }

    /**
     * confirm is not sent; the request carries the phone and code stored by the earlier steps plus
     * pwd.
     */
    override fun finish(pwd: String, confirm: String) {
        val infoContentObservable = QuataLorConfigure.getUserInterface()!!.AResetPassword(phone, code, pwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        infoContentObservable.subscribe(updatepassword)
    }

    /**
     * The wait dialog opens on subscribe and closes either in onNext's finally block or in
     * onError.
     */
    private val updatepassword =  object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            disposables.add(d)
            QuataLorConfigure.ShowDialog(this@ForgetPwdActivity, "请稍等...")
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                // getInteger yields null when the key is absent, so a reply without "code" takes
                // the failure branch and shows the server "msg".
                val code = jsonObject.getInteger("code")
                if (code != null && code.toInt() == 0) {
                    QuataLorConfigure.ShowToast(this@ForgetPwdActivity, "重置密码成功")
                    // This is the no-argument Activity.finish, not the reset overload above.
                    finish()
                } else {
                    QuataLorConfigure.ShowToast(this@ForgetPwdActivity, jsonObject.getString("msg"))
                }
            } catch (e: Exception) {
                QuataLorConfigure.ShowToast(this@ForgetPwdActivity, "登录失败")
            } finally {
                QuataLorConfigure.colse_dlog()
            }
        }

        override fun onError(e: Throwable) {
            Log.v("app", "onError$e")
            QuataLorConfigure.ShowToast(this@ForgetPwdActivity, "连接网络失败")
            QuataLorConfigure.colse_dlog()

        }

        override fun onComplete() {

        }
    }




    /**
     * The phone argument is passed to the request but not stored. The code is stored before the
     * reply arrives, so a rejected code stays saved until the next attempt overwrites it.
     */
    override fun next(phone: String, code: String) {
        this.code = code
        val infoContentObservable = QuataLorConfigure.getUserInterface()!!.AqueryUserCode(phone,code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        infoContentObservable.subscribe(quercode)
    }

    private val quercode =  object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            disposables.add(d)
            QuataLorConfigure.ShowDialog(this@ForgetPwdActivity, "请稍等...")
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                if (code != null && code.toInt() == 0) {
                    // A new fragment is built on each success, and its listener is set explicitly
                    // before it is shown.
                    twoFragment = ForgetTwoFragment()
                    twoFragment!!.setListener(this@ForgetPwdActivity)
                    changeFragment(twoFragment!!)
                } else {
                    QuataLorConfigure.ShowToast(this@ForgetPwdActivity, jsonObject.getString("msg"))
                }
            } catch (e: Exception) {
                QuataLorConfigure.ShowToast(this@ForgetPwdActivity, "登录失败")
            } finally {
                QuataLorConfigure.colse_dlog()
            }
        }

        override fun onError(e: Throwable) {
            Log.v("app","onError$e")
            QuataLorConfigure.ShowToast(this@ForgetPwdActivity, "连接网络失败")
            QuataLorConfigure.colse_dlog()

        }

        override fun onComplete() {}
    }





    override fun getCode(phone: String, textView: TextView) {
        this.phone = phone
        this.textView = textView
        val infoContentObservable = QuataLorConfigure.getUserInterface()!!.UserGetCode(phone,"2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        infoContentObservable.subscribe(getcode)
    }

    /**
     * Unlike the other observers, this one closes the dialog in onComplete instead of in onNext's
     * finally block.
     */
    private val getcode =  object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            disposables.add(d)
            QuataLorConfigure.ShowDialog(this@ForgetPwdActivity, "请稍等...")
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                if (code != null && code.toInt() == 0) {
                    QuataLorConfigure.ShowToast(this@ForgetPwdActivity, "验证码已发送至手机")
                    // Disabling the trigger blocks repeat requests during the countdown; the first
                    // tick runs one second later.
                    textView!!.isClickable = false
                    mHandler.postDelayed(runnable, 1000)
                } else {
                    QuataLorConfigure.ShowToast(this@ForgetPwdActivity, jsonObject.getString("msg"))
                }
            } catch (e: Exception) {
                QuataLorConfigure.ShowToast(this@ForgetPwdActivity, "登录失败")
            }
        }

        override fun onError(e: Throwable) {
            Log.v("app", "onError$e")
            QuataLorConfigure.ShowToast(this@ForgetPwdActivity, "连接网络失败")
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }

    // Counts the resend timer down once per second
    var runnable: Runnable = object : Runnable{
        // Each tick decrements time and, while it is still 0 or more, reschedules itself and posts
        // a refresh. From 60, the first tick shows "59s". When time goes from 1 to 0, the tick
        // still reschedules and posts a refresh, and the handler then cancels that pending tick.
        override fun run() {
            time--
            if (time >= 0) {
                mHandler.postDelayed(this, 1000)
                mHandler.sendEmptyMessage(HANDLER_REFRESH)
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * handleMessage runs there.
     */
    var mHandler: Handler = object : Handler() {

        override fun handleMessage(msg: Message) {
            when (msg.what) {

                HANDLER_GET_CODE_SUCCESS //验证码发送成功
                -> QuataLorConfigure.ShowToast(
                    this@ForgetPwdActivity,
                    msg.obj as String
                )
                HANDLER_GET_CODE_FAILED //验证码发送失败
                -> {
                    // Restores the trigger exactly as the countdown end does: label, clickability,
                    // the pending tick cancelled and time back to 60.
                    textView!!.setText(R.string.get_code_again)
                    textView!!.isClickable = true
                    removeCallbacks(runnable)
                    time = 60
                    QuataLorConfigure.ShowToast(
                        this@ForgetPwdActivity,
                        msg.obj as String
                    )
                }
                HANDLER_MODIFY_SUCCESS //修改成功
                -> {
                    QuataLorConfigure.ShowToast(
                        this@ForgetPwdActivity,
                        msg.obj as String
                    )
                    finish()
                }
                HANDLER_MODIFY_FAILED //修改失败
                -> QuataLorConfigure.ShowToast(
                    this@ForgetPwdActivity,
                    msg.obj as String
                )
                HANDLER_REFRESH ->{
                    // The label shows "0s" and is immediately replaced by the get-again text in
                    // the same pass.
                    textView!!.text = "$time" + "s"
                    if (time == 0){
                        textView!!.setText(R.string.get_code_again)
                        textView!!.isClickable = true
                        // Without this, the tick already scheduled when time reached 0 would drive
                        // time to -1. It would not post further refreshes, but it would leave time
                        // at -1 instead of 60.
                        removeCallbacks(runnable)
                        time = 60
                    }
                }
            }

        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending ticks so none post refreshes after destroy; disposing ends in-flight
        // requests so their observers don't run.
        mHandler.removeCallbacks(runnable)
        disposables.dispose()
    }
}
