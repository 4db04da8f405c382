/*
 * Shows a paged list of commodities for the id and classid given in the fragment arguments,
 * fetched through QuataLorConfigure.userInterface.GetCommodity2All. A refresh resets the page
 * counter to 0, and getcommodityall replaces the adapter's data. A load-more raises the counter,
 * and addcommodityall appends the new page, stepping the counter back when the page is rejected or
 * the request fails. Both observers add their subscriptions to one CompositeDisposable, which is
 * cleared in onDestroy. The adapter is only created by a successful refresh, which addcommodityall
 * relies on.
 */
package com.dl.quatalor.activity.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.layout_item.CommodityAdapter1
import com.dl.quatalor.dao.Commodity
import com.dl.quatalor.service.QuataLorConfigure
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class Commodity2ClassAllFragment : Fragment() {

    private var name: String? = null
    private var id: String? = null
    private var classid: String? = null
    lateinit var recycrViewshopping: RecyclerView

    var rootView: View? = null

    var commodity_list: ArrayList<Commodity>? = null
    var capitalAdapter1: CommodityAdapter1? = null
    lateinit var refreshLayout_commidty: SmartRefreshLayout

    var NubmerCount: Int = 10  //每页条数
    /**
     * Zero-based: a refresh sends 0, and each load-more sends the next value, so three loaded
     * pages of 10 are requested as 0, 1 and 2.
     */
    var XiaoXiCOUNT: Int = 0 //页码

    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated view is cached, so when the view is recreated the arguments are read and
        // initView runs only once per fragment instance.
        if (rootView == null) {
            rootView = LayoutInflater.from(this.activity).inflate(R.layout.fragment_commodityall, container, false)
            refreshLayout_commidty = rootView!!.findViewById(R.id.refreshLayout_commidty)
            recycrViewshopping = rootView!!.findViewById(R.id.recycrViewshopping)
            name = arguments!!.getString("name")
            id = arguments!!.getString("id")
            classid = arguments!!.getString("classid")

            initView()
        }
        return rootView
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    fun initView() {
        // Loads the first page before the listeners exist, so the list fills without a pull
        // gesture.
        UpdateData(id, classid)
        refreshLayout_commidty.setOnRefreshListener {
            UpdateData(id, classid)
            // Stops the refresh spinner as soon as the request starts, not when its response
            // arrives.
            it.finishRefresh()
        }
        refreshLayout_commidty.setOnLoadmoreListener {
            AddDate(id, classid)
            it.finishLoadmore()
        }
    }

    private fun UpdateData(id: String?, classid: String?) {
        XiaoXiCOUNT = 0
        // Page and size are sent as strings, with classid before id.
        QuataLorConfigure.userInterface!!.GetCommodity2All(classid, id, "" + XiaoXiCOUNT, "" + NubmerCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getcommodityall)
    }

    private val getcommodityall = object : Observer<JSONObject> {
        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {
            commodity_list = ArrayList()
            disposables.add(d)
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val returnCode = jsonObject.getInteger("code")
                if (returnCode != null && returnCode == 0) {
                    val commoditys = JSONObject.parseArray(jsonObject.getJSONArray("data").toJSONString(), Commodity::class.java) as ArrayList<Commodity>
                    // The first successful response creates the adapter; later refreshes swap in
                    // the new list instead.
                    if (capitalAdapter1 == null) {
                        capitalAdapter1 = CommodityAdapter1(activity!!, context!!, commoditys)
                        recycrViewshopping.adapter = capitalAdapter1
                    } else {
                        capitalAdapter1!!.setNewData(commoditys)
                    }
                    // Clears any earlier empty placeholder, so at most one footer shows and only
                    // when this page has zero items.
                    capitalAdapter1!!.removeAllFooterView()
                    if (commoditys.size <= 0) {
                        capitalAdapter1!!.addFooterView(QuataLorConfigure.GetNoDataView(context!!, "没有商品", R.drawable.nodatas))
                    }

                } else {
                    // A missing or non-zero code shows the server's msg text, and the adapter
                    // stays unchanged.
                    val Msg = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(context!!, Msg)
                    return
                }
            } catch (e: Exception) {
                // Parsing failures, such as a missing data array, are only logged.
                Log.v("app", "----1消息错误1--------->>>>$e")
            }

        }

        override fun onError(e: Throwable) {
            // context is null once the fragment is detached, so the toast is skipped then.
            context?.let { QuataLorConfigure.ShowToast(it, "网络错误") }
        }

    }

    private fun AddDate(id: String?, classid: String?) {
        // The counter is raised before the request, so each failure path below must undo it.
        XiaoXiCOUNT += 1

        QuataLorConfigure.userInterface!!.GetCommodity2All(classid, id, "" + XiaoXiCOUNT, "" + NubmerCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(addcommodityall)
    }

    private val addcommodityall = object : Observer<JSONObject> {
        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {
            disposables.add(d)
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val returnCode = jsonObject.getInteger("code")
                if (returnCode != null && returnCode == 0) {
                    val commoditys = JSONObject.parseArray(jsonObject.getJSONArray("data").toJSONString(), Commodity::class.java) as ArrayList<Commodity>
                    if (commoditys.size <= 0) {
                        // No more items: step the page back so the next load asks for it again
                        XiaoXiCOUNT -= 1
                    } else {
                        // Appends after the items already shown rather than replacing them.
                        capitalAdapter1!!.addData(commoditys)
                    }
                } else {
                    // A rejected page is undone, so the next load-more asks for the same page
                    // number.
                    XiaoXiCOUNT -= 1
                    val Msg = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(context!!, Msg)
                    return
                }
            } catch (e: Exception) {
                Log.v("app", "----1消息错误1--------->>>>$e")
            }

        }

        override fun onError(e: Throwable) {
            // A network failure also restores the counter, so the page is requested again on the
            // next load-more.
            XiaoXiCOUNT -= 1
            context?.let { QuataLorConfigure.ShowToast(it, "网络错误") }
        }

    }
}
