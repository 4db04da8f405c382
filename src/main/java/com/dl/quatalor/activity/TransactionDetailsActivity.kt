/*
 * Shows the user's transaction history as a paged list with pull-to-refresh and load-more.
 * initView builds the empty-state footer, wires the listeners and fetches index 0. Both fetch
 * paths call QuataLorConfigure.userInterface.TransactionDetailsList with the user id, token, a
 * page index and the page size NubmerCount. Each request runs on the io scheduler, and the JSON is
 * handled on the main thread. A refresh resets the index to 0 and rebuilds the adapter from the
 * result, while load-more raises the index and appends to the existing adapter. XiaoXiCOUNT is the
 * page index that both paths share.
 */
package com.dl.quatalor.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.CapitalAdapter
import com.dl.quatalor.dao.Capital
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class TransactionDetailsActivity : BaseActivity(),View.OnClickListener {
    /**
     * Cleared each time a first-page request subscribes. It must be created in initEvent before
     * init_xiaoxi runs, because onSubscribe dereferences it with !!.
     */
    var capitals_mess: ArrayList<Capital>? = null
    /**
     * Page size, sent as the fourth request argument.
     */
    var NubmerCount: Int = 20
    /**
     * Page index, sent as the third request argument: 0 after a refresh, then 1, 2 and so on for
     * each load-more. It steps back by one when a load-more returns nothing or fails.
     */
    var XiaoXiCOUNT: Int = 0
    var capitalAdapter: CapitalAdapter? = null

    var views: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
    }

    override fun initView(savedInstanceState: Bundle?) {
        views= QuataLorConfigure.GetNoDataView(this,"没有账单~", R.drawable.nodatas)
        initView()
        // initEvent must run before init_xiaoxi because it creates capitals_mess, which init_mess
        // clears on subscribe.
        initEvent();
        // The dialog stays up until init_mess closes it, either in onNext's finally block or in
        // onError.
        QuataLorConfigure.ShowDialog(this,"加载中...")
        init_xiaoxi()
    }
    override fun getResId(): Int {
        return R.layout.transaction_details_actvity
    }

    private fun initEvent() {
        val line_fanhui= findViewById<LinearLayout>(R.id.line_fanhui)
        line_fanhui.setOnClickListener(this)

        capitals_mess= ArrayList()
        val refreshLayout= findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                init_xiaoxi()
                // The refresh indicator stops at once, without waiting for the request to finish.
                refreshlayout.finishRefresh()
            }
        })

        refreshLayout.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout) {
                add_xiaoxi()
                refreshlayout.finishLoadmore()
            }
        })
    }

    var NUBER=1
    private fun init_xiaoxi() {
        // Resetting to index 0 makes a refresh start again from the first page, and later
        // load-mores count up from here.
        NUBER=1
        XiaoXiCOUNT=0
        val  observable=QuataLorConfigure.userInterface!!.TransactionDetailsList(QuataLorConfigure.userObj!!.id.toString(),QuataLorConfigure.userObj!!.token, XiaoXiCOUNT.toString(), NubmerCount.toString())
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(init_mess)
    }
    private val init_mess= object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            // Runs at subscription, before any response arrives.
            capitals_mess!!.clear()
        }
        override fun onNext(jsonObject: JSONObject) {
            try {
                val code=jsonObject.getInteger("code")
                // Only code 0 counts as success. Any other code, or no code at all, leaves the
                // list as it was, though the dialog still closes.
                if(code!=null&&code==0){
                    val capitals= JSONObject.parseArray(jsonObject.getJSONArray("result").toJSONString(), Capital::class.java)
                    val capitals_list=capitals as ArrayList<Capital>

                    // The first successful response creates the adapter. Later refreshes replace
                    // it with a new one holding only the first page.
                    if(capitalAdapter== null) {
                        capitalAdapter = CapitalAdapter(this@TransactionDetailsActivity,this@TransactionDetailsActivity, capitals_list)
                        val refreshListView = findViewById<ListView>(R.id.refreshlistview)
                        refreshListView.adapter = capitalAdapter
                    }else{
                        capitalAdapter = CapitalAdapter(this@TransactionDetailsActivity,this@TransactionDetailsActivity, capitals_list)
                        findViewById<ListView>(R.id.refreshlistview).adapter = capitalAdapter
                    }
                    // The no-data footer is removed first and added back only for an empty page,
                    // so it is never attached twice.
                    findViewById<ListView>(R.id.refreshlistview).removeFooterView(views)
                    if(capitals_list.size<=0){
                        findViewById<ListView>(R.id.refreshlistview).addFooterView(views)
                    }
                }
            } catch (ex1: Exception) {
                // Parse and cast errors are only logged, and the finally block still closes the
                // loading dialog.
                Log.v("app", "----1消息错误1--------->>>>" + ex1)
            } finally {
                QuataLorConfigure.colse_dlog()
            }
        }
        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
            QuataLorConfigure.ShowToast(this@TransactionDetailsActivity, "网络连接超时!")
        }
        override fun onComplete() { }
    }

    private fun add_xiaoxi() {
        // The index is raised before the call, for example from 0 to 1 on the first load-more, so
        // the request asks for the next page.
        XiaoXiCOUNT++
        NUBER=2
        val observable=QuataLorConfigure.userInterface!!.TransactionDetailsList(QuataLorConfigure.userObj!!.id.toString(),QuataLorConfigure.userObj!!.token, ""+XiaoXiCOUNT.toString(), ""+NubmerCount.toString())
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(addcapitaladapter)
    }

    private val addcapitaladapter= object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {}
        override fun onNext(jsonObject: JSONObject) {
            try {
                val code=jsonObject.getInteger("code")
                if(code!=null&&code==0){
                    val capitals= JSONObject.parseArray(jsonObject.getJSONArray("result").toJSONString(), Capital::class.java)
                    val capitals_list=capitals as ArrayList<Capital>

                    if(capitals_list.size<=0){
                        // An empty page means there is no more data. Stepping back, for example
                        // from 3 to 2, makes the next load-more ask for index 3 again.
                        XiaoXiCOUNT=XiaoXiCOUNT-1
                    }else{
                        // Relies on the adapter built by a successful first-page load. Any
                        // exception in this block is dropped by the empty catch below.
                        capitalAdapter!!.AddData(capitals_list)
                    }
                }
            } catch (ex1: Exception) { }
        }
        // No dialog is shown for load-more, so only a toast appears. XiaoXiCOUNT steps back
        // after an error so the same index is asked for again.
        override fun onError(e: Throwable) {
            XiaoXiCOUNT=XiaoXiCOUNT-1
            QuataLorConfigure.ShowToast(this@TransactionDetailsActivity, "网络连接超时!")
        }
        override fun onComplete() { }
    }

    override fun onClick(v: View?) {
        // The back row is matched by comparing the clicked view with the one found by id.
        if(v== findViewById<LinearLayout>(R.id.line_fanhui)){
            finish()
        }
    }
    override fun onNetworkConnected(type: NetUtils.NetType?) {}
    override fun onNetworkDisConnected() {}

    private  fun initView() {
    }
}
