/*
 * Shows one commodity's comments as a paged list, filtered by three radio buttons, with
 * pull-to-refresh and load-more. initView reads the commodity id from the intent, wires the
 * listeners and starts the first load. GetCommentList resets the page index and sends its response
 * to getcomment, which creates the adapter or replaces its data, then writes the per-filter totals
 * into the button labels. AddCommentList moves to the next page and sends its response to
 * addcomment, which appends the rows. Both requests read the shared fields type, commodityid and
 * COUNT.
 */
package com.dl.quatalor.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.FoddCommentAdapter1
import com.dl.quatalor.dao.CommodityItem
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

class FoodCommodityCommentInfo : BaseActivity(), View.OnClickListener {
    var foodOrderAdapter: FoddCommentAdapter1? = null

    /**
     * Stays -1 until initView reads the intent extra; if the extra is missing it stays -1 and is
     * sent as "-1".
     */
    var commodityid = -1
    /**
     * Filter value sent with every request; onClick sets "-1", "0" or "1" for the buttons labelled
     * 全部, 好评 and 差评.
     */
    var type = "-1"

    /**
     * Page index sent as a string. GetCommentList resets it to 0 and AddCommentList raises it by
     * one. addcomment lowers it again when a page is empty or fails, so the next load-more asks
     * for the same page. Example: after the first load it is 0; load-more asks for 1; if page 1 is
     * empty it drops back to 0, so the next pull asks for 1 again.
     */
    var COUNT = 0
    /**
     * Page size, sent as "10" on every request.
     */
    var Nubmer = 10

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
    }

    public override fun initView(savedInstanceState: Bundle?) {

        findViewById<ImageView>(R.id.ivLeft).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View?) {
                finish()
            }
        })

        // Read before the first GetCommentList at the end of initView, so even the first request
        // carries the id.
        commodityid = getIntent().getIntExtra("commodityid", -1)
        findViewById<RadioButton>(R.id.radioButton_radio1).setOnClickListener(this)
        findViewById<RadioButton>(R.id.radioButton_radio2).setOnClickListener(this)
        findViewById<RadioButton>(R.id.radioButton_radio3).setOnClickListener(this)

        findViewById<SmartRefreshLayout>(R.id.refresh_widgets).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout?) {
                GetCommentList()
                // Runs right after the request is subscribed, so the refresh header closes without
                // waiting for the response; the loading dialog covers the wait.
                refreshlayout!!.finishRefresh()
            }
        })

        findViewById<SmartRefreshLayout>(R.id.refresh_widgets).setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout?) {
                // The load-more footer is closed later by addcomment's onComplete or onError, or
                // by the network callbacks.
                AddCommentList()
            }
        })

        GetCommentList()
    }

    override fun onClick(v: View?) {
        // Compares the clicked view by identity with views looked up again on each click.
        if (v === findViewById<View>(R.id.radioButton_radio1)) {
            type = "-1"
        } else if (v === findViewById<View>(R.id.radioButton_radio2)) {
            type = "0"
        } else if (v === findViewById<View>(R.id.radioButton_radio3)) {
            type = "1"
        }

        // Every click reloads from page 0, even a click on the button that is already selected.
        GetCommentList()
    }

    fun GetCommentList() {
        COUNT = 0
        // userInterface and userObj are force-unwrapped, so this throws if either is still null.
        // The request runs on the io scheduler and results come back on the main thread, where the
        // observers update views.
        val observable = QuataLorConfigure.userInterface!!.GetOrderCommodityList(QuataLorConfigure.userObj!!.id.toString(),
                QuataLorConfigure.userObj!!.token, type, commodityid.toString(),
                COUNT.toString(), Nubmer.toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(getcomment)
    }

    //获取评论列表及各类评论数量
    private val getcomment = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            // The dialog opened here is closed in onError or onComplete.
            QuataLorConfigure.ShowDialog(this@FoodCommodityCommentInfo, "加载中...")
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                if (code == 0) {
                    val count1 = jsonObject.getInteger("count1")
                    val count2 = jsonObject.getInteger("count2")
                    val count3 = jsonObject.getInteger("count3")

                    // A missing or malformed data array throws here; the catch below logs it and
                    // leaves the list and labels unchanged.
                    val datas = JSONObject.parseArray(jsonObject.getJSONArray("data").toJSONString(), CommodityItem.Commentdata::class.java) as ArrayList<CommodityItem.Commentdata>

                    // The adapter is created on the first successful response and attached to the
                    // RecyclerView; later loads replace its data.
                    if (foodOrderAdapter == null) {
                        foodOrderAdapter = FoddCommentAdapter1(this@FoodCommodityCommentInfo,
                                this@FoodCommodityCommentInfo, datas)
                        val recyclerView = findViewById<RecyclerView>(R.id.recyclerview_commodity)
                        recyclerView!!.adapter = foodOrderAdapter
                    } else {
                        foodOrderAdapter!!.setNewData(datas)
                    }

                    // Clearing headers first means the no-data view is shown at most once, and
                    // only while the current filter returns no rows.
                    foodOrderAdapter!!.removeAllHeaderView()
                    if (datas.size <= 0) {
                        foodOrderAdapter!!.addHeaderView(QuataLorConfigure.NoDataView(this@FoodCommodityCommentInfo, R.drawable.nodata1))
                    }

                    val radioButton_radio1 = findViewById<RadioButton>(R.id.radioButton_radio1)
                    // The totals come from the same response, so count2 = 5 gives the label "好评
                    // 5".
                    radioButton_radio1.text = "全部 " + count1
                    val radioButton_radio2 = findViewById<RadioButton>(R.id.radioButton_radio2)
                    radioButton_radio2.text = "好评 " + count2
                    val radioButton_radio3 = findViewById<RadioButton>(R.id.radioButton_radio3)
                    radioButton_radio3.text = "差评 " + count3
                }
            } catch (e: Exception) {
                Log.v("app", "----获取评论失败--------->>>>$e")
            }
        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.ShowToast(this@FoodCommodityCommentInfo, "连接超时")
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }

    //加载下一页评论
    fun AddCommentList() {
        // Raised before the request is built, so the request asks for the next page.
        COUNT++
        val observable = QuataLorConfigure.userInterface!!.GetOrderCommodityList(QuataLorConfigure.userObj!!.id.toString(),
                QuataLorConfigure.userObj!!.token, type, commodityid.toString(),
                COUNT.toString(), Nubmer.toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(addcomment)
    }

    //追加下一页评论，无数据时页码回退
    private val addcomment = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                if (code == 0) {
                    val datas = JSONObject.parseArray(jsonObject.getJSONArray("data").toJSONString(), CommodityItem.Commentdata::class.java) as ArrayList<CommodityItem.Commentdata>
                    // The list is appended even when empty; the empty case only rolls back the
                    // page index below.
                    foodOrderAdapter!!.addData(datas)

                    if (datas.size <= 0) {
                        COUNT--
                    }
                }
            } catch (e: Exception) {
                Log.v("app", "----获取评论失败--------->>>>$e")
            }
        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.ShowToast(this@FoodCommodityCommentInfo, "连接超时")
            // A failed page also rolls back, so a retry asks for the same index.
            COUNT--
            findViewById<SmartRefreshLayout>(R.id.refresh_widgets).finishLoadmore()
        }

        override fun onComplete() {
            findViewById<SmartRefreshLayout>(R.id.refresh_widgets).finishLoadmore()
        }
    }

    /**
     * 网络已连接
     */

    public override fun onNetworkConnected(type: NetUtils.NetType?) {
        // A network change only closes the load-more footer; no reload is started.
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refresh_widgets)
        refreshLayout!!.finishLoadmore()
    }

    /**
     * 网络已断开
     */

    public override fun onNetworkDisConnected() {
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refresh_widgets)
        refreshLayout!!.finishLoadmore()
    }

    override fun getResId(): Int {
        return R.layout.activity_foodcommentlist
    }

}
