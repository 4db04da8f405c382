/*
 * Shows shipment tracking for one order. initView reads a waybill id, an order id, an image path
 * and a type flag from the launching intent. It loads the image and sends one of two userInterface
 * requests, both answered by the shared get_address observer. The request runs on the io scheduler
 * and delivers on the main thread, so the observer can update views directly. The observer opens a
 * loading dialog on subscribe, then fills the carrier, status and trace list when code is 0, or
 * shows an empty list with a no-data footer otherwise, and closes the dialog after onNext or on
 * error.
 */
package com.dl.quatalor.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.LogisticsInfoAdapter
import com.dl.quatalor.dao.LogisticsInfoBean
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class OddAddressActivity : BaseActivity() ,View.OnClickListener{
    /**
     * Filled from the intent in initView and sent with both requests; onNext also shows it as the
     * waybill number through getOdd_uuid.
     */
    private var odd_uuid: String? = null
    private var orderid: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(getWindow())
    }
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text = "物流信息"
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener(this)
        odd_uuid = intent.getStringExtra("odd_uuid")
        orderid = intent.getStringExtra("orderid")
        var imageUrl: String = intent.getStringExtra("image")
        // Defaults to -1 when the extra is absent, which selects the logistics request below.
        var type = intent.getIntExtra("type",-1)
        findViewById<RecyclerView>(R.id.rv_logistics).setLayoutManager(LinearLayoutManager(this))  /*设置LinearLayoutManager*/
        findViewById<RecyclerView>(R.id.rv_logistics).setFocusable(false)
        findViewById<RecyclerView>(R.id.rv_logistics).setNestedScrollingEnabled(false)
        findViewById<RecyclerView>(R.id.rv_logistics).setHasFixedSize(true)
        if(imageUrl.indexOf("http")==-1){
            imageUrl = QuataLorConfigure.URL_FILE + imageUrl
        }
        // Any other value, such as 0 or 1, takes the order branch; both branches load the same
        // image and differ only in the request sent.
        if(type==-1){ //请求logistics
            Glide.with(this).load(imageUrl).apply(QuataLorConfigure.GETRequestOptions()!!).into(findViewById<ImageView>(R.id.imageview_icon))
            QuataLorConfigure.userInterface!!.GetLogisticsInformation(odd_uuid,orderid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(get_address)
        }else{//请求order
            Glide.with(this).load(imageUrl).apply(QuataLorConfigure.GETRequestOptions()!!).into(findViewById<ImageView>(R.id.imageview_icon))
            QuataLorConfigure.userInterface!!.GetOrderLogisticsInfo(odd_uuid,orderid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(get_address)
        }
    }

    /**
     * Built as the activity object is constructed, so it already exists when initView subscribes
     * it.
     */
    private val get_address = object : Observer<JSONObject>{
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@OddAddressActivity,"加载中...")
        }

        override fun onNext(s: JSONObject) {
            try{
                var code: Int? =s?.getInteger("code")
                // Only code 0 counts as success; a missing code or any other value falls through
                // to the empty list with the no-data footer.
                if(code!=null && code==0 ){
                    var State: Int? =s?.getInteger("State")
                    var LogisticCode = s?.getString("LogisticCode")
                    var ShipperName = s?.getString("ShipperName")
                    findViewById<TextView>(R.id.tv_waybill_number).text = getOdd_uuid().toString()
                    findViewById<TextView>(R.id.tv_deliver_company).text = ShipperName
                    // Only the values 0, 2, 3, 4 and -1 have labels; any other value, such as 1,
                    // leaves the status text as the layout set it.
                    if(State!=null  &&  State==0) findViewById<TextView>(R.id.tv_logistics_status).text = "待发货"
                    if(State!=null  &&  State==2) findViewById<TextView>(R.id.tv_logistics_status).text = "在途中"
                    if(State!=null  &&  State==3) findViewById<TextView>(R.id.tv_logistics_status).text = "签收"
                    if(State!=null  &&  State==4) findViewById<TextView>(R.id.tv_logistics_status).text = "问题件"
                    if(State!=null  &&  State==-1) findViewById<TextView>(R.id.tv_logistics_status).text = "未知"
                    // Traces are copied in array order, one LogisticsInfoBean each, and a new
                    // adapter replaces any earlier one.
                    var Traces: JSONArray = s.getJSONArray("Traces")
                    var data: ArrayList<LogisticsInfoBean> = ArrayList()
                    for( i in 0.until(Traces.size)){
                        var traces_: JSONObject =  Traces.getJSONObject(i)
                        var AcceptStation= traces_?.getString("AcceptStation")
                        var AcceptTime= traces_?.getString("AcceptTime")
                        val model = LogisticsInfoBean().apply {
                            acceptStation = AcceptStation
                            acceptTime = AcceptTime
                        }
                        data.add(model)
                    }
                    findViewById<RecyclerView>(R.id.rv_logistics).adapter = LogisticsInfoAdapter(this@OddAddressActivity,
                        R.layout.item_logistics,data)
                }else{
                    var data: ArrayList<LogisticsInfoBean> = ArrayList()
                    findViewById<RecyclerView>(R.id.rv_logistics).adapter = LogisticsInfoAdapter(this@OddAddressActivity,
                        R.layout.item_logistics,data).apply {
                        addFooterView( QuataLorConfigure.GetNoDataView( this@OddAddressActivity , "暂无物流",R.drawable.nodatas))
                    }
                }
            }catch (e: Exception){
                // A parse failure is only printed, so views already set earlier in this call keep
                // their values.
                QuataLorConfigure.colse_dlog()
                System.err.println(">>>>我的订单error:"+e)
            }finally{
                // Runs after success, after a non-zero code and after an exception, so the dialog
                // opened in onSubscribe is closed on each of these paths.
                QuataLorConfigure.colse_dlog()
            }
        }

        // Only the dialog is closed; no empty-state footer is added, so the screen keeps its
        // layout defaults.
        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {

        }
    }

    fun getOdd_uuid(): String? {
        return odd_uuid
    }

    fun setOdd_uuid(odd_uuid: String?) {
        this.odd_uuid = odd_uuid
    }

    fun getOrderid(): String? {
        return orderid
    }

    fun setOrderid(orderid: String?) {
        this.orderid = orderid
    }

    override fun onClick(v: View) {
        // ivLeft is the only view given this listener in initView, so this check just confirms it
        // before closing the screen.
        if (v == findViewById<ImageView>(R.id.ivLeft)) finish()
    }

    override fun getResId(): Int = R.layout.activity_oddaddressinfo

    /**
     * Connection changes are ignored, so a lost request is not retried.
     */
    override fun onNetworkConnected(type: NetUtils.NetType?) {
    }

    override fun onNetworkDisConnected() {
    }
}
