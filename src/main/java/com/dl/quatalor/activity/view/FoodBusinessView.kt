/*
 * Shows a pull-to-refresh list of food businesses, fetched by location, type and two class ids.
 * The constructor inflates the list layout and at once requests page 0 through UpdateData.
 * UpdateData and AddData both call QuataLorConfigure.userInterface on an IO thread and deliver the
 * JSON on the main thread to one of two observers. get_initshangjia builds or replaces the
 * adapter's whole list, while add_shangjia appends a page to an adapter that must already exist.
 * XiaoXiCOUNT is the page index both paths share, so a reload must have succeeded before AddData
 * is called.
 */
package com.dl.quatalor.activity.view

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.layout_item.FoodBusinessAdapter1
import com.dl.quatalor.dao.FoodBusiness
import com.dl.quatalor.service.QuataLorConfigure
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class FoodBusinessView(context1: Context,
                        activity: Activity, private var name: String, private var type: String,
    private var classid1: String,
    private var classid2: String) : LinearLayout(context1) {
    var context1: Context? = context1
    var activity: Activity? = activity
    var recycrViewshopping: RecyclerView? = null
    var refreshLayout_commidty: SmartRefreshLayout? = null
    var foodBusinessAdapter: FoodBusinessAdapter1? = null
    /**
     * Zero-based page index sent with every request; UpdateData resets it to 0 and AddData moves
     * it forward.
     */
    var XiaoXiCOUNT = 0
    /**
     * Page size sent as the request's count argument.
     */
    var  NubmerCount=10

    /**
     * On code 0, creates the adapter the first time and replaces its data afterwards, adding a
     * no-data footer when the list is empty; any other code shows the server's msg as a toast.
     */
    private val get_initshangjia: Observer<JSONObject> = object: Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {}
        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                if (code != null && code == 0) {
                    val list = JSONObject.parseArray(
                        jsonObject.getJSONArray("data").toJSONString(),
                        FoodBusiness::class.java
                    ) as ArrayList<FoodBusiness>
                    if (foodBusinessAdapter == null) {
                        foodBusinessAdapter = FoodBusinessAdapter1( this@FoodBusinessView.activity!!,context, list)
                        recycrViewshopping!!.adapter = foodBusinessAdapter
                    } else {
                        foodBusinessAdapter!!.setNewData(list)
                    }
                    // Footers are cleared on every reload so an earlier no-data footer does not
                    // stay under a list that now has items.
                    foodBusinessAdapter!!.removeAllFooterView()
                    if (list.size <= 0) {
                        foodBusinessAdapter!!.addFooterView(
                            QuataLorConfigure.GetNoDataView(
                                context,
                                "没有商家",
                                R.drawable.nodatas
                            )
                        )
                    }
                } else {
                    val msg = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(context, msg)
                }

            } catch (e: java.lang.Exception) {
                Log.v("app", "商家列表错误>>>>>>>>>>>>>>>$e")
            }

        }

        override fun onError(e: Throwable) {
            // The loading dialog is closed whether the request fails or completes.
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }

    //更新数据adapter
    private val add_shangjia: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {

        }

        // Appends one page to the adapter; a non-zero code shows the server's msg as a toast
        // instead.
        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                if (code != null && code == 0) {
                    val list = JSONObject.parseArray(
                        jsonObject.getJSONArray("data").toJSONString(),
                        FoodBusiness::class.java
                    ) as ArrayList<FoodBusiness> //数据
                    // An empty page steps the index back, so the next AddData asks for the same
                    // page again: after a reload the index is 0, AddData sends 1, and an empty
                    // reply returns it to 0.
                    if (list.size <= 0) {
                        XiaoXiCOUNT--
                    } else {
                        // Needs the adapter from a successful reload; if it is null, the !! throws
                        // and the catch below logs it.
                        foodBusinessAdapter!!.addData(list)
                    }
                } else {
                    val msg = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(context, msg)
                }

            } catch (e: java.lang.Exception) {
                Log.v("app", "商家列表错误>>>>>>>>>>>>>>>$e")
            }
        }

        override fun onError(e: Throwable) {
            // A failed request also undoes the page step, so the same page can be requested again.
            XiaoXiCOUNT--
            Log.v("app", "商家列表错误>>>>>>>>>>>>>>>$e")
        }

        override fun onComplete() {
        }
    }

    init {
        // The layout is inflated without a parent, so its root's XML layout params are dropped and
        // are set by hand on the next line.
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_commodityall, null)
        view.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        recycrViewshopping = view.findViewById(R.id.recycrViewshopping)
        refreshLayout_commidty = view.findViewById(R.id.refreshLayout_commidty)
        // The first load uses the type passed to the constructor.
        UpdateData(type)
        refreshLayout_commidty!!.setOnRefreshListener(OnRefreshListener { refreshlayout ->

            UpdateData(type)
            // The refresh indicator is ended right after the request is subscribed, not when the
            // response arrives.
            refreshlayout.finishRefresh()

        })
        // This listener only ends the load-more animation and does not call AddData.
        refreshLayout_commidty!!.setOnLoadmoreListener(FoodBusinessViewLoadmoreListener())
        addView(view)
    }


    /**
     * Needs QuataLorConfigure.userInterface and userObj to be non-null. It stores type1 for later
     * AddData calls.
     */
    fun UpdateData(type1: String) {
        this.type = type1
        XiaoXiCOUNT = 0

        // Uses the classid1 and classid2 fields given to the constructor, with the page index just
        // reset to 0.
        val observable1: Observable<JSONObject> = QuataLorConfigure.userInterface!!.FoodBusinessClassList(QuataLorConfigure.userObj!!.latitude.toString(), QuataLorConfigure.userObj!!.longitude.toString(), type,XiaoXiCOUNT.toString(),NubmerCount.toString(), classid1, classid2)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        observable1.subscribe(get_initshangjia)

    }


    /**
     * The parameters shadow the classid fields, so appended pages may use other class ids than the
     * reload, while type stays the one last stored by UpdateData.
     */
    fun AddData(classid1: String, classid2: String) {

        // The index is raised before the request so it asks for the next page; add_shangjia undoes
        // this on an empty page or an error.
        XiaoXiCOUNT++
        val observable1: Observable<JSONObject> = QuataLorConfigure.userInterface!!.FoodBusinessClassList(QuataLorConfigure.userObj!!.latitude.toString(), QuataLorConfigure.userObj!!.longitude.toString(), type,XiaoXiCOUNT.toString(), NubmerCount.toString(),classid1,classid2)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        observable1.subscribe(add_shangjia)

    }
}
