/*
 * Shows a horizontal strip of time-limited sale slots, a countdown for the current slot, and a
 * paged commodity list for the selected slot. initView wires the refresh and load-more gestures
 * and calls gettimetop, whose observer gettime fills the slot strip, starts the one-second
 * countdown (timer posting to mHandler_time) and loads the first commodity page through
 * initcommoditylist. Later pages are appended by Addcommoditylis and addcommodity, while both
 * adapters report slot changes back through handle_update. The shared state is hhtime (selected
 * slot key), COUNT (page index) and thread_time (seconds left), and a countdown reaching zero
 * reloads the slots.
 */
package com.dl.quatalor.activity

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View

import androidx.annotation.NonNull
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.TimeLimitAdapter
import com.dl.quatalor.activity.layout_item.TimeLimitCommodityAdapter
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.dao.TimeLimit
import com.dl.quatalor.dao.TimeLimitCommodity
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_time_commodity.*

class SpTimeLimitListActivity : BaseActivity(), View.OnClickListener {
    // Created on the first successful slot response and reused afterwards through setNewData.
    var timeLimitAdapter: TimeLimitAdapter? = null
    // Page index sent as the offset of each commodity request; initcommoditylist resets it to 0,
    // Addcommoditylis raises it, and addcommodity lowers it again when a page fails or is empty.
    var COUNT = 0
    // Page size sent with every commodity request.
    var Nubmer = 10
    // Key of the selected slot; it stays empty until a slot response contains at least one slot.
    var hhtime: String = ""
    var timeLimitCommodityAdapter: TimeLimitCommodityAdapter? = null
    // Seconds left in the countdown, set from the server's thread_time and lowered by one on each
    // timer tick.
    var thread_time = 0
    // Whether calendar write permission is granted; it reaches the commodity adapter only when
    // that adapter is constructed, so a later change is not forwarded to an existing adapter.
    var boolean_quanxian = false;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive(window)
    }

    override fun getResId(): Int {
        return R.layout.activity_time_commodity
    }

    // The permission is checked again every time the activity starts, so a grant made while it was
    // stopped is picked up.
    override fun onStart() {
        super.onStart()
        val permission = "android.permission.WRITE_CALENDAR"
        val res = packageManager.checkPermission(permission, packageName) //从包管理器读取权限
        boolean_quanxian = res == PackageManager.PERMISSION_GRANTED //0
    }

    // The slot strip scrolls horizontally, and the commodity list keeps whatever layout manager
    // the layout gives it.
    override fun initView(savedInstanceState: Bundle?) {
        ivLeft.setOnClickListener(this)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerviewtime.layoutManager = linearLayoutManager
        // Pull to refresh reloads only the commodity list, not the slots, and the indicator is
        // closed on a timer rather than when the request returns.
        refresh_widgets.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                lottie_likeanim.playAnimation()
                // Before the first slot response there is no slot key to request commodities for.
                if (hhtime != "") {
                    initcommoditylist()
                }
                refresh_widgets.postDelayed(
                    {
                        lottie_likeanim.cancelAnimation()
                        refresh_widgets.finishRefresh()
                    },
                    lottie_likeanim.duration
                ) //传入加载动画的时间，相当于定位刷新的时间

            }
        })

        // Appends the next page of the current slot.
        refresh_widgets.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout) {
                Addcommoditylis()
            }
        })
        gettimetop()
    }

    // Requests the slot list for the logged-in user on the io scheduler and delivers the result to
    // gettime on the main thread; it is called at start and again when the countdown hits zero.
    fun gettimetop() {
        val observable = QuataLorConfigure.userInterface!!.GetSpCommodityTime(
            QuataLorConfigure.userObj!!.id.toString(),
            QuataLorConfigure.userObj!!.token
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(gettime)
    }

    // Receives the remaining seconds as msg.what and splits them into zero-padded hours, minutes
    // and seconds, e.g. 3725 gives hours 01, minutes (3725 - 3600) / 60 = 02 and seconds 3725 -
    // 3600 - 120 = 05.
    var mHandler_time: Handler = object : Handler() {
        @SuppressLint("ResourceType")
        override fun handleMessage(@NonNull msg: Message) {
            super.handleMessage(msg)
            // At zero the slot window has ended, so the slots are reloaded; gettimetop returns at
            // once, so the pending tick is removed before the new response posts a fresh one.
            if (msg.what <= 0) {
                gettimetop()
                removeCallbacks(timer)
                return
            }
            val hourString = String.format("%02d", thread_time / 3600)
            val minuteString = String.format("%02d", (thread_time - hourString.toInt() * 3600) / 60)
            val secondString =
                String.format("%02d", thread_time - hourString.toInt() * 3600 - minuteString.toInt() * 60)
            textview_hh.text = hourString
            textview_mm.text = minuteString
            textview_ss.text = secondString
        }
    }

    // Decrements before checking, so a tick that brings thread_time to 0 still reschedules and
    // sends 0, which makes the handler reload and cancel it; a server value of 0 goes to -1 on the
    // first tick and stops without a reload.
    var timer: Runnable = object : Runnable {
        @NonNull
        override fun run() {
            thread_time -= 1
            if (thread_time < 0) return
            mHandler_time.postDelayed(this, 1000)
            mHandler_time.sendEmptyMessage(thread_time)
        }
    }

    // A loading dialog is shown on subscribe and closed on either completion or error.
    private val gettime = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@SpTimeLimitListActivity, "加载中...")
        }

        override fun onNext(jsonObject: JSONObject) {
            // A response arriving after the activity is destroyed is dropped without touching the
            // views.
            if (isDestroyed) return
            try {
                when (jsonObject.getInteger("code")) {
                    0 ->
                    {
                        val index = jsonObject.getInteger("index")
                        // Only types 0 and 1 show the countdown and start ticking; any other value
                        // hides it and leaves the timer idle.
                        val type = jsonObject.getInteger("type") //0结束时间，1开始时间
                        thread_time = jsonObject.getInteger("thread_time")
                        if (type == 0) {
                            linearlayout_time.visibility = View.VISIBLE
                            textview_day.text = "距结束"
                            //开始循环
                            mHandler_time.postDelayed(timer, 1000)
                        } else if (type == 1) {
                            linearlayout_time.visibility = View.VISIBLE
                            textview_day.text = "距开始"
                            mHandler_time.postDelayed(timer, 1000)
                        } else {
                            linearlayout_time.visibility = View.GONE
                        }
                        val data = jsonObject.getJSONArray("data")
                        val timeLimits = JSONObject.parseArray(
                            data.toJSONString(),
                            TimeLimit::class.java
                        ) as ArrayList<TimeLimit>
                        // The adapter receives handle_update so that taps in the strip can switch
                        // the selected slot.
                        if (timeLimitAdapter == null) {
                            timeLimitAdapter = TimeLimitAdapter(
                                this@SpTimeLimitListActivity,
                                this@SpTimeLimitListActivity,
                                timeLimits,
                                recyclerviewtime,
                                handle_update,
                                index
                            )
                            recyclerviewtime.adapter = timeLimitAdapter
                        } else {
                            timeLimitAdapter!!.setNewData(timeLimits)
                        }
                        // The scroll is posted 300 ms later rather than done at once, and an index
                        // of -1 leaves the strip where it is.
                        recyclerviewtime.postDelayed({
                            if (index==-1){
                            }else{
                                //滚动到具体的某个item项，并将这个item项显示到RecyclerView中显示出来
                                recyclerviewtime.smoothScrollToPosition(index)
                            }
                        }, 300)

                        // Commodities are requested only when at least one slot came back, using
                        // the slot key the server sent with this response.
                        if (timeLimits.size>0){
                            hhtime = jsonObject.getString("hhtime")
                            initcommoditylist()
                        }
                        // The main content is made visible only after a successful slot response.
                        linearlayout.visibility=View.VISIBLE
                    }
                    // Code 10000 opens the logout view for the current user, and any other
                    // non-zero code shows the server's msg as a toast.
                    10000 //账号过期
                    ->
                        ShowLogOut(
                            this@SpTimeLimitListActivity,
                            this@SpTimeLimitListActivity,
                            QuataLorConfigure.userObj!!.username!!
                        )
                    else -> QuataLorConfigure.ShowToast(
                        this@SpTimeLimitListActivity,
                        jsonObject.getString("msg")
                    )
                }
            } catch (e: Exception) {
                // Parsing errors and missing fields are logged and otherwise ignored, so the
                // screen keeps its previous state.
                Log.v("OkHttp", "OkHttp>>>>>>>$e")
            }
        }

        override fun onError(e: Throwable) {
            Log.v("app", "onError$e")
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }
    // Both adapters post a bundle holding a slot key and a strip position here; a message without
    // hhtime is ignored, otherwise the slot is switched, its first page is loaded, and the strip
    // scrolls unless the index is -1.
    var handle_update: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
          val hhtime_p=  msg.data.getString("hhtime")
            val index=  msg.data.getInt("index")
            if (hhtime_p!=null){
                hhtime=hhtime_p!!
                initcommoditylist()
                if(index==-1){

                }else{
                    //滚动到具体的某个item项，并将这个item项显示到RecyclerView中显示出来
                    recyclerviewtime.smoothScrollToPosition(index)
                }
            }
        }
    }

    // Starting a new first page cancels any load-more still in flight, so a late page from the
    // previous slot cannot be appended; the load-more indicator is closed here because a disposed
    // subscription delivers no onComplete.
    fun initcommoditylist() {
        COUNT = 0
        if (loadMoreDisposable?.isDisposed == false) {
            loadMoreDisposable!!.dispose()
            refresh_widgets.finishLoadmore()
        }
        val observable = QuataLorConfigure.userInterface!!.GetSpCommodityTimeLimited(
            QuataLorConfigure.userObj!!.id.toString(),
            QuataLorConfigure.userObj!!.token,
            hhtime,
            COUNT.toString(),
            Nubmer.toString()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(initcommodity)
    }

    // Replaces the whole list with the first page, with no dialog; network errors are only logged.
    private val initcommodity = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {}
        override fun onNext(jsonObject: JSONObject) {
            try {
                when (jsonObject.getInteger("code")) {
                    0 ->
                    {
                        val data = jsonObject.getJSONArray("data")
                        val commodities = JSONObject.parseArray(
                            data.toJSONString(),
                            TimeLimitCommodity::class.java
                        ) as ArrayList<TimeLimitCommodity>
                        // This local hhtime shadows the field and is passed only to the adapter.
                        val hhtime = jsonObject.getString("hhtime")
                        val endtime = jsonObject.getLong("endtime")
                        if (timeLimitCommodityAdapter == null) {
                            timeLimitCommodityAdapter = TimeLimitCommodityAdapter(
                                this@SpTimeLimitListActivity,
                                commodities,
                                endtime,
                                handle_update,
                                boolean_quanxian
                            )
                            timeLimitCommodityAdapter!!.hhtime = hhtime
                            recyclerviewlist.adapter = timeLimitCommodityAdapter
                        } else {
                            timeLimitCommodityAdapter!!.hhtime = hhtime
                            // The existing adapter gets the new end time before its data is
                            // replaced.
                            timeLimitCommodityAdapter!!.endtime = endtime
                            timeLimitCommodityAdapter!!.setNewData(commodities)
                        }

                        // Footers are cleared on every first page, and the no-data footer is added
                        // back only when the page is empty.
                        timeLimitCommodityAdapter!!.removeAllFooterView()
                        if (commodities.size <= 0) {
                            timeLimitCommodityAdapter!!.addFooterView(
                                QuataLorConfigure.GetNoDataView(
                                    this@SpTimeLimitListActivity,
                                    "没有商品",
                                    R.drawable.nodatas
                                )
                            )
                        }
                    }
                    10000 //账号过期
                    ->
                        ShowLogOut(
                            this@SpTimeLimitListActivity,
                            this@SpTimeLimitListActivity,
                            QuataLorConfigure.userObj!!.username!!
                        )
                    else -> QuataLorConfigure.ShowToast(
                        this@SpTimeLimitListActivity,
                        jsonObject.getString("msg")
                    )
                }
            } catch (e: Exception) {
                Log.v("OkHttp", "OkHttp>>>>>>>$e")
            }
        }

        override fun onError(e: Throwable) {
            Log.v("app", "onError$e")
        }

        override fun onComplete() {}
    }

    fun Addcommoditylis() {
        // The page is advanced before the request. addcommodity steps it back when that page comes
        // back empty or fails.
        COUNT++
        val observable = QuataLorConfigure.userInterface!!.GetSpCommodityTimeLimited(
            QuataLorConfigure.userObj!!.id.toString(),
            QuataLorConfigure.userObj!!.token,
            hhtime,
            COUNT.toString(),
            Nubmer.toString()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        // addcommodity stores this subscription in loadMoreDisposable when it subscribes.
        observable.subscribe(addcommodity)
    }

    // The most recent load-more subscription, which initcommoditylist uses to cancel a page that
    // is still pending.
    private var loadMoreDisposable: Disposable? = null

    private val addcommodity = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) { loadMoreDisposable = d }
        override fun onNext(jsonObject: JSONObject) {
            try {
                // A failed code undoes the page advance; for example, COUNT 2 becomes 3 in
                // Addcommoditylis and drops back to 2 here, so the next pull asks for page 3
                // again.
                if (jsonObject.getInteger("code") != 0) COUNT--
                when (jsonObject.getInteger("code")) {
                    0 ->                             //加载成功
                    {
                        val data = jsonObject.getJSONArray("data")
                        val commodities = JSONObject.parseArray(
                            data.toJSONString(),
                            TimeLimitCommodity::class.java
                        ) as ArrayList<TimeLimitCommodity>
                        if (commodities.size <= 0) {
                            // An empty page also undoes the advance, so reaching the end leaves
                            // COUNT at the last page that had data.
                            COUNT--
                        } else {
                            timeLimitCommodityAdapter!!.addData(commodities)
                        }
                    }
                    10000 //账号过期
                    ->
                        ShowLogOut(
                            this@SpTimeLimitListActivity,
                            this@SpTimeLimitListActivity,
                            QuataLorConfigure.userObj!!.username!!
                        )
                    else -> QuataLorConfigure.ShowToast(
                        this@SpTimeLimitListActivity,
                        jsonObject.getString("msg")
                    )
                }
            } catch (e: Exception) {
                Log.v("OkHttp", "OkHttp>>>>>>>$e")
            }
        }

        override fun onError(e: Throwable) {
            Log.v("app", "onError$e")
            // A network error undoes the page advance as well and closes the indicator, since
            // onComplete will not follow.
            COUNT--
            refresh_widgets.finishLoadmore()
        }

        override fun onComplete() {
            // The load-more indicator is closed once the page has been handled.
            refresh_widgets.finishLoadmore()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes any pending tick so the countdown stops rescheduling itself after the activity
        // is gone.
        mHandler_time.removeCallbacks(timer)
    }

    override fun onClick(v: View) {
        when (v) {
            // Only the back icon is handled, and it closes the screen.
            ivLeft -> finish()
            else -> {
            }
        }
    }

    // Network state changes are ignored on this screen.
    override fun onNetworkConnected(type: NetUtils.NetType?) {}
    override fun onNetworkDisConnected() {}
}
