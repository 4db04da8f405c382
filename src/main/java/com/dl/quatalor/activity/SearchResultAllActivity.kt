/*
 * Shows a paged list of commodities for the id and classid passed in the launching Intent, with
 * the passed name as the title. initView requests the first page, pull-to-refresh reloads from the
 * start, and load-more appends the next batch. Each request goes through
 * QuataLorConfigure.userInterface on an IO thread and is delivered to a main-thread observer.
 * getcommodityall replaces the adapter's data, creating the adapter on first success, while
 * add_homecommodity appends to it. XiaoXiCOUNT is the counter shared by both paths and is sent
 * with every request.
 */
package com.dl.quatalor.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.CommodityAdapter1
import com.dl.quatalor.dao.Commodity
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class SearchResultAllActivity : BaseActivity(),View.OnClickListener {
    var state = true
    /**
     * Reset to 0 by UpdateData and incremented by add_xiaoxi. It is decremented when a load-more
     * returns nothing or fails, so the next load-more sends the same value again.
     */
    var XiaoXiCOUNT = 0
    /**
     * Sent as the second number with every request; it stays at 10.
     */
    var NubmerCount = 10
    /**
     * Replaced by a fresh empty list each time a full reload subscribes.
     */
    var commodity_list: ArrayList<Commodity>? = null
    /**
     * Set only by the first successful full load; add_homecommodity dereferences it with !!.
     */
    var capitalAdapter1: CommodityAdapter1? = null
    var name: String? = null
    var id: String? = null
    var classid: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
    }

    override fun getResId(): Int {
        return R.layout.activity_searchresyltall
    }

    /**
     * A missing "name" extra makes the title read "null", because a Kotlin string template renders
     * null that way.
     */
    override fun initView(savedInstanceState: Bundle?) {
        val ivLeft = findViewById<ImageView>(R.id.ivLeft)
        ivLeft.setOnClickListener(this)
        id = this.intent.getStringExtra("id")
        name = this.intent.getStringExtra("name")
        classid = this.intent.getStringExtra("classid")
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "$name"
        // The first load is issued before the refresh and load-more listeners are attached.
        UpdateData(id, classid)
        // --------------------------------------------加载更新
        val refreshLayout_coupon = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout_coupon.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                UpdateData(id, classid)
                // The request is asynchronous, so the refresh indicator stops before the response
                // arrives.
                refreshlayout.finishRefresh()
            }
        })
            // This is the same view as refreshLayout_coupon, so both listeners sit on one layout.
            val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout) {
                add_xiaoxi()
                refreshlayout.finishLoadmore()
            }
        })
    }

    /**
     * Only ivLeft registers this listener, and the identity check lets only that view close the
     * screen.
     */
    override fun onClick(view: View) {
        if (view === findViewById<View>(R.id.ivLeft)) {
            finish()
        }
    }

    /**
     * Always starts from counter 0, so a refresh discards whatever load-more pages were appended
     * before.
     */
    private fun UpdateData(ID: String?, classid: String?) {
        state = true
        XiaoXiCOUNT = 0
        QuataLorConfigure.userInterface!!.GetCommodity2All(classid, ID, "" + XiaoXiCOUNT, "" + NubmerCount)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(getcommodityall)
    }

    // -------------------------------获取商品【上拉加载】
    private fun add_xiaoxi() {
        // Incremented before sending, so after the initial load at 0 the first load-more sends
        // "1".
        XiaoXiCOUNT++
        QuataLorConfigure.userInterface!!.GetCommodity2All(classid, id, "" + XiaoXiCOUNT, "" + NubmerCount).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(add_homecommodity)
    }

    private val getcommodityall: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            commodity_list = ArrayList()
            // The dialog opened here is closed in onComplete, in onError, or by the catch in
            // onNext.
            QuataLorConfigure.ShowDialog(this@SearchResultAllActivity, "加载中...")
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                // A null or non-zero code shows the server's msg as a toast and leaves the list
                // untouched.
                if (code != null && code == 0) {
                    val jsonArray = jsonObject.getJSONArray("data")
                    val trades_commodity = JSONObject.parseArray(jsonArray.toJSONString(), Commodity::class.java) as ArrayList<Commodity>
                    if (capitalAdapter1 == null) {
                        capitalAdapter1 = CommodityAdapter1(this@SearchResultAllActivity, this@SearchResultAllActivity, trades_commodity)
                        val recycrViewsearch = findViewById<RecyclerView>(R.id.recycrViewsearch)
                        recycrViewsearch.adapter = capitalAdapter1
                    } else {
                        // A refresh after the first load reuses the existing adapter instead of
                        // building a new one.
                        capitalAdapter1!!.setNewData(trades_commodity)
                    }
                    // Footers are cleared on every reload so the no-data footer never stacks, and
                    // it is re-added only when the page is empty.
                    capitalAdapter1!!.removeAllFooterView()
                    if (trades_commodity.size <= 0) {
                        capitalAdapter1!!.addFooterView(QuataLorConfigure.GetNoDataView(this@SearchResultAllActivity, "没有商品", R.drawable.nodatas))
                    }
                } else {
                    val msg = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(this@SearchResultAllActivity, msg)
                }
            } catch (e: java.lang.Exception) {
                Log.v("app", "----1消息错误1--------->>>>$e")
                QuataLorConfigure.colse_dlog()
            }
        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }

    private val add_homecommodity: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {}
        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                if (code != null && code == 0) {
                    val jsonArray = jsonObject.getJSONArray("data")
                    val trades_homecommodity = JSONObject.parseArray(jsonArray.toJSONString(), Commodity::class.java) as ArrayList<Commodity>
                    // An empty page undoes the increment. For example, if counter 3 returns
                    // nothing it drops back to 2, and the next load-more asks for 3 again.
                    if (trades_homecommodity.size <= 0) {
                        XiaoXiCOUNT--
                    } else {
                        capitalAdapter1!!.addData(trades_homecommodity)
                    }
                } else {
                    val msg = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(this@SearchResultAllActivity, msg)
                }
            } catch (e: java.lang.Exception) {
                Log.v("app", "----1消息错误1--------->>>>$e")
            }
        }

        override fun onError(e: Throwable) {
            // A failed load-more also undoes the increment, so the same value is retried next
            // time.
            XiaoXiCOUNT--
        }
        override fun onComplete() {}
    }

    /**
     * Network state changes are ignored on this screen.
     */
    override fun onNetworkConnected(type: NetUtils.NetType?) {}
    override fun onNetworkDisConnected() {}
}
