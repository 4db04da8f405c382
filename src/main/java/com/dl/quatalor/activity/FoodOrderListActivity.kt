/*
 * Shows the signed-in user's food orders as a paged list that the user can filter with three radio
 * buttons. GetOrderList cancels any pending load-more, resets the page index to 0 and subscribes
 * getorder, which replaces the adapter's data. AddOrderList moves to the next page and subscribes
 * addorder, which appends to the data. Both send the shared filter value type and the page index
 * COUNT; the request runs on an IO thread and the result arrives on the main thread. Every
 * subscription joins disposables, and onDestroy disposes all of them.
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

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.FoodOrderAdapter
import com.dl.quatalor.dao.FoodOrder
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

class FoodOrderListActivity: BaseActivity(), View.OnClickListener {


    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        QuataLorConfigure.Immersive1(window)
        QuataLorConfigure.foodOrder=true
    }

    protected override fun onStart() {
        super.onStart()

        // The list loads only while the shared flag is true. onCreate sets the flag, so the first
        // start loads; later starts reload only if the flag has been set again.
        if(QuataLorConfigure.foodOrder) {
            GetOrderList()
            QuataLorConfigure.foodOrder=false
        }
    }

    override fun onDestroy() {
        // Cancels pending requests so that their observers do not touch views or dialogs after the
        // activity is destroyed.
        disposables.dispose()
        super.onDestroy()
    }



    override fun getResId(): Int {
        return R.layout.food_orderlist_activity
    }

    protected override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    protected override fun onNetworkDisConnected() {

    }

    override fun initView(savedInstanceState: Bundle?) {

        findViewById<ImageView>(R.id.ivLeft).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
        findViewById<SmartRefreshLayout>(R.id.refresh_widgets).setOnRefreshListener(object : OnRefreshListener {

            override fun onRefresh(refreshlayout: RefreshLayout?) {


                GetOrderList()

                // The refresh indicator closes as soon as the request is sent, not when the
                // response arrives. The progress dialog from getorder covers the wait.
                refreshlayout!!.finishRefresh()

            }


        })

        findViewById<SmartRefreshLayout>(R.id.refresh_widgets).setOnLoadmoreListener(object : OnLoadmoreListener {

            // The load-more indicator also closes as soon as the request is sent; addorder reports
            // the result later.
            override fun onLoadmore(refreshlayout: RefreshLayout?) {


                AddOrderList()

                refreshlayout!!.finishLoadmore()

            }


        })

        // Starts with the same "-1" filter as the field default, so the first load shows all
        // orders.
        type = "-1"
        findViewById<RadioButton>(R.id.radioButton_quanbu).setOnClickListener(this)
        findViewById<RadioButton>(R.id.radioButton_pinjia).setOnClickListener(this)
        findViewById<RadioButton>(R.id.radioButton_tuikuan).setOnClickListener(this)

    }




    var type:String="-1"

    var foodOrderAdapter: FoodOrderAdapter? = null
    /**
     * Given to the adapter. Any message it receives reloads the first page with the current filter
     * and ignores the message contents.
     */
    var handler_update: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {

            GetOrderList()
        }
    }


    // Page size and current page index for the order list
    var Nubmer = 10
    /**
     * Starts at 0. With Nubmer = 10, two load-mores make COUNT 2, so the request sends "2" and
     * "10". If page 3 then comes back empty, COUNT drops back to 2 and the next load-more asks for
     * 3 again.
     */
    var COUNT = 0.toInt()

    private val disposables = CompositeDisposable()

    /**
     * Kept so that GetOrderList can cancel a load-more in flight; otherwise a late page could be
     * appended to a list that was just reset.
     */
    private var addOrderDisposable: Disposable? = null
    /**
     * A modal dialog opens on subscribe and closes in onComplete or onError. On code 0 the first
     * response builds the adapter and attaches it to the RecyclerView, and later responses replace
     * its data. Any exception while parsing is logged and swallowed, so the list stays as it was.
     */
    private val getorder = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            disposables.add(d)
            QuataLorConfigure.ShowDialog(this@FoodOrderListActivity,"加载中...")
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")

                if (code != null && code == 0) {
                    val foodnewnub = jsonObject.getInteger("foodnewnub")
                    QuataLorConfigure.userObj!!.foodnewnub=foodnewnub
                    val foodOrders = JSONObject.parseArray(jsonObject.getJSONArray("data").toJSONString(), FoodOrder::class.java)

                    if (foodOrderAdapter == null) {
                        foodOrderAdapter = FoodOrderAdapter(this@FoodOrderListActivity,this@FoodOrderListActivity, foodOrders as ArrayList<FoodOrder>,handler_update)

                        val recyclerView_comment = findViewById<RecyclerView>(R.id.recyclerview_comment)
                        recyclerView_comment!!.adapter = foodOrderAdapter

                    } else {

                        foodOrderAdapter!!.setNewData(foodOrders as ArrayList<FoodOrder>)

                    }

                    // Clears old headers first, so repeated empty results show only one no-data
                    // header and the header goes away once orders arrive.
                    foodOrderAdapter!!.removeAllHeaderView()
                    if (foodOrders.size <= 0) {

                        foodOrderAdapter!!.addHeaderView(QuataLorConfigure.NoDataView(this@FoodOrderListActivity,R.drawable.nodata1))

                    }
                }

            } catch (e: Exception) {
                Log.v("app", "----获取评论失败--------->>>>$e")
            }
        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.ShowToast(this@FoodOrderListActivity,"连接超时")
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }



    /**
     * Shows no dialog and appends pages to the existing adapter. A nonzero code, an empty page or
     * an error steps COUNT back, so the failed page index is asked for again.
     */
    private val addorder = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            disposables.add(d)
            addOrderDisposable = d
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")

                if (code != null && code == 0) {

                    val foodOrders = JSONObject.parseArray(jsonObject.getJSONArray("data").toJSONString(), FoodOrder::class.java)

                    if (foodOrders.size!=0) {

                        foodOrderAdapter!!.addData(foodOrders as ArrayList<FoodOrder>)
                    }else{

                        COUNT--
                    }
                } else {

                    COUNT--
                }
            } catch (e: Exception) {
                Log.v("app", "----获取评论失败--------->>>>$e")
            }
        }

        override fun onError(e: Throwable) {
            COUNT--
            QuataLorConfigure.ShowToast(this@FoodOrderListActivity,"连接超时")
        }

        override fun onComplete() {

        }
    }
    /**
     * Maps the buttons to the filters "-1", "0" and "1" and reloads from the first page. A click
     * on any other view keeps the old type but still reloads.
     */
    override fun onClick(v: View?) {
        if(v==findViewById<RadioButton>(R.id.radioButton_quanbu))
        {
            type=  "-1"
        }else if(v==findViewById<RadioButton>(R.id.radioButton_pinjia))
        {
            type= "0"
        }else if(v==findViewById<RadioButton>(R.id.radioButton_tuikuan))
        {
            type= "1"
        }
        GetOrderList()
    }
    fun GetOrderList() {

        // Disposed before COUNT is reset, so a late load-more can no longer decrement the new
        // index or append stale rows.
        addOrderDisposable?.dispose()
        COUNT = 0
        QuataLorConfigure.userInterface!!.GetFoodOrderList(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token,type,
                COUNT.toString(), Nubmer.toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(getorder)
    }

    fun AddOrderList() {


        // Increments before the request, so the page index sent is the one after the last loaded
        // page.
        COUNT++
        QuataLorConfigure.userInterface!!.GetFoodOrderList(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token,type,
                COUNT.toString(), Nubmer.toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(addorder)
    }
}
