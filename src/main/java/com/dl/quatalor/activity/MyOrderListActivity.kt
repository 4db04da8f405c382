/*
 * Shows the signed-in user's orders in a pull-to-refresh list, filtered by status tabs. A status
 * code goes into types1, either from the launching intent's "type" extra or from a tab click.
 * initUpdate then requests the first batch, and get_orderlist parses the JSON into CommodityOrder
 * rows, each with its CartItem lines, and hands them to setData to build a new adapter. Pulling up
 * calls AddData, which advances XiaoXiCOUNT and appends the parsed rows through add_orderlist. A
 * message on handler_update, an activity result or the shared MYORDERSTATE flag triggers a full
 * reload, and both pending subscriptions are disposed in onDestroy.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.RadioButton

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.OrderCommodityAdapter
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.dao.CartItem
import com.dl.quatalor.dao.CommodityOrder
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Implements the click listener itself, so the back arrow and every status tab go through the same
 * onClick.
 */
class MyOrderListActivity : BaseActivity(), View.OnClickListener  {

    /**
     * Start value sent with each request: 0 after a refresh, then 1, 2 and so on as each load-more
     * adds one; the load-more onError steps it back so a retry sends the same value.
     */
    var XiaoXiCOUNT: Int = 0 //下标，从哪一条数据开始

    /**
     * Rows of the current refresh; replaced by a fresh empty list whenever a refresh subscribes.
     */
    var commodity_list: ArrayList<CommodityOrder>? = null
    var commodityAdapter: OrderCommodityAdapter?=null
    /**
     * Handle for the latest refresh request; a new refresh disposes it before replacing it.
     */
    private var orderListDisposable: Disposable? = null
    /**
     * Handle for the latest load-more request, disposed in onDestroy.
     */
    private var addDataDisposable: Disposable? = null
    /**
     * Status filter sent to the server: -1 for all, or 0, 3, 4, 5 or 6 for the five status tabs
     * mapped in initView and onClick.
     */
    var types1 = -1
    /**
     * Batch size sent with every request.
     */
    var NubmerCount = 10

    override fun getResId(): Int {
        return R.layout.activity_my_orderlist
    }

    /**
     * Connectivity changes do not reload the list.
     */
    override fun onNetworkConnected(type: NetUtils.NetType?) {}

    override fun onNetworkDisConnected() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive(window);
        // Cleared here, so only a set made after this screen opens makes onStart reload.
        QuataLorConfigure.MYORDERSTATE=false
    }//onCreate

    override fun initView(savedInstanceState: Bundle?) {
        // Every tab routes to onClick, which maps the tab to a status code and reloads.
        findViewById<RadioButton>(R.id.radioButton_daifukuan).setOnClickListener(this)
        findViewById<RadioButton>(R.id.radioButton_quanbu).setOnClickListener(this)
        findViewById<RadioButton>(R.id.radioButton_daifahuo).setOnClickListener(this)
        findViewById<RadioButton>(R.id.radioButton_daishouhuo).setOnClickListener(this)
        findViewById<RadioButton>(R.id.radioButton_yiwancheng).setOnClickListener(this)
        findViewById<RadioButton>(R.id.radioButton_tuikuan).setOnClickListener(this)

        // A missing extra falls back to -1 (all); a value outside the six listed leaves no tab
        // checked but is still sent as the filter.
        types1=this.intent.getIntExtra("type",-1)
        if (types1==-1){
            findViewById<RadioButton>(R.id.radioButton_quanbu).isChecked =true
        } else if(types1==0){
            findViewById<RadioButton>(R.id.radioButton_daifukuan).isChecked =true
        }else if(types1==3){
            findViewById<RadioButton>(R.id.radioButton_daifahuo).isChecked =true
        }else if(types1==4){
            findViewById<RadioButton>(R.id.radioButton_daishouhuo).isChecked =true
        }else if(types1==5){
            findViewById<RadioButton>(R.id.radioButton_yiwancheng).isChecked =true
        }else if(types1==6){
            findViewById<RadioButton>(R.id.radioButton_tuikuan).isChecked =true
        }

        initUpdate()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            initUpdate()
            // The pull spinner is dismissed at once rather than on the response; the loading
            // dialog opened in get_orderlist covers the wait.
            it.finishRefresh()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadmoreListener {
             //加载更多
            AddData()
            // The footer also closes before the next batch arrives, and rows are appended whenever
            // add_orderlist receives them.
            it.finishLoadmore()
        }
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener(this)
    }

    override fun onStart() {
        super.onStart()
        // Another screen can set this shared flag to request a reload; it is cleared first, so
        // each set causes one reload.
        if(QuataLorConfigure.MYORDERSTATE){
            QuataLorConfigure.MYORDERSTATE=false
            initUpdate()
        }
    }

    override fun onDestroy() {
        // Disposing stops pending responses from touching views after the activity is gone.
        orderListDisposable?.dispose()
        addDataDisposable?.dispose()
        super.onDestroy()
    }

    /**
     * A new request goes out on every call, including tab clicks. Starting one cancels any refresh
     * still in flight, so only the latest response is applied.
     */
    private fun initUpdate(){
        XiaoXiCOUNT=0
        // Arguments go as strings, for example user id, token, "0", "10", "-1" for the all tab;
        // the call runs on the IO scheduler and results arrive on the main thread, where the
        // observers change views.
        QuataLorConfigure.userInterface!!.GetSpUserOrderAll(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token,""+ XiaoXiCOUNT.toString(),""+NubmerCount.toString(),""+types1.toString())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(get_orderlist)
    }

    private fun AddData(){
        // Incremented before the request, so the first load-more after a refresh sends "1".
        XiaoXiCOUNT++
        QuataLorConfigure.userInterface!!.GetSpUserOrderAll(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token,""+ XiaoXiCOUNT.toString(),""+NubmerCount.toString(),""+types1.toString())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(add_orderlist)
    }

    //加载更多
    private val add_orderlist =  object : Observer<JSONObject> {
        // Only the latest handle is kept, and onDestroy disposes that one.
        override fun onSubscribe(d: Disposable) {
            addDataDisposable = d
        }
        override fun onComplete() {
        }
        override fun onNext(jsonObject: JSONObject) {
            try{
                val code = jsonObject.getInteger("code")
                // A missing code fails this test and falls to the else branch, which toasts the
                // server msg.
                if (code != null&&code.toInt() == 0) {
                    // A local list, separate from the commodity_list field, holding only this
                    // batch.
                    val commodity_list=ArrayList<CommodityOrder>()
                    val data1 = jsonObject.getJSONArray("data")
                    val size1 = data1.size
                    try {
                        for (i in 0 until size1) {
                            val commodity= CommodityOrder()
                            val data = data1.getJSONObject(i)
                            val shop_id = data.getInteger("shop_id")
                            val shop_name = data.getString("shop_name")
                            val shop_image = data.getString("shop_image")
                            val state = data.getInteger("state")
                            val id = data.getInteger("id")
                            val money = data.getString("money")
                            val expressmoney = data.getString("expressmoney")
                            val discount = data.getString("discount")
                            val money_count = data.getString("money_count")
                            val uuid = data.getString("uuid")
                            val order_count = data.getInteger("order_count")
                            val addtime=data.getString("addtime")
                            val odd_numbers=data.getString("odd_numbers");
                            val refundMess = data.getString("refund_mess")
                            commodity.odd_numbers=odd_numbers
                            commodity.shopid=shop_id
                            commodity.refund_mess=refundMess
                            commodity.shopname=shop_name
                            // The server sends a relative shop image path, and URL_FILE is
                            // prefixed to form the stored address.
                            commodity.shopimage= QuataLorConfigure.URL_FILE.toString()+shop_image
                            commodity.status=state
                            commodity.id=id
                            commodity.money=money
                            commodity.expressmoney=expressmoney
                            commodity.discount=discount
                            commodity.money_count=money_count
                            commodity.uuid=uuid
                            commodity.order_count=order_count
                            commodity.addtime=addtime
                            var cartItemList=ArrayList<CartItem>();
                            // Each order carries its own lines in data_comm, which become CartItem
                            // objects; specifications fills both the spec and the spec-name field.
                            val data_comm = data.getJSONArray("data_comm")
                            val sizec = data_comm.size
                            for (j in 0 until sizec) {
                                val commodity_si = data_comm.getJSONObject(j)
                                val commodity_id=commodity_si.getInteger("comm_id");
                                val nub=commodity_si.getInteger("nub");
                                val commName=commodity_si.getString("comm_name");
                                val commMoney=commodity_si.getString("comm_money");
                                val commImage=commodity_si.getString("comm_image");
                                val specifications=commodity_si.getString("specifications");

                                var cartItem=CartItem();
                                cartItem.commodity_id=commodity_id
                                cartItem.commodity_name=commName
                                cartItem.commodity_price=commMoney
                                cartItem.commodity_image=commImage
                                cartItem.specifications=specifications
                                cartItem.specifications_name=specifications
                                cartItem.nub=nub
                                cartItemList.add(cartItem);
                            }
                            commodity.commodityList=cartItemList;
                            commodity_list.add(commodity);
                        }
                        // An empty batch appends nothing, so reaching the end leaves the list
                        // untouched; appending relies on the adapter built by an earlier
                        // setData(1).
                        if(commodity_list.size>0){
                            setData(2,commodity_list)

                        }
                    } catch (e: Exception) {
                        // Any parse failure inside the loop drops the whole batch, because setData
                        // is reached only after every order has parsed.
                        android.util.Log.v("app", "----1消息错误1--------->>>>" + e)
                    }
                }else if (code == 10000) {
                    // Code 10000 brings up the logout prompt for the stored username.
                    ShowLogOut(this@MyOrderListActivity,this@MyOrderListActivity,QuataLorConfigure.userObj!!.username!!)
                }else {
                    // 加载失败
                    val msg = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(this@MyOrderListActivity, msg);
                }
            } catch (e: Exception) {
                android.util.Log.v("app", "----1消息错误1--------->>>>" + e)
            }
        }

        override fun onError(e: Throwable) {
            // A network failure steps the index back, so the next pull asks for the same batch
            // again; the index never goes below 0.
            if (XiaoXiCOUNT > 0) {
                XiaoXiCOUNT--
            }
            android.util.Log.v("app", "----1消息错误1--------->>>>" + e)
        }
    }

    //刷新更新
    private val get_orderlist =  object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            orderListDisposable?.dispose()
            orderListDisposable = d
            // onSubscribe runs when initUpdate subscribes, on the calling main thread, so the
            // dialog opens and the list resets before any response.
            QuataLorConfigure.ShowDialog(this@MyOrderListActivity, "加载中...")
            // Resetting here means the finally block sees only this response's rows, and sees none
            // when the request failed.
            commodity_list=ArrayList<CommodityOrder>()
        }
        override fun onComplete() {

        }
        override fun onNext(jsonObject: JSONObject) {

            try{
                // Same parsing as add_orderlist, except the rows go into the shared field that
                // onSubscribe reset.
                val code = jsonObject.getInteger("code")

                if (code != null&&code.toInt() == 0) {

                    val data1 = jsonObject.getJSONArray("data")
                    val size1 = data1.size
                    try {
                        for (i in 0 until size1) {
                            val commodity= CommodityOrder()
                            val data = data1.getJSONObject(i)
                            val shop_id = data.getInteger("shop_id")
                            val shop_name = data.getString("shop_name")
                            val shop_image = data.getString("shop_image")
                            val state = data.getInteger("state")
                            val id = data.getInteger("id")
                            val money = data.getString("money")
                            val expressmoney = data.getString("expressmoney")
                            val discount = data.getString("discount")
                            val money_count = data.getString("money_count")
                            val uuid = data.getString("uuid")
                            val order_count = data.getInteger("order_count")
                            val addtime=data.getString("addtime")
                            val odd_numbers=data.getString("odd_numbers")
                            val refundMess = data.getString("refund_mess")
                            commodity.odd_numbers=odd_numbers
                            commodity.shopid=shop_id
                            commodity.shopname=shop_name
                            commodity.shopimage= QuataLorConfigure.URL_FILE.toString()+shop_image
                            commodity.status=state
                            commodity.id=id
                            commodity.setRefund_mess(refundMess)
                            commodity.money=money
                            commodity.expressmoney=expressmoney
                            commodity.discount=discount
                            commodity.money_count=money_count
                            commodity.uuid=uuid
                            commodity.order_count=order_count
                            commodity.addtime=addtime

                            var cartItemList=ArrayList<CartItem>();
                            val data_comm = data.getJSONArray("data_comm")
                            val sizec = data_comm.size
                            for (j in 0 until sizec) {
                                val commodity_si = data_comm.getJSONObject(j)
                                val commodity_id=commodity_si.getInteger("comm_id");
                                val nub=commodity_si.getInteger("nub");
                                val commName=commodity_si.getString("comm_name");
                                val commMoney=commodity_si.getString("comm_money");
                                val commImage=commodity_si.getString("comm_image");
                                val specifications=commodity_si.getString("specifications");

                                var cartItem=CartItem();
                                cartItem.commodity_id=commodity_id
                                cartItem.commodity_name=commName
                                cartItem.commodity_price=commMoney
                                cartItem.commodity_image=commImage
                                cartItem.specifications=specifications
                                cartItem.specifications_name=specifications
                                cartItem.nub=nub
                                cartItemList.add(cartItem);
                            }
                            commodity.commodityList=cartItemList;
                            // Unlike load-more, rows parsed before a failure stay in the field and
                            // are still shown: if the third of five orders lacks data_comm, two
                            // rows are displayed.
                            commodity_list!!.add(commodity);
                        }
                    } catch (e: Exception) {
                        android.util.Log.v("app", "----1消息错误1--------->>>>" + e)
                    }

                }else if (code == 10000) {
                    ShowLogOut(this@MyOrderListActivity,this@MyOrderListActivity,QuataLorConfigure.userObj!!.username!!)
                }else {
                    // 加载失败
                    val msg = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(this@MyOrderListActivity, msg);
                }
            } catch (e: Exception) {
                android.util.Log.v("app", "----1消息错误1--------->>>>" + e)
            } finally {
                // Runs for every outcome of onNext (success, logout code, server error or parse
                // failure), so the dialog always closes and the list is always redrawn.
                QuataLorConfigure.colse_dlog()
                if(commodity_list!!.size>0){
                    setData(1,commodity_list!!)
                }else{
                    // With no rows, the list gets a placeholder adapter from GetNoData, replacing
                    // whatever the previous tab showed.
                    val listView = findViewById<ListView>(R.id.refreshlistview)
                    listView.setAdapter(QuataLorConfigure.GetNoData(this@MyOrderListActivity,"~您还没有相关的订单",R.drawable.nodatas));
                }
            }
        }

        override fun onError(e: Throwable) {
            // A network failure only closes the dialog, and the list from before the request stays
            // on screen.
            QuataLorConfigure.colse_dlog()
        }
    }



    override fun onClick(v: View) {
        // Views are matched by identity against findViewById; each tab sets its status code and
        // reloads from index 0.
        if (v == findViewById<ImageView>(R.id.ivLeft)) {
            finish()
        }else if(v == findViewById<RadioButton>(R.id.radioButton_quanbu)){
            types1=-1
            initUpdate()
        }else if(v == findViewById<RadioButton>(R.id.radioButton_daifukuan)){
            types1=0
            initUpdate()
        }else if(v == findViewById<RadioButton>(R.id.radioButton_daifahuo)){
            types1=3
            initUpdate()
        }else if(v == findViewById<RadioButton>(R.id.radioButton_daishouhuo)){
            types1=4
            initUpdate()
        }else if(v == findViewById<RadioButton>(R.id.radioButton_yiwancheng)){
            types1=5
            initUpdate()
        }else if(v == findViewById<RadioButton>(R.id.radioButton_tuikuan)){
            types1=6
            initUpdate()
        }

    }//onClick

    // 设置数据：1 为重新加载，2 为追加
    fun setData(nubs: Int, arrayList: ArrayList<CommodityOrder>) {
        // 1 builds a new adapter over the given list and passes it handler_update; 2 appends to
        // the current adapter; any other value does nothing.
        if(nubs==1){
            commodityAdapter = OrderCommodityAdapter(this, this, arrayList,handler_update)
            val listView = findViewById<ListView>(R.id.refreshlistview)
            listView.setAdapter(commodityAdapter)
        }else if(nubs==2){
             commodityAdapter!!.AddData(arrayList)
        }

    }

    //刷新数据
    var handler_update: Handler = object : Handler(){
        // Any message, whatever its what, reloads the list and broadcasts COMMODITY_ERVICE with
        // error "3".
        override fun handleMessage(msg: Message) {
            initUpdate()

            val broadcast = Intent("COMMODITY_ERVICE")
            broadcast.putExtra("error", "3")
            sendBroadcast(broadcast)

        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // Both request codes reload and broadcast the same way without checking resultCode or
            // data, and any exception here is swallowed.
            if (requestCode == 10001) {
                initUpdate()

                val broadcast = Intent("COMMODITY_ERVICE")
                broadcast.putExtra("error", "3")
                sendBroadcast(broadcast)

            } else if (requestCode == 10002) {

                initUpdate()


                val broadcast = Intent("COMMODITY_ERVICE")
                broadcast.putExtra("error", "3")
                sendBroadcast(broadcast)
            }


        } catch (e: Exception) {
        }

    }

}//Class
