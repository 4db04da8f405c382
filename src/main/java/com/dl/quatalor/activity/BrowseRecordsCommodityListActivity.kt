/*
 * Shows the user's commodity browse history, grouped by time, and fetches it again on
 * pull-to-refresh or when the list adapter reports a deletion. initView calls UpdateData.
 * UpdateData runs the history request on the io scheduler and passes the result to get_collection
 * on the main thread. get_collection.onNext parses the "data" array into BrowsesC groups of
 * BrowseCommodity items. It then binds them with setData(1, ...) or shows a no-data adapter.
 * commodity_list is reset in onSubscribe on every fetch, so each refresh replaces the list instead
 * of appending to it.
 */
package com.dl.quatalor.activity

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ListView

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.BrowseCommodityAdapter
import com.dl.quatalor.dao.BrowseCommodity
import com.dl.quatalor.dao.BrowsesC
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class BrowseRecordsCommodityListActivity : BaseActivity(), View.OnClickListener {
    var commodity_list: java.util.ArrayList<BrowsesC>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // finishRefresh is called right after the request starts, so the pull indicator closes
        // before data arrives. The loading dialog shown in onSubscribe covers the wait.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            UpdateData()
            it.finishRefresh()
        }

        UpdateData()
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener(this)
    }

    override fun onStart() {
        super.onStart()
    }

    private fun UpdateData() {

        // userInterface and userObj are force-unwrapped, so this throws NullPointerException
        // before subscribing if either is null.
        QuataLorConfigure.userInterface!!
            .GetHistoricalSpCommodityAll(
                QuataLorConfigure.userObj!!.id.toString(),
                QuataLorConfigure.userObj!!.token
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(get_collection)
    }

    private val get_collection = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            // The list is recreated here, before any onNext call, so the finally block's
            // force-unwraps depend on onSubscribe having run first. On error, onNext never runs,
            // and the previous adapter stays on screen.
            commodity_list = ArrayList()
            QuataLorConfigure.ShowDialog(this@BrowseRecordsCommodityListActivity, "加载中...")
        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                // Only a code of exactly 0 is treated as success. A missing code (null) or any
                // other value shows the server's msg as a toast, and the list then gets the
                // empty-state adapter.
                if (code != null && code.toInt() == 0) {
                    val data = jsonObject.getJSONArray("data")
                    for (i in data.indices) {
                        val itm = data.getJSONObject(i)
                        val commlist =
                            itm.getJSONArray("commlist")
                        val time =
                            itm.getString("time")

                        val browsesC = BrowsesC()
                        val browseCommodities = ArrayList<BrowseCommodity>()
                        for (j in commlist.indices) {
                            val iti = commlist.getJSONObject(j)
                            val comm_id= iti.getInteger("comm_id")
                            val id= iti.getInteger("id")
                            val comm_image = iti.getString("comm_image")
                            val comm_name = iti.getString("comm_name")
                            val comm_price = iti.getString("comm_price")

                            val browseCommodity = BrowseCommodity()
                            browseCommodity.comm_id = comm_id
                            browseCommodity.id = id
                            // The image path from the server is prefixed with URL_FILE to make the
                            // full image address, so a value of "a.jpg" becomes URL_FILE +
                            // "a.jpg".
                            browseCommodity.comm_image = QuataLorConfigure.URL_FILE + comm_image
                            browseCommodity.comm_name = comm_name
                            browseCommodity.comm_price = comm_price

                            browseCommodities.add(browseCommodity)
                        }
                        browsesC.time = time
                        browsesC.browseCommodity = browseCommodities
                        commodity_list!!.add(browsesC)
                    }
                } else {
                    QuataLorConfigure.ShowToast(
                        this@BrowseRecordsCommodityListActivity,
                        jsonObject.getString("msg")
                    )
                }
            } catch (e: Exception) {
                // A parse failure closes the dialog here. The finally block still runs, so any
                // groups added before the failure are displayed.
                Log.v("app", "----1消息错误1--------->>>>$e")
                QuataLorConfigure.colse_dlog()
            } finally {
                // Show the records, or an empty-state view when there are none
                if(commodity_list!!.size>0){
                    setData(1, commodity_list!!)
                }else{
                    findViewById<ListView>(R.id.refreshlistview).setAdapter(
                        QuataLorConfigure.GetNoData(
                            this@BrowseRecordsCommodityListActivity,
                            "~没有浏览记录",
                            R.drawable.nodatas
                        )
                    )
                }

            }
        }
    }

    var capitalAdapter: BrowseCommodityAdapter? = null
    /**
     * handleMessage ignores the message contents, so any message the adapter sends triggers a full
     * refetch. The no-argument Handler binds to the looper of the creating thread, here the main
     * thread.
     */
    var handler_delete: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            UpdateData()
        }
    }


    /**
     * nubs 1 builds a new adapter over arrayList and binds it to the list view. nubs 2 appends to
     * the existing adapter, and would throw if no adapter has been created yet. Other values do
     * nothing.
     */
    fun setData(nubs: Int, arrayList: java.util.ArrayList<BrowsesC>) {
        if (nubs == 1) {
            capitalAdapter = BrowseCommodityAdapter(
                this@BrowseRecordsCommodityListActivity,
                this@BrowseRecordsCommodityListActivity,
                arrayList,
                findViewById(R.id.refreshlistview),
                handler_delete

            )
            findViewById<ListView>(R.id.refreshlistview)
                .setAdapter(capitalAdapter)
        } else if (nubs == 2) {
            capitalAdapter!!.AddData(arrayList)
        }
    }

    override fun onClick(v: View) {
        when (v) {
            // The clicked view is matched by equality against the back button found in the layout.
            findViewById<ImageView>(R.id.ivLeft) -> {
                finish()
            }
        }
    }

    override fun getResId(): Int {
        return R.layout.activity_browserecoeds_commoditylist
    }

    /**
     * Network connection changes are ignored on this screen.
     */
    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {
    }

}
