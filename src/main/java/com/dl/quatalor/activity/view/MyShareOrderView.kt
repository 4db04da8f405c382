/*
 * Shows a pull-to-refresh, load-more list of MyShareOrder items for one type, fetched page by page
 * through QuataLorConfigure.userInterface.GetShareCommodityList. InitData resets the page index
 * XiaoXiCOUNT to 0 and sends the reply to getorder, which builds the adapter or replaces its data.
 * AddData advances the index and sends the reply to addorder, which appends to the list. Both
 * observers share shareAdapter and the page index, so getorder must have created the adapter
 * before addorder can append. Requests run on the io scheduler, and results are handled on the
 * main thread.
 */
package com.dl.quatalor.activity.view

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.layout_item.MyShareOrderAdapter
import com.dl.quatalor.dao.MyShareOrder
import com.dl.quatalor.service.QuataLorConfigure
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The type argument is sent as the list filter on every request, and activity, context1 and
 * handler_mess are passed on to the adapter.
 */
class MyShareOrderView(context1: Context, activity: Activity, type: Int, handler_mess: Handler) : LinearLayout(context1){

    /**
     * 上拉下拉控件
     */
    lateinit var refreshLayout:SmartRefreshLayout
    lateinit var lottie_likeanim :LottieAnimationView
    /**
     * 商品列表
     */
    lateinit var recyclerviewlist:RecyclerView
    var shareAdapter :MyShareOrderAdapter ? =null
    var type: Int? = null
    //消息COUNT
    var XiaoXiCOUNT =0
    /**
     * Sent as the page size on every request, while XiaoXiCOUNT above is the page index sent with
     * it.
     */
    var NubmerCount =10
    var context1: Context? = context1
    var activity: Activity? = activity
    var handler_mess: Handler? = handler_mess

    var getorder:Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                var code = jsonObject.getInteger("code");
                if (code != null && code!! == 0){//数据请求成功
                    var list = JSONObject.parseArray(jsonObject.getJSONArray("data").toJSONString(), MyShareOrder::class.java)as ArrayList<MyShareOrder>
                    // The adapter is created on the first successful load, and later refreshes
                    // reuse it and only replace its data.
                    if (shareAdapter  == null) {
                        shareAdapter = MyShareOrderAdapter(activity!!,context1!!,list,handler_mess!!)
                        recyclerviewlist.adapter = shareAdapter
                    }else{
                        shareAdapter!!.setNewData(list);
                    }
                    // Footers are cleared on every successful load, so the no-data view is shown
                    // only when the latest first page is empty.
                    shareAdapter!!.removeAllFooterView()
                    if (list.size <= 0){
                        shareAdapter!!.addFooterView(QuataLorConfigure.GetNoDataView(activity!!,"",R.drawable.nodata1))
                    }
                }else if (code != null && code!! == 10000){
                    // A code of 10000 calls ShowLogOut with the stored username, and any other
                    // nonzero code shows the reply's msg as a toast.
                    ShowLogOut(context1!!,activity!!,QuataLorConfigure.userObj!!.username!!)
                }else{
                    var msg = jsonObject.getString("msg");
                    QuataLorConfigure.ShowToast(context1!!,msg)
                }
            }catch (e: Exception){
                Log.v("app", "操作错误>>>>>>>>>>>>>>>" + e)
            }
        }
        override fun onError(e: Throwable) {}
        override fun onComplete() {}
    }


    var addorder:Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                var code = jsonObject.getInteger("code");
                if (code != null && code!! == 0){//数据请求成功
                    var list = JSONObject.parseArray(jsonObject.getJSONArray("data").toJSONString(), MyShareOrder::class.java)as ArrayList<MyShareOrder>
                    // An empty page undoes the increment made in AddData, so the next load-more
                    // asks for the same index again. For example, if index 3 comes back empty, the
                    // index returns to 2 and the next AddData asks for 3 again.
                    if (list.size <= 0){
                        XiaoXiCOUNT--
                    }else
                        shareAdapter!!.addData(list);
                }else if (code != null && code!! == 10000){
                    ShowLogOut(context1!!,activity!!,QuataLorConfigure.userObj!!.username!!)
                }else{
                    var msg = jsonObject.getString("msg");
                    QuataLorConfigure.ShowToast(context1!!,msg)
                }
            }catch (e: Exception){
                Log.v("app", "操作错误>>>>>>>>>>>>>>>" + e)
            }
        }
        // A failed load-more also rolls the index back and stops the loading indicator, while
        // onComplete stops the indicator after a successful load.
        override fun onError(e: Throwable) {
            XiaoXiCOUNT--
            refreshLayout.finishLoadmore()
        }
        override fun onComplete() {
            refreshLayout.finishLoadmore()
        }
    }


    init {
        this.type = type
        // The layout is inflated with no parent, so explicit MATCH_PARENT params are set on it
        // before addView.
        val view = LayoutInflater.from(context1).inflate(R.layout.shareorder_view,null)
        val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
        refreshLayout = view.findViewById(R.id.refreshLayout)
        lottie_likeanim = view.findViewById(R.id.lottie_likeanim)
        recyclerviewlist = view.findViewById(R.id.recyclerviewlist)
        view.layoutParams = params
        //下拉刷新
        refreshLayout?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // The refresh spinner is held for one full play of the Lottie animation, and
                // finishRefresh runs after that duration whenever the data arrives.
                InitData()
                lottie_likeanim!!.playAnimation()
                refreshLayout.postDelayed(object :Runnable{
                    override fun run() {
                        lottie_likeanim!!.cancelAnimation()
                        refreshLayout.finishRefresh()
                    }
                },lottie_likeanim!!.duration)
            }
        })
        //加载更多
        refreshLayout?.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout) {
                AddData()
            }
        })
        // The first page is requested as soon as the view is built, before the view is added to
        // this layout.
        InitData()
        addView(view)
    }

    /**
     * Callers use this to reload the list from the first page.
     */
    fun UpdateData(){
        InitData()
    }

    fun InitData() {
        XiaoXiCOUNT = 0
        val observable = QuataLorConfigure.userInterface!!
            .GetShareCommodityList(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token,type.toString(), XiaoXiCOUNT.toString(), NubmerCount.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(getorder)
    }

    fun AddData() {
        // The index is incremented before the request, so the next page is the one sent. For
        // example, after InitData sends 0, the first AddData sends 1.
        XiaoXiCOUNT++
        val observable = QuataLorConfigure.userInterface!!
            .GetShareCommodityList(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token,type.toString(), XiaoXiCOUNT.toString(), NubmerCount.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(addorder)
    }
}
