/*
 * Runs the phone login screen, where a user signs in with either a password or an SMS code. Field
 * edits restyle the login button, clicks validate input and send the login or code request through
 * QuataLorConfigure.userInterface, and the results arrive on the main thread in two RxJava
 * observers. A successful login stores a UserObj, saves it with SQL and sets the JPush alias. A
 * successful code request starts a 60-second countdown, which is driven by a Runnable and a
 * Handler that share the time counter. A first-start flag in SharedPreferences decides whether the
 * privacy dialog appears.
 */
package com.dl.quatalor.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.MainActivity
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.view.MyEditText
import com.dl.quatalor.activity.view.PrivacyPolicyDialog
import com.dl.quatalor.dao.UserObj
import com.dl.quatalor.data.SQL
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.dl.quatalor.utils.PhoneUtils
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The activity is also the click listener for every button, and onClick tells the buttons apart by
 * comparing view identity.
 */
class LoginActivity : BaseActivity(), View.OnClickListener {
    /**
     * This builder is created at most once, so the expired-login notice is shown only once per
     * activity instance.
     */
    var dlog: AlertDialog.Builder? = null
    var error = 0//是否账号失效
    /**账号是否合法*/
    var USERNAME_STATE = false
    /**密码是否合法*/
    var PASSWORD_STATE = false
    /**验证码是否合法*/
    var CODE_STATE = false
    var TYPE = 0//登录方式
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        QuataLorConfigure.Immersive1(window)
    }

    override fun getResId(): Int {
        return R.layout.activity_login
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The error extra defaults to 0, and only the value 1 triggers the notice here and changes
        // where a successful login goes in user_login.
        error = intent.getIntExtra("error", 0)
        val username = intent.getStringExtra("username")


        // Both branches prefill the phone field from the extra and put the cursor at its end; only
        // the error branch adds the dialog.
        if (error == 1) {
            if (username != null) {
                findViewById<MyEditText>(R.id.tvPhone).setText(username)
                findViewById<MyEditText>(R.id.tvPhone).setSelection(username.length)
            }
            if (dlog == null) {
                dlog = AlertDialog.Builder(this)
                dlog!!.setMessage("账号登录已失效，请重新登录！")
                dlog!!.setNegativeButton("确认", null)
                dlog!!.show()
            }
        } else {
            if (username != null) {
                findViewById<MyEditText>(R.id.tvPhone).setText(username)
                findViewById<MyEditText>(R.id.tvPhone).setSelection(username.length)
            }
        }
        // The background view is sized to half the screen height and the full screen width.
        // setListenerToRootView then toggles it, so it is visible only while the keyboard is up.
        val layoutParams = findViewById<TextView>(R.id.textview_bg).layoutParams
        layoutParams.height = QuataLorConfigure.height / 2
        layoutParams.width = QuataLorConfigure.width

        findViewById<TextView>(R.id.textview_bg).layoutParams = layoutParams

        // One watcher is shared by all three inputs, because afterTextChanged re-reads every field
        // instead of using the edited text.
        findViewById<MyEditText>(R.id.tvPhone).addTextChangedListener(editclick_phone)
        findViewById<MyEditText>(R.id.edtPwd).addTextChangedListener(editclick_phone)
        findViewById<MyEditText>(R.id.edtCode).addTextChangedListener(editclick_phone)
        findViewById<TextView>(R.id.tvLogin).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_login_method).setOnClickListener(this)
        findViewById<TextView>(R.id.tvForget).setOnClickListener(this)
        findViewById<TextView>(R.id.tvreg).setOnClickListener(this)
        findViewById<TextView>(R.id.tvCode).setOnClickListener(this)

        // The layout listener is installed after the views are set up, because its callback looks
        // up textview_bg on every layout pass.
        setListenerToRootView()

        //授权弹框
        if (isFirstStart(this)) {
            val privacyDialog = PrivacyPolicyDialog(QuataLorConfigure.URL_Mall + "/fubens.html", this)
            privacyDialog.SetDialogOnclickView(object : PrivacyPolicyDialog.DialogOnclickView {
                override fun SetDialogOnclickView(b: Boolean) {
                    if (!b) {
                        // Declining the dialog sets FIRSTStart back to true, which isFirstStart
                        // had just cleared, so the dialog appears again on the next launch before
                        // the activity closes.
                        getSharedPreferences("SHARE_APP_TAG", Context.MODE_PRIVATE).edit().putBoolean("FIRSTStart", true).commit()
                        finish()
                    }
                }
            })
            privacyDialog.show()
        }
    }

    //判断是否第一次启动APP
    fun isFirstStart(context: Context): Boolean {
        // The flag is written as false before returning true, so later calls report no first start
        // unless the dialog is declined. commit() writes synchronously, so the flag is stored before the dialog
        // appears.
        val preferences: SharedPreferences = context.getSharedPreferences("SHARE_APP_TAG", Context.MODE_PRIVATE)
        val isFirstStart = preferences.getBoolean("FIRSTStart", true)//这里取出当前键值，如果没有则默认为true
        if (isFirstStart) {//如果为true
            preferences.edit().putBoolean("FIRSTStart", false).commit()//false
            return true
        }
        return false
    }

    override fun onClick(v: View?) {
        // The code button and the login button both require a valid mobile number. Only the login
        // button then checks the field that matches TYPE: the password when TYPE is 0, otherwise
        // the code.
        if (v === findViewById<TextView>(R.id.tvCode)) {
            val username = findViewById<MyEditText>(R.id.tvPhone).getText().toString()
            if (PhoneUtils.isMobileNO(username) === false) {
                QuataLorConfigure.ShowToast(this, "请输入正确的手机号")
                return
            }
            GetCode(username)
        } else if (v === findViewById<TextView>(R.id.tvLogin)) {
            val username = findViewById<MyEditText>(R.id.tvPhone).getText().toString()
            val password = findViewById<MyEditText>(R.id.edtPwd).getText().toString()
            val code = findViewById<MyEditText>(R.id.edtCode).getText().toString()
            if (PhoneUtils.isMobileNO(username) === false) {
                QuataLorConfigure.ShowToast(this, "请输入正确的手机号")
                return
            }
            if (TYPE == 0) {
                if (PhoneUtils.isNull(password)) {
                    QuataLorConfigure.ShowToast(this, "请输入正确的密码")
                    return
                }
            } else {
                if (PhoneUtils.isNull(code)) {
                    QuataLorConfigure.ShowToast(this, "请输入正确的验证码")
                    return
                }
            }


            // All three inputs are sent whatever the mode, and TYPE is sent as the string "0" or
            // "1" so the server can tell which one to check.
            LoginUser(username, password, code, "" + TYPE)
        } else if (v === findViewById<View>(R.id.tv_login_method)) {
            // The password and code layouts are swapped as a pair, and TYPE follows whichever one
            // is now visible. That keeps the validation above in step with what the user sees.
            if (findViewById<LinearLayout>(R.id.layPwd).visibility == View.GONE) {
                findViewById<LinearLayout>(R.id.layPwd).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layCode).visibility = View.GONE
                TYPE = 0
            } else {
                findViewById<LinearLayout>(R.id.layPwd).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layCode).visibility = View.VISIBLE
                TYPE = 1
            }
        } else if (v === findViewById<TextView>(R.id.tvForget)) {
            startActivity(Intent(this, ForgetPwdActivity::class.java))
        } else if (v === findViewById<TextView>(R.id.tvreg)) {
            startActivity(Intent(this, RegisterActivity::class.java))
        }
    }

    var username1 = ""
    /**
     * 登录
     */
    fun LoginUser(username: String, password: String, code: String, type: String) {
        // The username is kept in a field because the user_login observer receives only the server
        // JSON and needs the name to fill UserObj.
        username1 = username
        // The network call runs on the io scheduler, and the result is observed on the main thread
        // so the observer can touch views and show toasts.
        QuataLorConfigure.userInterface!!.AUserLogin1(username, password, code, type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(user_login)

    }

    private fun setListenerToRootView() {
        val rootView = window.decorView.findViewById<View>(android.R.id.content)
        // This callback fires on every global layout, not only on keyboard changes, so it
        // recomputes the keyboard state each time.
        rootView.viewTreeObserver.addOnGlobalLayoutListener {
            if (isKeyboardShown(rootView)) {
                findViewById<TextView>(R.id.textview_bg).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.textview_bg).visibility = View.GONE
            }
        }
    }

    /**
     * Each login request shows the progress dialog in onSubscribe. The dialog is closed in
     * onComplete, or in onError if the request fails, so it also closes after the catch branch in
     * onNext.
     */
    private var user_login: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@LoginActivity, "登录中...")
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                // A code of 0 means success. Any other code shows the server's msg text instead.
                if (jsonObject.getInteger("code") == 0) {
                    val userid = jsonObject.getInteger("userid")
                    val token = jsonObject.getString("token")
                    QuataLorConfigure.userObj = UserObj()
                    QuataLorConfigure.userObj!!.id = userid!!
                    QuataLorConfigure.userObj!!.token = token
                    QuataLorConfigure.userObj!!.username = username1
                    // userid is force-unwrapped, so a success reply without it throws, and the
                    // catch below reports a generic login failure.
                    SQL.SaveUser(QuataLorConfigure.userObj!!)

                    // The alias is the user id followed by "quatalor"; for example, id 123 gives
                    // "123quatalor".
                    JPushInterface.setAlias(this@LoginActivity, QuataLorConfigure.userObj!!.id, "" + QuataLorConfigure.userObj!!.id + "quatalor");

                    // With error equal to 1, finishing alone returns to the screen that opened
                    // this one. Otherwise MainActivity is started before this screen closes.
                    if (error == 1) {
                        finish()
                    } else {
                        startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                        finish()
                    }
                } else {
                    val msg = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(this@LoginActivity, msg)
                }
            } catch (e: Exception) {
                QuataLorConfigure.ShowToast(this@LoginActivity, "登录失败")
            }
        }

        override fun onError(e: Throwable) {
            Log.v("app", "onError$e")
            QuataLorConfigure.ShowToast(this@LoginActivity, "连接网络失败")
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }

    /**
     * 判断软键盘是否弹出
     */
    private fun isKeyboardShown(rootView: View): Boolean {
        // 可见区域底部与根布局底部相差超过100dp时视为键盘弹出
        val softKeyboardHeight = 100
        // For example, with a density of 3.0 the threshold is 300 px. A bottom gap of 800 px
        // between the root view and the visible frame counts as keyboard shown, and 0 px does not.
        val r = Rect()

        rootView.getWindowVisibleDisplayFrame(r)

        val dm = rootView.resources.displayMetrics
        val heightDiff = rootView.bottom - r.bottom
        return heightDiff > softKeyboardHeight * dm.density
    }

    /**
     * 获取验证码
     */
    fun GetCode(username: String) {
        // The result goes to quercode, which starts the resend countdown only when the reply code
        // is 0.
        QuataLorConfigure.userInterface!!.UserGetCode(username, "3").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(quercode)
    }

    private var quercode: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@LoginActivity, "请稍等...")
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                if (jsonObject.getInteger("code") == 0) {

                    QuataLorConfigure.ShowToast(this@LoginActivity, "验证码已发送至手机")
                    // The phone field is locked while the countdown runs, so the number cannot be
                    // changed after the code was sent to it. Both reset paths in handler_mess
                    // unlock it.
                    findViewById<MyEditText>(R.id.tvPhone).setFocusable(false)
                    findViewById<MyEditText>(R.id.tvPhone).setFocusableInTouchMode(false)

                    CODE = false
                    // The code button is disabled here, and the first tick comes one second later
                    // through runnable.
                    findViewById<TextView>(R.id.tvCode).setClickable(false)
                    handler_mess.postDelayed(runnable, 1000)

                } else {
                    val msg = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(this@LoginActivity, msg)
                }
            } catch (e: Exception) {
                QuataLorConfigure.ShowToast(this@LoginActivity, "注册失败")
            }
        }

        override fun onError(e: Throwable) {
            Log.v("app", "onError$e")
            QuataLorConfigure.ShowToast(this@LoginActivity, "连接网络失败")
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }

    /**
     * These values are compared with Message.what in handler_mess. Only HANDLER_REFRESH is sent in
     * this class.
     */
    val HANDLER_REFRESH = 5
    val HANDLER_GET_CODE_FAILED = 2
    /**
     * The countdown counter is shared by runnable and handler_mess. It is set back to 60 whenever
     * the countdown ends.
     */
    private var time = 60
    /**
     * Each tick decrements time, schedules the next tick, and then asks the handler to redraw the
     * label. With a starting value of 60, the labels run from 59s down to 0s. The next tick is
     * queued before the message, so the handler's removeCallbacks can cancel that pending tick
     * once time reaches 0.
     */
    val runnable: Runnable = object : Runnable {
        override fun run() {

            time--
            if (time < 0) {
                return
            }
            handler_mess.postDelayed(this, 1000)

            handler_mess.sendEmptyMessage(HANDLER_REFRESH)
        }
    }
    var CODE: Boolean = true
    /**
     * The handler is created while the activity is being constructed, so it runs on the main
     * thread's Looper and may update views.
     */
    var handler_mess: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what === HANDLER_GET_CODE_FAILED) {
                findViewById<TextView>(R.id.tvCode).setText("重新获取")
                findViewById<TextView>(R.id.tvCode).setClickable(true)
                findViewById<MyEditText>(R.id.tvPhone).setFocusable(true)
                findViewById<MyEditText>(R.id.tvPhone).setFocusableInTouchMode(true)
                removeCallbacks(runnable)
                time = 60
                CODE = true
            } else if (msg.what === HANDLER_REFRESH) {
                findViewById<TextView>(R.id.tvCode).setText("$time" + "s")
                // When the label reaches 0, it becomes the retry text. The button and the phone
                // field are re-enabled, the pending tick is dropped and time goes back to 60, so
                // the next successful code request counts down from 59 again.
                if (time == 0) {
                    findViewById<TextView>(R.id.tvCode).setText("重新获取")
                    findViewById<TextView>(R.id.tvCode).setClickable(true)
                    findViewById<MyEditText>(R.id.tvPhone).setFocusable(true)
                    findViewById<MyEditText>(R.id.tvPhone).setFocusableInTouchMode(true)
                    removeCallbacks(runnable)
                    time = 60
                    CODE = true
                }
            }
        }
    }

    /**
     * 账号密码监听
     */

    private val editclick_phone: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int,
                                       after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int,
                                   count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            val username = findViewById<MyEditText>(R.id.tvPhone).getText().toString()
            val password = findViewById<MyEditText>(R.id.edtPwd).getText().toString()
            val code = findViewById<MyEditText>(R.id.edtCode).getText().toString()

            // A phone entry counts as ready at 11 or more trimmed characters. For example,
            // "1380013800" has 10 characters and keeps the button dimmed.
            USERNAME_STATE = username.trim().length > 10
            PASSWORD_STATE = password.trim().length > 0
            CODE_STATE = code.trim().length > 0
            // Either a password or a code is enough whatever TYPE is. This styling is only visual,
            // and onClick still validates the field that matches the current mode.
            if (USERNAME_STATE && (PASSWORD_STATE || CODE_STATE)) {
                findViewById<TextView>(R.id.tvLogin).setBackgroundResource(R.drawable.xp_login_shape)
                findViewById<TextView>(R.id.tvLogin).setTextColor(resources.getColor(R.color.white))
            } else {
                findViewById<TextView>(R.id.tvLogin).setBackgroundResource(R.drawable.xp_login_shape1)
                findViewById<TextView>(R.id.tvLogin).setTextColor(resources.getColor(R.color.login))
            }
        }
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onDestroy() {
        // Clearing every pending callback and message stops the countdown, so no tick touches the
        // views after the activity is destroyed.
        handler_mess.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onNetworkDisConnected() {

    }

}
