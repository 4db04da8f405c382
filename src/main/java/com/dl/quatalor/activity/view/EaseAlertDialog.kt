/*
 * A title-less prompt dialog with a message, an OK button and an optional cancel button. Its eight
 * constructors differ in whether title and message come from resources or strings, and in which
 * extra OK behaviour they enable. onCreate builds the view from the stored title, msg and
 * showCancel, so these must be set before the first show. Both buttons dismiss the dialog and, if
 * an AlertDialogUser was given, pass true or false with the stored bundle to onResult.
 */
package com.dl.quatalor.activity.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView

import com.dl.quatalor.R
import com.dl.quatalor.activity.LoginActivity
import com.dl.quatalor.data.SQL
import com.dl.quatalor.manager.ActivityManager
import com.dl.quatalor.service.QuataLorConfigure

class EaseAlertDialog : Dialog {
    var ok: Button? = null
    private var title: String? = null
    private var msg: String? = null

    private var user: AlertDialogUser? = null
    private var bundle: Bundle? = null
    private var showCancel = false
    private var context1: Context? = null

   public var activity: Activity?=null
    var state = false
    var login = false

    private var username: String? = null

    /**
     * Title falls back to R.string.prompt, read through the Dialog's own context.
     */
    constructor(context1: Context, msgId: Int) : super(context1) {
        title = getContext().resources.getString(R.string.prompt)
        msg = context1.resources.getString(msgId)
        setCanceledOnTouchOutside(true)
    }

    constructor(context1: Context, msg: String?) : super(context1) {
        title = getContext().resources.getString(R.string.prompt)
        this.msg = msg
        setCanceledOnTouchOutside(true)
    }

    constructor(context1: Context, msg: String?, activity: Activity?) : super(
        context1
    ) {
        this.context1 = context1
        this.activity = activity
        title = getContext().resources.getString(R.string.prompt)
        this.msg = msg
        setCanceledOnTouchOutside(true)
        // setCancelable(false) stops the back key and outside touches from cancelling, despite the
        // line above, so only the buttons close this dialog.
        setCancelable(false)
        // state makes onOk finish the activity passed here; activity must then be non-null.
        state = true
    }

    constructor(context1: Context, msg: String?, activity: Activity?, login: Boolean, username: String?) : super(
        context1
    ) {
        this.context1 = context1
        this.activity = activity
        title = getContext().resources.getString(R.string.prompt)
        this.msg = msg
        setCanceledOnTouchOutside(true)
        setCancelable(false)
        // In login mode onOk also hands username to LoginActivity and finishes activity, which
        // must be non-null.
        this.login = login
        this.username = username
    }

    constructor(context1: Context, titleId: Int, msgId: Int) : super(
        context1
    ) {
        title = context1.resources.getString(titleId)
        msg = context1.resources.getString(msgId)
        setCanceledOnTouchOutside(true)
    }

    constructor(context1: Context?, title: String?, msg: String?) : super(
        context1
    ) {
        this.title = title
        this.msg = msg
        setCanceledOnTouchOutside(true)
    }

    constructor(
        context1: Context,
        titleId: Int,
        msgId: Int,
        bundle: Bundle?,
        user: AlertDialogUser?,
        showCancel: Boolean
    ) : super(context1) {
        title = context1.resources.getString(titleId)
        msg = context1.resources.getString(msgId)
        this.user = user
        this.bundle = bundle
        this.showCancel = showCancel
        setCanceledOnTouchOutside(true)
    }

    constructor(
        context1: Context?,
        title: String?,
        msg: String?,
        bundle: Bundle?,
        user: AlertDialogUser?,
        showCancel: Boolean
    ) : super(context1) {
        this.title = title
        this.msg = msg
        this.user = user
        this.bundle = bundle
        this.showCancel = showCancel
        setCanceledOnTouchOutside(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.ease_alert_dialog)
        val cancel: Button = findViewById(R.id.btn_cancel)
        ok = findViewById(R.id.btn_ok)
        val titleTextView = findViewById<TextView>(R.id.title)
        setTitle(title)
        val clickListener = View.OnClickListener { view ->
            if (view.id == R.id.btn_ok) {
                onOk(view)
            } else if (view.id == R.id.btn_cancel) {
                onCancel(view)
            }
        }
        cancel.setOnClickListener(clickListener)
        ok!!.setOnClickListener(clickListener)
        if (title != null) {
            titleTextView.text = title
        }
        // Cancel is made visible only when showCancel is true; otherwise it keeps the visibility
        // declared in the layout.
        if (showCancel) {
            cancel.visibility = View.VISIBLE
        }
        if (msg != null) {
            findViewById<TextView>(R.id.alert_message).text = msg
        }

    }

    fun onOk(view: View?) {
        dismiss()
        // The callback runs after dismiss, and only when an AlertDialogUser was passed in.
        if (user != null) {
            user!!.onResult(true, bundle)
        }
        // This happens after the result callback, so the callback still sees a live activity.
        if (state) activity!!.finish()
        if (login) {
            // Login mode calls SQL.rome_user with the current user's id, then starts LoginActivity
            // with the username extra. It then calls ActivityManager.finishAllActivity and
            // finishes the given activity. It needs QuataLorConfigure.userObj to be set.
            SQL.rome_user(QuataLorConfigure.userObj!!.id.toString())
            val intent = Intent(getContext(), LoginActivity::class.java)
            intent.putExtra("username", username)
            getContext().startActivity(intent)
            ActivityManager.finishAllActivity()
            activity!!.finish()
        }
    }

    /**
     * Cancel never finishes the activity, even when state or login is set.
     */
    fun onCancel(view: View?) {
        dismiss()
        if (user != null) {
            user!!.onResult(false, bundle)
        }
    }

    /**
     * Callback for the buttons: confirmed is true for OK and false for cancel, with the bundle
     * given at construction.
     */
    interface AlertDialogUser {
        /**
         * 点击确定或取消按钮后执行
         */
        fun onResult(confirmed: Boolean, bundle: Bundle?)
    }

}
