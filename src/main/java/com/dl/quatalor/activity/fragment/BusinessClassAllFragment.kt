/*
 * Shows a paged list of food businesses for a class pair and type, fetched through
 * QuataLorConfigure.userInterface with the user's latitude and longitude. initView reads the
 * fragment arguments, loads the first page and wires pull-to-refresh to reload it, and
 * UpdateViewData changes the type and reloads. UpdateData resets the page index to 0 and its
 * observer replaces the adapter contents, while AddData advances the index and its observer
 * appends. Both requests run on the io scheduler and deliver on the main thread. The initial-load
 * subscriptions collected in disposables are cleared in onDestroyView.
 */
package com.dl.quatalor.activity.fragment

import android.os.Bundle
import android.util.Log

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseFragment
import com.dl.quatalor.activity.layout_item.FoodBusinessAdapter1
import com.dl.quatalor.dao.FoodBusiness
import com.dl.quatalor.service.QuataLorConfigure
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class BusinessClassAllFragment : BaseFragment() {
    /**
     * Page index sent to the server as a string: 0 for a fresh load, raised for each appended page
     * and stepped back when a page comes back empty.
     */
    var XiaoXiCOUNT: Int = 0
    @BindView(R.id.recycrViewshopping)
    lateinit var recycrViewshopping: RecyclerView
    /**
     * Created on the first successful initial load, so it stays null until then.
     */
    var foodBusinessAdapter: FoodBusinessAdapter1? = null
    @BindView(R.id.refreshLayout_commidty)
    lateinit var refreshLayout_commidty: SmartRefreshLayout
    var type: String? = null
    /**
     * "-1" is the default for each class id when no arguments are given; initView overwrites both
     * when arguments exist.
     */
    private var classid1: String = "-1"
    private var classid2: String = "-1"
    private var name: String? = null
    /**
     * Page size sent with every request.
     */
    var NubmerCount = 10
    /**
     * Clearing this in onDestroyView disposes the pending initial-load subscription, so its result
     * does not reach recycrViewshopping after the view is gone.
     */
    private val disposables = CompositeDisposable()
    protected override fun getResId(): Int {
        return R.layout.fragment_commodityall
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    protected override fun initView() {
        // Arguments are read before the first UpdateData call below, because that request uses
        // classid1, classid2 and type.
        if (getArguments() != null) {
            name = getArguments()!!.getString("name")
            classid1 = getArguments()!!.getString("classid1")!!
            classid2 = getArguments()!!.getString("classid2")!!
            type = getArguments()!!.getString("type")

        }
        UpdateData(classid1, classid2)
        refreshLayout_commidty.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                UpdateData(classid1, classid2)
                // finishRefresh runs right after the request starts, so the spinner stops before
                // the new data arrives.
                refreshlayout.finishRefresh()
            }
        })
        // Load-more only ends the loading indicator here.
        refreshLayout_commidty.setOnLoadmoreListener(OnLoadmoreListener { refreshlayout -> refreshlayout.finishLoadmore() })
    }

    override fun initData() {}
    /**
     * Switches the type filter, keeps the current class ids and restarts from page 0.
     */
    fun UpdateViewData(type: String) {
        this.type = type
        UpdateData(classid1, classid2)
    }

    private fun UpdateData(_classid1: String, _classid2: String) {

        // With the index reset to 0, a later AddData asks for page 1.
        XiaoXiCOUNT = 0
        // QuataLorConfigure.userInterface and userObj must already be set, or the `!!` throws
        // before any request is made.
        val observable: Observable<JSONObject> = QuataLorConfigure.userInterface!!.FoodBusinessClassList(QuataLorConfigure.userObj!!.latitude.toString(),
                QuataLorConfigure.userObj!!.longitude.toString(),
                type,
                XiaoXiCOUNT.toString() + "",
                NubmerCount.toString() + "",
                _classid1,
                _classid2
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(get_initshangjia)
    }

    /**
     * Requests the next page. After a fresh load the index is 0, so this sends "1", and
     * add_shangjia appends the result.
     */
    fun AddData(classid1: String, classid2: String) {
        XiaoXiCOUNT = XiaoXiCOUNT + 1
        val observable: Observable<JSONObject> = QuataLorConfigure.userInterface!!.FoodBusinessClassList(QuataLorConfigure.userObj!!.latitude.toString(),
                QuataLorConfigure.userObj!!.longitude.toString(),
                type,
                XiaoXiCOUNT.toString() + "",
                NubmerCount.toString() + "",
                classid1,
                classid2
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(add_shangjia)
    }

    /**
     * Handles the first page. A null or non-zero "code" shows the "msg" text as a toast. Code 0
     * parses "data" into FoodBusiness objects, then either builds the adapter or replaces its
     * data.
     */
    private val get_initshangjia: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            disposables.add(d)
        }

        override fun onNext(value: JSONObject) {

            try {
                val CODE = value.getInteger("code")
                if (CODE == null || CODE != 0) {
                    val msg = value.getString("msg")
                    QuataLorConfigure.ShowToast(getContext()!!, msg)
                } else {
                    val foodBusinesses: ArrayList<FoodBusiness> = JSONObject.parseArray(value.getJSONArray("data").toJSONString(), FoodBusiness::class.java) as ArrayList<FoodBusiness>
                    if (foodBusinessAdapter == null) {
                        foodBusinessAdapter = FoodBusinessAdapter1(getActivity()!!, getContext()!!, foodBusinesses)
                        recycrViewshopping.setAdapter(foodBusinessAdapter)
                    } else {
                        foodBusinessAdapter!!.setNewData(foodBusinesses)
                    }
                    // The footer is cleared each time, so the empty-list view appears at most once
                    // and goes away when results return.
                    foodBusinessAdapter!!.removeAllFooterView()
                    if (foodBusinesses.size <= 0) {
                        foodBusinessAdapter!!.addFooterView(QuataLorConfigure.GetNoDataView(getContext()!!, "没有商家", R.drawable.nodatas))
                    }
                }
            } catch (ex: Exception) {
                // Parsing or UI errors are only logged, so the list keeps its previous contents.
                Log.v("app", "商家列表错误>>>>>>>>>>>>>>>$ex")
            }
        }

        override fun onError(e: Throwable) {
            Log.v("app", "商家列表错误>>>>>>>>>>>>>>>$e")
            // getContext returns null once the fragment is detached, and the toast is skipped
            // then.
            getContext()?.let { QuataLorConfigure.ShowToast(it, "商家列表加载失败") }
        }
        override fun onComplete() {}
    }
    /**
     * Appends pages to the adapter built by get_initshangjia, using the same code and msg
     * handling.
     */
    private val add_shangjia: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {}

        override fun onNext(value: JSONObject) {

            try {
                val CODE = value.getInteger("code")
                if (CODE == null || CODE != 0) {
                    val msg = value.getString("msg")
                    QuataLorConfigure.ShowToast(getContext()!!, msg)
                } else {
                    val foodBusinesses: ArrayList<FoodBusiness> = JSONObject.parseArray(value.getJSONArray("data").toJSONString(), FoodBusiness::class.java) as ArrayList<FoodBusiness>
                    if (foodBusinesses.size <= 0) {
                        // An empty page undoes AddData's increment, so the next request asks for
                        // the same page again. For example, an empty page 3 sets the index back to
                        // 2, and the retry sends 3.
                        XiaoXiCOUNT = XiaoXiCOUNT - 1
                    } else {
                        foodBusinessAdapter!!.addData(foodBusinesses)
                    }
                }
            } catch (ex: Exception) {
                Log.v("app", "商家列表错误>>>>>>>>>>>>>>>$ex")
            }
        }

        // Errors on an appended page are ignored and leave XiaoXiCOUNT advanced.
        override fun onError(e: Throwable) {}
        override fun onComplete() {}
    }
}
