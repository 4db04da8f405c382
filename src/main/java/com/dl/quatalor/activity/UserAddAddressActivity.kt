/*
 * A form screen for adding a new address or editing an existing one. It collects a name, phone,
 * code, detail text and a region chosen from AddressPicker1. When the intent's "type" is "1", the
 * form is prefilled from a serialized Address. A shared TextWatcher and the picker callback make
 * the submit button clickable only when the name, phone, detail and region checks pass. Submitting
 * sends every field, plus type, addressId and key, through ChatUserAddAddress on an IO thread.
 * addAddressResult handles the reply on the main thread, showing a waiting dialog until it
 * finishes.
 */
package com.dl.quatalor.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View

import butterknife.OnClick

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.view.AddressPicker1
import com.dl.quatalor.dao.Address
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_user_addaddress.*

class UserAddAddressActivity : BaseActivity() {

    // Created in initView; onViewClicked dereferences it with !!, so it must exist before the
    // region row can be tapped.
    var picker: AddressPicker1? = null

    // Read from the intent in initView; "1" switches to prefilled edit mode, and the value is
    // forwarded unchanged as the request's type.
    var type: String = "0"

    // Stays "-1" unless edit mode copies address.id into it; it is always sent as the request's
    // id.
    private var addressId: String? = "-1"

    // Mirrors which of textview_yes ("1") or textview_no ("0") is selected; it is sent as the
    // final request argument.
    var key: String = "1"

    fun getId(): String? {
        return addressId
    }

    fun setId(addressId: String?) {
        this.addressId = addressId
    }

    override fun getResId(): Int {
        return R.layout.activity_user_addaddress
    }


    override fun onStart() {
        super.onStart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
    }


    override fun onNetworkConnected(type: NetUtils.NetType?) {
    }

    override fun initView(savedInstanceState: Bundle?) {
        type = intent.getStringExtra("type")
        // Preselects "yes" so the UI matches the default key "1".
        textview_yes.isSelected = true
        textview_yes.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                textview_yes.isSelected = true
                textview_no.isSelected = false
                key = "1"
            }
        })
        textview_no.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                textview_yes.isSelected = false
                textview_no.isSelected = true
                key = "0"
            }
        })
        // Edit mode copies every Address field into the form and sets the yes/no choice from
        // address.type.
        if (type == "1") {
            val address = intent.getSerializableExtra("address") as Address
            textView_name.text = "修改地址"
            addressId = address.id
            edittext_name.setText(address.name)
            edittext_phone.setText(address.phone)
            edittext_code.setText(address.codes)
            edittext_address.setText(address.addressinfo)
            textview_address.setTextColor(resources.getColor(R.color.white2))
            textview_address.text = address.address
            // Prefilled data is assumed complete, so submit is enabled without running the
            // validity check.
            button_fabiao.isClickable = true
            button_fabiao.setBackgroundResource(R.drawable.fabiaos_shape1)
            // Places the cursor after the prefilled name.
            edittext_name.setSelection(this.edittext_name.text.toString().length)

            // Only "0" selects "no"; any other type, including null, selects "yes".
            if (address.type == "0") {
                textview_yes.isSelected = false
                textview_no.isSelected = true
                key = "0"
            } else {
                textview_yes.isSelected = true
                textview_no.isSelected = false
                key = "1"
            }

        } else {
            // A new address starts with submit disabled until the text watcher's checks pass.
            button_fabiao.isClickable = false
        }
        picker = AddressPicker1(this)
        picker!!.setAddressListener(object : AddressPicker1.OnAddressListener {
            override fun onAddressSelected(
                province: String,
                city: String,
                area: String
            ) {
                val name = edittext_name.text.toString()
                val tel = edittext_phone.text.toString()
                val region = "$province-$city-$area"
                val addressinfo = edittext_address.text.toString()
                // The phone must exceed 10 trimmed characters, for example "13800000000" with 11
                // passes. This branch can only enable the button and never disables it.
                if ((!addressinfo.trim().isEmpty()) && (name.trim().length > 0) && (tel.trim().length > 10) && (region != "地区信息")) {
                    button_fabiao.isClickable = true
                    button_fabiao.setBackgroundResource(R.drawable.fabiaos_shape1)
                }
                // The label is updated even when validation fails, so the text watcher later reads
                // this picked region.
                textview_address.setTextColor(resources.getColor(R.color.white2))
                textview_address.text = "$province-$city-$area"
            }
        })

        // All four fields share one watcher, so editing any of them re-runs the whole check; the
        // code field is read but never required.
        edittext_name.addTextChangedListener(editclick)
        edittext_phone.addTextChangedListener(editclick)
        edittext_code.addTextChangedListener(editclick)
        edittext_address.addTextChangedListener(editclick)
    }


    private val editclick = object: TextWatcher {
        override fun afterTextChanged(s: Editable) {
            val name = edittext_name.text.toString()
            val tel = edittext_phone.text.toString()
            val region = textview_address.text.toString()
            val addressinfo = edittext_address.text.toString()
            val code = edittext_code.text.toString()
            // The region comes from the label text, so submit stays disabled while the label still
            // equals the fixed string compared here.
            if ((addressinfo.trim().isNotEmpty()) && (name.trim().isNotEmpty()) && (tel.trim().length > 10) && (region != "地区信息")) {
                button_fabiao.isClickable = true
                button_fabiao.setBackgroundResource(R.drawable.fabiaos_shape1)
            }else {
                button_fabiao.isClickable = false
                button_fabiao.setBackgroundResource(R.drawable.fabiaos_shapefalse)
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }
    }



    override fun onNetworkDisConnected() {}

    @OnClick(R.id.lien_userinfo, R.id.button_fabiao, R.id.img_back)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.lien_userinfo -> {
                // Opens the region picker, whose callback fills textview_address.
                picker!!.show()
            }
            R.id.img_back -> {
                finish()
            }
            R.id.button_fabiao -> {
                val name = edittext_name.text.toString()
                val tel = edittext_phone.text.toString()
                val region = textview_address.text.toString()
                val addressinfo = edittext_address.text.toString()
                val code = edittext_code.text.toString()
                // Values are read fresh at click time, so the latest edits and key are sent.
                AddAddress(type, addressId, name, tel, region, addressinfo, code, key)
            }
        }
    }

    /**
     * 编辑 添加 地址
     */
    fun AddAddress(type: String?, id: String?, username: String?, tel: String?, region: String?, addressinfo: String?, code: String?, key: String?){
        // The request subscribes on Schedulers.io and delivers on the main thread so the observer
        // can touch views; the user id and token both come from getUserObj, which must be
        // non-null.
        QuataLorConfigure.userInterface!!
            .ChatUserAddAddress(QuataLorConfigure.getUserObj()!!.id.toString(),QuataLorConfigure.getUserObj()!!.token,type,id,username,tel,region,addressinfo,code,key)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(addAddressResult)
    }
    /**
     * 添加地址
     */
    private val addAddressResult = object: Observer<JSONObject> {
        override fun onComplete() {
        }

        // Runs before the request is issued, so the dialog covers the whole network wait.
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@UserAddAddressActivity,"请稍等...")
        }
        override fun onNext(t: JSONObject) {
            try {
                // Only a numeric code of 0 closes the screen; a missing code is null, which is not
                // 0, so it leads to the toast.
                if (t.getInteger("code") == 0) {
                    finish()
                } else {
                    QuataLorConfigure.ShowToast(
                        this@UserAddAddressActivity,
                        t.getString("msg")
                    )
                }
            } catch (e:Exception){
                // Any failure while reading the JSON is logged and reported with a generic toast.
                Log.v("app","错误>>>>>>>>>>>>>>>"+e)
                QuataLorConfigure.ShowToast(
                    this@UserAddAddressActivity,
                    "添加失败"
                )
            } finally {
                // The finally block closes the dialog on every onNext path, including success and
                // parse failure.
                QuataLorConfigure.colse_dlog()
            }
        }
        override fun onError(e: Throwable) {
            // Errors close the dialog but show no message, leaving the form open for another try.
            QuataLorConfigure.colse_dlog()
        }
    }
}
