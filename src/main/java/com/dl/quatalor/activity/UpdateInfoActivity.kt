/*
 * Edits a single text profile field and saves it to the server. initView reads the type, the label
 * and the current value from the intent, fills the editor and attaches a watcher. The watcher
 * switches the submit button and the clear icon as the text changes. On submit, the typed value
 * goes in the slot that matches type, each other slot gets "-1", and the request carries an empty
 * "files" part. On code 0, the observer copies address, sex, name and signature from the response
 * into QuataLorConfigure.userObj and finishes.
 */
package com.dl.quatalor.activity

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.View

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_updateinfo.*

import okhttp3.MultipartBody

/**
 * Edits one profile field chosen by the "type" extra: 0 name, 1 sex, 2 signature, 3 city.
 */
class UpdateInfoActivity : BaseActivity(), View.OnClickListener {
    /**
     * Holds "0" to "3" from the intent; any other value makes submit send "-1" for all four
     * fields.
     */
    var type: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
    }

    override fun initView(savedInstanceState: Bundle?) {
        type = intent.getStringExtra("type")
        val name = intent.getStringExtra("name")
        val content = intent.getStringExtra("content")
        // The watcher is attached before setText, so it already runs once for the prefilled
        // content.
        editText_name.addTextChangedListener(editclick)
        textView_name.text = name
        editText_name.setText(content)
        editText_name.setSelection(editText_name.text.toString().length)
        // These lines run after the watcher's first pass, so the button starts enabled even for
        // blank content; the blank check in onClick still blocks that submit.
        button_fabiao.isClickable = true
        button_fabiao.setBackgroundResource(R.drawable.fabiaos_shape1)
        // Only name (16) and signature (60) are capped. The filters are set after setText, so prefilled
        // text is not cut.
        if (type == "0") {
            editText_name.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(16))
        } else if (type == "2") {
            editText_name.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(60))
        }
        // This calls the private no-argument overload that wires the click listeners, not this
        // method again.
        initView()
        initLocation()
    }

    private fun initView() {
        line_quxiao.setOnClickListener(this)
        imageView_delete.setOnClickListener(this)
        button_fabiao.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Clearing the text also fires the watcher, which disables the button for the now-empty
        // field.
        if (v === imageView_delete) {
            editText_name.setText("")
            imageView_delete.visibility = View.GONE
        } else if (v === line_quxiao) {
            finish()
        } else if (v === button_fabiao) {
            val content = editText_name.text.toString()
            if (content == null) {
                return
            }
            // Text made only of characters up to a space is ignored, so "   " trims to "" and
            // nothing is sent; otherwise the untrimmed text is what gets submitted.
            if (content.trim({ it <= ' ' }) == "") {
                return
            }
            // Only the field matching the edited type is sent; the others are "-1"
            var sex = "-1"
            var city = "-1"
            var name = "-1"
            var signature = "-1"
            // For example, type "2" with text "hi" sends sex "-1", name "-1", signature "hi" and
            // city "-1"; for type "1" the typed text is sent as the sex value.
            if (type == "0") {
                name = content
            } else if (type == "1") {
                sex = content
            } else if (type == "2") {
                signature = content
            } else if (type == "3") {
                city = content
            }
            // The empty "files" part means no image goes with this call; the arguments after it
            // are in the order sex, name, signature, city.
            QuataLorConfigure.userInterface!!.ChatUserUpdateImageInfo(
                QuataLorConfigure.userObj!!.id.toString(),
                QuataLorConfigure.userObj!!.token, MultipartBody.Part.createFormData("files", ""),
                sex,
                name,
                signature,
                city
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updateimage)
        }
    }

    private val editclick: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        // The button and clear icon follow whether the trimmed text is non-empty: enabled and
        // visible when it is, disabled and hidden when it is not.
        override fun afterTextChanged(s: Editable) {
            val content = editText_name.text.toString()
            if (content.trim { it <= ' ' }.length > 0) {
                button_fabiao.isClickable = true
                button_fabiao.setBackgroundResource(R.drawable.fabiaos_shape1)
                imageView_delete.visibility = View.VISIBLE
            } else {
                button_fabiao.isClickable = false
                button_fabiao.setBackgroundResource(R.drawable.fabiaos_shapefalse)
                imageView_delete.visibility = View.GONE
            }
        }
    }

    private fun initLocation() {}
    override fun getResId(): Int {
        return R.layout.activity_updateinfo
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }

    private val updateimage: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@UpdateInfoActivity, "正在保存...")
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                // On success the response's "address" field becomes the cached user's city, and
                // the other three fields overwrite the cached values of the same name.
                if (code != null && code == 0) {
                    val city = jsonObject.getString("address")
                    val sex = jsonObject.getInteger("sex")
                    val name = jsonObject.getString("name")
                    val signature = jsonObject.getString("signature")
                    QuataLorConfigure.userObj!!.sex = sex
                    QuataLorConfigure.userObj!!.name = name
                    QuataLorConfigure.userObj!!.city = city
                    QuataLorConfigure.userObj!!.signature = signature
                    finish()
                } else {
                    QuataLorConfigure.ShowToast(this@UpdateInfoActivity, jsonObject.getString("msg"))
                }
            } catch (e: Exception) {
                // A missing or mistyped response field lands here and shows the generic
                // save-failed toast.
                Log.v("app", "错误>>>>>>>>>>>>>>>$e")
                QuataLorConfigure.ShowToast(this@UpdateInfoActivity, "保存失败")
            } finally {
                QuataLorConfigure.colse_dlog()
            }
        }

        // This only closes the dialog opened in onSubscribe; the screen stays open with the
        // entered text.
        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {}
    }
}
