/*
 * Loads the signed-in user's invoice details from the server into six edit fields and a two-option
 * selector, and sends the edited values back on save. initView selects the first option by
 * default, wires the clicks and starts the fetch, whose reply reaches getinvoiceinfo on the main
 * thread to fill the screen. onClick keeps exactly one of the two options selected, and save sends
 * the field text plus a "0"/"1" type taken from that selection, with the reply going to
 * submitInvoice. Both requests dereference QuataLorConfigure.userInterface and userObj with !!, so
 * either being null throws.
 */
package com.dl.quatalor.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class InvoiceActivity : BaseActivity(), View.OnClickListener {

    /**
     * Reacts only in onNext, and only when the reply's code is 0. Each string is copied only when
     * non-null, so a missing key leaves whatever the field already holds.
     */
    private val getinvoiceinfo = object : Observer<JSONObject>{
        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                // getInteger gives null for an absent key, so a missing code and any non-zero code
                // both leave the screen unchanged.
                val code = jsonObject.getInteger("code");
                if (code != null && code == 0){
                    val rise = jsonObject.getString("rise");
                    val paragraph = jsonObject.getString("paragraph");
                    val phone = jsonObject.getString("phone");
                    val address = jsonObject.getString("address");
                    val bankname = jsonObject.getString("bankname");
                    val banknumber = jsonObject.getString("banknumber");
                    val type = jsonObject.getInteger("type")
                    if (rise != null){
                        findViewById<EditText>(R.id.edittext_1).setText(rise)
                    }
                    if (paragraph != null){
                        findViewById<EditText>(R.id.edittext_2).setText(paragraph)
                    }
                    if (phone != null){
                        findViewById<EditText>(R.id.edittext_3).setText(phone)
                    }
                    if (address != null){
                        findViewById<EditText>(R.id.edittext_4).setText(address)
                    }
                    if (bankname != null){
                        findViewById<EditText>(R.id.edittext_5).setText(bankname)
                    }
                    if (banknumber != null){
                        findViewById<EditText>(R.id.edittext_6).setText(banknumber)
                    }
                    // Type 0 selects yes and anything else selects no, including null. For
                    // example, type 1 or a missing type both select no, which overrides the
                    // default set in initView.
                    if(type != null && type == 0){
                        findViewById<TextView>(R.id.textview_yes).isSelected = true;
                        findViewById<TextView>(R.id.textview_no).isSelected = false;
                    }else{
                        findViewById<TextView>(R.id.textview_yes).isSelected = false;
                        findViewById<TextView>(R.id.textview_no).isSelected = true;
                    }
                }
            }catch (e: Exception){
                // A value that cannot be read as the asked type lands here and is only logged.
                // Fields already set before the failure keep their new text.
                Log.v("app","添加发票失败>>>>>>>>>>>>>>>"+e)
            }finally {

            }
        }

        override fun onError(e: Throwable) {
        }

        override fun onComplete() {
        }

    }

    /**
     * Shows the success toast only for code 0; any other code gives the user no feedback.
     */
    private val submitInvoice = object : Observer<JSONObject>{
        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code");
                if (code != null && code == 0){
                    QuataLorConfigure.ShowToast(this@InvoiceActivity,"保存成功！")
                }
            }catch (e: Exception){
                Log.v("app","添加发票失败>>>>>>>>>>>>>>>"+e)
            }finally {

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

    override fun getResId(): Int {
        return R.layout.invoice_actvity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Gives save a defined type of "0" if the fetch never changes the selection.
        findViewById<TextView>(R.id.textview_yes).isSelected = true;
        findViewById<LinearLayout>(R.id.line_fanhui).setOnClickListener(this)
        findViewById<TextView>(R.id.textview_yes).setOnClickListener(this)
        findViewById<TextView>(R.id.textview_no).setOnClickListener(this)
        findViewById<TextView>(R.id.textview_save).setOnClickListener(this)
        // Runs after the listeners are set, so the fields may be edited before the reply arrives
        // and then overwritten by it.
        GetIncoiceInfo()
    }

    fun GetIncoiceInfo(){
        // The request runs on the io scheduler and the result is observed on the main thread,
        // which getinvoiceinfo needs because it writes to views.
        QuataLorConfigure.userInterface!!.GetUserInvoiceInfo(QuataLorConfigure.userObj!!.id.toString()+"",QuataLorConfigure.userObj!!.token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getinvoiceinfo)
    }

    /**
     * Matches the clicked view by comparing it with each view looked up again by id.
     */
    override fun onClick(v: View) {
        if (v == findViewById<LinearLayout>(R.id.line_fanhui)){
            finish()
        }else if(v == findViewById<TextView>(R.id.textview_yes)){
            // The two branches below always set one option and clear the other, which is what save
            // relies on when it reads textview_yes.
            findViewById<TextView>(R.id.textview_yes).isSelected = true;
            findViewById<TextView>(R.id.textview_no).isSelected = false;
        }else if(v == findViewById<TextView>(R.id.textview_no)){
            findViewById<TextView>(R.id.textview_yes).isSelected = false;
            findViewById<TextView>(R.id.textview_no).isSelected = true;
        }else if (v == findViewById<TextView>(R.id.textview_save)){
            val rise = findViewById<EditText>(R.id.edittext_1).text.toString();
            val paragraph = findViewById<EditText>(R.id.edittext_2).text.toString();
            val phone = findViewById<EditText>(R.id.edittext_3).text.toString();
            val address = findViewById<EditText>(R.id.edittext_4).text.toString();
            val bankname = findViewById<EditText>(R.id.edittext_5).text.toString();
            val banknumber = findViewById<EditText>(R.id.edittext_6).text.toString();
            // "0" when yes is selected, else "1", the same mapping the fetch uses in reverse.
            var type: String
            if (findViewById<TextView>(R.id.textview_yes).isSelected){
                type = "0"
            }else{
                type = "1"
            }
            // Field text is sent as typed, empty strings included, with no local checks.
            QuataLorConfigure.userInterface!!.UpdateUserInvoice(QuataLorConfigure.userObj!!.id.toString()+"",QuataLorConfigure.userObj!!.token,rise,paragraph,phone,address,bankname,banknumber,type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(submitInvoice)
        }
    }

}
