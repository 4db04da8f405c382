/*
 * Shows a bank card's details passed in through the launching Intent, lets the user fill in any
 * blank fields, and submits the card with the holder's name and ID number to the server. onCreate
 * copies the Intent extras into the edit fields and locks the ones already filled. The submit
 * click checks each field in order and then calls AddYHK. AddYHK runs the request on the IO
 * scheduler and delivers the JSON reply on the main thread to bankCardObserver, which opens a wait
 * dialog on subscribe, closes it again and acts on the reply's code.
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

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_bankcardinfo.*

class BankCardInfoActivity : BaseActivity() {
    // Logo value from the Intent, kept so AddYHK can send it with the typed fields; it is null if
    // the extra is absent.
    var bank_logo: String? = null
    // True means the card number, bank name and type fields are read-only; onCreate sets it false
    // when any of those extras is an empty string.
    var state = true
    override fun getResId(): Int {
        return R.layout.activity_bankcardinfo
    }

    override fun initView(savedInstanceState: Bundle?) {

        // Locks the three card fields only while state is still true, so a card with blank data
        // stays editable.
        if (state == true) {
            edittext_n1.isEnabled = false
            edittext_n2.isEnabled = false
            edittext_n3.isEnabled = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
        var number = intent.getStringExtra("number")
        var type = intent.getStringExtra("type")
        var yinhang_name = intent.getStringExtra("yinhang_name")
        var city = intent.getStringExtra("city")
        var full_name = intent.getStringExtra("full_name")
        var ids = intent.getStringExtra("ids")
        bank_logo = intent.getStringExtra("bank_logo")
        edittext_n1.setText(number)
        edittext_n2.setText(yinhang_name)
        edittext_n3.setText(type)
        edittext_n4.setText(city)


        //卡信息有空项时允许手动编辑
        if (number == "" || type == "" || yinhang_name == "") {
            state = false
        }

        // A known holder name or ID is shown and locked; a blank or absent value leaves the field
        // open for input.
        if (full_name != null && full_name != "") {
            edittext_name.isEnabled = false
            edittext_name.setText(full_name)
        }

        if (ids != null && ids != "") {
            edittext_ids.isEnabled = false
            edittext_ids.setText(ids)
        }

        if (city != null && city != "") {

        }


    }

    // ivLeft closes the screen and tvQuite submits the form.
    @OnClick(R.id.ivLeft, R.id.tvQuite)
    fun onViewClicked(view: View) {

        when (view) {
            ivLeft -> {
                //返回
                finish()
            }

            tvQuite -> {

                // The card fields are locked before the checks; a failing check below re-enables
                // only the field it rejects so the user can correct it.
                edittext_n1.isEnabled = false
                edittext_n2.isEnabled = false
                edittext_n3.isEnabled = false
                var bank_nubmer = edittext_n1.text.toString()
                var bank_name = edittext_n2.text.toString()
                var bank_type = edittext_n3.text.toString()
                var bank_address = edittext_n4.text.toString()
                var full_name = edittext_name.text.toString()
                var ids = edittext_ids.text.toString()

                // Checks run in screen order and stop at the first blank field, compared after
                // trimming, so a value of only spaces such as "  " is rejected too.
                if (bank_nubmer.trim() == "") {
                    QuataLorConfigure.ShowToast(this, "银行卡号不能为空")
                    edittext_n1.isEnabled = true
                    return
                }


                if (bank_name.trim() == "") {
                    QuataLorConfigure.ShowToast(this, "银行卡名称不能为空")
                    edittext_n2.isEnabled = true
                    return
                }

                if (bank_type.trim() == "") {
                    QuataLorConfigure.ShowToast(this, "银行卡类型不能为空")
                    edittext_n3.isEnabled = true
                    return
                }

                if (bank_address.trim() == "") {
                    QuataLorConfigure.ShowToast(this, "开户行地址不能为空")
                    edittext_n4.isEnabled = true
                    return
                }

                if (full_name.trim() == "") {
                    QuataLorConfigure.ShowToast(this, "证件姓名不能为空")
                    edittext_name.isEnabled = true
                    return
                }

                if (ids.trim() == "") {
                    QuataLorConfigure.ShowToast(this, "证件号不能为空")
                    edittext_ids.isEnabled = true
                    return
                }

                // AddYHK takes the type before the bank name, the reverse of the on-screen order
                // of those two fields.
                AddYHK(
                    bank_nubmer,
                    bank_type,
                    bank_name,
                    bank_address,
                    full_name,
                    ids
                )

            }
        }


    }


    override fun onNetworkConnected(type: NetUtils.NetType?) {
    }

    override fun onNetworkDisConnected() {
    }


    fun AddYHK(
        bank_nubmer: String,
        bank_type: String,
        bank_name: String,
        bank_address: String,
        full_name: String,
        ids: String
    ) {
        // The !! calls throw before any request is made if the user service or the logged-in user
        // is not set.
        var observable = QuataLorConfigure.userInterface!!.ChatUserDistinguishAdd(
            QuataLorConfigure.userObj!!.id.toString(),
            QuataLorConfigure.userObj!!.token,
            bank_nubmer,
            bank_type,
            bank_name,
            bank_address,
            full_name,
            ids,
            bank_logo
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(bankCardObserver)

    }

    // Shared by every AddYHK call; the wait dialog opened in onSubscribe is closed in onNext's
    // finally block and also in onError and onComplete.
    private val bankCardObserver: Observer<JSONObject> =
        object : Observer<JSONObject> {
            override fun onSubscribe(d: Disposable) {
                QuataLorConfigure.ShowDialog(this@BankCardInfoActivity, "请稍等...")
            }

            override fun onNext(jsonObject: JSONObject) {
                try {
                    val code = jsonObject.getInteger("code")

                    // Code 0 means success, 10000 leads to the logout prompt for the current
                    // username, and any other code, including a missing one, shows the server's
                    // msg text.
                    if (code != null && code == 0) {

                        EaseAlertDialog(
                            this@BankCardInfoActivity, "添加银行卡成功",
                            this@BankCardInfoActivity
                        ).show()
                        // The return still passes through finally, so the wait dialog closes after
                        // the success dialog appears.
                        return
                    } else if (code != null && code == 10000) {


                        ShowLogOut(
                            this@BankCardInfoActivity, this@BankCardInfoActivity,
                            QuataLorConfigure.userObj!!.username!!
                        )
                    } else {

                        QuataLorConfigure.ShowToast(
                            this@BankCardInfoActivity,
                            jsonObject.getString("msg")
                        )
                    }


                } catch (e: Exception) {
                    // Any exception while reading the reply is logged and shown as a generic
                    // failure toast.
                    Log.v("app", "错误>>>>>>>>>>>>>>>$e")
                    QuataLorConfigure.ShowToast(this@BankCardInfoActivity, "识别失败")
                } finally {
                    QuataLorConfigure.colse_dlog()
                }
            }

            override fun onError(e: Throwable) {
                QuataLorConfigure.colse_dlog()
            }

            override fun onComplete() {
                QuataLorConfigure.colse_dlog()
            }
        }
}
