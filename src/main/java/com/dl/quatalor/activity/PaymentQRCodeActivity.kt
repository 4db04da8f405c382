/*
 * Lets the user pay a receiver identified by a key passed in the launching intent: it shows the
 * receiver's name and avatar, checks the typed amount, asks for a payment password through
 * PayDialog and sends the transfer request. onCreate reads the intent extras and builds the view
 * only when the key is present. zhuanzhang opens the password dialog, and its callback subscribes
 * the fukuan observer on the io scheduler, observing on the main thread. fukuan then branches on
 * the response code. A text watcher on the amount field enables the pay button and cuts input to
 * two decimals.
 */
package com.dl.quatalor.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.view.PayDialog
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.Arith
import com.dl.quatalor.utils.NetUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_payment_qrcode.*

class PaymentQRCodeActivity : BaseActivity(), View.OnClickListener {

    var key: String? = ""
    var user_image = ""
    var user_name = ""
    // Holds the amount string captured when pay is pressed; fukuan subtracts it from the cached
    // balance on success, so it must be set before the request starts.
    var money: String?=null
    var payDialog: PayDialog? = null//付款

    // Handles the transfer response. Code 0 deducts the amount and opens the success screen, -2
    // and -3 offer dialogs about the payment password, and any other code shows the server's msg.
    private val fukuan: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@PaymentQRCodeActivity, "转账中...")
        }
        override fun onError(e: Throwable){
            QuataLorConfigure.colse_dlog()
            QuataLorConfigure.ShowToast(this@PaymentQRCodeActivity, "二维码核实失效!")
        }
        override fun onNext(jsonObject: JSONObject) {
            try {
                val code: Int? = jsonObject.getInteger("code")
                if (code == 0) {
                    // money is non-null here because zhuanzhang assigns it before the request is
                    // subscribed.
                    QuataLorConfigure.userObj!!.money=QuataLorConfigure.userObj!!.money-money!!.toDouble()
                    val intent = Intent(this@PaymentQRCodeActivity, TransferASuccessActivity::class.java)
                    intent.putExtra("user_image",user_image)
                    intent.putExtra("user_name",user_name)
                    // Sends the field's current text rather than money; the two match unless the
                    // field is edited while the request runs.
                    intent.putExtra("money",editText_jine.text.toString())
                    startActivity(intent)

                    finish()
                }else if(code==-2){
                    val builder =  AlertDialog.Builder(this@PaymentQRCodeActivity);
                    builder.setMessage("未设置支付密码")
                    builder.setNeutralButton("前往设置", DialogInterface.OnClickListener { dialog, which ->
                        startActivity(Intent(this@PaymentQRCodeActivity, SetPasswordActivity::class.java))
                    })
                    builder.setNegativeButton("取消", null)
                    builder.create().show()


                }else if(code==-3){
                    val builder =  AlertDialog.Builder(this@PaymentQRCodeActivity);
                    builder.setMessage("支付密码错误")
                    builder.setNeutralButton("修改密码", DialogInterface.OnClickListener { dialog, which ->
                        startActivity(Intent(this@PaymentQRCodeActivity, SecurityPasswordActivity::class.java))

                    })
                    // Retrying calls zhuanzhang, which builds a fresh PayDialog from the field's
                    // current text.
                    builder.setNegativeButton("重新支付", DialogInterface.OnClickListener { dialog, which -> zhuanzhang()
                    })
                    builder.create().show()
                }else{
                    // If msg is absent, assigning it to a non-null String throws, and the catch
                    // below shows the generic failure toast instead.
                    val msg: String = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(this@PaymentQRCodeActivity, msg)
                }
            }catch (e:Exception){
                QuataLorConfigure.ShowToast(this@PaymentQRCodeActivity, "转账失败")
            }finally {
                // Runs after every parsed response, whatever its code; the onError path never
                // reaches it, so the password dialog stays open there.
                payDialog!!.dismiss()
            }
        }

        // Closes the progress dialog opened in onSubscribe; onError closes it itself, because
        // onComplete is not called after an error.
        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }






    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
        key = intent.getStringExtra("key")
        user_image = intent.getStringExtra("user_image")
        user_name = intent.getStringExtra("user_name")


        // With no key the activity stays open, but view setup and listeners are skipped, so its
        // buttons do nothing.
        if (key == null) {
            QuataLorConfigure.ShowToast(this@PaymentQRCodeActivity, "收款人不存在");
            return
        }
        initView1()
        initLocation()
    }


    override fun getResId(): Int = R.layout.activity_payment_qrcode

    override fun initView(savedInstanceState: Bundle?) {

    }

    private fun initView1() {
        var linlp = line_shoukuan.layoutParams
        // The receiver panel is a square, 70 px narrower than QuataLorConfigure.width.
        linlp.height = QuataLorConfigure.width - 70
        linlp.width = QuataLorConfigure.width - 70
        line_shoukuan.layoutParams = linlp
        line_quxiao.setOnClickListener(this)
        button_fukuan.setOnClickListener(this)
        // The watcher updates the pay button's clickable state and background as the amount
        // changes.
        editText_jine.addTextChangedListener(editclick)

        textview_name.text=user_name
        Glide.with(this@PaymentQRCodeActivity).load(user_image).apply(QuataLorConfigure.GETRequestOptions()!!).into(imageView_icon)
    }

    override fun onClick(v: View) {
        if (v == line_quxiao) {
            finish()
        }else if(v==button_fukuan){//点击支付
            zhuanzhang()
        }
    }


    /**
     * 转账
     */
     fun zhuanzhang(){
           // A key of "-1" is treated as an expired code, and no dialog or request follows.
           if(key=="-1"){
               QuataLorConfigure.ShowToast(this,"二维码失效")
               return
           }
            money=editText_jine.text.toString()
            // The trim drops spaces and control characters, so blank input falls through to the
            // else toast.
            if(money!!.trim { it <= ' ' } != ""){
                if(money!!.toDoubleOrNull()==null){
                    QuataLorConfigure.ShowToast(this@PaymentQRCodeActivity,"请输入正确金额")
                    return
                }
                // For example, "0.05" parses but is rejected here, while "0.1" passes.
                if(money!!.toDouble()<0.1){
                      QuataLorConfigure.ShowToast(this,"最少转账0.1")
                    return
                }

                payDialog= PayDialog(this, this)//支付密码
                // The dialog shows the amount passed through Arith.round with scale 2, while the
                // request sends the unrounded money string.
                payDialog!!.setMoney(""+Arith.round(money!!.toDouble(),2))
                payDialog!!.setName("转账付款")
                // Each password entry sends user id, token, receiver key, amount and password, and
                // starts a new subscription to fukuan.
                payDialog!!.setPasswordCallback { password ->
                    QuataLorConfigure.userInterface!!.ChatanUserTransfer(QuataLorConfigure.userObj!!.id.toString(),QuataLorConfigure.userObj!!.token,
                        key, money, password)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(fukuan)
                }
                payDialog!!.clearPasswordText()
                payDialog!!.show()


            }else{
                QuataLorConfigure.ShowToast(this@PaymentQRCodeActivity,"请输入正确金额")
            }
    }






    private val editclick =object    :TextWatcher{
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }
        override fun afterTextChanged(s: Editable) {
            // Reads the field by id instead of using s; both hold the same text.
            val str = findViewById<EditText>(R.id.editText_jine)!!.text.toString()
            if (str.trim { it <= ' ' }.length > 0) {
                findViewById<Button>(R.id.button_fukuan)!!.isClickable=true;
                findViewById<Button>(R.id.button_fukuan)!!.setBackgroundResource(R.drawable.fabiaos_shape1)
                if(str.indexOf(".")!=-1){
                    val strs=str.split(".")
                     // For example, "12.345" becomes "12.34" and the cursor moves to the end.
                     // setText fires this watcher again, but the second pass finds only two
                     // decimals and changes nothing.
                     if(strs.size>1&&strs[1].length>2){
                         findViewById<EditText>(R.id.editText_jine)!!.setText(strs[0]+"."+strs[1].substring(0,2))
                         findViewById<EditText>(R.id.editText_jine)!!.setSelection(findViewById<EditText>(R.id.editText_jine)!!.text.toString().length)
                     }
                }
            } else {
                // Empty or blank text makes the button non-clickable and swaps in the other
                // background.
                findViewById<Button>(R.id.button_fukuan)!!.isClickable=false
                findViewById<Button>(R.id.button_fukuan)!!.setBackgroundResource(R.drawable.fabiaos_shape4)
            }
        }
    }
























    private fun initLocation() {

    }


    // The network-state hooks inherited from BaseActivity are left empty, so connectivity changes
    // have no effect on this screen.
    override fun onNetworkConnected(type: NetUtils.NetType?) {
    }

    override fun onNetworkDisConnected() {

    }
}
