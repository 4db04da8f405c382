/*
 * Shows the signed-in user's collected businesses in a paged list with pull-to-refresh and
 * load-more. On start, initView inflates the empty-state view, wires the listeners, shows a
 * loading dialog and asks for page 0. A reload goes through init_mess, which builds a new adapter
 * with setData(1, ...). A load-more goes through addcapitaladapter, which appends with setData(2,
 * ...) and so needs an adapter from an earlier reload. Both observers read the shared page index
 * XiaoXiCOUNT and run on the main thread because of observeOn.
 */
package com.dl.quatalor.activity

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.SCShangJiaAdaptrt
import com.dl.quatalor.dao.ShangJia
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

/**
 * Implements View.OnClickListener itself, so the back view registers the activity as its listener
 * and clicks land in onClick.
 */
class CollectionBusinessListActivity : BaseActivity(), View.OnClickListener{

    /**
     * Reloads reset this to 0 and load-more raises it by one. Every decrement is guarded by a > 0
     * check, so it never goes below 0.
     */
    var XiaoXiCOUNT = 0                            //消息记录的页数
    var NubmerCount = 20                           //每页的个数
    var adapter:SCShangJiaAdaptrt? = null      //收藏商家适配
    /**
     * Only init_mess reads this, as part of its empty-state check; add_xiaoxi sets it to 2 and
     * init_xiaoxi sets it back to 1.
     */
    var NUBER = 1                                  //1 为加载环境    2为上拉

    override fun getResId(): Int {
        return R.layout.collection_business_actvity
    }

    /**
     * Both network callbacks are empty, so a change in connectivity does not reload the list.
     */
    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }
    override fun onNetworkDisConnected() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
    }

    /**
     * initView must run before init_xiaoxi so that inflate already exists when init_mess may add
     * it as a header.
     */
    override fun initView(savedInstanceState: Bundle?) {
        initView()
        initEvent()
        // The dialog is closed by colse_dlog in init_mess's onComplete or onError, which also run
        // after each pull-to-refresh reload.
        QuataLorConfigure.ShowDialog(this, "加载中...")
        init_xiaoxi()
    }

    /**
     * Inflated with the list as parent but not attached, so the same view can be added and removed
     * as a list header many times.
     */
    var inflate: View? = null
    private fun initEvent(){
        val fanhui: LinearLayout = findViewById(R.id.line_fanhui)
        fanhui.setOnClickListener(this)


        //刷新
        val layout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // finishRefresh runs right after the request is subscribed, so the indicator stops before
        // the response arrives.
        layout.setOnRefreshListener(object: OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                init_xiaoxi()
                refreshlayout.finishRefresh()
            }
        })

        //加载更多
        val layout1 = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        layout1.setOnLoadmoreListener(object: OnLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout) {
                add_xiaoxi()
                refreshlayout.finishLoadmore()
            }
        })
    }

    //实例化
    private fun initView(){
        inflate = layoutInflater.inflate(R.layout.nodata_item, findViewById<ListView>(R.id.refreshlistview), false)
    }



    //加载消息
    private fun init_xiaoxi(){

        // Resetting both fields makes the request ask for page 0 and lets init_mess treat the
        // result as a reload.
        NUBER = 1
        XiaoXiCOUNT = 0
        // With the defaults this sends page "0" and size "20". userInterface and userObj are
        // force-unwrapped, so a null in either throws here.
        val observable = QuataLorConfigure.userInterface!!.GetCollectionBusinessList(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, (""+XiaoXiCOUNT.toString()),  (""+NubmerCount.toString())).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(init_mess)
    }

    var shangjia_update: ArrayList<ShangJia>? = null
    /**
     * A single observer instance is reused by every reload; each new subscription replaces the
     * shared list in onSubscribe.
     */
    private val init_mess: Observer<JSONObject> = object :Observer<JSONObject>{
        override fun onSubscribe(d: Disposable) {
            // A fresh list per subscription means a reload never keeps rows from the previous one.
            shangjia_update = java.util.ArrayList<ShangJia>()
        }
        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                if (code != null && code.toInt() == 0) {
                    val jsonArray = jsonObject.getJSONArray("data")
                    //  加载状态
                    if(NUBER == 1 && XiaoXiCOUNT == 0 && jsonArray.size == 0){
                        val listView_pingluan = findViewById<ListView>(R.id.refreshlistview)
                        // The headerViewsCount check stops a second copy of the same header from
                        // being added on repeated empty reloads.
                        if (listView_pingluan.headerViewsCount == 0) listView_pingluan.addHeaderView(inflate)
                        if (adapter != null) {
                            adapter!!.notifyDataSetChanged()
                        }
                    }else{
                        val listView_pingluan = findViewById<ListView>(R.id.refreshlistview)
                        listView_pingluan.removeHeaderView(inflate)
                        if (adapter != null) {
                            adapter!!.notifyDataSetChanged()
                        }
                    }
                    for (i in 0..jsonArray.size - 1) {
                        val `object` = jsonArray.getJSONObject(i)
                        val id = `object`.getInteger("id")
                        val name = `object`.getString("name")
                        val image = `object`.getString("image")
                        val longitude = `object`.getString("longitude")
                        val latitude = `object`.getString("latitude")
                        val label = `object`.getString("label")
                        val city = `object`.getString("city")
                        val sales_volume = `object`.getString("sales_volume")
                        val discount = "" + `object`.getInteger("discount").toString()
                        val address = `object`.getString("address")
                        val class1 = `object`.getString("class1")
                        val class2 = `object`.getString("class2")
                        val time = `object`.getString("time")
                        val shopid = "" + `object`.getInteger("shopid").toString()
                        val shangJia = ShangJia()
                        // The item's id is the shop id, while collection holds the row's own id,
                        // so both keys are kept on each item.
                        shangJia.id = shopid
                        shangJia.collection = id
                        shangJia.name = name
                        shangJia.image = image
                        shangJia.longitude = longitude
                        shangJia.latitude = latitude
                        shangJia.label = label
                        shangJia.city = city
                        shangJia.sales_volume = sales_volume
                        shangJia.discount = discount
                        shangJia.address = address
                        shangJia.class1 = class1
                        shangJia.class2 = class2
                        shangJia.time = time
                        shangjia_update!!.add(shangJia)
                    }
                }
            } catch (e: Exception) {
                Log.v("app", "----1消息错误1--------->>>>" + e)
            } finally {
                // This runs even when code is non-zero or parsing throws part-way, so the adapter
                // is replaced with whatever rows were parsed, which may be none.
                setData(1 , shangjia_update!!)
            }
        }
        // On error, setData is not called, so the list keeps the adapter and rows from the last
        // successful reload.
        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
            QuataLorConfigure.ShowToast(this@CollectionBusinessListActivity, "网络连接超时!")
        }
        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }

    //加载更多
    private fun add_xiaoxi(){
        // The page index goes up before the request is sent and goes back down if the page fails
        // or returns no rows. After two load-mores the request sends page "2" with size "20".
        XiaoXiCOUNT++
        NUBER = 2
        val observable = QuataLorConfigure.userInterface!!.GetCollectionBusinessList(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, (""+XiaoXiCOUNT.toString()),  (""+NubmerCount.toString())).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(addcapitaladapter)
    }

    //加载更多
    private val addcapitaladapter:Observer<JSONObject> = object :Observer<JSONObject>{
        override fun onError(e: Throwable) {
            // Undoing the early increment keeps the index in step with the pages actually loaded.
            if (XiaoXiCOUNT > 0) XiaoXiCOUNT--
            QuataLorConfigure.ShowToast(this@CollectionBusinessListActivity, "网络连接超时!")
        }
        override fun onComplete() {}
        override fun onSubscribe(d: Disposable) {}
        override fun onNext(jsonObject: JSONObject) {
            var added = false
            try {
                val code = jsonObject.getInteger("code")
                if (code != null && code.toInt() == 0) {
                    val jsonArray = jsonObject.getJSONArray("data")
                    // This local list hides the field of the same name, so the rows kept by the
                    // last reload are left unchanged.
                    val shangjia_update = java.util.ArrayList<ShangJia>()
                    for (i in 0..jsonArray.size - 1) {
                        val `object` = jsonArray.getJSONObject(i)
                        val id = `object`.getInteger("id")
                        val name = `object`.getString("name")
                        val image = `object`.getString("image")
                        val longitude = `object`.getString("longitude")
                        val latitude = `object`.getString("latitude")
                        val label = `object`.getString("label")//标签
                        val city = `object`.getString("city")
                        val sales_volume = `object`.getString("sales_volume")
                        val discount = "" + `object`.getInteger("discount").toString()
                        val address = `object`.getString("address")
                        val class1 = `object`.getString("class1")
                        val class2 = `object`.getString("class2")
                        val time = `object`.getString("time")
                        val shopid = "" + `object`.getInteger("shopid").toString()
                        val shangJia = ShangJia()
                        shangJia.id = shopid
                        shangJia.collection = id
                        shangJia.name = name
                        shangJia.image = image
                        shangJia.longitude = longitude
                        shangJia.latitude = latitude
                        shangJia.label = label
                        shangJia.city = city
                        shangJia.sales_volume = sales_volume
                        shangJia.discount = discount
                        shangJia.address = address
                        shangJia.class1 = class1
                        shangJia.class2 = class2
                        shangJia.time = time
                        shangjia_update.add(shangJia)
                    }
                    // An empty page is not appended. For example, if the index was raised to 2 and
                    // page 2 is empty, the finally block brings it back to 1, and the next
                    // load-more asks for page 2 again.
                    if (shangjia_update.size > 0) { //加载更多
                        try {
                            setData(2, shangjia_update)
                            added = true
                        } catch (e: Exception) {
                        }
                    }
                }
            } catch (e: Exception) {
            } finally {
                // added stays false for a non-zero code, a parse exception, an empty page, or a
                // failing setData. In each of those cases the index rolls back.
                if (!added && XiaoXiCOUNT > 0) XiaoXiCOUNT--
            }
        }
    }

    /**
     * nubs 1 installs a new adapter over the given list; nubs 2 appends to the current one. Any
     * other value does nothing.
     */
    fun setData(nubs: Int, arrayList: ArrayList<ShangJia>) {
        if (nubs == 1) {//设置适配
            // Each reload builds a new adapter and passes it handler_delele, which is how the
            // adapter can reach back into this activity.
            adapter = SCShangJiaAdaptrt(this@CollectionBusinessListActivity, this, arrayList, handler_delele)
            val listView_pingluan = findViewById<ListView>(R.id.refreshlistview)
            listView_pingluan.adapter = adapter
        } else if (nubs == 2) {
            // If no reload has created an adapter yet, adapter!! throws here; addcapitaladapter
            // catches that and rolls the page index back.
            adapter!!.AddView(arrayList)
        }
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * activity. Here that is the main thread, so handleMessage can touch views.
     */
    var handler_delele: Handler = object : Handler() {
        // Any message adds the empty-state header if it is not already shown, whatever the message holds.
        override fun handleMessage(msg: Message) {
            // Messages that arrive before the first adapter exists are ignored.
            if (adapter != null) {
                val listView_pingluan = findViewById<ListView>(R.id.refreshlistview)
                if (listView_pingluan.headerViewsCount == 0) listView_pingluan.addHeaderView(inflate)
                adapter!!.notifyDataSetChanged()
            }
        }
    }

   override fun onClick(v: View) {
        // The clicked view is compared by reference with the back view found by id.
        if(v == findViewById(R.id.line_fanhui) as LinearLayout){//返回
            finish()
        }
    }
}
