/*
 * Drives a commodity search screen: at start it fetches suggested titles and adds one ReiMen view
 * per title to line_dataitem, and every edit of edtSearch either queries page 0 with the typed
 * text or clears the result list. First-page responses go through get_shangjia, which rebuilds the
 * adapter via setData(1, ...), while pull-up loading moves COUNT forward and appends a page
 * through add_commodity and setData(2, ...). COUNT, NUMBER and shangjia_update are shared by all
 * of these paths, and searchDisposable keeps only the newest first-page subscription alive.
 * QuataLorConfigure.userInterface and userObj must be set before initView runs.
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

import butterknife.OnClick

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.CommoditySUAdaptrt
import com.dl.quatalor.activity.layout_item.ReiMen
import com.dl.quatalor.activity.view.ShoppingItem
import com.dl.quatalor.dao.Commodity
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_search1.*

import java.util.ArrayList

class SearchCommodityActivity: BaseActivity() , AdapterView.OnItemClickListener{

    private var mData: List<ShoppingItem>?=null

    /**
     * Page size sent as the row count of every paged request.
     */
    var NUMBER: Int = 10 //页面数量
    /**
     * Zero-based page index: a new query or a refresh resets it to 0, load-more raises it, and a
     * failed load-more lowers it again.
     */
    var COUNT: Int = 0 //分页页数
    var adapter: CommoditySUAdaptrt? = null


    /**
     * First-page results that the adapter is built over. It is recreated empty on each first-page
     * subscription, so clearing it and notifying the adapter empties the visible list.
     */
    var shangjia_update: ArrayList<Commodity>? = null

    private var searchDisposable: Disposable? = null

    /**
     * For each entry in data, adds one ReiMen view holding its title and edtSearch. Parse errors
     * are only logged.
     */
    private val getclassitem = object : Observer<JSONObject> {
        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {

        }

        override fun onError(e: Throwable) {
        }

        override fun onNext(response: JSONObject) {
            try {
                val code = response.getInteger("code")

                // Only code 0 counts as success. A missing code adds nothing.
                if (code != null && code == 0) {
                    val jsonArray = response.getJSONArray("data")
                    for (i in 0 until jsonArray.size) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        val id = jsonObject.getInteger("id")
                        val title = jsonObject.getString("title")


                        line_dataitem.addView(ReiMen(this@SearchCommodityActivity, this@SearchCommodityActivity, title!!,edtSearch))

                    }
                }
            } catch (ex: Exception) {
                Log.v("app", "商家列表错误>>>>>>>>>>>>>>>$ex")
            }
        }
    }


    private val editclick = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            // Trims characters up to ' ' from both ends by hand. For "  ab " (length 5) startIndex
            // moves to 2, endIndex drops from 4 to 3, and the trimmed text is "ab". Empty or
            // all-blank text leaves startIndex past endIndex, which gives "".
            val editable = edtSearch.text.toString()
            val str = editable
            val length = str.length
            var startIndex = 0
            var endIndex = length - 1
            var startFound = false

            while (startIndex <= endIndex) {
                val index = if (startFound) endIndex else startIndex
                val match = str[index] <= ' '

                if (!startFound) {
                    if (!match) {
                        startFound = true
                    } else {
                        startIndex++
                    }
                } else {
                    if (!match) {
                        break
                    } else {
                        endIndex--
                    }
                }
            }

            val trimmed = str.subSequence(startIndex, endIndex + 1).toString()
            val get_number = trimmed.length
            if (get_number > 0) {
                ivClean.visibility = View.VISIBLE
                // The query uses the untrimmed text. Trimming only decides whether to search at
                // all.
                sousuo(editable)
            } else {
                // The list is cleared and ivClean hidden only once a result list and an adapter
                // exist.
                if (shangjia_update != null && adapter!=null) {
                    shangjia_update!!.clear()
                    adapter!!.notifyDataSetChanged()
                    ivClean.visibility = View.GONE
                }
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
    }

    override fun onDestroy() {
        // Disposing the pending first-page request before destruction stops its response from
        // reaching the views.
        searchDisposable?.dispose()
        super.onDestroy()
    }

    override fun getResId(): Int {
        return R.layout.activity_search1
    }

    override fun initView(savedInstanceState: Bundle?) {

        //-----初始化第1排菜单-----------

        QuataLorConfigure.userInterface!!.GetDefaultSpCommodity(QuataLorConfigure.userObj!!.id.toString() + "", QuataLorConfigure.userObj!!.token).subscribeOn(
                Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(getclassitem)

        // Refresh re-runs page 0. finishRefresh is called as soon as the request starts, not when
        // it returns.
        refreshLayout!!.setOnRefreshListener {
            this.initUpdate()
            it.finishRefresh()
        }
        refreshLayout!!.setOnLoadmoreListener {
            this.AddData()
            it.finishLoadmore()
        }


        edtSearch.addTextChangedListener(editclick)

    }

    /**
     * Same request as sousuo, but it re-reads the current text from edtSearch.
     */
    fun initUpdate() {
        COUNT = 0
        val str = edtSearch.text.toString()
        QuataLorConfigure.userInterface!!.GetSpCommodityClassAll(
                QuataLorConfigure.userObj!!.id.toString() + "",
                QuataLorConfigure.userObj!!.token, COUNT.toString() + "", NUMBER.toString() + "",str).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(get_shangjia)
    }

    fun AddData() {
        val str = edtSearch.text.toString()
        // The page index is raised before the request, and add_commodity.onError rolls it back.
        this.COUNT += 1
        QuataLorConfigure.userInterface!!.GetSpCommodityClassAll(
                QuataLorConfigure.userObj!!.id.toString() + "",
                QuataLorConfigure.userObj!!.token, COUNT.toString() + "", NUMBER.toString() + "",str).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(add_commodity)
    }


    @OnClick(R.id.ivBack, R.id.ivClean)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.ivBack -> {
                guanbi_jianpan()
                finish()
            }
            // Setting empty text fires afterTextChanged, which clears the list and hides ivClean.
            R.id.ivClean -> edtSearch.setText("")
        }
    }

    //隐藏键盘
    fun guanbi_jianpan() {
        // peekDecorView returns null if the decor view is not created yet, in which case nothing
        // is hidden.
        val v = window.peekDecorView() //取得当前窗口的顶层view
        if (null != v) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }


    //列表点击事件
    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        val item = mData!![position]
    }

    //搜索查询商品
    private fun sousuo(str: String) {
        COUNT = 0

        QuataLorConfigure.userInterface!!.GetSpCommodityClassAll(
                QuataLorConfigure.userObj!!.id.toString() + "",
                QuataLorConfigure.userObj!!.token, COUNT.toString() + "", NUMBER.toString() + "",str).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(get_shangjia)

    }


    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }

    /**
     * Mode 1 builds a new adapter over the shangjia_update field and ignores arrayList. Mode 2
     * appends arrayList to the existing adapter, so a first page must already have been shown. Any
     * other value does nothing.
     */
    fun setData(nubs:Int,arrayList: ArrayList<Commodity>?){
        if(nubs==1){
            adapter = CommoditySUAdaptrt(this,this,shangjia_update!!)
            //设置适配器
            recyclerView.adapter = adapter
        }else if(nubs==2){
            adapter!!.AddData(arrayList!!)
        }
    }

    private val get_shangjia = object : Observer<JSONObject> {
        override fun onComplete() {
        }

        // Runs before any response arrives. It starts an empty result list and disposes the
        // previous search, so only the latest query can update the screen.
        override fun onSubscribe(d: Disposable) {
            shangjia_update = ArrayList()
            searchDisposable?.dispose()
            searchDisposable = d
        }

        override fun onError(e: Throwable) {
        }

        override fun onNext(response: JSONObject) {
            try {
                val code = response.getInteger("code")

                if (code != null && code == 0) {
                    val jsonArray = response.getJSONArray("data")
                    // Replaces the list with the parsed page. On a non-zero code the empty list
                    // from onSubscribe remains.
                    shangjia_update = JSONObject.parseArray(jsonArray.toJSONString(), Commodity::class.java) as ArrayList<Commodity>
                }
            } catch (ex: Exception) {
                Log.v("app", "商家列表错误>>>>>>>>>>>>>>>$ex")
            } finally {
                if (shangjia_update!!.size > 0) {
                    setData(1,shangjia_update)
                } else {
                    //没有数据时显示提示
                    recyclerView.adapter = QuataLorConfigure.GetNoData(this@SearchCommodityActivity, "~没找到相关的宝贝",R.drawable.nodatas)
                }
            }
        }
    }

    private val add_commodity = object : Observer<JSONObject> {
        override fun onComplete() {
        }

        override fun onSubscribe(d: Disposable) {
        }

        override fun onError(e: Throwable) {
            // Undoes the increment from AddData so the next load-more asks for the same page
            // again, e.g. COUNT 3 falls back to 2.
            if (COUNT > 0) COUNT -= 1
        }

        override fun onNext(response: JSONObject) {
            // This local variable shadows the field, so an appended page never replaces the
            // first-page list the adapter was built over.
            var shangjia_update : ArrayList<Commodity>? = null
            try {
                val code = response.getInteger("code")

                if (code != null && code == 0) {
                    val jsonArray = response.getJSONArray("data")
                    shangjia_update = JSONObject.parseArray(jsonArray.toJSONString(), Commodity::class.java) as ArrayList<Commodity>

                    // An empty page leaves the list and COUNT unchanged.
                    if (shangjia_update.size > 0) {
                        setData(2,shangjia_update)
                    }
                }
            } catch (ex: Exception) {
                Log.v("app", "商家列表错误>>>>>>>>>>>>>>>$ex")
            }
        }
    }

}
