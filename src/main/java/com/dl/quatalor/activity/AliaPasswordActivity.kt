/*
 * Changes the user's payment password. The confirm click reads three trimmed fields and rejects
 * the first failing check with a toast. Only when all checks pass does it call modifyPass, which
 * sends the request on the io scheduler and delivers the JSON reply to the updatepassword observer
 * on the main thread. That observer opens a wait dialog on subscribe and closes it after a reply
 * or an error.
 */
package com.dl.quatalor.activity

import android.os.Bundle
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
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_alipay_password.*

class AliaPasswordActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
    }

    override fun initView(savedInstanceState: Bundle?) {
        tvTitle.text="修改支付密码"
        tvRight.visibility= View.GONE
    }

    override fun getResId(): Int {
        return R.layout.activity_alipay_password
    }
    // The checks run in order: the old, new and repeated passwords must be non-empty, the two new
    // entries must match, and their length must be 6; for example "12345" typed twice passes the
    // match check and stops at the length check.
    @OnClick(R.id.ivLeft, R.id.tvConfirm)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.ivLeft ->
                finish()
            R.id.tvConfirm -> {
                val oldpass = edtPass.text.toString().trim { it <= ' ' }
                val newpass = edtConfirm.text.toString().trim { it <= ' ' }
                val confirmpass = edtConfirmpassword.text.toString().trim { it <= ' ' }
                if (PhoneUtils.isNull(oldpass)) {
                    QuataLorConfigure.ShowToast(this, "请输入旧支付密码")
                    return
                }
                if (PhoneUtils.isNull(newpass)) {
                    QuataLorConfigure.ShowToast(this, "请输入新支付密码")
                    return
                }
                if (PhoneUtils.isNull(confirmpass)) {
                    QuataLorConfigure.ShowToast(this, "请再次输入新支付密码")
                    return
                }
                if (newpass != confirmpass) {
                    QuataLorConfigure.ShowToast(this, "两次新支付密码输入不一致")
                    return
                }

                if (confirmpass.length != 6){
                    QuataLorConfigure.ShowToast(this, "支付密码由6位数字组合")
                    return
                }

                modifyPass(oldpass, newpass)

            }
        }
    }

    // Needs QuataLorConfigure.userInterface and userObj to be set, since the !! operators throw
    // when either is null; the user id is sent as a string together with the token.
    private fun modifyPass(oldpass: String, newpass: String) {
        QuataLorConfigure.userInterface!!.ChatUserPaymentPassword(QuataLorConfigure.userObj!!.id.toString(),
                QuataLorConfigure.userObj!!.token, oldpass, newpass)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updatepassword)

    }

    private val updatepassword = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@AliaPasswordActivity, "请稍等...")
        }

        // getInteger returns null when the key is missing, hence the null checks; code 0 shows a
        // success dialog, 10000 opens ShowLogOut with the stored username, and any other code
        // shows the server's msg.
        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                if (code != null && code == 0) {
                    EaseAlertDialog(this@AliaPasswordActivity, "修改支付密码成功", this@AliaPasswordActivity).show()
                } else if (code != null && code == 10000) {
                    ShowLogOut(this@AliaPasswordActivity, this@AliaPasswordActivity, QuataLorConfigure.userObj!!.username!!)
                } else {
                    QuataLorConfigure.ShowToast(this@AliaPasswordActivity, jsonObject.getString("msg"))
                }
            } catch (e: Exception) {
                // Any exception while reading the reply, including a null username, is logged and
                // reported with a generic failure toast.
                Log.e("app", "onNext$e")
                QuataLorConfigure.ShowToast(this@AliaPasswordActivity, "修改支付密码失败")
            } finally {
                // Runs on every path through onNext, so the wait dialog opened in onSubscribe is
                // dismissed after each reply.
                QuataLorConfigure.colse_dlog()
            }
        }

        // A failed request only logs and closes the dialog; the user sees no toast.
        override fun onError(e: Throwable) {
            Log.v("app", "onError$e")
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {

        }
    }
    override fun onNetworkConnected(type: NetUtils.NetType?) {
    }
    override fun onNetworkDisConnected() {
    }

    companion object {
        private val HANDLER_MODIFY_SUCCESS = 1
        private val HANDLER_MODIFY_FAILED = 2
    }

}
