/*
 * Shows the current user's paged withdrawal records, fetched through an RxJava call on an IO
 * thread and delivered on the main thread. Opening the screen or pulling to refresh calls
 * get_data, which resets to page 0. Its observer, gettuijian, creates the adapter or replaces its
 * data. Load-more calls AddData, which advances the page. Its observer, addtixian, appends rows
 * and steps the page back when nothing usable arrives. Both observers register with one
 * CompositeDisposable, which onDestroy disposes.
 */
package com.dl.quatalor.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.layout_item.ShopWithdrawalsAdapter
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.dao.Withdrawals
import com.dl.quatalor.service.QuataLorConfigure
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class Withdrawals_ShopRecord_activity : AppCompatActivity() {

    var withdrawalsAdapter: ShopWithdrawalsAdapter? = null
    /**
     * Zero-based page index sent with each request; loading pages 0, 1 and 2, with page 2 empty,
     * leaves COUNT at 1.
     */
    var COUNT = 0//页码
    /**
     * Page size passed with every request.
     */
    var NUBMER = 10//每页显示
    /**
     * Holds the subscriptions from both observers so onDestroy can cancel any response still
     * pending.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.withdrawals_record_activity)
        QuataLorConfigure.Immersive1(window)
        init_data()
    }

    override fun onDestroy() {
        // Disposing before super.onDestroy stops late responses from reaching views of a finished
        // activity; colse_dlog then dismisses a loading dialog that may still be open.
        disposables.dispose()
        QuataLorConfigure.colse_dlog()
        super.onDestroy()
    }

    private fun init_data() {
        //退出
        findViewById<LinearLayout>(R.id.line_colose)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refresh_widgets)
        refreshLayout.setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                get_data()
                // The refresh indicator stops as soon as the request starts, not when data
                // arrives; the dialog shown in gettuijian.onSubscribe is what stays visible while
                // loading.
                refreshlayout.finishRefresh()
            }
        })
        //加载更多
        refreshLayout.setOnLoadmoreListener(object : com.scwang.smartrefresh.layout.listener.OnLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout) {
                AddData()
                refreshlayout.finishLoadmore()
            }
        })
        // Loads page 0 once when the screen opens.
        get_data()

    }


    private fun get_data() {
        // Refresh always restarts from page 0, and gettuijian replaces rather than appends, so
        // pages loaded earlier are dropped.
        COUNT = 0
        val observable =
            QuataLorConfigure.userInterface!!.GetShopReflectWithdrawalList(
                QuataLorConfigure.userObj!!.id.toString(),QuataLorConfigure.userObj!!.token, "" + COUNT, "" + NUBMER
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(gettuijian)
    }


    private val gettuijian = object : Observer<JSONObject> {
        override fun onNext(t: JSONObject) {
            try {
                // 0 means success, 10000 builds a ShowLogOut for the current username, and any
                // other code shows the server's msg as a toast.
                var code: Int? = t.getInteger("code")
                when (code) {
                    0 -> {
                        // The record array is read from the "date" key and parsed into Withdrawals
                        // objects.
                        var list = JSONObject.parseArray(
                            t.getJSONArray("date").toJSONString(),
                            Withdrawals::class.java
                        ) as ArrayList<Withdrawals>

                        // The adapter is created and attached on the first successful load; later
                        // refreshes only swap its data.
                        if (withdrawalsAdapter == null) {
                            withdrawalsAdapter = ShopWithdrawalsAdapter(this@Withdrawals_ShopRecord_activity, list)
                            val recyclerView = findViewById<RecyclerView>(R.id.recyclervtixian)
                            recyclerView.setAdapter(withdrawalsAdapter)
                        } else {
                            withdrawalsAdapter!!.setNewData(list)
                        }
                        // Clearing footers first keeps the no-data footer from piling up across
                        // refreshes; it is added back only when page 0 is empty.
                        withdrawalsAdapter!!.removeAllFooterView()
                        if (list.size <= 0) {
                            withdrawalsAdapter!!.addFooterView(
                                QuataLorConfigure.GetNoDataView(
                                    this@Withdrawals_ShopRecord_activity,
                                    "~没有更多提现记录",
                                    R.drawable.nodatas
                                )
                            )
                        }
                    }
                    10000 -> {
                        ShowLogOut(
                            this@Withdrawals_ShopRecord_activity, this@Withdrawals_ShopRecord_activity,
                            QuataLorConfigure.userObj!!.username!!
                        )
                    }
                    else -> {
                        QuataLorConfigure.ShowToast(
                            this@Withdrawals_ShopRecord_activity,
                            t.getString("msg")
                        )

                    }
                }
            } catch (e: Exception) {
                // Parse or null errors are only logged; the dialog is still closed by onComplete.
                Log.v("app", "获取充值订单记录>>>>>>>>>>>>>>>" + e.toString())
            }
        }

        override fun onSubscribe(d: Disposable) {
            disposables.add(d)
            // Only first-page loads show this dialog; onError or onComplete closes it.
            QuataLorConfigure.ShowDialog(this@Withdrawals_ShopRecord_activity, "加载中...")
        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
            Log.v("app", "获取充值订单记录>>>>>>>>>>>>>>>" + e.toString())
            QuataLorConfigure.ShowToast(this@Withdrawals_ShopRecord_activity, "加载失败")
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }

    }

    // 加载更多提现记录
    fun AddData() {
        // The page advances before the request so the next page is asked for. Each non-success
        // path in addtixian undoes this. From COUNT 2, page 3 is requested, and an empty reply
        // returns COUNT to 2, so the next load-more asks for page 3 again.
        COUNT++
        val observable =
            QuataLorConfigure.userInterface!!.GetShopReflectWithdrawalList(
                QuataLorConfigure.userObj!!.id.toString(),QuataLorConfigure.userObj!!.token, "" + COUNT, "" + NUBMER
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(addtixian)
    }

    private val addtixian = object : Observer<JSONObject> {
        override fun onNext(t: JSONObject) {
            try {
                var code: Int? = t.getInteger("code")
                when (code) {
                    0 -> {
                        var list = JSONObject.parseArray(
                            t.getJSONArray("date").toJSONString(),
                            Withdrawals::class.java
                        ) as ArrayList<Withdrawals>
                        // An empty page means no more records, so the index goes back to the last
                        // page that had data.
                        if (list.size <= 0) {
                            COUNT--
                        } else {
                            // Relies on the adapter created by an earlier successful first-page
                            // load.
                            withdrawalsAdapter!!.addData(list)
                        }
                    }
                    10000 -> {
                        ShowLogOut(
                            this@Withdrawals_ShopRecord_activity, this@Withdrawals_ShopRecord_activity,
                            QuataLorConfigure.userObj!!.username!!
                        )
                        // The index is undone whenever the page was not appended, so a retry asks
                        // for the same page.
                        COUNT--
                    }
                    else -> {
                        QuataLorConfigure.ShowToast(
                            this@Withdrawals_ShopRecord_activity,
                            t.getString("msg")
                        )
                        COUNT--
                    }
                }
            } catch (e: Exception) {
                // A response that fails to parse also rolls the page back.
                COUNT--
                Log.v("app", "获取充值订单记录>>>>>>>>>>>>>>>" + e.toString())
            }
        }

        override fun onSubscribe(d: Disposable) {
            // Unlike the first-page observer, no loading dialog is shown for load-more.
            disposables.add(d)
        }

        override fun onError(e: Throwable) {
            // A network failure rolls back the page advanced in AddData.
            COUNT--
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }

    }

}
