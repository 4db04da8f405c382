/*
 * Shows the current user's orders in a pull-to-refresh list, fetched page by page through
 * QuataLorConfigure.userInterface.GroupBuyingList. The first load and each pull-down go through
 * init_xiaoxi, which resets the counter to 0 and routes the reply to init_mess. Each pull-up goes
 * through add_xiaoxi, which raises the counter and routes the reply to addcapitaladapter. Both
 * observers turn every "result" entry into a Business and pass the list to setData, which either
 * installs a new BusinessAdapter or appends to the current one. Both observers register their
 * subscriptions in disposables, and onDestroy disposes them.
 */
package com.dl.quatalor.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ListView

import butterknife.OnClick

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.BusinessAdapter
import com.dl.quatalor.dao.Business
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class BusinessOrderActivity : BaseActivity() {

    /**
     * XiaoXiCOUNT is the counter sent with each request. NUBER records the mode of the latest
     * request: 1 replaces the list, 2 appends to it.
     */
    var XiaoXiCOUNT = 0
    var capitalAdapter: BusinessAdapter? = null
    var capitals_mess: ArrayList<Business>? = null
    /**
     * Sent as the page size with every request, so each call asks for up to 10 entries.
     */
    var NubmerCount = 10
    var NUBER = 1
    /**
     * Holds the subscriptions of both list observers, so onDestroy can cancel requests that are
     * still pending when the screen closes.
     */
    private val disposables = CompositeDisposable()

    @OnClick(R.id.tvRight)
    fun clickfinish(view: View) {
        finish()
    }

    override fun initView(savedInstanceState: Bundle?) {

        (findViewById<SmartRefreshLayout>(R.id.refreshLayout_business))
            .setOnRefreshListener(object : OnRefreshListener {
                // The refresh indicator closes as soon as the request is started, not when the
                // reply arrives; the list changes later, on the main thread.
                override fun onRefresh(layout: RefreshLayout) {
                    init_xiaoxi()
                    layout.finishRefresh()
                }
            })

        (findViewById<SmartRefreshLayout>(R.id.refreshLayout_business))
            .setOnLoadmoreListener(object : OnLoadmoreListener {
                // As with refresh, the load-more indicator closes right away, before the next page
                // has arrived.
                override fun onLoadmore(layout: RefreshLayout) {
                    add_xiaoxi()
                    layout.finishLoadmore()
                }
            })
        // Loads the first page when the screen is built; without this call the list stays empty
        // until the user pulls.
        init_xiaoxi()
    }

    /**
     * Sends counter "0" and size "10". Numbers are sent as strings by prefixing "". The request
     * runs on the io scheduler, and its reply reaches init_mess on the main thread.
     */
    fun init_xiaoxi() {
        NUBER = 1
        XiaoXiCOUNT = 0

        val setdata = QuataLorConfigure.userInterface!!.GroupBuyingList(
            "" + QuataLorConfigure.userObj!!.id,
            QuataLorConfigure.userObj!!.token,
            "" + XiaoXiCOUNT,
            "" + NubmerCount
        )
        setdata.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(init_mess)
    }

    private fun add_xiaoxi() {
        // The counter rises before each request and is rolled back when the request fails. After
        // a refresh, load-more sends "1", then "2", even when a page comes back empty.
        XiaoXiCOUNT++
        NUBER = 2
        val setdata = QuataLorConfigure.userInterface!!.GroupBuyingList(
            "" + QuataLorConfigure.userObj!!.id,
            QuataLorConfigure.userObj!!.token,
            "" + XiaoXiCOUNT,
            "" + NubmerCount
        )
        setdata.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(addcapitaladapter)
    }

    /**
     * Every reply that reaches onNext ends in setData(1, …) from the finally block, so it always
     * replaces what the list shows.
     */
    private val init_mess = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            disposables.add(d)
            capitals_mess = ArrayList()
        }

        override fun onNext(jsonObject: JSONObject) {
            // A fresh list for each reply keeps entries from an earlier refresh from carrying
            // over.
            capitals_mess = ArrayList()
            try {
                val code1 = jsonObject.getInteger("code")
                // Only code 0 fills the list. Any other code leaves it empty, and setData then
                // shows the no-data view.
                if (code1 != null && code1!!.toInt() == 0) {
                    val array = jsonObject.getJSONArray("result")
                    for (i in 0 until array.size) {
                        val mess = array.getJSONObject(i)
                        val id = mess.getInteger("id")
                        val money = mess.getString("money")
                        val money_count = mess.getString("money_count")
                        val type = mess.getInteger("type")
                        val shop_name = mess.getString("business_name")
                        val shop_id = mess.getString("business_id")
                        val keyValues = mess.getString("payment_odd_numbers")
                        val time = mess.getString("time")
                        val discount = mess.getString("discount")
                        val b = Business()
                        // id and type are required: a missing value throws at !!, and the catch
                        // keeps the entries parsed so far, which the finally block still shows.
                        b.id = "" + id!!.toInt().toString()
                        b.count_money = money_count
                        b.shiji_money = money
                        b.zhe_money = discount
                        b.time = time
                        b.uuid = keyValues
                        b.type = "" + type!!.toInt().toString()
                        b.shop_name = shop_name
                        b.shop_id = shop_id
                        capitals_mess!!.add(b)
                    }
                }

            } catch (e: Exception) {
                Log.v("app", "----1消息错误1--------->>>>$e")
            } finally {
                // The loading dialog is closed on every reply that reaches onNext, whether it
                // succeeded or not.
                QuataLorConfigure.colse_dlog()
                setData(1, capitals_mess!!)
            }
        }

        // A network failure leaves the current list in place and only shows a timeout toast.
        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
            QuataLorConfigure.ShowToast(this@BusinessOrderActivity, "网络连接超时!")
        }

        override fun onComplete() {

        }
    }

    /**
     * Handles a load-more reply. It appends only when code is 0 and the page holds at least one
     * entry; otherwise the list stays as it is.
     */
    private val addcapitaladapter = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            disposables.add(d)
        }


        override fun onNext(jsonObject: JSONObject) {
            val listm = ArrayList<Business>()
            try {
                val code11 = jsonObject.getInteger("code")

                // A null or non-zero code counts as a failed page, so the counter steps back, for
                // example from 3 to 2, and the next pull asks for the same page again.
                if (code11 == null || !(code11!!.toInt() == 0)) {
                    if (XiaoXiCOUNT > 0) XiaoXiCOUNT--
                    return
                }

                val array = jsonObject.getJSONArray("result")

                for (i in 0 until array.size) {

                    val mess = array.getJSONObject(i)

                    val id = mess.getInteger("id")
                    val money = mess.getString("money")
                    val money_count = mess.getString("money_count")
                    val type = mess.getInteger("type")
                    val shop_name = mess.getString("business_name")
                    val shop_id = mess.getString("business_id")
                    val keyValues = mess.getString("payment_odd_numbers")
                    val time = mess.getString("time")
                    val discount = mess.getString("discount")

                    val b = Business()
                    b.id = "" + id!!.toInt().toString()
                    b.count_money = money_count
                    b.shiji_money = money
                    b.zhe_money = discount
                    b.time = time
                    b.uuid = keyValues
                    b.type = "" + type!!.toInt().toString()
                    b.shop_name = shop_name
                    b.shop_id = shop_id
                    listm.add(b)
                }

                // An empty page is not passed on, because setData with an empty list would swap
                // the whole list for the no-data view.
                if (listm.size <= 0) {
                    return
                }
            } catch (e: Exception) {
                // A parse error drops the whole page, and the counter keeps its raised value.
                return
            }
            try {
                // Any exception thrown while appending is caught and not reported.
                setData(2, listm)
            } catch (ignored: Exception) {

            }

        }

        override fun onError(e: Throwable) {
            if (XiaoXiCOUNT > 0) XiaoXiCOUNT--
            QuataLorConfigure.ShowToast(this@BusinessOrderActivity, "网络连接超时!")
        }

        override fun onComplete() {

        }
    }

    // nubs 1 replaces the list with a new adapter, 2 appends to the current one
    fun setData(nubs: Int, arrayList: ArrayList<Business>) {
        // An empty list puts the placeholder adapter from GetNoData in place of the list, whatever
        // nubs is.
        if (arrayList.size > 0) {
            if (nubs == 1) {
                // Only this branch assigns capitalAdapter, so the append branch depends on an
                // earlier refresh that returned entries.
                capitalAdapter = BusinessAdapter(this, this, arrayList)
                val listView = findViewById<ListView>(R.id.refreshlistview)
                listView.adapter = capitalAdapter
            } else if (nubs == 2) {
                capitalAdapter!!.AddData(arrayList)
            }
        } else {

            (findViewById<ListView>(R.id.refreshlistview)).adapter =
                QuataLorConfigure.GetNoData(this@BusinessOrderActivity, "暂无订单", R.drawable.nodatas)
        }
    }

    override fun getResId(): Int {
        return R.layout.activity_vip_order
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        QuataLorConfigure.Immersive1(window)
    }

    override fun onDestroy() {
        // Disposing first cancels requests still in flight, so neither observer receives a reply
        // after the activity is destroyed.
        disposables.dispose()
        super.onDestroy()
    }
}
