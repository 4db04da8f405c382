/*
 * Shows a paged list of ShareOrder entries for the current time and type, loaded through
 * QuataLorConfigure.userInterface with requests on the io scheduler and results handled on the
 * main thread. Construction, pull-to-refresh and SetTime all call InitData, which requests page 0
 * and sends the response to getorder to create the adapter or replace its data. Pull-up calls
 * AddData, which requests the next page and sends the response to addorder to append it. Both
 * observers share XiaoXiCOUNT, shareAdapter and refreshLayout, and handle code 0 as success, 10000
 * through ShowLogOut and any other code by toasting msg.
 */
package com.dl.quatalor.activity.view

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.layout_item.ShareOrderAdapter
import com.dl.quatalor.dao.ShareOrder
import com.dl.quatalor.service.QuataLorConfigure
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ShareOrderView : LinearLayout {
    lateinit var refreshLayout: SmartRefreshLayout
    lateinit var lottie_likeanim: LottieAnimationView
    lateinit var recyclerviewlist: RecyclerView
    private var shareAdapter: ShareOrderAdapter? = null
    var XiaoXiCOUNT = 0  //  当前页码
    var NubmerCount = 10  //  一页多少条
    var context1: Context? = null
    var activity: Activity? = null
    var time: String? = null
    var type: Int? = null

    constructor(context1: Context, activity: Activity, type: Int, time: String) : super(context1) {
        this.context1 = context1
        this.activity = activity
        this.type = type
        this.time = time
        // The layout is inflated with no parent, so it gets its match-parent params on the next
        // lines before it is added to this view.
        val inflate = LayoutInflater.from(getContext()).inflate(R.layout.shareorder_view, null)
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        this.refreshLayout = inflate.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        lottie_likeanim =inflate.findViewById<LottieAnimationView>(R.id.lottie_likeanim)
        recyclerviewlist =inflate.findViewById<RecyclerView>(R.id.recyclerviewlist)
        inflate.layoutParams = layoutParams
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                //   下拉刷新
                InitData()
                // The refresh spinner is closed after the animation's duration, whether or not the
                // request has returned yet.
                lottie_likeanim.playAnimation()
                refreshLayout.postDelayed(object : Runnable {
                    override fun run() {
                        lottie_likeanim.cancelAnimation()
                        refreshLayout.finishRefresh()
                    }
                }, lottie_likeanim.getDuration())
            }
        })
        // The load-more state is closed by addorder's onError or onComplete.
        refreshLayout.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout) {
                //   上拉加载
                AddData()
            }
        })
        // getorder and addorder are already set here, because Kotlin runs property initializers
        // before the body of a secondary constructor.
        InitData()
        this.addView(inflate)  //   放入视图里面
    }


    /**
     * Changing the date discards the loaded pages and reloads from page 0.
     */
    fun SetTime(time: String) {   //   这个是日期赋值
        this.time = time;
        InitData()
    }

    fun InitData() {   //   刷新 数据   首次加载
        // Resetting the page here lets the next AddData request page 1.
        XiaoXiCOUNT=0
        val observable = QuataLorConfigure.userInterface!!.GetShareOrderList(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, this.time, type.toString(), XiaoXiCOUNT.toString(), NubmerCount.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(getorder)
    }

    fun getShareAdapter(): ShareOrderAdapter? {
        return shareAdapter
    }

    fun setShareAdapter(shareAdapter: ShareOrderAdapter?) {
        this.shareAdapter = shareAdapter
    }

    fun AddData() {  //   以后加载的
        // The page is advanced before the request, and addorder moves it back when it gets
        // nothing. For example, if page 2 comes back empty the counter returns to 1, so the next
        // pull-up asks for page 2 again.
        XiaoXiCOUNT += 1
        val observable = QuataLorConfigure.userInterface!!.GetShareOrderList(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, this.time, type.toString(), XiaoXiCOUNT.toString(), NubmerCount.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(addorder)
    }

    /**
     * Handles first-page responses.
     */
    var getorder = object : Observer<JSONObject> {
        override fun onNext(jsonObject: JSONObject) {
            try {
                var code = jsonObject.getInteger("code")
                if (code != null && code == 0) {
                    var json = jsonObject.getJSONArray("data")
                    val res = com.alibaba.fastjson.JSONObject.parseArray(json.toJSONString(), ShareOrder::class.java);
                    var bean_res = res as ArrayList<ShareOrder>
                    // The first successful response creates the adapter and attaches it to the
                    // list. Later responses only swap its data.
                    if (shareAdapter == null) {
                        shareAdapter = ShareOrderAdapter(activity!!,context1!!, bean_res)
                        recyclerviewlist.adapter = shareAdapter
                    } else {
                        shareAdapter!!.setNewData(bean_res)
                    }
                    // Clearing the footer on every load stops an earlier empty-state view from
                    // staying under new results.
                    shareAdapter!!.removeAllFooterView()
                    if (bean_res.size <= 0) {   //   判断是否为空 显示空
                        shareAdapter!!.addFooterView(QuataLorConfigure.GetNoDataView(activity!!,"",R.drawable.nodata1))
                    }


                } else if (code != null && code == 10000) {
                    // Code 10000 goes to ShowLogOut with the stored user's name instead of showing
                    // data.
                    ShowLogOut(context1!!, activity!!, QuataLorConfigure.userObj!!.username!!)
                } else {
                    var msg = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(context1!!, msg)
                }
            } catch (e: Exception) {
                // Any parse or cast failure is only logged, so the list keeps whatever it showed
                // before.
                Log.v("app", "操作错误>>>>>>>>>>>>>>>" + e)
            }
        }

        override fun onError(e: Throwable) {
            // The refresh spinner is not closed here, because the timed runnable in the refresh
            // listener closes it.
            QuataLorConfigure.ShowToast(context1!!, "网络错误，请稍后重试")
        }

        override fun onComplete() {
        }

        override fun onSubscribe(d: Disposable) {
        }
    }

    /**
     * Handles follow-up page responses by appending to the existing adapter.
     */
    var addorder = object : Observer<JSONObject> {
        override fun onNext(jsonObject: JSONObject) {
            try {

                var code = jsonObject.getInteger("code")
                if (code != null && code == 0) {
                    var json = jsonObject.getJSONArray("data")
                    val res = com.alibaba.fastjson.JSONObject.parseArray(json.toJSONString(), ShareOrder::class.java);
                    var bean_res = res as ArrayList<ShareOrder>
                    if (bean_res.size <= 0) {   //   判断是否为空
                        XiaoXiCOUNT--
                    } else {
                        // This needs shareAdapter to have been created by an earlier successful
                        // getorder response.
                        shareAdapter!!.addData(bean_res)
                    }
                } else if (code != null && code == 10000) {
                    ShowLogOut(context1!!, activity!!, QuataLorConfigure.userObj!!.username!!)
                } else {
                    var msg = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(context1!!, msg)
                }
            } catch (e: Exception) {
                Log.v("app", "操作错误>>>>>>>>>>>>>>>" + e)
            }
        }

        override fun onError(e: Throwable) {
            // This undoes the increment from AddData, so a retry asks for the same page.
            XiaoXiCOUNT--
            QuataLorConfigure.ShowToast(context1!!, "网络错误，请稍后重试")
            refreshLayout.finishLoadmore()
        }

        override fun onComplete() {
            // The load-more state is closed when the stream completes, after onNext has run.
            refreshLayout.finishLoadmore()
        }

        override fun onSubscribe(d: Disposable) {
        }
    }
}
