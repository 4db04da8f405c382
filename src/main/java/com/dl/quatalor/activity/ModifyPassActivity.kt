/*
 * Changes the user's login password. Three trimmed fields are checked locally before a request is
 * sent, and the reply goes to the updatepassword observer. onSubscribe stores the subscription and
 * shows a wait dialog, onNext or onError closes it, and onDestroy disposes the stored
 * subscription.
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
import com.dl.quatalor.activity.view.EaseAlertDialog
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.dl.quatalor.utils.PhoneUtils
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ModifyPassActivity : BaseActivity() {
    override fun onNetworkConnected(type: NetUtils.NetType?) {
    }

    override fun onNetworkDisConnected() {
    }

    override fun getResId(): Int {
        return R.layout.activity_modify_pass
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
    }

    override fun onDestroy() {
        // Disposing a request still in flight stops its callbacks from reaching a finishing
        // activity.
        disposable?.dispose()
        super.onDestroy()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Sets the title text and hides the right-hand header view.
        findViewById<TextView>(R.id.tvTitle).text = "修改登录密码"
        findViewById<TextView>(R.id.tvRight).visibility = View.GONE

    }


    @OnClick(R.id.tvBack, R.id.tvConfirm)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.tvBack -> finish()
            R.id.tvConfirm -> {
                // The predicate trims every char up to space, control chars included, from both
                // ends, so " ab\t" becomes "ab".
                val oldPass = findViewById<EditText>(R.id.edtPass).text.toString().trim { it <= ' ' }
                val newPass = findViewById<EditText>(R.id.edtConfirm).text.toString().trim { it <= ' ' }
                val confirmPass = findViewById<EditText>(R.id.edtConfirmpassword).text.toString().trim { it <= ' ' }
                // Checks run in order and stop at the first failure with its own toast. For
                // example, old filled and new empty shows only the new-password prompt.
                if (PhoneUtils.isNull(oldPass)) {
                    QuataLorConfigure.ShowToast(this,"请输入旧密码")
                    return
                }
                if (PhoneUtils.isNull(newPass)) {
                    QuataLorConfigure.ShowToast(this,"请输入新密码")
                    return
                }
                if (PhoneUtils.isNull(confirmPass)) {
                    QuataLorConfigure.ShowToast(this,"请再次输入新密码")
                    return
                }
                // Compares the trimmed values, so "ab " and "ab" count as equal.
                if (newPass != confirmPass) {
                    QuataLorConfigure.ShowToast(this,"两次新密码输入不一致")
                    return
                }
                modifyPass(oldPass,newPass)
            }
        }
    }

    private fun modifyPass(oldPass: String, newPass: String) {
        // Same threading as the rest of the app: the request runs on io and the reply is handled
        // on the main thread.
        QuataLorConfigure.userInterface!!.ChatUserPassword(QuataLorConfigure.userObj!!.id.toString(),QuataLorConfigure.userObj!!.token,oldPass,newPass)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updatepassword)
    }

    companion object {
        /**
         * 修改结果
         */
        private const val HANDLER_MODIFY_SUCCESS = 1
        private const val HANDLER_MODIFY_FAILED = 2
    }

    /**
     * Null until the first request subscribes; it then holds the latest subscription.
     */
    private var disposable: Disposable? = null

    private val updatepassword = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            // Stored before the dialog opens so onDestroy can cancel even a just-started request.
            disposable = d
            QuataLorConfigure.ShowDialog(this@ModifyPassActivity, "请稍等...")
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                // Code 0 opens a success dialog, 10000 opens ShowLogOut for the current username,
                // and any other code toasts the server's "msg". A null username throws on !! and
                // ends in the catch toast.
                if (code != null && code == 0) {
                    //修改成功
                    EaseAlertDialog(this@ModifyPassActivity,"修改密码成功",this@ModifyPassActivity).show()
                } else if(code != null && code == 10000){
                    ShowLogOut(this@ModifyPassActivity ,this@ModifyPassActivity ,QuataLorConfigure.userObj!!.username!!)
                }else {
                    //修改失败
                    QuataLorConfigure.ShowToast(this@ModifyPassActivity, jsonObject.getString("msg"))
                }
            } catch (e: Exception) {
                Log.v("app", "onNext" + e)
                QuataLorConfigure.ShowToast(this@ModifyPassActivity, "修改密码失败")
            }finally {
                // The finally block closes the wait dialog on every onNext path, thrown exceptions
                // included.
                QuataLorConfigure.colse_dlog()
            }

        }

        override fun onError(e: Throwable) {
            // A failed request is only logged and closes the dialog; no toast is shown.
            Log.v("app", "onError" + e)
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
        }
    }
}
