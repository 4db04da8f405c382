/*
 * Shows the user's commodity coupons in a paged RecyclerView with pull-to-refresh and load-more.
 * InitData resets the page index XiaoXiCOUNT to 0 and asks GetUserCommodityCoupon for NubmerCount
 * items. get_couponlist then either creates the adapter or replaces its data. AddData raises the
 * index first, and add_couponlist appends the page that comes back. Both observers branch on the
 * response code: 0 carries data, 10000 calls ShowLogOut, and any other code shows msg as a toast.
 * The page index is shared state that add_couponlist rolls back when a page is empty or the
 * request fails.
 */
package com.dl.quatalor.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.CouponAdapter
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.dao.CouponItem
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

class MyCouponListActivity : BaseActivity(), View.OnClickListener {
    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }

    override fun getResId(): Int {
        return R.layout.activity_mycouponlist
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive(window)//设置沉浸式
    }
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener(this)
        // The refresh spinner closes after the Lottie animation's duration, not when the response
        // arrives, so the list may update after the spinner has gone.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout?) {
                InitData()
                findViewById<LottieAnimationView>(R.id.lottie_likeanim).playAnimation()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).postDelayed(object : Runnable {
                    override fun run() {
                        findViewById<LottieAnimationView>(R.id.lottie_likeanim).cancelAnimation()
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()//传入false表示刷新失败
                    }
                }, findViewById<LottieAnimationView>(R.id.lottie_likeanim).duration)//多少秒之后后关闭刷新回调

            }
        })
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout?) {
                AddData()
                // finishLoadmore runs right after the request is sent, before add_couponlist has
                // any data.
                refreshlayout!!.finishLoadmore()
            }
        })
        // The first load runs the same path as a pull-to-refresh.
        InitData()
    }
    //初始化
    fun InitData(){
        // Resetting to 0 makes a refresh always ask for the first page, whatever page load-more
        // had reached.
        XiaoXiCOUNT = 0
        val orderget =
                QuataLorConfigure.userInterface!!.GetUserCommodityCoupon(QuataLorConfigure.userObj!!.id.toString(),
                    QuataLorConfigure.userObj!!.token,"-1", XiaoXiCOUNT.toString(), NubmerCount.toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        orderget.subscribe(get_couponlist)
    }
    private fun AddData() {//添加加载更多
        // The index rises before the request, so the first load-more after a refresh asks for
        // index 1.
        XiaoXiCOUNT++
        val orderget =
                QuataLorConfigure.userInterface!!.GetUserCommodityCoupon(QuataLorConfigure.userObj!!.id.toString(),
                    QuataLorConfigure.userObj!!.token,"-1", XiaoXiCOUNT.toString(), NubmerCount.toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        orderget.subscribe(add_couponlist)
    }

    override fun onClick(v: View) {
        if(v==findViewById<ImageView>(R.id.ivLeft)){
            finish()
        }
    }
    /**
     * The adapter is created only by get_couponlist, and add_couponlist uses it through !!. If
     * that runs first, the exception is caught and logged there.
     */
    var couponadapter: CouponAdapter? = null
    /**
     * Page size sent with every request, in both InitData and AddData.
     */
    var NubmerCount = 20
    var XiaoXiCOUNT = 0
    private val get_couponlist = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            // The loading dialog opened here is closed by either onError or onComplete.
            QuataLorConfigure.ShowDialog(this@MyCouponListActivity, "加载中...")

        }

        override fun onNext(jsonObject: JSONObject) {

            try {
                var code = jsonObject.getInteger("code")
                if (code != null && code==0) {
                    // Coupons come from the array under the key date, parsed into CouponItem
                    // objects and then cast to ArrayList.
                    var data1 = JSONObject.parseArray(
                        jsonObject.getJSONArray("date").toJSONString(), CouponItem::class.java)
                    val data2 = data1 as ArrayList<CouponItem>
                    // The first successful load attaches a new adapter, and later refreshes swap
                    // its data through setNewData.
                    if (couponadapter == null) {
                        couponadapter = CouponAdapter(this@MyCouponListActivity, data2)
                        findViewById<RecyclerView>(R.id.recyclerviewlist).adapter = couponadapter
                    } else {
                        couponadapter!!.setNewData(data2)
                    }

                    // Footers are cleared on each successful load, so the no-data footer appears
                    // only while the latest result is empty.
                    couponadapter!!.removeAllFooterView()
                    if (data2.size <= 0) {
                        couponadapter!!.addFooterView(QuataLorConfigure.GetNoDataView(this@MyCouponListActivity, "", R.drawable.nodata1))
                    }
                }else if(code!=null && code==10000){
                    // Code 10000 hands the current username to ShowLogOut. userObj and username
                    // are both asserted non-null.
                    ShowLogOut(this@MyCouponListActivity,this@MyCouponListActivity,QuataLorConfigure.userObj!!.username!!)
                }else{
                    QuataLorConfigure.ShowToast(this@MyCouponListActivity,jsonObject.getString("msg"))
                }
            }catch (e:Exception){
                Log.v("app", "----1消息错误1--------->>>>" + e)
            }
        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
            Log.v("app", "----1消息错误1--------->>>>" + e)
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }
    private val add_couponlist = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                var code = jsonObject.getInteger("code")
                if (code != null && code==0) {
                    var data1 = JSONObject.parseArray(
                        jsonObject.getJSONArray("date").toJSONString(), CouponItem::class.java)
                    val couponPage = data1 as ArrayList<CouponItem>
                    // An empty page undoes the increment, so the next load-more asks for the same
                    // index again; for example, an empty index 2 drops back to 1, and the next
                    // attempt requests 2.
                    if (couponPage.size<=0){
                        XiaoXiCOUNT -=1
                    }else{
                        couponadapter!!.addData(couponPage)
                    }

                }else if(code!! == 10000){
                    ShowLogOut(this@MyCouponListActivity,this@MyCouponListActivity,
                        QuataLorConfigure.userObj!!.username!!)
                }else{
                    val msg = jsonObject.getString("msg")

                    QuataLorConfigure.ShowToast(this@MyCouponListActivity,msg)
                }
            }catch (e:Exception){
                Log.v("app", "----1消息错误1--------->>>>" + e)
            }
        }

        override fun onError(e: Throwable) {
            // A failed load-more rolls the index back, but never below 0, so a later attempt
            // retries the same page.
            if (XiaoXiCOUNT > 0) XiaoXiCOUNT -= 1
        }

        override fun onComplete() {

        }
    }
}
