/*
 * Runs a screen where the user moves part of a balance received in the intent extra "money_count"
 * to a chosen account, after entering an amount and a payment password. The loaded account list,
 * the chosen account type (type_ti), the amount text and the open PayDialog are shared between the
 * text watcher, the click handler and two Rx observers. In order: onStart fetches the accounts
 * through getyhk, the text watcher checks the amount and enables the submit button, zhuanzhang
 * opens the password dialog, and tixian sends the request. The zhifuchongzhi observer then acts on
 * the returned code.
 */
package com.dl.quatalor.activity

import android.content.DialogInterface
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
import com.dl.quatalor.activity.view.PayDialog
import com.dl.quatalor.activity.view.ShopCardDiaLog
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.activity.view.ShowOperationDialog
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

/**
 * The base class gives the layout through getResId. This class also acts as the click listener for
 * the cancel, submit, "all" and account-selection views.
 */
class ShopReflectActivity : BaseActivity(), View.OnClickListener {

    /**
     * Filled by the getyhk observer and handed to ShopCardDiaLog when an account is picked.
     * onStart replaces it with a new list before each fetch, so entries from earlier fetches are
     * not kept.
     */
    var bankList: java.util.ArrayList<Bank>? = null


    /**
     * The balance from the intent, or 0.0 if the extra is missing. Typed amounts above it disable
     * the submit button.
     */
    var money_count:Double = 0.0

    /**
     * Created anew by each zhuanzhang call. The request observer dismisses it when the request is
     * subscribed.
     */
    var payDialog:PayDialog? = null
    /**
     * The watcher enables the submit button for a valid amount only while this is true.
     */
    var STATE_TIXIAN = true
    /**
     * Percentage fee rate. Both the watcher and zhuanzhang compute amount * FEILI / 100.
     */
    var FEILI:Int = 5

    /**
     * -1 means no account type is chosen yet, and the submit click then only shows a toast.
     * Otherwise it holds the chosen account's type as an Int, later sent to tixian as a string.
     */
    var type_ti = -1


    /**
     * Checks the amount after every edit and updates the submit button, the fee text and the two
     * checkbox rows to match.
     */
    private val editclick = object : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        // Reads the EditText directly rather than the Editable argument, so it always sees the
        // field's current text.
        override fun afterTextChanged(s: Editable) {
            val et_jine = findViewById<EditText>(R.id.editText_jine)
            val jine = et_jine.text.toString()
            val trimmed = jine.substring(0, jine.length).trim { it <= ' ' }
            // Runs only when the text is non-blank and parses as a Double. Anything else, such as
            // "" or "abc", goes to the else branch below.
            if (!trimmed.trim { it <= ' ' }.isEmpty() && trimmed.toDoubleOrNull() != null) {
                val line_moren = findViewById<LinearLayout>(R.id.line_moren)
                line_moren.visibility = View.GONE//默认checkbox
                val line_moren1 = findViewById<LinearLayout>(R.id.line_moren1)
                line_moren1.visibility = View.VISIBLE//选中checkbox
                // Over the balance: the button is made unclickable and given the inactive
                // background, and the red warning text is shown. The clickable flag and the
                // background are always changed together.
                if (money_count < jine.toDouble()) {//如果 提现金额大于可提金额
                    findViewById<TextView>(R.id.button_fukuan).isClickable = false
                    findViewById<TextView>(R.id.button_fukuan).setBackgroundResource(R.drawable.fabiaos_tixian1)
                    findViewById<TextView>(R.id.textview_feili).text = "输入金额 超过可提金额"
                    findViewById<TextView>(R.id.textview_feili).setTextColor(resources.getColor(R.color.hongbao2))
                }else{
                    // The lower limit of 10 here matches the check in zhuanzhang and in the "all"
                    // button handler.
                    if (jine.toDouble() < 10) {//如果 提现金额小于 10
                        findViewById<TextView>(R.id.textview_feili).text = "提现金额必须大于10"
                        findViewById<TextView>(R.id.textview_feili).setTextColor(resources.getColor(R.color.hongbao2))
                        findViewById<TextView>(R.id.button_fukuan).isClickable = false
                        findViewById<TextView>(R.id.button_fukuan).setBackgroundResource(R.drawable.fabiaos_tixian1)
                    } else {//如果 提现金额大于 10
                        // Example: 123.45 * 5 / 100 = 6.1725, which is passed to Arith.round with
                        // 2 before it is shown.
                        var feili = jine.toDouble() * FEILI / 100f//保留两位小数
                        feili = Arith.round(feili, 2)
                        findViewById<TextView>(R.id.textview_feili).text = "额外扣除¥ ${if (feili < 0.1) 0.1 else feili}服务费，(费率5%)"
                        findViewById<TextView>(R.id.textview_feili).setTextColor(resources.getColor(R.color.ty3_3))
                        // Even a valid amount leaves the button disabled while STATE_TIXIAN is
                        // false.
                        if(STATE_TIXIAN){
                            findViewById<TextView>(R.id.button_fukuan).isClickable = true
                            findViewById<TextView>(R.id.button_fukuan).setBackgroundResource(R.drawable.fabiaos_shape1)
                        }else{
                            findViewById<TextView>(R.id.button_fukuan).isClickable = false
                            findViewById<TextView>(R.id.button_fukuan).setBackgroundResource(R.drawable.fabiaos_tixian1)
                            line_moren.visibility=View.GONE//默认checkbox
                            line_moren1.visibility=View.VISIBLE//选中checkbox
                        }

                    }
                }
                // Keep at most two decimal places
                if (jine.indexOf(".") != -1) {
                    // Example: "12.345" splits into "12" and "345". The field is reset to "12.34"
                    // and the cursor is moved to the end.
                    val split = jine.split(".").toTypedArray()
                    if (split.size > 1) {
                        if (split[1].length > 2) {
                            // setText fires this watcher again. The new text has only two
                            // decimals, so this branch does not run a second time.
                            et_jine.setText(split[0] + "." + split[1].substring(0, 2))
                            et_jine.setSelection(findViewById<EditText>(R.id.editText_jine).text.toString().length)
                        }
                    }
                }
            }else{

                // The text is empty or not a number, so the button is disabled and the default
                // checkbox row is shown again.
                findViewById<TextView>(R.id.button_fukuan).isClickable = false
                findViewById<TextView>(R.id.button_fukuan).setBackgroundResource(R.drawable.fabiaos_tixian1)

                val line_moren = findViewById<LinearLayout>(R.id.line_moren)
                line_moren.visibility = View.VISIBLE//默认checkbox
                val line_moren1 = findViewById<LinearLayout>(R.id.line_moren1)
                line_moren1.visibility = View.GONE//选中checkbox

            }
        }
    }



    override fun getResId(): Int {
        return R.layout.activity_shopreflect
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    /**
     * Runs the view setup in initView1 after super.onCreate, so the views looked up there exist
     * only if the base class sets the content view from getResId.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // QuataLorConfigure.Immersive1 is given the window before any views are set up.
        QuataLorConfigure.Immersive1(window)
        initView1()
        initLocation()
    }

    /**
     * Reads the balance, sizes the square panel, wires the listeners and sets up the bubble menu.
     */
    private fun initView1() {

        // This must run before the watcher or the "all" button compare amounts against
        // money_count.
        money_count = intent.getDoubleExtra("money_count",0.0)


        // Makes line_shoukuan a square whose sides are QuataLorConfigure.width minus 70.
        val params = findViewById<LinearLayout>(R.id.line_shoukuan).layoutParams
        params.height=QuataLorConfigure.width-70
        params.width=QuataLorConfigure.width-70
        findViewById<LinearLayout>(R.id.line_shoukuan).layoutParams = params


        findViewById<LinearLayout>(R.id.line_quxiao).setOnClickListener(this)
        findViewById<TextView>(R.id.button_fukuan).setOnClickListener(this)
        findViewById<EditText>(R.id.editText_jine).addTextChangedListener(editclick)


        findViewById<TextView>(R.id.textview_quanbu).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.line_selectyhk).setOnClickListener(this)

        // A balance of zero or less shows the "all" button and the balance text alone. A positive
        // balance gets a trailing comma after the number.
        if(money_count <= 0 ){
            findViewById<TextView>(R.id.textview_quanbu).visibility=View.VISIBLE
            findViewById<TextView>(R.id.textview_shengyu).text = "余额¥ "+money_count
        }else{
            findViewById<TextView>(R.id.textview_shengyu).text = "余额¥ "+money_count+"，"
        }


        // Opens a bubble menu below imageView3 with two entries. Each entry dismisses the bubble
        // before starting its activity.
        findViewById<LinearLayout>(R.id.line_tixianlog).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val dialog = BubbleDialog(this@ShopReflectActivity)
                val bubbleLayout = BubbleLayout(this@ShopReflectActivity)
                bubbleLayout.setBubbleColor(resources.getColor(R.color.bgcolose))
                bubbleLayout.setLookLength(Util.dpToPx(this@ShopReflectActivity, 10f))
                bubbleLayout.setLookWidth(Util.dpToPx(this@ShopReflectActivity, 10f))

                // Inflated with a null parent, so the BubbleDialog supplies the container through
                // addContentView.
                val inflate = LayoutInflater.from(this@ShopReflectActivity).inflate(R.layout.dlog_gengduo, null, false)

                val line_tixianlog1 = inflate.findViewById<LinearLayout>(R.id.line_tixianlog1)
                val line_wenti = inflate.findViewById<LinearLayout>(R.id.line_wenti)

                line_tixianlog1.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        dialog.dismiss()
                        val intent = Intent(this@ShopReflectActivity,Withdrawals_ShopRecord_activity::class.java)
                        startActivity(intent)
                    }
                })
                line_wenti.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        dialog.dismiss()
                        val intent = Intent(this@ShopReflectActivity,WebViewActivity::class.java)
                        // The page URL is built as QuataLorConfigure.URL_Mall plus a fixed assets
                        // path. The title is passed along with it to WebViewActivity.
                        intent.putExtra("url", QuataLorConfigure.URL_Mall+"assets/changjianwenti.html")
                        intent.putExtra("title", "常见问题")
                        startActivity(intent)
                    }
                })
                dialog.addContentView(inflate)
                dialog.setClickedView(findViewById<ImageView>(R.id.imageView3))
                dialog.setPosition(BubbleDialog.Position.BOTTOM)
                dialog.setBubbleLayout(bubbleLayout)
                dialog.calBar(true)
                dialog.show()
            }
        })

    }

    /**
     * Picks the handler by comparing v by identity with each view, looked up again through
     * findViewById on every click.
     */
    override fun onClick(v: View) {
        val line_quxiao = findViewById<LinearLayout>(R.id.line_quxiao)
        if (v === line_quxiao) {
            finish()
        } else {
            val button_fukuan = findViewById<TextView>(R.id.button_fukuan)
            if (v === button_fukuan) {
                // Submitting needs an account type, set either by the first fetched account or by
                // a choice in the card dialog.
                if(type_ti == -1){
                    QuataLorConfigure.ShowToast(this@ShopReflectActivity,"请选择一种提现方式")
                    return
                }
                val editText_jine = findViewById<EditText>(R.id.editText_jine)
                // Stores the raw text in the money field. zhuanzhang reads the field again and
                // also checks that it is numeric.
                this.money = editText_jine.getText().toString()
                // Blank or whitespace-only text does nothing, with no message.
                if (money != null && "" != money!!.trim { it <= ' ' }) {
                    zhuanzhang()
                }
            } else {
                val textview_quanbu = findViewById<TextView>(R.id.textview_quanbu)
                if (v === textview_quanbu) {
                    // A balance below 10 cannot be filled in, matching the lower limit in the
                    // watcher.
                    if(money_count <10){
                        QuataLorConfigure.ShowToast(this@ShopReflectActivity,"提现金额最低为10")
                        return
                    }
                    val editText_jine = findViewById<EditText>(R.id.editText_jine)
                    // Example: a balance of 25.5 puts "25.5" in the field. That change fires the
                    // watcher, which then shows the fee and enables the button.
                    editText_jine.setText(money_count.toString())

                    findViewById<EditText>(R.id.editText_jine).setSelection(findViewById<EditText>(R.id.editText_jine).text.toString().length)


                } else {
                    val line_selectyhk = findViewById<LinearLayout>(R.id.line_selectyhk)
                    if (v === line_selectyhk) {
                        // Opens ShopCardDiaLog with the accounts loaded by getyhk. Choosing one
                        // updates the icon, the label and type_ti.
                        val cardDialog = ShopCardDiaLog(this,bankList!!)
                        cardDialog.SetDialogOnclickView(object : ShopCardDiaLog.DialogOnclickView {
                            override fun SetDialogOnclickView(bank: Bank) {
                                try {
                                    // Type strings "0", "1" and "2" each pick their own icon. Any
                                    // other type leaves the current icon in place.
                                    if (bank.type =="0") {
                                        (findViewById(R.id.images)as ImageView).setImageResource(R.drawable.bankicon_default)
                                    } else if (bank.type=="1") {
                                        (findViewById(R.id.images)as ImageView).setImageResource(R.drawable.bank_icon_alipay)
                                    } else if (bank.type=="2") {
                                        (findViewById(R.id.images)as ImageView).setImageResource(R.drawable.icon_weixin)
                                    }
                                    (findViewById(R.id.textview_yinhangka)as TextView).text = bank.name + "/" + bank.nubmer
                                    // If the cast or the toInt conversion throws, the empty catch
                                    // drops the exception and type_ti keeps its old value.
                                    type_ti = bank.type!!.toInt()

                                }catch (e:Exception){

                                }
                            }
                        })
                        cardDialog.show()
                    }
                }
            }
        }
    }

    /**
     * Holds the amount text. The password callback reads it again when the password is entered.
     */
    var money:String? = null

    /**
     * Checks the amount again, works out the fee and the net amount, and opens PayDialog. Entering
     * the password sends the request through tixian. It is also called again from the
     * wrong-password dialog's retry button.
     */
    fun zhuanzhang() {
        money = findViewById<EditText>(R.id.editText_jine).text.toString()
        // The amount must be non-blank and parse as a Double. Otherwise the toast asking for a
        // valid amount is shown.
        if (money != null && "" != money!!.trim { it <= ' ' } && money!!.toDoubleOrNull() != null) {
            if(money!!.toDouble() < 10){
                QuataLorConfigure.ShowToast(this,"最少提现10")
                return
            }
            // Computes the same fee as the watcher, with a floor of 0.1 applied after rounding.
            var feili = money!!.toDouble() * FEILI / 100f//保留两位小数
            feili = Arith.round(feili, 2)
            if(feili < 0.1){
                feili = 0.1
            }

            payDialog = PayDialog(this@ShopReflectActivity,this@ShopReflectActivity)
            // Example: an amount of 200 gives a fee of 10.0, so the dialog shows 200 as the amount
            // and 190 as the net amount after the fee.
            payDialog!!.setMoney("" + Arith.round(money!!.toDouble(),2))
            payDialog!!.setName("提现")
            payDialog!!.setViews("额外扣除¥ $feili"+"服务费，实际到账¥ "+ Arith.round(money!!.toDouble()-feili,2))
            payDialog!!.setPasswordCallback(object  :PayDialog.PasswordCallback{
                override fun callback(password: String) {
                    // Sends type_ti as a string, the current money text and the entered password.
                    tixian(type_ti.toString() , money!!,password+"")
                }
            })
            payDialog!!.clearPasswordText()
            payDialog!!.show()

        }else{

            QuataLorConfigure.ShowToast(this,"请输入正确金额")
        }
    }




    /**
     * A single Observer instance used by every tixian call. It handles the reply to the request
     * and closes the progress dialog in each terminal path.
     */
    private val zhifuchongzhi: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@ShopReflectActivity,"请稍等...")
            // The password dialog is closed as soon as the request starts. This needs a prior
            // zhuanzhang call, because payDialog is only set there.
            payDialog!!.dismiss()
        }

        override fun onNext(jsonObject: JSONObject) {
            try {

                val code = jsonObject.getInteger("code")
                // Code 0 shows a confirm dialog. Its button opens the record list and finishes
                // this screen.
                if (code != null && code == 0) {
                    val success = ShowOperationDialog(this@ShopReflectActivity, "提现申请成功", "确认")
                    success.SetDialogOnclickView(object : ShowOperationDialog.DialogOnclickView {
                        override fun SetDialogOnclickView(isconfigure: Boolean) {
                            val intent =
                                Intent(this@ShopReflectActivity, Withdrawals_ShopRecord_activity::class.java)
                            startActivity(intent)
                            this@ShopReflectActivity.finish()
                        }
                    }
                    )
                    success.show()
                }else if (code != null &&  code== -3) {
                    val alert = android.app.AlertDialog.Builder(this@ShopReflectActivity)

                    alert.setMessage("支付密码错误")
                    alert.setNeutralButton("修改密码", object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            val intent = Intent(this@ShopReflectActivity,SecurityPasswordActivity::class.java)
                            startActivity(intent)
                        }
                    })
                    alert.setNegativeButton("重新支付", object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            zhuanzhang()
                        }
                    })
                    alert.create().show()
                } else if (code != null && code == 10003) {

                    // Code 10003 shows a custom layout in a dialog that cannot be cancelled. It
                    // closes only through line_ok.
                    val ali = android.app.AlertDialog.Builder(this@ShopReflectActivity)
                    val dialog2 = ali.show()
                    val view = LayoutInflater.from(this@ShopReflectActivity).inflate(R.layout.dialog_tixian, null)

                    dialog2.setContentView(view)
                    val line_ok = view.findViewById<LinearLayout>(R.id.line_ok)
                    line_ok.setOnClickListener { dialog2.dismiss() }


                    dialog2.setCancelable(false)
                    ali.create()


                }else if (code != null &&  code== 10000) {

                    // Code 10000 calls ShowLogOut with the current user's name.
                    ShowLogOut(this@ShopReflectActivity, this@ShopReflectActivity, QuataLorConfigure.userObj!!.username!!)
                }else{

                    // Any other code shows the server's "msg" text as a toast.
                    QuataLorConfigure.ShowToast(this@ShopReflectActivity,jsonObject.getString("msg"))
                }



            } catch (e: Exception) {
                Log.v("app", "提现错误>>>>>>>>>>>>>>>$e")
            } finally {
                // The progress dialog is closed even if handling the reply throws.
                QuataLorConfigure.colse_dlog()
            }
        }

        // On a network or parse error the progress dialog is closed and a generic failure toast is
        // shown.
        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
            QuataLorConfigure.ShowToast(this@ShopReflectActivity,"提现失败，请稍后重试")
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }


    private fun tixian(type: String, money: String, paypassword: String) {
        // Sends the user's id and token with the type, amount and password. The request runs on
        // the io scheduler and the reply is delivered on the main thread.
        val observable = QuataLorConfigure.userInterface!!.ShopReflectWithdrawal(QuataLorConfigure.userObj!!.id.toString() ,QuataLorConfigure.userObj!!.token,""+type, money ,paypassword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(zhifuchongzhi)
    }



    /**
     * Handles the account list reply from getyhk. It fills bankList and, if no type is chosen yet,
     * shows the first account in the list.
     */
    private var getyhk: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {}

        // Failures are only logged, and onError is empty, so a failed fetch leaves the list empty
        // and shows no message.
        override fun onNext(jsonObject: JSONObject) {
            try {

                val code = jsonObject.getInteger("code")
                if (code != null && code == 0) {
                    // Each entry gives a name, an integer type and a username. The type is turned
                    // into a string to match Bank.type.
                    val jsonArray = jsonObject.getJSONArray("data")
                    for (i in 0 until jsonArray.size) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        val name = jsonObject.getString("name")
                        val type = jsonObject.getInteger("type").toString()
                        val username = jsonObject.getString("username")

                        // Only the first entry is shown while type_ti is -1. After that type_ti is
                        // set, so a later fetch in onStart keeps the user's earlier choice.
                        if (type_ti == -1){

                            type_ti = type.toInt()

                            if (type == "0") {
                                (findViewById(R.id.images)as ImageView).setImageResource(R.drawable.bankicon_default)
                            } else if (type == "1") {
                                (findViewById(R.id.images)as ImageView).setImageResource(R.drawable.bank_icon_alipay)
                            } else if (type == "2") {
                                (findViewById(R.id.images)as ImageView).setImageResource(R.drawable.icon_weixin)
                            }
                            (findViewById(R.id.textview_yinhangka)as TextView).text = name + "/" + username

                        }


                        val bank = Bank()
                        bank.name = name
                        bank.nubmer = username
                        bank.type = type

                        // This will fail if bankList was not first set in onStart.
                        bankList!!.add(bank)
                    }
                } else if (code != null &&  code == 10000) {

                    ShowLogOut(this@ShopReflectActivity, this@ShopReflectActivity, QuataLorConfigure.userObj!!.username!!)
                }

            } catch (e: Exception) {
                Log.v("app", "错误>>>>>>>>>>>>>>>$e")
            } finally {

            }
        }

        override fun onError(e: Throwable) {

        }

        override fun onComplete() {


        }
    }



    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }

    /**
     * Fetches the accounts for the current user's id and token, and sends the reply to the getyhk
     * observer on the main thread.
     */
    fun getyhk() {
        val observable = QuataLorConfigure.userInterface!!.GetShopWithdrawalsinfo(QuataLorConfigure.userObj!!.id.toString() ,QuataLorConfigure.userObj!!.token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(getyhk)
    }

    /**
     * Called each time the screen becomes visible, so the account list is fetched again every
     * time.
     */
    override fun onStart() {
        super.onStart()
        // A fresh list is created before the fetch, because the observer only appends entries.
        bankList = java.util.ArrayList<Bank>()
        getyhk()
    }


    private fun initLocation() {
    }
}
