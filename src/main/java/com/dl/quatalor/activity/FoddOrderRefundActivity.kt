/*
 * Collects a refund reason and a free-text description for an order and submits them as a refund
 * request. initView reads the order id and amount from the intent, fills the reason spinner and
 * attaches a live character counter. The submit click reads both inputs and passes them to
 * TuiKuan, which runs the request on an IO thread and delivers the result on the main thread to
 * the shared tuikuan observer. That observer shows a progress dialog while the request runs and
 * handles success, expired login or a server message.
 */
package com.dl.quatalor.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.activity.view.ShowOperationDialog
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class FoddOrderRefundActivity : BaseActivity(), View.OnClickListener {

    /**
     * 获取订单编号
     * 申请退款
     */
    var uuid = "";

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);

        QuataLorConfigure.Immersive1(window)
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {}

    override fun onNetworkDisConnected() {}

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener(this);
        findViewById<TextView>(R.id.textview_tijiao).setOnClickListener(this);

        uuid=intent.getStringExtra("uuid");

        val money=intent.getStringExtra("money");
        // The amount is shown as passed, prefixed with a yuan sign, e.g. "12.50" becomes "¥12.50".
        findViewById<TextView>(R.id.textview_money).setText("¥"+money);
        //监听文本框输入动态显示当前输入文字字数及计算总字数
        findViewById<EditText>(R.id.editext_neirong).addTextChangedListener(editclick_phone1);
        val datalist = ArrayList<String>()
        datalist.add("外卖一直未送达");
        datalist.add("未按约定时间发货");
        datalist.add("我就想退款");
        datalist.add("外卖和描述不符合");
        datalist.add("其他");
        // The text of the selected entry is what gets sent as the refund type, so rewording an
        // entry changes the submitted value.
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, datalist)

        val spinner_add = findViewById<Spinner>(R.id.spinner_foodordertype)

        spinner_add.setAdapter(adapter)
    }

    /**
     * One observer instance handles every submit; the progress dialog opens in onSubscribe and is
     * closed by colse_dlog on each exit path.
     */
    private val tuikuan = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@FoddOrderRefundActivity, "退款中...")
        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
            QuataLorConfigure.ShowToast(this@FoddOrderRefundActivity, "申请退款失败，请稍后重试")
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code");

                // The null check comes first because getInteger yields null when "code" is absent;
                // such a reply falls through to the message toast.
                if (code != null && code == 0) {

                    // foodOrder is set as soon as success arrives, but update_Map and finish only
                    // happen after the user taps the dialog button.
                    QuataLorConfigure.foodOrder = true;

                    val dialog = ShowOperationDialog(this@FoddOrderRefundActivity, "申请退款成功！", "确认")
                    dialog.SetDialogOnclickView(object : ShowOperationDialog.DialogOnclickView {
                        override fun SetDialogOnclickView(isRealy: Boolean) {
                            QuataLorConfigure.update_Map = true;
                            //退款成功
                            finish()
                        }
                    })
                    dialog.show()

                } else if (code != null && code == 10000) {
                    //登录过期
                    ShowLogOut(this@FoddOrderRefundActivity, this@FoddOrderRefundActivity, QuataLorConfigure.userObj!!.username!!);
                } else {
                    QuataLorConfigure.ShowToast(this@FoddOrderRefundActivity, jsonObject.getString("msg"))
                }
            } catch (e: Exception) {
                // A parse or UI failure is only logged; the finally block closes the dialog
                // whether or not this runs.
                System.err.println(">>>>评论订单失败" + e);
                QuataLorConfigure.colse_dlog()
            } finally {
                QuataLorConfigure.colse_dlog()
            }
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }

    }


    private fun TuiKuan(text: String, typeText: String) {
        // The user id and token come from the shared userObj, so it must be set before submitting.
        // Prefixing with "" passes the inputs as plain strings.
        val Bservable: Observable<JSONObject> = QuataLorConfigure.userInterface!!.RefundTypeFoodOrder(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token
                , uuid, "" + text, "" + typeText)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        Bservable.subscribe(tuikuan);


    }

    override fun onClick(v: View) {
        if (v == findViewById<ImageView>(R.id.ivLeft)) {
            //返回
            finish()
        } else if (v == findViewById<TextView>(R.id.textview_tijiao)) {
            //提交
            val pingjia = findViewById<EditText>(R.id.editext_neirong).getText().toString()

            // selectedItem is one of the five reason strings from initView, so the spinner always
            // has a value once the adapter is set.
            val pingjia_type = findViewById<Spinner>(R.id.spinner_foodordertype).selectedItem.toString()

            TuiKuan(pingjia, pingjia_type);
        }
    }

    override fun getResId(): Int {
        return R.layout.activity_foodorderrefund
    }

    private val editclick_phone1 = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun afterTextChanged(editable: Editable) {
            val addret = findViewById<EditText>(R.id.editext_neirong).text.toString()

            // Whitespace-only input shows "0/100". Otherwise the full untrimmed length is shown,
            // e.g. "  ab" gives "4/100".
            if (addret.trim({ it <= ' ' }).length > 0) {
                var tstr = addret.length

                findViewById<TextView>(R.id.textview_nubmer).setText(tstr.toString() + "/100")
            } else {
                findViewById<TextView>(R.id.textview_nubmer).setText("0/100")
            }
        }
    }


}
