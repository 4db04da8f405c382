/*
 * Shows a food order confirmation screen. initView reads the order string, the shop and the item
 * list from the launching Intent, fills the price labels and requests the default delivery
 * address. The default-address, address-list and submit requests each run through
 * QuataLorConfigure.userInterface on an IO thread and arrive in a matching Observer on the main
 * thread. Each Observer shows a loading dialog on subscribe and closes it on error or completion.
 * The fetched address is kept in foodaddress, and its distance to the shop decides whether the
 * bottom bar is shown. Submitting needs a stored address whose id is not -1, and on success opens
 * the payment screen with the returned uuid.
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
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.Item_CommoditySubmit
import com.dl.quatalor.activity.view.SelectAddressDiaLog
import com.dl.quatalor.activity.view.ShowDialog
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.dao.FoodAddress
import com.dl.quatalor.dao.PurchaseVehicle1
import com.dl.quatalor.dao.ShopFood
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_food_orderinfo.*

class FoodOrderInfoActivity : BaseActivity(),View.OnClickListener{



    // Set in initView from the "shopfood" extra; every request method and the range check
    // dereference it with !!, so they rely on initView having stored it.
    var shopfood:ShopFood?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(this.window)
    }
    // Raw string from the "orderlist" extra, sent unchanged as the orderlist argument of
    // SubmitOrder.
    var orderlist:String=""
    override public fun initView(savedInstanceState: Bundle?) {
        tvTitle.text = "提交订单"
        ivLeft.setOnClickListener(this)
        this.orderlist= intent!!.getStringExtra("orderlist")
        this.shopfood = intent!!.getSerializableExtra("shopfood") as ShopFood
        if (this.shopfood == null){
            ShowDialog(this,this,"订单异常",false).show()
            return
        }
        // Shop's delivery time as a first value; GetMorenAddress later overwrites it with the time
        // carried by the address reply.
        textview_times.setText("大约${this.shopfood!!.delivery_time}送达")
        textview_shopname.setText("${this.shopfood!!.shopname}")
        // Amounts are formatted by QuataLorConfigure.GetMoney; the two discount lines get a
        // leading minus, and the payable total is written to two labels.
        textview_peisongfei.setText("¥ ${QuataLorConfigure.GetMoney(this.shopfood!!.delivery_fee)}")
        textview_manjian.setText("-¥ ${QuataLorConfigure.GetMoney(this.shopfood!!.full_decrement)}")
        textview_diyongquan.setText("-¥ ${QuataLorConfigure.GetMoney(this.shopfood!!.platform_packet)}")
        textview_youhuicount.setText("¥ ${QuataLorConfigure.GetMoney(this.shopfood!!.money_youhui)}")
        textview_zhifucount.setText("${QuataLorConfigure.GetMoney(this.shopfood!!.money_cout)}")
        textview_zhifucount1.setText("${QuataLorConfigure.GetMoney(this.shopfood!!.money_cout)}")
        textview_youbtmmon.setText("已优惠 ¥${QuataLorConfigure.GetMoney(this.shopfood!!.money_youhui)}")
        // Requested at once so the address labels and the range check are filled before the user
        // can submit.
        GetMorenAddress()
        linear_selectaddress.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                 UpdateAddress()

            }

        })
        textview_beizhu.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Opens the remark editor with the current text under request code 10012;
                // onActivityResult copies the returned "content" back into this label.
                val intent = Intent(this@FoodOrderInfoActivity,AddRemarksActivity::class.java)
                intent.putExtra("content",textview_beizhu.text.toString())
                startActivityForResult(intent,10012)
            }

        })
        // Items from the "listdatacommodityadd" extra, handed to Item_CommoditySubmit to be
        // listed.
        var list = intent!!.getSerializableExtra("listdatacommodityadd") as ArrayList<PurchaseVehicle1>
        recyclerview_data.adapter = Item_CommoditySubmit(this@FoodOrderInfoActivity,this,list)
        linear_submitorder.setOnClickListener(this)

    }
    //  修改收货地址
    fun UpdateAddress(){
        // Fetches every address for this user and shop; getaddress handles the reply and opens the
        // picker.
        QuataLorConfigure.userInterface!!.GetFoodAddressList(QuataLorConfigure.userObj!!.id.toString(),
            QuataLorConfigure.userObj!!.token,"${this.shopfood!!.id}").
                subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
                subscribe(getaddress)
    }
    // Code 0 parses the "data" array into FoodAddress items and shows SelectAddressDiaLog with
    // handler_show, so the picker can trigger a re-fetch. Code 10000 calls ShowLogOut with the
    // current username. Any other code toasts "msg". A parse exception is only logged, and the
    // picker then does not open.
    var getaddress:Observer<JSONObject> = object :Observer<JSONObject>{
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@FoodOrderInfoActivity,"加载中...")
        }
        override fun onNext(jsonObject: JSONObject){
            try {
                var code: Int? = jsonObject.getInteger("code")
                if (code != null && code == 0) {
                    var list : ArrayList<FoodAddress> = JSONObject.parseArray(jsonObject.getJSONArray("data").toJSONString(), FoodAddress::class.java) as ArrayList<FoodAddress>
                    SelectAddressDiaLog(this@FoodOrderInfoActivity,this@FoodOrderInfoActivity,list,handler_show).show()
                } else if (code!= null && code == 10000) {
                        ShowLogOut(this@FoodOrderInfoActivity,this@FoodOrderInfoActivity,QuataLorConfigure.userObj!!.username!!)
                    } else {
                    var msg: String = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(this@FoodOrderInfoActivity,msg)
                }
            }catch (e:Exception){
                Log.v("app","操作错误>>>>>>>>>>>>>>>"+e)
            }
        }
        // Closing on error as well as on completion keeps the loading dialog from staying up after
        // a failed request.
        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }

    }

    // Any message, whatever its content, re-runs GetMorenAddress; SelectAddressDiaLog and request
    // code 10011 in onActivityResult both use it.
    var handler_show:Handler= @SuppressLint("HandlerLeak")
    object : Handler(){
        override fun handleMessage(msg: Message?) {
          GetMorenAddress()
        }
    }

    // Last default address from the server. It is null until the first reply, and id -1 marks that
    // none exists; onClick checks both before submitting.
    var foodaddress:FoodAddress?=null

    // Asks for the user's default address for this shop; getmorenaddress handles the reply.
    fun GetMorenAddress(){
        QuataLorConfigure.userInterface!!.GetFoodAddressInfo(QuataLorConfigure.userObj!!.id.toString(),
            QuataLorConfigure.userObj!!.token,"${this.shopfood!!.id}").
                subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
                subscribe(getmorenaddress)
    }
    private val getmorenaddress:Observer<JSONObject> = object :Observer<JSONObject>{
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@FoodOrderInfoActivity,"请稍等...")
        }
        override fun onNext(jsonObject: JSONObject){
            try {
                var code: Int? = jsonObject.getInteger("code")
                if (code != null && code == 0) {
                    // The whole reply object, not a "data" field, is parsed as FoodAddress, so the
                    // address fields are read from the top level of the response.
                    this@FoodOrderInfoActivity.foodaddress = JSONObject.parseObject(jsonObject.toJSONString(),FoodAddress::class.java)
                    // With id -1 only placeholder labels are set and the range check is skipped,
                    // so linear_buttom keeps whatever visibility it already had.
                    if (foodaddress!!.id==-1){
                        textview_addressname.text="未添加收货地址"
                        textview_addressphone.text="点击添加"
                    }else{
                        textview_addressname.text="${this@FoodOrderInfoActivity.foodaddress!!.address} ${this@FoodOrderInfoActivity.foodaddress!!.houseNumber}"
                        // sex 0 selects the first honorific; any other value selects the second.
                        textview_addressphone.text="${this@FoodOrderInfoActivity.foodaddress!!.name} ( ${if (this@FoodOrderInfoActivity.foodaddress!!.sex==0) "先生" else  "女士"})  ${this@FoodOrderInfoActivity.foodaddress!!.phone}"
                        // Latitude and longitude are forced non-null; a missing one throws, the
                        // catch below logs it, and the time label at 151 is then not updated.
                        user_shopkm(LatLng(this@FoodOrderInfoActivity.foodaddress!!.latitude!!,this@FoodOrderInfoActivity.foodaddress!!.longitude!!),
                            LatLng(this@FoodOrderInfoActivity.shopfood!!.shop_latitude,this@FoodOrderInfoActivity.shopfood!!.shop_longitude))
                    }
                    // Runs in both branches, so the address reply's time always replaces the
                    // shop's time set in initView.
                    textview_times.text="大约${this@FoodOrderInfoActivity.foodaddress!!.time}送达"
                } else if (code!= null && code == 10000) {
                    ShowLogOut(this@FoodOrderInfoActivity,this@FoodOrderInfoActivity,QuataLorConfigure.userObj!!.username!!)
                } else {
                    var msg: String = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(this@FoodOrderInfoActivity,msg)
                }
            }catch (e:Exception){
                Log.v("app","----获取收货地址详情-------->>>>"+e)
            }
        }
        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }

    }
    // Compares the straight-line distance in metres from AMapUtils.calculateLineDistance with
    // rangekm * 1000. For example, rangekm 3 gives 3000 m: a distance of 3200 hides the bottom
    // bar, while exactly 3000 keeps it, because the comparison is strict.
    fun user_shopkm(userLatLng:LatLng,shopLatLng: LatLng){
        var calculateLineDistance = AMapUtils.calculateLineDistance(userLatLng,shopLatLng)
        if (this@FoodOrderInfoActivity.shopfood!!.rangekm*1000<calculateLineDistance){
            textview_juli.text="超出配送范围"
            linear_buttom.visibility=View.GONE
        }else{
            textview_juli.text="立即送出"
            linear_buttom.visibility=View.VISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // resultCode and data are not checked for 10011, so any return from that request
            // reloads the default address.
            if (requestCode==10011){
                handler_show.sendMessage(Message())
            }else if (requestCode==10012){
                // If data is null, the !! throws and the empty catch leaves the remark label
                // unchanged.
                textview_beizhu.text = data!!.getStringExtra("content")
            }
        }catch (e:Exception){
        }
    }

    // 提交订单
    fun SubmitOrder(remarks:String,orderlist:String,addressid:String){
        // Sends remarks, orderlist and the address id together with the user id, token and shop
        // id; submittorder handles the reply.
        QuataLorConfigure.userInterface!!.SubmitFoodOrder(QuataLorConfigure.userObj!!.id.toString(),
            QuataLorConfigure.userObj!!.token,"${this.shopfood!!.id}",remarks,orderlist,addressid).
                subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
                subscribe(submittorder)
    }
    private val submittorder:Observer<JSONObject> = object :Observer<JSONObject>{
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@FoodOrderInfoActivity,"提交中...")
        }
        override fun onNext(jsonObject: JSONObject){
            try {
                var code: Int? = jsonObject.getInteger("code")
                if (code != null && code == 0) {
                    // On success, the "uuid" from the reply is the only value passed on to
                    // PaymentTakeoutOrderActivity.
                    var uuid = jsonObject.getString("uuid")
                    var intent = Intent(this@FoodOrderInfoActivity,PaymentTakeoutOrderActivity::class.java)
                    intent.putExtra("uuid",uuid)
                    startActivity(intent)
                    // Both this screen and the activity held in QuataLorConfigure.closeActivity are
                    // finished, so neither stays under the payment screen.
                    finish()
                    QuataLorConfigure.closeActivity!!.finish()
                } else if (code!= null && code == 10000) {
                        // Code 10000 is handled as in the other observers, through ShowLogOut with
                        // the current username.
                        ShowLogOut(this@FoodOrderInfoActivity,this@FoodOrderInfoActivity,QuataLorConfigure.userObj!!.username!!)
                    } else {
                    var msg: String = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(this@FoodOrderInfoActivity,msg)
                }
            }catch (e:Exception){
                Log.v("app","----获取收货地址详情-------->>>>"+e)
            }
        }
        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }

    }


    // Only ivLeft and linear_submitorder are registered with this listener. Submit is refused with
    // a dialog until a real address (id not -1) has been loaded.
    override fun onClick(v: View) {
        if (v==ivLeft){
             finish()
        }else if (v==linear_submitorder){
            if (foodaddress==null || foodaddress!!.id==-1){
                ShowDialog(this,this,"未添加收货地址",false).show()
                return
            }
            // The remark is taken from the label text at tap time, so it includes any edit
            // returned under request code 10012.
            SubmitOrder(textview_beizhu.text.toString(),orderlist,"${foodaddress!!.id}")
        }
    }

    // Layout whose views this class reaches through the synthetic import.
    override fun getResId(): Int {
        return R.layout.activity_food_orderinfo
    }
    // Network state changes are ignored on this screen.
    override fun onNetworkConnected(type: NetUtils.NetType?) {


    }

    override fun onNetworkDisConnected() {

    }


}
