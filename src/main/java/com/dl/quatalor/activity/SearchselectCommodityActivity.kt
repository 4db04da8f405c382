/*
 * Shows a search box prefilled with the caller's term and hands the edited text back as a result.
 * initView seeds the field from the "sousuo" extra and listens for Enter. The Enter key, the
 * tvSearch button and the ivLeft icon each read the field, put the text under "sousuo" with result
 * code 10001 and finish. Enter and tvSearch hide the soft keyboard first through guanbi_jianpan.
 */
package com.dl.quatalor.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import butterknife.OnClick

import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils

class SearchselectCommodityActivity : BaseActivity() {
    override fun onNetworkConnected(type: NetUtils.NetType?) {
    }

    override fun onNetworkDisConnected() {
    }

    override fun getResId(): Int {
        return R.layout.activity_selectcommodity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // setSelection with the text length places the cursor after the last character, so a
        // 4-character term puts it at index 4.
        val seso = intent.getStringExtra("sousuo")
        val edtSearch = findViewById<EditText>(R.id.edtSearch)
        edtSearch.setText(seso)
        edtSearch.setSelection(seso.length)
        edtSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the ACTION_DOWN of an Enter key is handled, so the key-up of the same press
                // cannot submit a second time. Actions sent with a null KeyEvent fall through to
                // false, which leaves them to default handling.
                if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                    guanbi_jianpan()
                    val edtSearch = findViewById<EditText>(R.id.edtSearch)
                    val s = edtSearch.text.toString()
                    val data = Intent()
                    data.putExtra("sousuo", s)
                    // All three exits use result code 10001 and the "sousuo" key, so a change to
                    // either must be made on every path.
                    setResult(10001, data)
                    finish()
                    return true
                }
                return false
            }

        })
    }

    /**
     * This path returns the text without hiding the keyboard first.
     */
    @OnClick(R.id.ivLeft)
    fun clicksousuo(v: View) {
        val edtSearch = findViewById<EditText>(R.id.edtSearch)
        val s = edtSearch.text.toString()
        val data = Intent()
        data.putExtra("sousuo", s)
        setResult(10001, data)
        finish()
    }

    @OnClick(R.id.tvSearch)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.tvSearch -> {
                guanbi_jianpan()
                val edtSearch = findViewById<EditText>(R.id.edtSearch)
                val s = edtSearch.text.toString()
                val data = Intent()
                data.putExtra("sousuo", s)
                setResult(10001, data)
                finish()
            }
        }
    }

    /**
     * 隐藏键盘
     */
    fun guanbi_jianpan() {

        // peekDecorView gives null before the window's decor view exists, and then nothing is
        // hidden.
        val view = window.peekDecorView()//用来操作隐藏键盘
        if (view != null) {
            val inputmanger = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager//调用系统服务隐藏软键盘
            inputmanger.hideSoftInputFromWindow(view.windowToken, 0)//隐藏软键盘
        }
    }

    private fun sousuo(name: String) {
    }

}
