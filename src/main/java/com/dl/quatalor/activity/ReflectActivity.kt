/*
 * Lets the user withdraw part of their balance to a bound bank card. onCreate sizes the layout,
 * wires the listeners and sets STATE_TIXIAN from the weekday. onStart clears bankList and reloads
 * the card list, which preselects the first card. While the user types, the TextWatcher checks the
 * amount against the balance, the multiple-of-100 rule and STATE_TIXIAN, and enables the submit
 * button only when all pass. Submitting runs zhuanzhang, which opens a PayDialog. Its password
 * callback calls tixian, and the zhifuchongzhi observer acts on the server's code.
 */
package com.dl.quatalor.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.view.BankCardDiaLog
import com.dl.quatalor.activity.view.PayDialog
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.dao.Bank
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.Arith
import com.dl.quatalor.utils.NetUtils
import com.xujiaji.happybubble.BubbleDialog
import com.xujiaji.happybubble.BubbleLayout
import com.xujiaji.happybubble.Util

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * 提现界面
 */
class ReflectActivity : BaseActivity(), View.OnClickListener {

    /**
     * Holds the amount text read from the input field. zhuanzhang sets it, and the password
     * callback reads it again when the password arrives, so tixian sends whatever value it holds
     * at that moment.
     */
    var money: String? = null
    /**
     * True only when weekday is 2. afterTextChanged makes the submit button clickable only while
     * this is true.
     */
    var STATE_TIXIAN = false
    /**
     * Overwritten by every card-list response: true only when the response's "state" field is 0.
     * It is passed on to BankCardDiaLog.
     */
    var state = true
    /**
     * A new dialog is built on every zhuanzhang call. zhifuchongzhi.onSubscribe dismisses it,
     * which works because tixian only runs from this dialog's own callback.
     */
    var payDialog: PayDialog? = null
    /**
     * Replaced by an empty list in every onStart and then filled by the getyhk observer. The card
     * picker in onClick dereferences it, so it relies on onStart having run.
     */
    var bankList: ArrayList<Bank>? = null
    /**
     * Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so after subtracting one, 0 is
     * Sunday and 2 is Tuesday.
     */
    var weekday = 0
    /**
     * Fee percentage: fee = amount * FEILI / 100, so an amount of 500 gives a fee of 50.0.
     */
    var FEILI = 10

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
        initView1()
        initLocation()
    }

    private fun initView1() {
        val date = Date()
        val calendar = Calendar.getInstance()
        calendar.time = date
        // Computed only once, at creation, so a screen left open keeps the flag it got when it
        // opened.
        weekday = calendar.get(Calendar.DAY_OF_WEEK) - 1
        val linearLayout = findViewById<LinearLayout>(R.id.line_shoukuan)
        val layoutParams = linearLayout.layoutParams
        // Width and height get the same value, so the area stays square whatever
        // QuataLorConfigure.width is.
        layoutParams.height = QuataLorConfigure.width - 70
        layoutParams.width = QuataLorConfigure.width - 70
        findViewById<LinearLayout>(R.id.line_shoukuan).layoutParams = layoutParams
        findViewById<LinearLayout>(R.id.line_quxiao).setOnClickListener(this)
        findViewById<TextView>(R.id.button_fukuan).setOnClickListener(this)
        findViewById<EditText>(R.id.editText_jine).addTextChangedListener(editclick)
        findViewById<TextView>(R.id.textview_quanbu).setOnClickListener(this)
        val selectyhk = findViewById<LinearLayout>(R.id.line_selectyhk)
        selectyhk.setOnClickListener(this)
        if (QuataLorConfigure.userObj!!.money <= 0) {
            findViewById<TextView>(R.id.textview_quanbu).visibility = View.VISIBLE
            findViewById<TextView>(R.id.textview_shengyu).text = (("现金券余额¥ "
                    + QuataLorConfigure.userObj!!.money.toString()).toString()
                    + "")
        } else
            findViewById<TextView>(R.id.textview_shengyu).text = ("现金券余额¥ "
                    + QuataLorConfigure.userObj!!.money.toString()).toString() + "，"
        //判断哪一天
        if (weekday == 2) {
            STATE_TIXIAN = true
        } else {
            STATE_TIXIAN = false
            // On other days the button is disabled, and a dialog is shown that the back key cannot
            // close; only line_ok dismisses it.
            findViewById<TextView>(R.id.button_fukuan).isClickable = false
            findViewById<TextView>(R.id.button_fukuan)
                    .setBackgroundResource(R.drawable.fabiaos_tixian1)
            val builder = AlertDialog.Builder(this)
            // builder.show() creates and shows an empty dialog, and setContentView then replaces
            // its content with the inflated layout.
            val dialog = builder.show()
            val view = LayoutInflater.from(this).inflate(R.layout.dialog_tixian, null)
            dialog.setContentView(view)
            view.findViewById<View>(R.id.line_ok).setOnClickListener { dialog.dismiss() }
            dialog.setCancelable(false)
        }
        // Each tap builds a new bubble popup anchored below imageView3. Its two rows either open
        // the withdrawal record list or load the help page at URL_Mall plus a fixed path in
        // WebViewActivity.
        findViewById<LinearLayout>(R.id.line_tixianlog).setOnClickListener {
            val bubbleDialog = BubbleDialog(this@ReflectActivity)
            val bubbleLayout = BubbleLayout(this@ReflectActivity)
            bubbleLayout.setBubbleColor(resources.getColor(R.color.bgcolose))
            bubbleLayout.setLookLength(Util.dpToPx(this@ReflectActivity, 10f))
            bubbleLayout.setLookWidth(Util.dpToPx(this@ReflectActivity, 10f))
            val gengduoView = LayoutInflater.from(this@ReflectActivity).inflate(R.layout.dlog_gengduo, null)
            val logView = gengduoView.findViewById<LinearLayout>(R.id.line_tixianlog1)
            val wentiView = gengduoView.findViewById<LinearLayout>(R.id.line_wenti)
            logView.setOnClickListener {
                bubbleDialog.dismiss()
                startActivity(Intent(this@ReflectActivity, Withdrawals_Record_activity::class.java))
            }
            wentiView.setOnClickListener {
                bubbleDialog.dismiss()
                val intent = Intent(this@ReflectActivity, WebViewActivity::class.java)
                intent.putExtra("url", (QuataLorConfigure.URL_Mall + "assets/changjianwenti.html"))
                intent.putExtra("title", "常见问题")
                startActivity(intent)
            }
            bubbleDialog.addContentView(gengduoView)
            bubbleDialog.setClickedView(findViewById<View>(R.id.imageView3))
            bubbleDialog.setPosition(BubbleDialog.Position.BOTTOM)
            bubbleDialog.setBubbleLayout(bubbleLayout)
            bubbleDialog.calBar(true)
            bubbleDialog.show()
        }
    }

    override fun onClick(arg0: View) {
        // Compares the clicked view with views looked up by id. Only the four views registered in
        // initView1 reach this method.
        if (arg0 == findViewById<View>(R.id.line_quxiao)) {
            finish()
        } else if (arg0 == findViewById<View>(R.id.button_fukuan)) {
            // textView_id holds the id of the selected card. It is filled by the first card from
            // getyhk or by BankCardDiaLog, and a blank value means no card is chosen.
            val cardId = findViewById<TextView>(R.id.textView_id).text.toString()
            if (cardId.trim { it <= ' ' } != "") {
                money = findViewById<EditText>(R.id.editText_jine).text.toString()
                // A blank amount returns without any message. zhuanzhang reads the field again and
                // does its own checks.
                if (money!!.trim { it <= ' ' } == "") {
                    return
                }
                zhuanzhang()
            } else
                QuataLorConfigure.ShowToast(this, "请先绑定一张银行卡")
        } else if (arg0 == findViewById<View>(R.id.textview_quanbu)) {
            // Fills in the largest multiple of 100 within the balance: toInt truncates, then
            // integer division drops the remainder. A balance of 356.8 becomes 356, then 3, so the
            // field gets "300". Any balance below 100 gives 0 and shows a toast.
            val mny = QuataLorConfigure.userObj!!.money.toInt() / 100
            if (mny == 0) {
                QuataLorConfigure.ShowToast(this, "提现现金券为100倍数")
            } else {
                findViewById<EditText>(R.id.editText_jine)
                        .setText("" + mny * 100)
                // setText has already triggered afterTextChanged, which validates the new amount.
                // This line only moves the cursor to the end.
                findViewById<EditText>(R.id.editText_jine).setSelection(
                    findViewById<EditText>(R.id.editText_jine)
                        .text.toString().length
                )
            }
        } else if (arg0 == findViewById<View>(R.id.line_selectyhk)) {
            // The three views are passed in so the dialog can write the chosen card's id, label
            // and icon into them.
            BankCardDiaLog(
                this@ReflectActivity, this@ReflectActivity, bankList!!,
                state, findViewById<TextView>(R.id.textView_id),
                findViewById<TextView>(R.id.textview_yinhangka),
                findViewById<ImageView>(R.id.images)
            ).show()
        }

    }

    /**
     * Only afterTextChanged does any work. It reads the field again instead of using s.
     */
    private val editclick = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            val istr = findViewById<EditText>(R.id.editText_jine).text.toString()
            // If the input is blank, only spaces or not yet a number, the default hint row comes
            // back and the button is disabled.
            if (istr.trim { it <= ' ' }.length > 0 && istr.toDoubleOrNull() != null) {
                val lines = findViewById<LinearLayout>(R.id.line_moren)
                lines.visibility = View.GONE
                val lines1 = findViewById<LinearLayout>(R.id.line_moren1)
                lines1.visibility = View.VISIBLE
                //现金券余额
                if (QuataLorConfigure.userObj!!.money < istr.toDouble()) {
                    findViewById<TextView>(R.id.button_fukuan).isClickable = false
                    findViewById<TextView>(R.id.button_fukuan)
                        .setBackgroundResource(R.drawable.fabiaos_tixian1)
                    findViewById<TextView>(R.id.textview_feili).text = "输入金额超过现金券余额"
                    findViewById<TextView>(R.id.textview_feili)
                        .setTextColor(resources.getColor(R.color.hongbao2))
                } else {
                    if (istr.toDouble() % 100 != 0.0) {
                        findViewById<TextView>(R.id.textview_feili).text = "提现金额必须为100倍数"
                        findViewById<TextView>(R.id.textview_feili)
                            .setTextColor(resources.getColor(R.color.hongbao2))
                        findViewById<TextView>(R.id.button_fukuan).isClickable = false
                        findViewById<TextView>(R.id.button_fukuan)
                            .setBackgroundResource(R.drawable.fabiaos_tixian1)
                    } else {
                        // The 0.1 minimum only matters for very small amounts. Any positive
                        // multiple of 100 gives at least 10, but typing 0 passes both checks and
                        // gives 0.0, which is raised to 0.1.
                        var feili = Arith.round(istr.toDouble() * FEILI / 100, 2)
                        if (feili < 0.1)
                            feili = 0.1
                        findViewById<TextView>(R.id.textview_feili).text = "额外扣除¥ " + feili + "服务费，(费率10%)"
                        findViewById<TextView>(R.id.textview_feili)
                            .setTextColor(resources.getColor(R.color.ty3_3))
                        if (STATE_TIXIAN) {
                            findViewById<TextView>(R.id.button_fukuan).isClickable = true
                            findViewById<TextView>(R.id.button_fukuan)
                                .setBackgroundResource(R.drawable.fabiaos_shape1)
                        } else {
                            findViewById<TextView>(R.id.button_fukuan).isClickable = false
                            findViewById<TextView>(R.id.button_fukuan)
                                .setBackgroundResource(R.drawable.fabiaos_tixian1)
                            lines.visibility = View.GONE
                            lines1.visibility = View.VISIBLE
                        }
                    }
                }
                // Cuts the input to two decimals, so "12.345" becomes "12.34". setText runs this
                // watcher again with the shorter text, which has only two decimals, so it does not
                // cut again.
                if (istr.indexOf(".") != -1) {
                    val str = istr.split("\\.".toRegex()).toTypedArray()
                    if (str.size > 1) {
                        if (str[1].length > 2) {
                            findViewById<EditText>(R.id.editText_jine).setText(str[0] + "." + str[1].substring(
                                0,
                                2
                            ))
                            findViewById<EditText>(R.id.editText_jine)
                                .setSelection(findViewById<EditText>(R.id.editText_jine).text.toString().length)
                        }
                    }
                }
            } else {
                findViewById<TextView>(R.id.button_fukuan).isClickable = false
                findViewById<TextView>(R.id.button_fukuan)
                    .setBackgroundResource(R.drawable.fabiaos_tixian1)
                findViewById<LinearLayout>(R.id.line_moren).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.line_moren1).visibility = View.GONE
            }
        }
    }

    /**
     * Left empty: all setup happens in initView1, called from onCreate.
     */
    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun getResId(): Int {
        return R.layout.activity_reflect
    }

    /**
     * Rereads the field, enforces a minimum of 100 and builds a new PayDialog with the amount, fee
     * and net payout. For 300 the dialog shows a fee of 30.0 and a payout of 270.0. The
     * wrong-password dialog also calls this to rebuild the dialog from the current field.
     */
    fun zhuanzhang() {
        money = findViewById<EditText>(R.id.editText_jine).text.toString()
        if (money != null && money!!.trim { it <= ' ' } != "") {
            if (money!!.toDouble() < 100) {
                QuataLorConfigure.ShowToast(this, "最少提现100")
                return
            }
            var feili = Arith.round(money!!.toDouble() * FEILI / 100, 2)
            if (feili < 0.1)
                feili = 0.1
            payDialog = PayDialog(this, this)
            (payDialog as PayDialog).setMoney(""+Arith.round(money!!.toDouble(), 2))
            (payDialog as PayDialog).setName("提现")
            (payDialog as PayDialog).setViews(
                "额外扣除¥ " + feili + "服务费，实际到账¥ " + Arith.round(
                    money!!.toDouble() - feili,
                    2
                )
            )
            (payDialog as PayDialog).setPasswordCallback(object :
                PayDialog.PasswordCallback {
                // The card id and money are read when the password is entered, not when the dialog
                // opened.
                override fun callback(psw: String) {
                    tixian(
                        findViewById<TextView>(R.id.textView_id).text.toString(),
                        money!!, "" + psw
                    )
                }
            })
            (payDialog as PayDialog).clearPasswordText()
            (payDialog as PayDialog).show()
        } else
            QuataLorConfigure.ShowToast(this@ReflectActivity, "请输入正确金额")
    }

    // 提现
    private fun tixian(cardId: String, jine: String, pwd: String) {
        // Sends user id, token, card id, amount and password. The request runs on the io scheduler
        // and the result is delivered on the main thread to zhifuchongzhi, and every request
        // reuses that one observer.
        QuataLorConfigure.userInterface!!
            .UserApplyCashWithdrawal(
                QuataLorConfigure.userObj!!.id.toString(),
                QuataLorConfigure.userObj!!.token, "" + cardId, jine, pwd
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(zhifuchongzhi)
    }

    private val zhifuchongzhi = object : Observer<JSONObject> {

        // Shows the wait dialog and closes the password dialog as soon as the request is
        // subscribed.
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@ReflectActivity, "请稍等...")
            payDialog!!.dismiss()
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                // Code 0 opens the record list and closes this screen. -3 offers to change the
                // password or try again. 10000 hands over to ShowLogOut. 10003 shows the same
                // dialog as on a non-Tuesday. Any other code shows the server's msg. The finally
                // block always closes the wait dialog, even if parsing throws.
                val code = jsonObject.getInteger("code")
                if (code != null && code == 0) {
                    QuataLorConfigure.ShowToast(this@ReflectActivity, "提现申请成功")
                    val intent = Intent(
                        this@ReflectActivity,
                        Withdrawals_Record_activity::class.java
                    )
                    startActivity(intent)
                    finish()
                } else if (code != null && code == -3) {//-3  支付密码错误
                    val builder1 = AlertDialog.Builder(this@ReflectActivity)
                    builder1.setMessage("支付密码错误")
                    // The neutral button opens SecurityPasswordActivity. The negative button runs
                    // zhuanzhang again, which shows a new, cleared password dialog.
                    builder1.setNeutralButton("修改密码") { arg0, arg1 ->
                        val intent = Intent(
                            this@ReflectActivity,
                            SecurityPasswordActivity::class.java
                        )
                        startActivity(intent)
                    }
                    builder1.setNegativeButton("重新支付") { arg0, arg1 ->
                        zhuanzhang()
                    }
                    builder1.create().show()
                } else if (code != null && code == 10000) {
                    ShowLogOut(this@ReflectActivity, this@ReflectActivity, QuataLorConfigure.userObj!!.username!!)
                } else if (code != null && code == 10003) {
                    val builder = AlertDialog.Builder(this@ReflectActivity)
                    val dialog = builder.show()
                    val view = LayoutInflater.from(this@ReflectActivity).inflate(R.layout.dialog_tixian, null)
                    dialog.setContentView(view)
                    view.findViewById<View>(R.id.line_ok).setOnClickListener { dialog.dismiss() }
                    dialog.setCancelable(false)
                    builder.create()
                } else {
                    QuataLorConfigure.ShowToast(this@ReflectActivity, jsonObject.getString("msg"))
                }
            } catch (e: Exception) {
                Log.v("app", "提现错误>>>>>>>>>>>>>>>$e")
            } finally {
                QuataLorConfigure.colse_dlog()
            }
        }

        // A failed request only closes the wait dialog. The user gets no message.
        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }

    /**
     * Turns the card-list response into Bank entries and preselects the first one.
     */
    private var getyhk: Observer<JSONObject> = object : Observer<JSONObject> {

        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                // Read from every response, including ones whose code is not 0.
                state = jsonObject.getInteger("state") != null && jsonObject.getInteger("state") == 0
                if (code != null && code == 0) {
                    val jsonArray = jsonObject.getJSONArray("data")
                    // The hint textview_time is shown only when at least one card is returned.
                    if (jsonArray.size > 0)
                        findViewById<TextView>(R.id.textview_time).visibility = View.VISIBLE
                    else
                        findViewById<TextView>(R.id.textview_time).visibility = View.GONE
                    for (i in 0 until jsonArray.size) {
                        val obj = jsonArray.getJSONObject(i)
                        val image = obj.getString("image")
                        val number = obj.getString("number")
                        val name = obj.getString("name")
                        val id = obj.getString("id")
                        val type = obj.getString("type")
                        val bank = Bank()
                        bank.id = id
                        bank.image = image
                        bank.nubmer = number
                        bank.name = name
                        bank.type = type
                        // The first matching substring decides the icon, so the order matters. A
                        // name containing both 中国 and 工商 gets gs1, because 工商 is checked earlier.
                        if (name!!.indexOf("工商") != -1)
                            bank.icon = R.drawable.gs1
                        else if (name.indexOf("建设") != -1)
                            bank.icon = R.drawable.js1
                        else if (name.indexOf("交通") != -1)
                            bank.icon = R.drawable.jt1
                        else if (name.indexOf("民生") != -1)
                            bank.icon = R.drawable.ms1
                        else if (name.indexOf("农业") != -1)
                            bank.icon = R.drawable.ny1
                        else if (name.indexOf("浦发") != -1)
                            bank.icon = R.drawable.pf1
                        else if (name.indexOf("邮储") != -1)
                            bank.icon = R.drawable.yz1
                        else if (name.indexOf("招商") != -1)
                            bank.icon = R.drawable.zs1
                        else if (name.indexOf("中国") != -1)
                            bank.icon = R.drawable.zg1
                        else if (name.indexOf("中信") != -1)
                            bank.icon = R.drawable.zx1
                        else
                            bank.icon = R.drawable.bankicon_default

                        // Each reload puts the first card into the three views, replacing any card
                        // chosen earlier.
                        if (i == 0) {
                            findViewById<TextView>(R.id.textView_id).text = id
                            findViewById<TextView>(R.id.textview_yinhangka).text =
                                    "$name（$number）"
                            findViewById<ImageView>(R.id.images)
                                    .setImageResource(bank.icon)
                        }
                        // Appends to the list that onStart just reset, so a reload does not stack
                        // on older entries.
                        bankList!!.add(bank)
                    }
                } else if (code != null && code == 10000) {
                    ShowLogOut(this@ReflectActivity, this@ReflectActivity, QuataLorConfigure.userObj!!.username!!)
                }
            } catch (e: Exception) {
                // A parse error is only logged. Cards added before the failing item stay in
                // bankList.
                Log.v("app", "错误>>>>>>>>>>>>>>>$e")
            }
        }

        // Network errors are ignored, so bankList stays empty and the card views keep their old
        // text.
        override fun onError(e: Throwable) {

        }

        override fun onComplete() {

        }
    }

    /**
     * Requests the user's bound cards with the user id and token. The response goes to the getyhk
     * observer on the main thread.
     */
    fun getyhk() {
        QuataLorConfigure.userInterface!!.ChatUserDistinguishList(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(getyhk)
    }

    /**
     * Resets the list and refetches every time the screen becomes visible, so cards bound on
     * another screen appear on return.
     */
    override fun onStart() {
        super.onStart()
        bankList = ArrayList()
        getyhk()
    }

    private fun initLocation() {
    }

    /**
     * Network changes are not handled on this screen.
     */
    override fun onNetworkConnected(netType: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }
}
