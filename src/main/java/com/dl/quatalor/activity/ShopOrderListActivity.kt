/*
 * Shows a seller's shop orders split by status into five tabs, loading them page by page from the
 * user interface service and letting a scanned code ship an order. The order type in TYPE and the
 * page index in XiaoXiCOUNT are shared by InitData, AddData and the tab handler, and every request
 * sends the stored user id and token. InitData replaces the list and tab counts from page 0, while
 * AddData appends the next page. A successful delivery posts to handler_mess, which calls InitData
 * so the current tab reloads.
 */
package com.dl.quatalor.activity

import android.content.Intent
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
import com.dl.quatalor.activity.layout_item.ShopOrderAdapter
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.activity.view.ShowOperationDialog
import com.dl.quatalor.dao.ShopOrderInfo
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ShopOrderListActivity : BaseActivity(), View.OnClickListener {
    /**
     * Order type sent to the server, taken from the "type" extra and changed by the tab buttons;
     * only 0, 3, 4, 6 and 1 select a tab, so a missing extra (-1) checks no button but is still
     * sent as is.
     */
    var TYPE:Int=0;
    /**
     * Zero-based page index: InitData resets it to 0, AddData raises it before asking, and
     * addorder lowers it again when a page is empty or fails.
     */
    var XiaoXiCOUNT:Int=0;
    /**
     * Page size sent with every list request.
     */
    var NubmerCount:Int=10;

    override fun getResId(): Int {
        return R.layout.activity_shoporderlist;
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(this.window)
    }
    override fun initView(savedInstanceState: Bundle?) {
        // Maps the type to its tab: 0 to radioButton_1, 3 to _2, 4 to _3, 6 to _4 and 1 to _5;
        // onClick uses the same mapping in reverse.
        TYPE = this.intent.getIntExtra("type", -1)

        if(TYPE==0){
            var btn=findViewById<RadioButton>(R.id.radioButton_1)
            btn.isChecked=true
        }else if(TYPE==3){
            var btn=findViewById<RadioButton>(R.id.radioButton_2)
            btn.isChecked=true
        }else if(TYPE==4){
            var btn=findViewById<RadioButton>(R.id.radioButton_3)
            btn.isChecked=true
        }else if(TYPE==6){
            var btn=findViewById<RadioButton>(R.id.radioButton_4)
            btn.isChecked=true
        }else if(TYPE==1){
            var btn=findViewById<RadioButton>(R.id.radioButton_5)
            btn.isChecked=true
        }


        findViewById<ImageView>(R.id.ivLeft)!!.setOnClickListener(this)
        findViewById<RadioButton>(R.id.radioButton_1)!!.setOnClickListener(this)
        findViewById<RadioButton>(R.id.radioButton_2)!!.setOnClickListener(this)
        findViewById<RadioButton>(R.id.radioButton_3)!!.setOnClickListener(this)
        findViewById<RadioButton>(R.id.radioButton_4)!!.setOnClickListener(this)
        findViewById<RadioButton>(R.id.radioButton_5)!!.setOnClickListener(this)


        // Pull-to-refresh reloads page 0 of the current type; the refresh spinner is ended by the
        // animation timer, not by the request's reply.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.setOnRefreshListener {
            InitData()
            findViewById<LottieAnimationView>(R.id.lottie_likeanim)!!.playAnimation()//播放
            // stop the animation and end the refresh once the animation has run its length
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.postDelayed(object : Runnable {
                override fun run() {
                    findViewById<LottieAnimationView>(R.id.lottie_likeanim)!!.cancelAnimation()
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.finishRefresh()
                }
            }, findViewById<LottieAnimationView>(R.id.lottie_likeanim)!!.duration)
        }

        // Load-more is marked finished right after the request starts, so the rows arrive later
        // through addorder.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.setOnLoadmoreListener {
            AddData()
            it.finishLoadmore()
        }


        // First load happens once the views and listeners are in place, so a tab change or refresh
        // cannot run before the list exists.
        InitData()
    }
    /**
     * Restarts paging at 0 and sends type, page and size; the reply goes to getorder, which
     * rebuilds the whole list.
     */
    fun InitData(){
        XiaoXiCOUNT=0
        QuataLorConfigure.userInterface!!.GetShopOrderAll(QuataLorConfigure.userObj!!.id.toString(),
                QuataLorConfigure.userObj!!.token,TYPE.toString(),XiaoXiCOUNT.toString(),NubmerCount.toString()
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getorder)
    }
    /**
     * Created on the first successful load only; AddData's observer uses it with !!, so load-more
     * needs an earlier successful InitData.
     */
    var orderAdapter: ShopOrderAdapter? = null
    /**
     * Holds the subscriptions of getorder only, so onDestroy can dispose an unfinished list
     * request.
     */
    private val getorderDisposables = CompositeDisposable()
    var getorder: Observer<JSONObject?> = object : Observer<JSONObject?> {
        // Shows the loading dialog, which onComplete or onError closes.
        override fun onSubscribe(d: Disposable) {
            getorderDisposables.add(d)
            QuataLorConfigure.ShowDialog(this@ShopOrderListActivity,"加载中...")
        }

        // Code 0 means success, 10000 opens the logout prompt for the stored username, and any
        // other code shows the server's msg as a toast.
        override fun onNext(t: JSONObject) {
            try {
                var code= t.getInteger("code");
                if(code!=null&&code==0){
                    // The five counts go to the tabs in button order, so state1 labels
                    // radioButton_2 even though that tab sends type 3.
                    var state0=t.getInteger("state0")
                    var state1=t.getInteger("state1")
                    var state2=t.getInteger("state2")
                    var state3=t.getInteger("state3")
                    var state4=t.getInteger("state4")
                    findViewById<RadioButton>(R.id.radioButton_1).text="待付款("+state0+")"
                    findViewById<RadioButton>(R.id.radioButton_2).text="待发货("+state1+")"
                    findViewById<RadioButton>(R.id.radioButton_3).text="已发货("+state2+")"
                    findViewById<RadioButton>(R.id.radioButton_4).text="退款("+state3+")"
                    findViewById<RadioButton>(R.id.radioButton_5).text="完成("+state4+")"

                    // Rebuilds the order list from the "data" array; a missing array throws and
                    // falls into the catch below.
                    var mList = JSONObject.parseArray(t.getJSONArray("data").toJSONString(), ShopOrderInfo::class.java);
                    if (orderAdapter == null) {
                        orderAdapter = ShopOrderAdapter(this@ShopOrderListActivity,this@ShopOrderListActivity, mList as ArrayList<ShopOrderInfo>,handler_mess!!)
                        findViewById<RecyclerView>(R.id.recyclerviewlist)!!.adapter = orderAdapter
                    } else {
                        orderAdapter!!.setNewData(mList as ArrayList<ShopOrderInfo>)
                    }
                    // The footer is cleared on every load and put back only when the page is
                    // empty, so it never stacks.
                    orderAdapter!!.removeAllFooterView()
                    if (mList.size<=0)
                        orderAdapter!!.addFooterView(QuataLorConfigure.GetNoDataView(this@ShopOrderListActivity,"", R.drawable.nodata1))
                }else if(code!=null&&code==10000){
                    ShowLogOut(this@ShopOrderListActivity,this@ShopOrderListActivity, QuataLorConfigure.userObj!!.username!!)
                }else{
                    var msg=t.getString("msg");
                    QuataLorConfigure.ShowToast(this@ShopOrderListActivity,msg)
                }
            } catch (e: Exception) {
                Log.v("app", "操作错误>>>>>>>>>>>>>>>" + e)
                // A parse failure empties any existing list rather than leaving rows of another
                // tab on screen.
                orderAdapter?.setNewData(ArrayList<ShopOrderInfo>())
                QuataLorConfigure.ShowToast(this@ShopOrderListActivity,"加载失败")
            }
        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
            orderAdapter?.setNewData(ArrayList<ShopOrderInfo>())
            QuataLorConfigure.ShowToast(this@ShopOrderListActivity,"加载失败")
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }

    /**
     * Moves to the next page before asking, e.g. after InitData the index goes 0 to 1; if page 1
     * comes back empty it drops to 0 again, so the next load-more asks for page 1 once more.
     */
    fun AddData(){
        XiaoXiCOUNT+=1
        QuataLorConfigure.userInterface!!.GetShopOrderAll(QuataLorConfigure.userObj!!.id.toString(),
                QuataLorConfigure.userObj!!.token,TYPE.toString(),XiaoXiCOUNT.toString(),NubmerCount.toString()
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(addorder)
    }
    var addorder: Observer<JSONObject?> = object : Observer<JSONObject?> {
        // No loading dialog for load-more; the refresh layout's own footer is the only feedback.
        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(t: JSONObject) {
            try {
                var code= t.getInteger("code");
                if(code!=null&&code==0){
                    var mList = JSONObject.parseArray(t.getJSONArray("data").toJSONString(), ShopOrderInfo::class.java);
                    if(mList.size<=0){
                        XiaoXiCOUNT-=1
                    }else {
                        // Appends to the rows already shown instead of replacing them, unlike
                        // getorder.
                        orderAdapter!!.addData(mList as ArrayList<ShopOrderInfo>)
                    }
                }else if(code!=null&&code==10000){
                    ShowLogOut(this@ShopOrderListActivity,this@ShopOrderListActivity, QuataLorConfigure.userObj!!.username!!)
                }else{
                    var msg=t.getString("msg");
                    QuataLorConfigure.ShowToast(this@ShopOrderListActivity,msg)
                }
            } catch (e: Exception) {
                // Undoing the increment keeps the failed page the one asked for next time.
                XiaoXiCOUNT-=1
                QuataLorConfigure.ShowToast(this@ShopOrderListActivity,"加载失败")
            }
        }

        override fun onError(e: Throwable) {
            XiaoXiCOUNT-=1
            QuataLorConfigure.ShowToast(this@ShopOrderListActivity,"加载失败")
        }

        override fun onComplete() {
        }
    }
    /**
     * Each tab sets its type and reloads from page 0, so paging never carries over between tabs.
     */
    override fun onClick(v: View) {
        // Matches the clicked view against fresh findViewById lookups, which return the same view
        // objects that were given this listener.
        when (v) {
            findViewById<ImageView>(R.id.ivLeft) -> {
                finish()
            }
            findViewById<RadioButton>(R.id.radioButton_1) -> {
                TYPE=0
                InitData()
            }
            findViewById<RadioButton>(R.id.radioButton_2) -> {
                TYPE=3
                InitData()
            }
            findViewById<RadioButton>(R.id.radioButton_3) -> {
                TYPE=4
                InitData()
            }
            findViewById<RadioButton>(R.id.radioButton_4) -> {
                TYPE=6
                InitData()
            }
            findViewById<RadioButton>(R.id.radioButton_5) -> {
                TYPE=1
                InitData()
            }
        }

    }


    /**
     * Any message reloads the current tab from page 0; the adapter gets this handler, and
     * deliverorder posts to it after a shipment.
     */
    val handler_mess: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            InitData()
        }
    }

    /**
     * Request code whose result carries a scanned code in the "result_content" extra.
     */
    var RESULT_REQUEST_CODE:Int=10002;
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // A null result intent throws inside this try and lands in the catch, so no dialog is
            // shown.
            if(requestCode==RESULT_REQUEST_CODE){
                val content = data!!.getStringExtra("result_content")
                // The last argument holds the two button labels, confirm shipment and cancel,
                // separated by a comma.
                var dialog=ShowOperationDialog(this,"扫码结果:  "+content,"确认发货,取消")
                dialog.SetDialogOnclickView { b ->
                    if (b) {
                        //确认发货
                        DeliverGoods(QuataLorConfigure.shoporderid.toString(),content)
                    }
                }
                // Shipment is sent only when the confirm button passes true; cancelling does
                // nothing.
                dialog.show()
            }
        } catch (e: Exception) {

        }
    }
    /**
     * Ships the order with the scanned code as its tracking number, using the same user id and
     * token as the list requests; the reply goes to deliverorder.
     */
    fun DeliverGoods(orderid:String,odd_numbers:String){
        QuataLorConfigure.userInterface!!.ShopOrderDeliverGoods(QuataLorConfigure.userObj!!.id.toString(),
                QuataLorConfigure.userObj!!.token,orderid.toString(),odd_numbers.toString())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(deliverorder)
    }
    var deliverorder: Observer<JSONObject?> = object : Observer<JSONObject?> {
        override fun onSubscribe(d: Disposable) {
            // Shows a please-wait dialog, closed on success, error or completion.
            QuataLorConfigure.ShowDialog(this@ShopOrderListActivity,"请稍等...")
        }

        override fun onNext(t: JSONObject) {
            try {
                var code= t.getInteger("code");
                if(code!=null&&code==0){
                    QuataLorConfigure.colse_dlog()
                    QuataLorConfigure.ShowToast(this@ShopOrderListActivity,"订单发货成功！")
                    // Sends the reload through the handler instead of calling InitData directly,
                    // so the list refreshes on the main thread's message queue.
                    handler_mess!!.sendMessage(Message())
                }else if(code!=null&&code==10000){
                    ShowLogOut(this@ShopOrderListActivity,this@ShopOrderListActivity, QuataLorConfigure.userObj!!.username!!)
                }else{
                    var msg=t.getString("msg");
                    QuataLorConfigure.ShowToast(this@ShopOrderListActivity,msg)
                }
            } catch (e: Exception) {
                QuataLorConfigure.ShowToast(this@ShopOrderListActivity,"发货失败")
            }
        }
        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
            QuataLorConfigure.ShowToast(this@ShopOrderListActivity,"发货失败")
        }
        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }
    /**
     * Disposes the list subscription and closes any open dialog before the base class tears the
     * activity down.
     */
    override fun onDestroy() {
        getorderDisposables.dispose()
        QuataLorConfigure.colse_dlog()
        super.onDestroy()
    }
    /**
     * Connectivity changes are ignored here; lists reload only through refresh, tab clicks or a
     * delivery.
     */
    override fun onNetworkConnected(type: NetUtils.NetType?) {
    }
    override fun onNetworkDisConnected() {
    }
}
