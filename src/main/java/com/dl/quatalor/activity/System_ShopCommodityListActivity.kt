/*
 * Shows a paged list of system shop commodities, loaded through QuataLorConfigure.userInterface
 * with the current user's id and token, a page index, a page size of 10 and a TYPE filter.
 * GetOrder resets to page 0 and hands the result to getdataorder, which builds the adapter on
 * first success and replaces its data after that. AddData moves to the next page and hands the
 * result to addorder, which appends to the same adapter. Both requests run on the IO scheduler and
 * deliver on the main thread. XiaoXiCOUNT, TYPE and the adapter are shared by every path, and code
 * 10000 in either response calls ShowLogOut.
 */
package com.dl.quatalor.activity

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton

import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.ShopCommodityAdaptrt
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.dao.ShopCommodity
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

class System_ShopCommodityListActivity: BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
    }

    override fun getResId(): Int {
        return R.layout.activity_system_commoditylist
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }



    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener(this)
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout?) {
                // Pull-to-refresh reloads page 0 and closes the indicator after the Lottie
                // animation's duration, whether or not the request has returned.
                GetOrder()
                findViewById<LottieAnimationView>(R.id.lottie_likeanim).playAnimation()

                findViewById<SmartRefreshLayout>(R.id.refreshLayout).postDelayed(
                        {
                            findViewById<LottieAnimationView>(R.id.lottie_likeanim).cancelAnimation()
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        },
                        findViewById<LottieAnimationView>(R.id.lottie_likeanim).getDuration())
            }
        })
        refreshLayout.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout?) {
                AddData()
                // The load-more indicator closes at once; new rows show up later, when addorder
                // receives the response.
                refreshlayout!!.finishLoadmore()
            }
        })
        // First load, with the default TYPE of 1.
        GetOrder()
        findViewById<RadioButton>(R.id.radioButton_1).setOnClickListener(this)
        findViewById<RadioButton>(R.id.radioButton_2).setOnClickListener(this)
    }

    /**
     * Handed to the adapter; any message it gets reloads the list from page 0.
     */
    val handler_update = object :Handler(){
        override fun handleMessage(msg: Message?) {
            GetOrder()
        }
    }
    /**
     * Zero-based page index; AddData advances it and addorder rolls it back when a page brings
     * nothing.
     */
    var XiaoXiCOUNT=0         //信息页码
    var NubmerCount=10      //每页的数量
    var shopCommodityAdaptrt: ShopCommodityAdaptrt?=null
    /**
     * Filter sent with every request: radioButton_1 sets 1 and radioButton_2 sets 0.
     */
    var TYPE=1
    fun GetOrder(){
        // Resetting here makes the next load-more ask for page 1 after any refresh or filter
        // change.
        XiaoXiCOUNT = 0
        QuataLorConfigure.userInterface!!.GetShopSystemCommodityList(QuataLorConfigure.userObj!!.id.toString(),
                QuataLorConfigure.userObj!!.token,
                XiaoXiCOUNT.toString(),
                NubmerCount.toString(),
                TYPE.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(getdataorder)
    }
    /*************商品列表数据接收******************/
    var getdataorder = object : Observer<JSONObject> {
        // The loading dialog opened here is closed in onError or onComplete, so it stays up until
        // the request ends.
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@System_ShopCommodityListActivity,"加载中...")
        }
        override fun onNext(objectJSONObject: JSONObject) {
            try {

                val CODE = objectJSONObject.getInteger("code")
                if(CODE == 0) {//正常
                    // The list is read from the "date" array of the response.
                    val objects = JSONObject.parseArray(objectJSONObject.getJSONArray("date").toJSONString(),
                        ShopCommodity::class.java) as ArrayList<ShopCommodity>
                    // The adapter is created and bound to the RecyclerView once, and later results
                    // only swap its data, so addorder depends on this having run first.
                    if(shopCommodityAdaptrt ==null) {
                        shopCommodityAdaptrt = ShopCommodityAdaptrt(this@System_ShopCommodityListActivity,this@System_ShopCommodityListActivity,objects,handler_update)
                        val recyclerview = findViewById<RecyclerView>(R.id.recyclerviewlist)
                        recyclerview!!.setAdapter(shopCommodityAdaptrt)
                    }else{
                        shopCommodityAdaptrt!!.setNewData(objects)
                    }
                    // Footers are cleared first, so the no-data view appears only when the latest
                    // page-0 result is empty.
                    shopCommodityAdaptrt!!.removeAllFooterView()
                    if(objects.size<=0){
                        shopCommodityAdaptrt!!.addFooterView(QuataLorConfigure.GetNoDataView(this@System_ShopCommodityListActivity,"",R.drawable.nodata1))
                    }
                }else if(CODE == 10000){
                    // Code 10000 goes to ShowLogOut with the current username; no list update is
                    // made.
                    ShowLogOut(this@System_ShopCommodityListActivity,this@System_ShopCommodityListActivity,QuataLorConfigure.userObj!!.username!!)
                }else{
                    val mess = objectJSONObject.getString("msg")
                    QuataLorConfigure.ShowToast(this@System_ShopCommodityListActivity,mess)
                }
            } catch (e: Exception) {
                // Parse failures and missing fields are only logged, and the list is left as it
                // was.
                Log.v("app", "操作错误>>>>>>>>>>>>>>>$e")
            }
        }
        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }
        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }

    fun AddData(){
        XiaoXiCOUNT +=1         //页码
        QuataLorConfigure.userInterface!!.GetShopSystemCommodityList(QuataLorConfigure.userObj!!.id.toString(),
                QuataLorConfigure.userObj!!.token,
                XiaoXiCOUNT.toString(),
                NubmerCount.toString(),
                TYPE.toString())

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(addorder)

    }

    /**
     * Handles load-more responses and shows no loading dialog.
     */
    var addorder: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {

        }
        override fun onNext(objectJSONObject: JSONObject) {
            try {
                val CODE = objectJSONObject.getInteger("code")
                if(CODE == 0) {//正常
                    val objects = JSONObject.parseArray(objectJSONObject.getJSONArray("date").toJSONString(),
                        ShopCommodity::class.java) as ArrayList<ShopCommodity>
                    if(objects.size<=0){
                        // An empty page undoes the increment, so the same page is asked for again.
                        // For example, if page 2 comes back empty, XiaoXiCOUNT returns to 1 and
                        // the next load-more requests page 2 once more.
                        XiaoXiCOUNT -=1         //页码
                    }else{
                        // New rows are appended after the ones already shown.
                        shopCommodityAdaptrt!!.addData(objects)
                    }

                }else if(CODE == 10000){
                    ShowLogOut(this@System_ShopCommodityListActivity,this@System_ShopCommodityListActivity,QuataLorConfigure.userObj!!.username!!)
                }else{
                    val mess = objectJSONObject.getString("msg")
                    QuataLorConfigure.ShowToast(this@System_ShopCommodityListActivity,mess)
                }
            } catch (e: Exception) {
                Log.v("app", "操作错误>>>>>>>>>>>>>>>$e")
            }
        }
        override fun onError(e: Throwable) {
            // A failed request also undoes the increment before the failure toast.
            XiaoXiCOUNT -=1         //页码
            QuataLorConfigure.ShowToast(this@System_ShopCommodityListActivity,"加载失败")
        }
        override fun onComplete() {}
    }
    override fun onClick(v: View?) {
        // Each branch compares the clicked view by identity with the view found by id.
        if(v===findViewById<ImageView>(R.id.ivLeft)){
            finish()
        }else if(v===findViewById<RadioButton>(R.id.radioButton_1)){
            // A request is sent only when the filter actually changes, so tapping the active
            // button again does nothing.
            if(TYPE!=1) {
                TYPE=1
                GetOrder()
            }
        }else if(v===findViewById<RadioButton>(R.id.radioButton_2)){
            if(TYPE!=0) {
                TYPE=0
                GetOrder()
            }
        }
    }

    override fun onNetworkDisConnected() {

    }


}
