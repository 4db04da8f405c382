/*
 * Shows the signed-in user's shop orders in a paged, pull-to-refresh list filtered by a status
 * code held in TYPE, and ships an order from a scanned code. The start-up type extra and the four
 * status tabs both set TYPE and call InitData, which fetches page 0 and builds or replaces the
 * adapter. Load-more calls AddData, which asks for the next page index in XiaoXiCOUNT and appends
 * the rows. A scan result returns through onActivityResult, is confirmed in a dialog and sent by
 * DeliverGoods. On success, handler_mess triggers InitData, so the list reloads from page 0.
 */
package com.dl.quatalor.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.SystemShopOrderAdapter
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.activity.view.ShowOperationDialog
import com.dl.quatalor.dao.SystemShopOrderInfo
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_system_shoporderlist.*

class SystemShopOrderListActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
    }

    // Status filter sent with every list request; the tabs only ever set it to -1, 0, 1 or 2.
    var TYPE:Int=0
    override fun initView(savedInstanceState: Bundle?) {
        // Converts the caller's type extra into a filter and checks the matching tab. Traced: 0
        // gives -1, 3 gives 0, 4 gives 1 and 1 gives 2. A missing extra reads as -1, so the filter
        // is -1 but no tab is checked. Any other value, 6 included, is sent to the server as it
        // is.
        TYPE=intent.getIntExtra("type",-1)

         if(TYPE==0)
        {
            radioButton_1.isChecked=true
            TYPE=-1
        }
        else if(TYPE==3)
        {
            radioButton_2.isChecked=true
            TYPE=0
        }
        else if(TYPE==4)
        {
            radioButton_3.isChecked=true
            TYPE=1
        }
        else if(TYPE==6)
        {
        }
        else if(TYPE==1)
        {
            radioButton_5.isChecked=true
            TYPE=2
        }

        ivLeft.setOnClickListener(this)
        radioButton_1.setOnClickListener(this)
        radioButton_2.setOnClickListener(this)
        radioButton_3.setOnClickListener(this)
        radioButton_5.setOnClickListener(this)
        // Refresh reloads page 0, but the spinner is closed after the animation's duration, not
        // when the response arrives.
        refreshLayout.setOnRefreshListener(object: OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout?) {
                InitData()
                lottie_likeanim.playAnimation()
                refreshLayout.postDelayed(Runnable {
                    lottie_likeanim.cancelAnimation()
                    refreshLayout.finishRefresh()

                }, lottie_likeanim.getDuration())
            }


        })
        refreshLayout.setOnLoadmoreListener(object: OnLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout?) {
                AddData()
                // Load-more is closed as soon as the request is issued; rows are appended later by
                // addorder.
                refreshlayout!!.finishLoadmore()
            }
        })
        InitData()

    }

    // Page index sent to the server: 0 after InitData, raised by AddData and lowered again when a
    // page fails or comes back empty.
    var XiaoXiCOUNT = 0
    var NubmerCount = 10//一页条数


    var orderAdapter: SystemShopOrderAdapter? = null
    // Resets paging to the first page and fetches with the current TYPE; the response is handled
    // on the main thread by the shared getorder observer.
    fun InitData() {
        XiaoXiCOUNT = 0

        val observable = QuataLorConfigure.userInterface!!.GetShopSystemOrderAll(
            QuataLorConfigure.userObj!!.id.toString(),
            QuataLorConfigure.userObj!!.token,
            TYPE.toString(),
            XiaoXiCOUNT.toString(), NubmerCount.toString(),
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        observable.subscribe(getorder)

    }

    // One observer object, reused by every InitData call: it shows a loading dialog, fills the tab
    // counts and list, and closes the dialog on error or completion.
    var getorder = object : Observer<JSONObject> {

        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@SystemShopOrderListActivity,"加载中...")
        }

        override fun onNext(t: JSONObject) {
            try {
                var code = t.getInteger("code")
                if (code == 0) {

                    // The response also carries one count for each of four states; state0 to
                    // state3 are shown in the labels of tabs 1, 2, 3 and 5 in that order.
                    val state0 = t.getInteger("state0")
                    val state1 = t.getInteger("state1")
                    val state2 = t.getInteger("state2")
                    val state3 = t.getInteger("state3")
                    radioButton_1.setText("待付款(" + state0 + ")")
                    radioButton_2.setText("待发货(" + state1 + ")")
                    radioButton_3.setText("已发货(" + state2 + ")")
                    radioButton_5.setText("完成(" + state3 + ")")

                    var orders =
                        JSONObject.parseArray(t.getJSONArray("data").toJSONString(), SystemShopOrderInfo::class.java) as ArrayList<SystemShopOrderInfo>
                    // The first successful load creates the adapter and gives it handler_mess;
                    // later loads only swap its data, so the handler stays the same.
                    if (orderAdapter == null) {
                        orderAdapter =
                            SystemShopOrderAdapter(this@SystemShopOrderListActivity,this@SystemShopOrderListActivity, orders,handler_mess)
                        recyclerviewlist.adapter = orderAdapter
                    } else {
                        orderAdapter!!.setNewData(orders)

                    }
                    //判断是否有数据
                    orderAdapter!!.removeAllFooterView()

                    if (orders.size <= 0) {
                        orderAdapter!!.addFooterView(
                            QuataLorConfigure.GetNoDataView(
                                this@SystemShopOrderListActivity,
                                "",
                                R.drawable.nodata1
                            )
                        )
                    }
                } else if (code == 10000) {
                    // Code 10000 is handled apart from other errors: ShowLogOut is built with the
                    // stored username instead of showing the server message.
                    ShowLogOut(this@SystemShopOrderListActivity, this@SystemShopOrderListActivity, QuataLorConfigure.userObj!!.username!!)

                } else {
                    val msg = t.getString("msg")
                    QuataLorConfigure.ShowToast(
                        this@SystemShopOrderListActivity,
                        msg
                    )
                }
            } catch (e: Exception) {
                // A missing field or a parse failure is only logged, and the list keeps its
                // previous contents.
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
    // Any message sent here reloads the list from page 0 with the current filter; both the adapter
    // and the delivery observer use it.
    val handler_mess = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            InitData()
        }
    }
    // The page index is raised before the request. For example, after the first page a load-more
    // asks for page 1; if that comes back empty, the index goes back to 0, so the next load-more
    // asks for page 1 again.
    fun AddData() {
        XiaoXiCOUNT++

        val observable = QuataLorConfigure.userInterface!!.GetShopSystemOrderAll(
            QuataLorConfigure.userObj!!.id.toString(),
            QuataLorConfigure.userObj!!.token,
            TYPE.toString(),
            XiaoXiCOUNT.toString(), NubmerCount.toString(),
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        observable.subscribe(addorder)

    }

    // Reused observer for load-more, with no dialog. It lowers XiaoXiCOUNT on an empty page, an
    // exception or an error, so a failed page is requested again next time.
    var addorder = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {}

        override fun onNext(t: JSONObject) {
            try {
                var code = t.getInteger("code")
                if (code == 0) {
                    var orders =
                        JSONObject.parseArray(t.getJSONArray("data").toJSONString(), SystemShopOrderInfo::class.java) as ArrayList<SystemShopOrderInfo>
                    if (orders.size <= 0) {
                        XiaoXiCOUNT--
                    } else {
                        // Appends to the adapter built by InitData; this assumes an initial load
                        // has already created it.
                        orderAdapter!!.addData(orders)
                    }
                } else if (code == 10000) {
                    ShowLogOut(this@SystemShopOrderListActivity, this@SystemShopOrderListActivity, QuataLorConfigure.userObj!!.username!!)

                } else {
                    val msg = t.getString("msg")
                    QuataLorConfigure.ShowToast(
                        this@SystemShopOrderListActivity,
                        msg
                    )
                }
            } catch (e: Exception) {
                XiaoXiCOUNT--
            }
        }

        override fun onError(e: Throwable) {
            XiaoXiCOUNT--
        }

        override fun onComplete() {
        }
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }





    //=================================状态变化================================
    override fun onClick(v: View) {
        // Each tab sets the same filter values that initView maps from the type extra, then
        // reloads from page 0.
        if (v == ivLeft) {
            finish()
        } else if (v == radioButton_1) {
            TYPE = -1
            InitData()
        } else if (v == radioButton_2) {
            TYPE = 0
            InitData()
        } else if (v == radioButton_3) {
            TYPE = 1
            InitData()
        } else if (v == radioButton_5) {
            TYPE = 2
            InitData()
        }
    }

    //扫码获取结果
    var RESULT_REQUEST_CODE=10002

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try{
            // Only results for request code 10002 are handled; a null data Intent throws inside
            // the try and is ignored.
            if (requestCode == RESULT_REQUEST_CODE) {
                val content = data!!.getStringExtra("result_content")

                // The two button labels are passed as one comma-separated string.
                val dialog = ShowOperationDialog(this@SystemShopOrderListActivity, "扫码结果:  " + content,"确认发货,取消")
                dialog.SetDialogOnclickView(object: ShowOperationDialog.DialogOnclickView {
                    override fun SetDialogOnclickView(issuc: Boolean) {
                        if (issuc) {

                            // The order id is taken from QuataLorConfigure.shoporderid when the
                            // user confirms; it does not come from the result Intent.
                            DeliverGoods(QuataLorConfigure.shoporderid.toString(),content)
                        }
                    }
                })
                dialog.show()
            }
        }catch (e: Exception){

        }

    }
    //=========================确认发货===============================
    // 订单发货
    fun DeliverGoods(orderid: String,odd_numbers: String){

        // Sends the user id and token with the order id and the scanned text; the scanned text is
        // passed as odd_numbers.
        val observable = QuataLorConfigure.userInterface!!.SystemShopOrderDeliverGoods(QuataLorConfigure.userObj!!.id.toString(),QuataLorConfigure.userObj!!.token,
            orderid.toString(),odd_numbers.toString()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        observable.subscribe(deliverorder)

    }
    // Reused observer for delivery: it shows a wait dialog, and on code 0 it closes the dialog,
    // shows a toast and posts to handler_mess, so the list reloads.
    var deliverorder = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@SystemShopOrderListActivity,"请稍等...")
        }

        override fun onNext(t: JSONObject) {
            try {
                var code = t.getInteger("code")
                if (code == 0) {

                    QuataLorConfigure.colse_dlog()
                    QuataLorConfigure.ShowToast(this@SystemShopOrderListActivity,"订单发货成功！")

                    // Reloads through the handler instead of calling InitData directly, which is
                    // the same path the adapter uses.
                    handler_mess.sendMessage(Message())

                } else if (code == 10000) {
                    ShowLogOut(this@SystemShopOrderListActivity, this@SystemShopOrderListActivity, QuataLorConfigure.userObj!!.username!!)

                } else {
                    val msg = t.getString("msg")
                    QuataLorConfigure.ShowToast(
                        this@SystemShopOrderListActivity,
                        msg
                    )
                }
            } catch (e: Exception) {

            }
        }

        // The wait dialog is closed on failure too, so it does not stay on screen.
        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }
    // Returns the layout that the synthetic view properties used in this class, such as
    // refreshLayout and radioButton_1, come from.
    override fun getResId(): Int {
        return R.layout.activity_system_shoporderlist
    }
}
