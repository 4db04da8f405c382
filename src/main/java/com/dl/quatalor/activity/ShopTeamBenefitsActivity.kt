/*
 * Shows a paged list of team profit records fetched with
 * QuataLorConfigure.userInterface.GetShopTransferLogList, filtered by a type code picked from a
 * spinner. Picking a filter or pulling down calls InitData, which restarts at page 0 and sends the
 * response to getorder; getorder creates the adapter or replaces its data. Pulling up calls
 * AddData, which requests the next page and sends it to addorder to append. TYPE, XiaoXiCOUNT and
 * NubmerCount are shared request state for both paths. A code of 0 means success, 10000 triggers
 * ShowLogOut, and any other code shows the server's msg as a toast.
 */
package com.dl.quatalor.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner

import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.ShopTeamBenefitsAdapter
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.dao.TeamProfit
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class ShopTeamBenefitsActivity : BaseActivity(), View.OnClickListener {

    override fun getResId(): Int {
        return R.layout.activity_shopteambenefits
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {
    }

    override fun onNetworkDisConnected() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive(this.window)
    }
    /**
     * Stays null until the first successful getorder response creates it; every later getorder
     * success reuses it through setNewData.
     */
    var benefitsAdapter:ShopTeamBenefitsAdapter? = null
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener(this)
        // The list order only sets the spinner positions; the TYPE code is chosen by matching the
        // label text, so renaming a label also needs the matching branch in onItemSelected
        // changed.
        var  list =  ArrayList<String>()
        list.add("全部")
        list.add("一级推荐收入")
        list.add("二级推荐收入")
        list.add("分红收入")
        list.add("系统收入")
        list.add("激活支出")
        list.add("激活收入")
        list.add("其他")
        var adapter = ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item,list);
        var sp =  findViewById<Spinner>(R.id.spinner_simple)
        sp.setAdapter(adapter);
        // Nothing else in initView loads data, so the first list comes from the spinner reporting
        // its initial selection, "全部", which gives TYPE -1.
        findViewById<Spinner>(R.id.spinner_simple).setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                var  itemAtPosition =  findViewById<Spinner>(R.id.spinner_simple).getItemAtPosition(position) as String
                // Example: choosing "二级推荐收入" sets TYPE to 5. Codes 2, 3 and 7 can never be sent,
                // and a label with no branch leaves TYPE unchanged.
                when(itemAtPosition){
                    "全部"-> TYPE = -1
                    "激活收入"-> TYPE = 0
                    "激活支出"-> TYPE = 1
                     "一级推荐收入"-> TYPE = 4
                    "二级推荐收入"-> TYPE = 5
                    "分红收入"-> TYPE = 6
                    "系统收入"-> TYPE = 8
                    "其他"-> TYPE = 9
                }
                // Restarts from page 0 so the list never mixes rows from two filters.
                InitData()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        )

        //到顶刷新部分
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object :
            OnRefreshListener {
            // InitData only starts an asynchronous request, so the refresh indicator is not tied
            // to the response arriving.
            override fun onRefresh(refreshlayout: RefreshLayout?) {
                //因为需要重新加载数据所以嗲用这个方法
                InitData()
                // 动画播放完毕后结束刷新
                findViewById<LottieAnimationView>(R.id.lottie_likeanim).playAnimation()
                // The indicator closes after the Lottie animation's duration in milliseconds, even
                // if the data is still loading.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).postDelayed({
                    findViewById<LottieAnimationView>(R.id.lottie_likeanim).cancelAnimation()
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                }, findViewById<LottieAnimationView>(R.id.lottie_likeanim).duration)
            }
        })
        //到底刷新部分
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadmoreListener(object :
            OnLoadmoreListener {
            // finishLoadmore runs right after the request is started, so the footer closes before
            // the page arrives.
            override fun onLoadmore(refreshlayout: RefreshLayout?) {
                //因为需要加载下一页所以嗲用这个方法
                AddData()
                //调用完成加载
                refreshlayout!!.finishLoadmore();
            }
        })

    }

    /**
     * The filter code sent to the server as a string; -1 pairs with "全部".
     */
    var TYPE =-1
    /**
     * Zero-based page index. InitData resets it, AddData raises it before requesting, and addorder
     * lowers it on an empty page or an error so the next pull asks for the same page again.
     */
    var XiaoXiCOUNT = 0
    /**
     * Page size sent with every request.
     */
    var NubmerCount = 10
    private var getDisposable: Disposable? = null
    private var addDisposable: Disposable? = null
    fun InitData(){
        // Cancels a pending load-more so a late page from the old filter or offset is not appended
        // to the fresh list.
        addDisposable?.dispose()
        XiaoXiCOUNT=0
        var observable: Observable<JSONObject> = QuataLorConfigure.userInterface!!.GetShopTransferLogList(QuataLorConfigure.userObj!!.id.toString(),
            QuataLorConfigure.userObj!!.token,   TYPE.toString(),XiaoXiCOUNT.toString(),NubmerCount.toString()   )
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        // The same observer object is reused for every reload, and each subscription overwrites
        // getDisposable.
        observable.subscribe(getorder)
    }
    fun AddData(){
        // Example: after InitData sets the index to 0, the first pull-up requests page 1 and the
        // second requests page 2.
        XiaoXiCOUNT++
        var observable: Observable<JSONObject> = QuataLorConfigure.userInterface!!.GetShopTransferLogList(QuataLorConfigure.userObj!!.id.toString(),
            QuataLorConfigure.userObj!!.token,TYPE.toString(),XiaoXiCOUNT.toString(),NubmerCount.toString()   )
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(addorder)
    }
    /**
     * Handles full reloads. It shows a blocking dialog for the whole request and always replaces
     * the list rather than appending to it.
     */
    var getorder: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            getDisposable = d
            // The dialog is closed in onError or onComplete, so it stays visible while onNext
            // runs.
            QuataLorConfigure.ShowDialog(this@ShopTeamBenefitsActivity, "加载中...")

        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                var code = jsonObject.getInteger("code")
                if(code!=null&&code==0){
                    // The records are read from the "date" array. A missing array throws inside
                    // the try block, and the exception is only logged.
                    var list = JSONObject.parseArray(jsonObject.getJSONArray("date").toJSONString(), TeamProfit::class.java) as ArrayList<TeamProfit>
                    if(benefitsAdapter==null){
                        this@ShopTeamBenefitsActivity.benefitsAdapter  = ShopTeamBenefitsAdapter(this@ShopTeamBenefitsActivity,list)
                        findViewById<RecyclerView>(R.id.recyclerviewlist).adapter = benefitsAdapter
                    }else{
                        benefitsAdapter!!.setNewData(list)
                    }
                    // The footers are cleared on every reload so that no-data views do not pile up
                    // across refreshes.
                    benefitsAdapter!!.removeAllFooterView()
                    if(list.size<=0){
                        benefitsAdapter!!.addFooterView(QuataLorConfigure.GetNoDataView(this@ShopTeamBenefitsActivity,
                            "没有收益~",R.drawable.nodatas))
                    }
                }else if(code!=null && code==10000){
                    // The user's name must not be null here, or the !! throws inside the try block
                    // and the exception is only logged.
                    ShowLogOut(this@ShopTeamBenefitsActivity, this@ShopTeamBenefitsActivity, QuataLorConfigure.userObj!!.username!!)
                }else {
                    var mess = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(this@ShopTeamBenefitsActivity,mess)
                }
            } catch (e: Exception) {
                Log.v("app", "操作错误>>>>>>>>>>>>>>>" + e!!)
            }
        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }
    /**
     * Load-more shows no dialog and steps the page index back on errors; it expects InitData to
     * have created the adapter first.
     */
    var addorder: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            addDisposable = d

        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                var code = jsonObject.getInteger("code")
                if(code!=null&&code==0){
                    var list = JSONObject.parseArray(jsonObject.getJSONArray("date").toJSONString(), TeamProfit::class.java) as ArrayList<TeamProfit>
                    if(list.size<=0){
                        // Example: if page 3 comes back empty, the index drops back to 2, so the
                        // next pull-up asks for page 3 again.
                        XiaoXiCOUNT -= 1;
                    }else{
                        // The !! throws if no reload has ever succeeded; the catch block then logs
                        // the exception and steps the page index back.
                        benefitsAdapter!!.addData(list)
                    }
                }else if(code!=null && code==10000){
                    ShowLogOut(this@ShopTeamBenefitsActivity, this@ShopTeamBenefitsActivity, QuataLorConfigure.userObj!!.username!!)
                }else {
                    var mess = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(this@ShopTeamBenefitsActivity,mess)
                }
            } catch (e: Exception) {
                XiaoXiCOUNT -= 1
                Log.v("app", "操作错误>>>>>>>>>>>>>>>" + e!!)
            }
        }

        override fun onError(e: Throwable) {
            // A network failure also steps the index back. Unlike getorder, this path has no
            // dialog to close.
            XiaoXiCOUNT -= 1

        }

        override fun onComplete() {

        }
    }

    /**
     * Both requests are disposed and the dialog is closed before the activity is torn down, so no
     * callback touches views or the adapter afterwards.
     */
    override fun onDestroy() {
        getDisposable?.dispose()
        addDisposable?.dispose()
        QuataLorConfigure.colse_dlog()
        super.onDestroy()
    }

    override fun onClick(v: View) {
        // Compares view instances, so only the back arrow closes the screen.
        if (v == findViewById<ImageView>(R.id.ivLeft)) {
            finish()
        }
    }
}
