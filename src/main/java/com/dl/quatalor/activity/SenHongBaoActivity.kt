/*
 * Lets the user compose a red packet (amount, optional share count, note) for the chat described
 * by the ObjNews passed in the launching Intent, then pays for it through a password dialog and
 * sends it to the server. initView reads messItem and picks the single or group layout. onClick
 * validates the fields, writes them into messItem and calls addmess. addmess stores its arguments,
 * opens PayDialog and, once a password is entered, subscribes senMess to the send request. senMess
 * handles the reply on the main thread, returning the updated messItem on success or offering
 * setup, retry or logout depending on the code.
 */
package com.dl.quatalor.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.view.PayDialog
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.dbdata.ObjNews
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.Arith
import com.dl.quatalor.utils.NetUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import okhttp3.MultipartBody

class SenHongBaoActivity : BaseActivity(), View.OnClickListener {


    /**
     * True when messItem.messtype is non-zero; it shows the share-count row and makes a share
     * count required in onClick.
     */
    var state: Boolean = false//状态  0代表普通红包  1代表群红包
    /**
     * These three hold the last arguments given to addmess, so the retry button for a wrong
     * password can resend the same amount, count and note.
     */
    private var money = ""//红包金额
    private var moneycount = ""//红包份额
    private var connect = ""//红包备注
    /**
     * A new dialog is created by each addmess call; senMess dismisses it only after a successful
     * send.
     */
    private var payDialog: PayDialog? = null//支付弹窗

    /**
     * Set from the Intent extra in initView; the send request reads its objectid and type, and on
     * success it is returned to the caller with the server's id and times.
     */
    var messItem: ObjNews? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)

    }


    override fun initView(savedInstanceState: Bundle?) {

        findViewById<TextView>(R.id.ivLeft).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.line_queren).setOnClickListener(this)

        // The cast throws if the extra is missing or is not an ObjNews, so the launching screen
        // must always put "messItem".
        messItem = intent.getSerializableExtra("messItem") as ObjNews//获取对象

        // Any messtype other than 0 counts as group; for example messtype 0 hides the share-count
        // row and later sends a count of "1".
        state = messItem!!.messtype != 0

        if (state) {//群聊
            findViewById<LinearLayout>(R.id.lien_hongnub).visibility = View.VISIBLE
            findViewById<TextView>(R.id.textview_logs).visibility = View.VISIBLE
        } else {//普通聊天
            findViewById<LinearLayout>(R.id.lien_hongnub).visibility = View.GONE
            findViewById<TextView>(R.id.textview_logs).visibility = View.GONE
        }
        findViewById<EditText>(R.id.editText_jine).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // Live preview of the amount: text "12.5" parses and is passed to Arith.round with 2
            // places; empty or non-numeric text such as "abc" throws, and the preview falls back
            // to "¥ 0.00".
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                try {
                    var p = p0.toString().toDouble()
                    findViewById<TextView>(R.id.textview_jines).text = "¥ ${Arith.round(p, 2)}"
                } catch (e: Exception) {
                    findViewById<TextView>(R.id.textview_jines).text = "¥ 0.00"
                }
            }

            override fun afterTextChanged(p0: Editable?) {
            }

        })
    }


    override fun onNetworkConnected(type: NetUtils.NetType?) {
    }


    override fun onNetworkDisConnected() {
    }

    override fun getResId(): Int {
        return R.layout.activity_senhongbao
    }

    /**
     * Views are compared with fresh findViewById lookups, so only ivLeft and line_queren, the two
     * views registered in initView, act here.
     */
    override fun onClick(v: View) {
        if (v == findViewById<TextView>(R.id.ivLeft)) {
            finish()
        } else if (v == findViewById<LinearLayout>(R.id.line_queren)) {
            val smonery = findViewById<EditText>(R.id.editText_jine).text.toString()
            val smess = findViewById<EditText>(R.id.editText_mess).text.toString()
            val scount = findViewById<EditText>(R.id.editText_hongbaoshu).text.toString()
            // Checks run in order: blank amount, then an amount below 0.01 or unparsable, then
            // (group only) blank, non-integer or more than 100 shares; the first failure shows a
            // toast and stops.
            if (smonery.trim().toString() == "") {
                QuataLorConfigure.ShowToast(this, "金额不能为空")
                return
            }
            try {
                if (smonery.toDouble() < 0.01) {
                    QuataLorConfigure.ShowToast(this, "每个红包不能少于0.01")
                    return
                }
            } catch (e: Exception) {
                QuataLorConfigure.ShowToast(this, "请输入正确红包金额")
                return
            }

            if (state) {
                if (scount.trim().toString() == "") {
                    QuataLorConfigure.ShowToast(this, "红包份额不能为空")
                    return
                }
                if (scount.toIntOrNull() == null) {
                    QuataLorConfigure.ShowToast(this, "请输入正确红包份额")
                    return
                }
                // For example "100" passes and "101" is rejected.
                if (scount.toInt() > 100) {
                    QuataLorConfigure.ShowToast(this, "每个红包最多100份")
                    return
                }
                // The fields are written into messItem before payment, so a successful reply only
                // has to add the server-assigned values.
                messItem!!.money=smonery.toDouble()
                messItem!!.money_count=scount.toInt()
                // A blank note is replaced by the default greeting for mess, money_name and the
                // note sent to the server alike.
                messItem!!.mess = if (smess.trim().toString() == "") "恭喜发财，大吉大利" else smess
                messItem!!.money_name = if (smess.trim().toString() == "") "恭喜发财，大吉大利" else smess
                addmess(smonery, scount.toInt().toString() + "", if (smess.trim().toString() == "") "恭喜发财，大吉大利" else smess);
            } else {
                messItem!!.money=smonery.toDouble()
                messItem!!.money_count=1
                messItem!!.mess = if (smess.trim().toString() == "") "恭喜发财，大吉大利" else smess
                messItem!!.money_name = if (smess.trim().toString() == "") "恭喜发财，大吉大利" else smess
                addmess(smonery, "1", if (smess.trim().toString() == "") "恭喜发财，大吉大利" else smess);
            }

        }
    }

    /**
     * Observer shared by every send; onSubscribe shows a waiting dialog and onError or onComplete
     * closes it.
     */
    var senMess = object : Observer<JSONObject> {
        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                // Code 0 means success, -2 means no pay password is set, -3 means a wrong
                // password, and 10000 calls ShowLogOut; any other code shows the server's msg.
                if (code != null && code == 0) {
                    payDialog!!.dismiss()
                    val newid = jsonObject.getInteger("newid")
                    val time = jsonObject.getString("time")
                    val endtime = jsonObject.getString("end_time")
                    val imageurl = jsonObject.getString("image_url")

                    messItem!!.id = newid
                    messItem!!.money_id = newid
                    messItem!!.time = time
                    messItem!!.end_time = endtime
                    messItem!!.imageurl = imageurl
                    // money_state is set to 0 for the new packet before it is handed back.
                    messItem!!.money_state=0

                    //传递对象
                    val intent=Intent()
                    intent.putExtra("messItem",messItem)
                    // Returns messItem to the starting activity under result code 10011 and closes
                    // this screen.
                    setResult(10011,intent)
                    finish()
                } else if (code != null && code == -2) {
                    val dialog_draw = android.app.AlertDialog.Builder(this@SenHongBaoActivity)
                    dialog_draw.setMessage("未设置支付密码")
                    dialog_draw.setNeutralButton("前往设置", object : DialogInterface.OnClickListener {
                        override fun onClick(p0: DialogInterface?, p1: Int) {
                            startActivity(Intent(this@SenHongBaoActivity, SetPasswordActivity::class.java))
                        }
                    })
                    dialog_draw.setNegativeButton("取消", null)
                    dialog_draw.create().show()
                } else if (code != null && code == -3) {
                    val dialog_draw = android.app.AlertDialog.Builder(this@SenHongBaoActivity)
                    dialog_draw.setMessage("支付密码错误")
                    dialog_draw.setNeutralButton("修改密码", object : DialogInterface.OnClickListener {
                        override fun onClick(p0: DialogInterface?, p1: Int) {
                            startActivity(Intent(this@SenHongBaoActivity, SecurityPasswordActivity::class.java))
                        }
                    })
                    dialog_draw.setNegativeButton("重新支付", object : DialogInterface.OnClickListener {
                        override fun onClick(p0: DialogInterface?, p1: Int) {
                            // Rebuilds the pay dialog from the values stored by the previous
                            // addmess call, so the user only has to re-enter the password.
                            addmess(money, moneycount, connect)
                        }
                    });
                    dialog_draw.create().show();
                } else if (code != null && code == 10000) {
                    ShowLogOut(this@SenHongBaoActivity, this@SenHongBaoActivity, QuataLorConfigure.userObj!!.username!!)
                } else {
                    val msg = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(this@SenHongBaoActivity, msg)
                }
            } catch (e: Exception) {
                // Any exception while reading the reply, such as a missing field, is only logged
                // and nothing is shown to the user.
                Log.v("app", "操作错误>>>>>>>>>>>>>>>$e")
            }
        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }

        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@SenHongBaoActivity, "请稍等...")
        }

    }

    /**
     * money must parse as a double because it is converted again for the dialog's display amount;
     * callers pass either validated input or the stored previous values.
     */
    internal fun addmess(money: String, moneycount: String, connect: String) {
        this.money = money
        this.moneycount = moneycount
        this.connect = connect
        payDialog = PayDialog(this, this@SenHongBaoActivity)
        payDialog!!.setMoney(Arith.round(money.toDouble(), 2).toString() + "")
        payDialog!!.setName("枭品红包")
        payDialog!!.setPasswordCallback(object : PayDialog.PasswordCallback {
            override fun callback(password: String) {
                // Sends the user id and token, the chat's objectid and type, the note, an empty
                // "fileurl" form part, the amount, the share count, a fixed "0" and the password;
                // the last three arguments are empty.
                val observable = QuataLorConfigure.userInterface!!.ChatShopSendNews(
                        QuataLorConfigure.userObj!!.id.toString() + "",
                        QuataLorConfigure.userObj!!.token.toString() + "",
                        messItem!!.objectid.toString() + "",
                        messItem!!.type.toString() + "",
                        connect + "",
                        MultipartBody.Part.createFormData("fileurl", ""),
                        money,
                        moneycount,
                        0.toString() + "",
                        password, "", "", "")

                // The request runs on the io scheduler and its result reaches senMess on the main
                // thread, where showing dialogs and calling finish are allowed.
                observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(senMess)
            }

        })
        // Clears any password typed earlier before the dialog is shown.
        payDialog!!.clearPasswordText()
        payDialog!!.show()
    }
}
