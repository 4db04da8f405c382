/*
 * Searches shops as the user types. Every text change sends the raw text, COUNT and NUMBER to
 * SearchShopList, and get_shangjia rebuilds the ListView from the "result" array. One observer
 * instance serves every search and disposes the previous subscription when a new one starts.
 * Because of that, a response to an earlier keystroke is not delivered after a newer search
 * begins. The clean button is shown only while the trimmed text is non-empty, and cancel hides the
 * keyboard before closing.
 */
package com.dl.quatalor.activity

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView

import butterknife.OnClick

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.ShangJiaAdaptrt
import com.dl.quatalor.dao.ShangJia
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

/**
 * 搜索商家
 */
class SearchShopActivity : BaseActivity(), AdapterView.OnItemClickListener {
    /**
     * Replaced by an empty list when each search subscribes and filled in onNext; the adapter is
     * built on this list.
     */
    var shangjia_update: ArrayList<ShangJia>? = null
    private var mData: List<ShangJia>? = null
    var adapter: ShangJiaAdaptrt? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
    }

    override fun getResId(): Int {
        return R.layout.activity_search
    }

    /**
     * No search runs until the text first changes.
     */
    override fun initView(savedInstanceState: Bundle?) {
        val edtSearch = findViewById<EditText>(R.id.edtSearch)
        edtSearch.addTextChangedListener(editclick)
    }

    @OnClick(R.id.iv_cancel, R.id.ivClean)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.iv_cancel -> {
                // The keyboard is hidden before finish so it does not stay up over the previous
                // screen.
                guanbi_jianpan()
                finish()
            }
            R.id.ivClean -> {
                val edtSearch = findViewById<EditText>(R.id.edtSearch)
                // Setting empty text fires afterTextChanged, which hides ivClean and sends a
                // search for "".
                edtSearch.setText("")
            }
        }
    }

    //--------------------------------关闭窗口键盘
    fun guanbi_jianpan() {
        // peekDecorView can return null before the window's decor exists, hence the guard.
        val view = window.peekDecorView()
        if (null != view) {
            val inputmanger = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputmanger.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    //------------------------列表点击的内容
    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, l: Long) {
        val list = mData!![position]
    }

    //------------------------------------------------------------------------##列表变量
    var COUNT = 0
    var NUMBER = 30
    private val editclick: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun afterTextChanged(editable: Editable) {
            val edtSearch = findViewById<EditText>(R.id.edtSearch)
            val string = edtSearch.text.toString()
            // Trimming drops spaces and control characters only for the visibility check. For "
            // ", ivClean is hidden, but "  " is still sent untrimmed.
            val tempString = string.trim { it <= ' ' }
            val ivClean = findViewById<ImageView>(R.id.ivClean)
            if (tempString.length > 0) {
                ivClean.visibility = View.VISIBLE
            } else {
                ivClean.visibility = View.GONE
            }
            sousuo(string)
        }
    }

    private fun sousuo(name: String) {
        QuataLorConfigure.userInterface!!.SearchShopList(name, "" + COUNT, "" + NUMBER)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(get_shangjia)
    }

    private val get_shangjia: Observer<JSONObject> = object : Observer<JSONObject> {
        // Kept across searches so the next subscription can cancel the one before it.
        private var lastSearch: Disposable? = null

        override fun onSubscribe(d: Disposable) {
            // Disposing the previous subscription stops an older search from overwriting newer
            // results.
            lastSearch?.dispose()
            lastSearch = d
            shangjia_update = ArrayList()
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                // A null or non-zero code is ignored silently and the list keeps its previous
                // contents.
                if (code != null && code == 0) {
                    val jsonArray = jsonObject.getJSONArray("result")
                    var i = 0
                    val len: Int = jsonArray.size
                    while (i < len) {
                        val `object`: JSONObject = jsonArray.getJSONObject(i)
                        // A missing id or discount throws on toInt(); the catch then discards the
                        // whole batch, because the adapter is only set after the loop.
                        val id = "" + `object`.getInteger("id").toInt()
                        val name = `object`.getString("name")
                        val image = `object`.getString("image")
                        val longitude = `object`.getString("longitude")
                        val latitude = `object`.getString("latitude")
                        val label = `object`.getString("label")
                        val city = `object`.getString("city")
                        val sales_volume: Int? = `object`.getInteger("sales_volume")
                        val discount = "" + `object`.getInteger("discount").toInt()
                        val address = `object`.getString("address")
                        val class1 = `object`.getString("class1")
                        val class2 = `object`.getString("class2")
                        val time = `object`.getString("time")
                        val mshangjia = ShangJia()
                        mshangjia.id = id
                        mshangjia.name = name
                        mshangjia.image = image
                        mshangjia.longitude = longitude
                        mshangjia.latitude = latitude
                        mshangjia.label = label
                        mshangjia.city = city
                        // A null sales_volume becomes the string "null", since Int?.toString()
                        // renders null that way.
                        mshangjia.sales_volume = sales_volume.toString()
                        mshangjia.discount = discount
                        mshangjia.address = address
                        mshangjia.class1 = class1
                        mshangjia.class2 = class2
                        mshangjia.time = time
                        shangjia_update!!.add(mshangjia)
                        i++
                    }
                    // A new adapter is attached for every successful response rather than
                    // refreshing the old one.
                    adapter = ShangJiaAdaptrt(this@SearchShopActivity, this@SearchShopActivity, shangjia_update!!)
                    val lv_list = findViewById<ListView>(R.id.recyclerView)
                    lv_list.adapter = adapter
                }
            } catch (e: java.lang.Exception) {
                // Errors are only logged, and the list on screen stays as it was.
                Log.v("app", "商家列表错误>>>>>>>>>>>>>>>$e")
            }
        }

        // Network or parse failures from the request leave the screen unchanged.
        override fun onError(e: Throwable) {}
        override fun onComplete() {}
    }

    /**
     * Network state changes are ignored on this screen.
     */
    override fun onNetworkConnected(type: NetUtils.NetType?) {}
    override fun onNetworkDisConnected() {}
}
