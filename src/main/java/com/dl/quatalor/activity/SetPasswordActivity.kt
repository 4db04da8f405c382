/*
 * Lets the user set a payment password by typing it twice, then sends it to the server and reacts
 * to the reply. The confirm handler checks the input in a fixed order and stops at the first
 * failure with a toast. Only then does modifyPass start the request on an IO thread, and the
 * updatepassword observer receives the reply on the main thread. The observer shows a waiting
 * dialog when the request is subscribed and closes it once a reply or an error arrives.
 */
package com.dl.quatalor.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView

import butterknife.OnClick

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.activity.view.ShowOperationDialog
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.dl.quatalor.utils.PhoneUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class SetPasswordActivity : BaseActivity() {


    override fun getResId(): Int {
        return R.layout.activity_set_password
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {
    }

    override fun onNetworkDisConnected() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(this.window)

    }

    override fun initView(savedInstanceState: Bundle?) {

        findViewById<TextView>(R.id.tvTitle)!!.setText("设置支付密码")
        findViewById<TextView>(R.id.tvRight)!!.visibility = View.GONE


    }


    /**
     * Clicks are bound through ButterKnife to the back and confirm views.
     */
    @OnClick(R.id.tvBtnBack, R.id.tvConfirm)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.tvBtnBack ->{
                finish()
            }

            R.id.tvConfirm -> {
                val edtConfirm = findViewById<EditText>(R.id.edtConfirm)!!
                // The trim predicate strips every character at or below a space, so control
                // characters are removed along with spaces.
                val password = edtConfirm.getText().toString().trim { it <= ' ' }

                val edtConfirmpassword = findViewById<EditText>(R.id.edtConfirmpassword)!!
                val confirmPassword = edtConfirmpassword.getText().toString().trim { it <= ' ' }
                // The empty checks run before the comparison, so a blank field gets its own
                // message instead of "not matching".
                if (PhoneUtils.isNull(password)) {
                    QuataLorConfigure.ShowToast(this@SetPasswordActivity, "请输入新支付密码")
                    return
                }
                if (PhoneUtils.isNull(confirmPassword)) {
                    QuataLorConfigure.ShowToast(this@SetPasswordActivity, "请再次输入新支付密码")
                    return
                }

                if (password != confirmPassword) {
                    QuataLorConfigure.ShowToast(this@SetPasswordActivity, "两次新支付密码输入不一致")
                    return
                }
                // Only the length is checked here. For example, "12345" fails, while "123456"
                // passes.
                if (confirmPassword.length != 6) {
                    QuataLorConfigure.ShowToast(this@SetPasswordActivity, "支付密码由6位数字组合")
                    return
                }
                this.modifyPass(password)
            }
        }


    }


    private fun modifyPass(newPass: String) {
        // The request carries the stored user id and token together with the new password.
        val observable = QuataLorConfigure.userInterface!!.ChatUserSetPaymentPassword(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, newPass).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(updatepassword)
    }

    /**
     * Because this is a property, one observer instance is shared by every request this activity
     * makes.
     */
    private val updatepassword = object : Observer<JSONObject> {

        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@SetPasswordActivity, "请稍等...")
        }

        override fun onNext(value: JSONObject) {
            try {
                val code = value.getInteger("code")
                // Code 0 means success. The success dialog closes the activity when its button is
                // clicked.
                if (code != null && code == 0) {
                    val successDialog = ShowOperationDialog(this@SetPasswordActivity, "设置支付密码成功！", "确认")
                    successDialog.SetDialogOnclickView(object : ShowOperationDialog.DialogOnclickView {
                        override fun SetDialogOnclickView(isClick: Boolean) {
                            finish()
                        }
                    })
                    successDialog.show()
                } else if (code != null && code == 10000) {


                    ShowLogOut(this@SetPasswordActivity, this@SetPasswordActivity, QuataLorConfigure.userObj!!.username!!)
                } else {
                    // Any other code shows the server's "msg" text as a toast.
                    QuataLorConfigure.ShowToast(this@SetPasswordActivity, value.getString("msg"))
                }
            } catch (e: Exception) {

            } finally {
                // The finally block closes the waiting dialog even when reading the reply throws.
                QuataLorConfigure.colse_dlog()
            }

        }

        override fun onError(e: Throwable) {
            Log.v("app", "onError" + e)
            // On an error the failure is only logged, and the waiting dialog is closed.
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
        }
    }


}
