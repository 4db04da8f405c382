/*
 * Lets the user edit a single remark text and hand it back to the calling screen. The starting
 * text arrives as the "content" extra. A TextWatcher keeps the submit button and the clear icon in
 * step with whether the field holds non-blank text. Submitting returns the text under the same
 * "content" key with result code 10012, while cancel finishes without setting a result.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils

import kotlinx.android.synthetic.main.activity_addremarks.*

class AddRemarksActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
    }
    private fun initView() {
        line_quxiao.setOnClickListener(this)
        imageView_delete.setOnClickListener(this)
        button_fabiao.setOnClickListener(this)
    }
    // The watcher is attached before setText, so the incoming content already runs through
    // afterTextChanged; setSelection then places the cursor after the last character.
    override fun initView(savedInstanceState: Bundle?) {
        val strcontnet = intent.getStringExtra("content")
        editText_name.addTextChangedListener(editclick)
        editText_name.setText(strcontnet)
        editText_name.setSelection(editText_name.text.toString().length)

        button_fabiao.isClickable = true
        button_fabiao.setBackgroundResource(R.drawable.fabiaos_shape1)
        initView()
        initLocation()
    }

    override fun onClick(v: View) {
        // Clearing the text also fires the watcher, which makes the submit button unclickable.
        if(v == imageView_delete){
            editText_name.setText("")
            imageView_delete.visibility = View.GONE
        }else if(v == line_quxiao){
            finish()
        }else if(v == button_fabiao){
            val returnIntent = Intent()
            returnIntent.putExtra("content",editText_name.text.toString())
            setResult(10012, returnIntent);
            finish()
        }
    }
    // Trimming drops every character up to and including space, so input such as three spaces
    // counts as empty: the button becomes unclickable, gets the false-state background and the
    // clear icon hides.
    private val editclick = object :TextWatcher{
        override fun afterTextChanged(s: Editable) {
            val str = editText_name.text.toString()
            if (str.trim { it <= ' ' }.length > 0) {
                button_fabiao.isClickable = true
                button_fabiao.setBackgroundResource(R.drawable.fabiaos_shape1)
                imageView_delete.visibility = View.VISIBLE
            } else {
                button_fabiao.isClickable = false
                button_fabiao.setBackgroundResource(R.drawable.fabiaos_shapefalse)
                imageView_delete.visibility = View.GONE
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

    }

    override fun getResId(): Int {
        return R.layout.activity_addremarks
    }
    override fun onNetworkConnected(type: NetUtils.NetType?) {
    }
    override fun onNetworkDisConnected() {
    }
    private fun initLocation() {
    }



}
