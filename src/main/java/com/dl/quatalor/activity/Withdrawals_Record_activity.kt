/*
 * Shows the signed-in user's cash withdrawal records as a paged list with pull-to-refresh and
 * load-more. get_data asks the server for page 0 and hands the reply to gettuijian, which builds
 * or replaces the adapter's list. AddData asks for the next page and hands the reply to addtixian,
 * which appends it. Both requests run on the IO scheduler and deliver on the main thread. COUNT
 * holds the current page index and is shared by both paths, and every subscription goes into
 * disposables, which is cleared when the activity is destroyed.
 */
package com.dl.quatalor.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.layout_item.WithdrawalsAdapter
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.dao.Withdrawals
import com.dl.quatalor.service.QuataLorConfigure
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class Withdrawals_Record_activity : AppCompatActivity() {
    /**
     * Created lazily by the first successful page-0 reply; AddData's observer dereferences it with
     * !!, so load-more assumes an initial load has already succeeded.
     */
    var withdrawalsAdapter:WithdrawalsAdapter?=null
    /**
     * Holds each request's subscription so onDestroy can drop pending replies before they touch
     * views of a destroyed activity.
     */
    private val disposables=CompositeDisposable()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.withdrawals_record_activity)
        QuataLorConfigure.Immersive(window)
        init_data()
    }
    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
    private fun init_data() {
        findViewById<LinearLayout>(R.id.line_colose)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
        // Pull-down reloads from page 0 and replaces the whole list, rather than appending.
        findViewById<SmartRefreshLayout>(R.id.refresh_widgets).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                get_data()
                refreshlayout.finishRefresh()
            }
        })
        // Load-more appends the next page through AddData.
        findViewById<SmartRefreshLayout>(R.id.refresh_widgets).setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout) {
                AddData()
                refreshlayout.finishLoadmore()
            }
        })
        get_data()
    }
    /**
     * Page size sent with every request.
     */
    var NUBMER=10
    /**
     * Zero-based page index of the last page requested; get_data resets it to 0, AddData
     * increments it, and addtixian rolls it back when that page brings nothing.
     */
    var COUNT=0
    private fun get_data() {
        COUNT=0
        QuataLorConfigure.userInterface!!.GetUserApplyCashWithdrawalList(QuataLorConfigure.userObj!!.id.toString(),
                QuataLorConfigure.userObj!!.token,""+COUNT.toString(),""+NUBMER.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(gettuijian)
    }
    /**
     * Handles page-0 replies: code 0 shows the list, 10000 triggers ShowLogOut for the current
     * username, and any other code toasts the server's msg.
     */
    private val gettuijian=object : Observer<JSONObject> {
                override fun onComplete() {
                    QuataLorConfigure.colse_dlog()
                }
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    // A blocking "loading" dialog is shown only for full reloads; the load-more
                    // observer shows none.
                    QuataLorConfigure.ShowDialog(this@Withdrawals_Record_activity,"加载中...")
                }

                override fun onNext(t: JSONObject) {
                    try {
                        var code=t.getInteger("code")
                        if(code==0){
                            var s=t.getJSONArray("result").toJSONString()
                            // The result array is re-serialised and parsed into Withdrawals
                            // objects; a missing or malformed result throws and is only logged
                            // below.
                            var list= JSON.parseArray(s,Withdrawals::class.java) as ArrayList<Withdrawals>
                            if(withdrawalsAdapter==null){
                                withdrawalsAdapter= WithdrawalsAdapter(
                                        this@Withdrawals_Record_activity,
                                       list )
                                findViewById<RecyclerView>(R.id.recyclervtixian).adapter=withdrawalsAdapter
                            }else{
                                withdrawalsAdapter!!.setNewData(list)
                            }
                            // Footers are cleared on every successful reload, so the no-data view
                            // appears at most once.
                            withdrawalsAdapter!!.removeAllFooterView()
                            // An empty first page shows the "no more withdrawal records"
                            // placeholder instead of an empty list.
                            if(list.size<=0){
                                withdrawalsAdapter!!.addFooterView(QuataLorConfigure.GetNoDataView(this@Withdrawals_Record_activity,"~没有更多提现记录",R.drawable.nodatas))
                            }
                        }else if(code==10000){
                            ShowLogOut(this@Withdrawals_Record_activity,
                                    this@Withdrawals_Record_activity,
                                    QuataLorConfigure.userObj!!.username!!)
                        }else{
                            QuataLorConfigure.ShowToast(this@Withdrawals_Record_activity,t.getString("msg"))
                        }
                    }catch (e:Exception){
                        Log.v("app","获取充值订单记录>>>>>>>>>>>>>>>"+e)
                    }
                }
                override fun onError(e: Throwable) {
                    QuataLorConfigure.colse_dlog()
                }
            }



    fun AddData(){
        COUNT++
        QuataLorConfigure.userInterface!!.GetUserApplyCashWithdrawalList(QuataLorConfigure.userObj!!.id.toString(),
                QuataLorConfigure.userObj!!.token,""+COUNT.toString(),""+NUBMER.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(addtixian)
    }
    /**
     * Handles load-more replies; every path that adds no rows undoes the increment from AddData so
     * the same page is requested again next time.
     */
    private val addtixian= object : Observer<JSONObject> {
                override fun onComplete() {
                    QuataLorConfigure.colse_dlog()
                }
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)

                }

                override fun onNext(t: JSONObject) {
                    try {
                        var code=t.getInteger("code")
                        if(code==0){
                            var s=t.getJSONArray("result").toJSONString()
                            var list= JSON.parseArray(s,Withdrawals::class.java) as ArrayList<Withdrawals>
                            // Example: after a reload, COUNT is 0; load-more raises it to 1 and
                            // requests page "1" with size "10". An empty reply brings COUNT back
                            // to 0, so the next load-more asks for page 1 again.
                            if(list.size<=0){
                                // No more records: stay on the last loaded page
                                COUNT--
                            }else{
                               withdrawalsAdapter!!.addData(list)
                            }
                        }else if(code==10000){
                            ShowLogOut(this@Withdrawals_Record_activity,
                                    this@Withdrawals_Record_activity,
                                    QuataLorConfigure.userObj!!.username!!)
                            // A session-expired reply also keeps the page index unchanged, so no
                            // page is skipped after logging back in.
                            COUNT--
                        }else{
                            QuataLorConfigure.ShowToast(this@Withdrawals_Record_activity,t.getString("msg"))
                            COUNT--
                        }
                    }catch (e:Exception){
                        // A parsing failure counts as a page not loaded.
                        COUNT--
                        Log.v("app","获取充值订单记录>>>>>>>>>>>>>>>"+e)
                    }
                }
                override fun onError(e: Throwable) {
                    // A network or stream error also rolls back the page index before closing the
                    // dialog.
                    COUNT--
                    QuataLorConfigure.colse_dlog()
                }
            }
}
