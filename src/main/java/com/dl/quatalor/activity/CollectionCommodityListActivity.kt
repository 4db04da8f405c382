/*
 * Shows the signed-in user's collected commodities as a paged list with pull-to-refresh and
 * load-more. initView wires refresh to UpdateData and load-more to AddData, then runs UpdateData
 * once. Both request one page of GetCollectionSpCommodityAll on an IO thread and handle the reply
 * on the main thread. get_collection replaces the whole list through setData(1, ...) or shows a
 * no-data view, while add_collection appends through setData(2, ...). Every subscription is added
 * to one CompositeDisposable, which onDestroy disposes.
 */
package com.dl.quatalor.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ListView

import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.CollectionCommodityAdapter
import com.dl.quatalor.dao.CollectionCommodity
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class CollectionCommodityListActivity : BaseActivity(), View.OnClickListener{

    /**
     * Holds the rows for a refresh; get_collection.onSubscribe swaps in a new empty list, so each
     * refresh starts from nothing before rows are added and handed to setData(1, ...).
     */
    var commodity_list : ArrayList<CollectionCommodity> ? = null
    // Page index sent to the server; reset on refresh, advanced on load-more
    var XiaoXiCOUNT : Int = 0
    /**
     * Page size, sent as the string "10" with every request; nothing here changes it.
     */
    var NubmerCount : Int = 10
    /**
     * Built anew by setData(1, ...) on each refresh that returns rows; setData(2, ...) throws if
     * no refresh has built it yet.
     */
    var capitalAdapter : CollectionCommodityAdapter ? = null
    /**
     * Holds the subscriptions from both observers so that onDestroy can cancel requests that are
     * still running.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }

    override fun initView(icicle: Bundle?) {
        // Refresh and load-more listeners go on the same SmartRefreshLayout, which is looked up
        // twice.
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        if(refreshLayout == null){
            throw NullPointerException()
        }

        refreshLayout.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(refreshlayout: RefreshLayout) {
                this@CollectionCommodityListActivity.UpdateData()
                // finishRefresh runs right after the request is subscribed, not when data arrives;
                // the loading dialog opened in get_collection stays up until the reply is handled.
                refreshlayout.finishRefresh()
            }

        })

        val refreshLayout2 = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        if(refreshLayout2 == null){
            throw NullPointerException()
        }

        refreshLayout2.setOnLoadmoreListener(object: OnLoadmoreListener{
            override fun onLoadmore(refreshlayout: RefreshLayout) {
                this@CollectionCommodityListActivity.AddData()
                refreshlayout.finishLoadmore()
            }

        })

        // First load: page 0 is requested once both listeners are in place.
        this.UpdateData()
        val ivLeft = findViewById<ImageView>(R.id.ivLeft)
        if(ivLeft == null){
            throw NullPointerException()
        }
        ivLeft.setOnClickListener(this)

    }

    override fun onStart() {
        super.onStart()
    }

    override fun onDestroy() {
        // Pending requests are cancelled first so their callbacks do not reach the views of a
        // destroyed activity; then any loading dialog still open is closed.
        disposables.dispose()
        QuataLorConfigure.colse_dlog()
        super.onDestroy()
    }

    override fun getResId(): Int {
        return R.layout.activity_collection_commoditylist
    }

    /**
     * Resets the page index to 0 before the request; the !! on userObj throws a
     * NullPointerException if no user object is set.
     */
    private fun UpdateData(){
        this.XiaoXiCOUNT = 0
        val userInterface = QuataLorConfigure.userInterface
        if(userInterface == null){
            throw NullPointerException()
        }
        (userInterface.GetCollectionSpCommodityAll(
                "${QuataLorConfigure.userObj!!.id}",
                QuataLorConfigure.userObj!!.token,
                "${this.XiaoXiCOUNT.toString()}",
                "${this.NubmerCount}"
                )).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this.get_collection)
    }

    private fun AddData(){
        // The page index advances before the request so the server returns the next page;
        // add_collection.onError undoes this when the request fails.
        this.XiaoXiCOUNT++
        val userInterface = QuataLorConfigure.userInterface
        if(userInterface == null){
            throw NullPointerException()
        }

        (userInterface.GetCollectionSpCommodityAll(
                "${QuataLorConfigure.userObj!!.id.toString()}",
                QuataLorConfigure.userObj!!.token,
                "${this.XiaoXiCOUNT.toString()}",
                "${this.NubmerCount}"
                )).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this.add_collection)
    }

    /**
     * Handles refresh replies: onSubscribe registers the disposable, starts a fresh list and opens
     * the loading dialog, which onError or onComplete closes.
     */
    private val get_collection = object : Observer<com.alibaba.fastjson.JSONObject> {
        override fun onSubscribe(d: Disposable) {
            disposables.add(d)
            commodity_list = ArrayList()
            QuataLorConfigure.ShowDialog(this@CollectionCommodityListActivity,"加载中...")
        }

        override fun onNext(t: com.alibaba.fastjson.JSONObject) {
            try {
                val code = t.getInteger("code")
                // Only code 0 counts as success; any other code shows the server's msg as a toast
                // and leaves the list empty, so the finally block shows the no-data view.
                if(code != null && code.toInt() == 0){
                    val arr = t.getJSONArray("data")
                    for(i in 0 until arr.size){
                        val obj = arr.getJSONObject(i)
                        val id = obj.getInteger("id")
                        val comm_id = obj.getInteger("comm_id")
                        val count = obj.getInteger("count")
                        val name = obj.getString("comm_name")
                        val iamgeUrl = obj.getString("comm_image")
                        val comm_price = obj.getString("comm_price")
                        val collectionCommodity = CollectionCommodity()
                        collectionCommodity.comm_id = comm_id
                        // The server sends a relative image path, and URL_FILE is put in front of
                        // it.
                        collectionCommodity.comm_image = QuataLorConfigure.URL_FILE+iamgeUrl
                        collectionCommodity.comm_name = name
                        collectionCommodity.comm_price = comm_price
                        collectionCommodity.count = count
                        collectionCommodity.id = id
                        if(commodity_list == null){
                            throw NullPointerException()
                        }
                        commodity_list!!.add(collectionCommodity)
                    }

                }else{
                    QuataLorConfigure.ShowToast(this@CollectionCommodityListActivity,t.getString("msg"))
                }
            }catch (e : Exception){
                Log.v("app","----1消息错误1--------->>>>${e}")
                QuataLorConfigure.colse_dlog()
            }finally {
                if(commodity_list == null){
                    throw NullPointerException()
                }
                if(commodity_list!!.size > 0){
                    if(commodity_list == null){
                        throw NullPointerException()
                    }
                    this@CollectionCommodityListActivity.setData(1,commodity_list!!)
                }else{
                    val refreshlistview = findViewById<ListView>(R.id.refreshlistview)
                    if(refreshlistview == null){
                        throw NullPointerException()
                    }
                    refreshlistview.adapter = QuataLorConfigure.GetNoData(this@CollectionCommodityListActivity,"~没有收藏商品",R.drawable.nodatas)
                }
            }
        }

        // On a failed refresh the dialog is closed and the list view keeps whatever adapter it
        // had.
        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }

    }

    /**
     * nubs selects the mode: 1 builds a new adapter over arrayList and installs it on
     * refreshlistview, 2 appends arrayList through the existing adapter, and any other value does
     * nothing.
     */
    fun setData(nubs: Int, arrayList: ArrayList<CollectionCommodity>) {
        if(nubs == 1){
            this.capitalAdapter = CollectionCommodityAdapter(
                    this@CollectionCommodityListActivity,
                    this@CollectionCommodityListActivity,
                    arrayList,
                    findViewById<ListView>(R.id.refreshlistview)
            )
            val refreshlistview = findViewById<ListView>(R.id.refreshlistview)
            if(refreshlistview == null){
                throw NullPointerException()
            }
            refreshlistview.adapter = this.capitalAdapter
        }else if(nubs == 2){
            if(this.capitalAdapter == null){
                throw NullPointerException()
            }
            this.capitalAdapter!!.AddData(arrayList)
        }

    }

    /**
     * Handles load-more replies: rows go into a separate list and are appended without a loading
     * dialog.
     */
    private val add_collection = object : io.reactivex.Observer<com.alibaba.fastjson.JSONObject>{
        override fun onSubscribe(d: Disposable) {
            disposables.add(d)

        }

        override fun onNext(t: com.alibaba.fastjson.JSONObject) {
            try {
                val code = t.getInteger("code")
                if(code != null && code.toInt() == 0){
                    val pList = ArrayList<CollectionCommodity>()
                    val arr = t.getJSONArray("data")
                    for(i in 0 until arr.size){
                        val obj = arr.getJSONObject(i)
                        val id = obj.getInteger("id")
                        val comm_id = obj.getInteger("comm_id")
                        val count = obj.getInteger("count")
                        val name = obj.getString("comm_name")
                        val iamgeUrl = obj.getString("comm_image")
                        val comm_price = obj.getString("comm_price")
                        val collectionCommodity = CollectionCommodity()
                        collectionCommodity.comm_id = comm_id
                        collectionCommodity.comm_image = QuataLorConfigure.URL_FILE+iamgeUrl
                        collectionCommodity.comm_name = name
                        collectionCommodity.comm_price = comm_price
                        collectionCommodity.count = count
                        collectionCommodity.id = id
                        pList.add(collectionCommodity)
                    }
                    // An empty page leaves the adapter unchanged.
                    if(pList.size > 0){
                        this@CollectionCommodityListActivity.setData(2,pList)
                    }
                }else{
                    QuataLorConfigure.ShowToast(this@CollectionCommodityListActivity,t.getString("msg"))
                }
            }catch (e : Exception){
                Log.v("app","----1消息错误1--------->>>>${e}")
            }
        }

        // Steps the page index back, never below 0, so the next load-more requests the same page
        // again.
        override fun onError(e: Throwable) {
            Log.v("app","----load more error--------->>>>${e}")
            if(this@CollectionCommodityListActivity.XiaoXiCOUNT > 0){
                this@CollectionCommodityListActivity.XiaoXiCOUNT--
            }
        }

        override fun onComplete() {

        }

    }

    override fun onClick(v: View) {
        // Only the ivLeft back arrow is handled, and it closes the activity.
        if(v == findViewById(R.id.ivLeft) as ImageView?){
            this.finish()
        }
    }
}
