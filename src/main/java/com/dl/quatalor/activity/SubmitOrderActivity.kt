/*
 * Shows an order-confirmation screen: it loads the user's default shipping address and the order's
 * per-shop item breakdown from the server, lets the user pick another address, then submits the
 * order and opens payment. Three RxJava observers handle the address, order-detail and submit
 * responses on the main thread, and each one adds its subscription to a shared CompositeDisposable
 * that onDestroy clears. initView reads orderid, invitation_userid and pindanid from the intent
 * before making any request, because the order-detail and submit calls send them. Submission is
 * refused while addres_id is still "-1" or listdata is null or empty.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.Shop_OrderItem
import com.dl.quatalor.activity.view.ShoppingItem
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.dao.Address
import com.dl.quatalor.dao.CartItem
import com.dl.quatalor.dao.ShopOrder
import com.dl.quatalor.service.SoftKeyBoardListener
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_submit_order.*

class SubmitOrderActivity : BaseActivity(),View.OnClickListener{
    // Filled from the "orderid" extra in initView and sent with both the order-detail request and
    // the submit request.
    var orderid: String="" ;
    /* 确认订单 */
    companion object {
        /**
         * Kept in the companion, so one array is shared by every instance of this activity and
         * outlives any single screen. initView resets it to null, get_orderlist replaces it with
         * one null slot per shop, and the submit click joins its slots into cart_id.
         */
        var listdata:Array<String?>?=null
    }
    // Gathers the subscription from each observer's onSubscribe so that clearing it disposes every
    // pending request at once.
    private val disposables = CompositeDisposable()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
    }
    override fun onDestroy() {
        // Disposing before super.onDestroy stops late responses from writing to views of a
        // finished activity.
        disposables.clear()
        super.onDestroy()
    }
    // Order matters: the extras are read before GetOrderInfo sends pindanid, and listdata is reset
    // before the order detail arrives so an array left by an earlier screen is never submitted.
    // The address and order requests run at the same time, and each reports to its own observer.
    override fun initView(savedInstanceState: Bundle?) {
        ivLeft.setOnClickListener(this)
        orderid=intent.getStringExtra("orderid")
        // -1 when the extra is absent; it is later sent to the server as the text "-1".
        invitation_userid=intent.getIntExtra("invitation_userid",-1)
        pindanid=intent.getIntExtra("pindanid",-1)
        Log.v("OkHttp22","拼单id>>>"+pindanid)
        line_shouhuoaddress.setOnClickListener(this)
        line_shouhuoaddress1.setOnClickListener(this)
        button_submitorder.setOnClickListener(this)
        GetMoRenAddress()
        initKeyboardListener()
        listdata=null
        GetOrderInfo(orderid)
    }
    private fun initKeyboardListener(){
        // While the soft keyboard is visible the address row is shifted up, and it is restored
        // when the keyboard hides.
        SoftKeyBoardListener.setListener(this, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
                moveUp()
            }
            override fun keyBoardHide(height: Int) {
                moveDown()
            }
        })
    }
    private fun moveDown(){
        // The cast assumes the address row sits inside a LinearLayout. The params object is edited
        // in place, so requestLayout is needed for the change to show.
        var addressParams:LinearLayout.LayoutParams = line_shouhuoaddress.layoutParams as LinearLayout.LayoutParams
        // Restores a top margin of 0 and keeps the same 30 bottom margin that moveUp sets.
        addressParams.setMargins(0, 0, 0, 30)
        line_shouhuoaddress.requestLayout()
    }

    private  fun  moveUp(){
        var addressParams:LinearLayout.LayoutParams = line_shouhuoaddress.layoutParams as LinearLayout.LayoutParams
        // With the keyboard up, a negative top margin of one third of QuataLorConfigure.height
        // lifts the address row. For example, a height of 1920 gives -640.
        addressParams.setMargins(0, -(QuataLorConfigure.height/3), 0, 30)
        line_shouhuoaddress.requestLayout()
    }


    // Requests the default address list on the io scheduler and delivers the result to get_address
    // on the main thread.
    fun  GetMoRenAddress(){
        var observable1: Observable<JSONObject> = QuataLorConfigure.userInterface!!.GetDefaultAddressAll(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token)
               .subscribeOn(io.reactivex.schedulers.Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
        observable1.subscribe(get_address)

    }
    /* 查询默认地址成功与否 service */
    private val get_address = object : Observer<JSONObject> {

        override fun onSubscribe(d: Disposable) {
            disposables.add(d)
        }

        // Code 0 fills the address views, code 10000 calls ShowLogOut, and any other code shows
        // the server's msg as a toast. Any exception, such as a missing field, is only logged, and
        // the views stay as they were.
        override fun onNext(jsonObject: JSONObject) {
            try {
                var code =jsonObject.getInteger("code")
                if (code!=null && code==0){
                    var  data=jsonObject.getJSONArray("data")
                    // An empty list swaps in the "choose an address" row. addres_id stays "-1" in
                    // that case, so submission stays blocked until the picker returns an address.
                    if(data.size<=0){
                        line_shouhuoaddress1.visibility=View.VISIBLE
                        line_shouhuoaddress.visibility=View.GONE

                    }
                    // Each entry overwrites the same views and addres_id, so with several entries
                    // the last one wins.
                    for (t in 0 until data.size){
                        var  dataitem =data.getJSONObject(t)
                        var  name=dataitem.getString("name")
                        var  time=dataitem.getString("time")
                        var  type=dataitem.getInteger("type")
                        var phone=dataitem.getString("phone")
                        var  province=dataitem.getString("province")
                        var  city=dataitem.getString("city")
                        var  area=dataitem.getString("area")
                        var  address_supplement=dataitem.getString("address_supplement")
                        // A numeric id becomes a string, for example 42 gives "42". A missing id
                        // throws before addres_id is assigned, which leaves the previous value in
                        // place.
                        var id=""+dataitem.getInteger("id").toInt()
                        addres_id=id
                        textView_name.text="收件人："+name+"，"+phone
                        textView_neirong1.text=province+"-"+city+"-"+area+"  "+address_supplement
                    }


                }else if(code!=null && code==10000){
                    ShowLogOut(this@SubmitOrderActivity,this@SubmitOrderActivity,QuataLorConfigure.userObj!!.username!!)
                }else{
                    var msg=jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(this@SubmitOrderActivity,msg)
                }

            } catch (e: Exception) {
                Log.v("app", "----1消息错误1--------->>>>" + e)
            }
        }
        override fun onComplete() {
        }

        // A failed request changes neither the views nor addres_id.
        override fun onError(e: Throwable) {
        }
    }



    // pindanid goes out as text, so a screen opened without the extra sends "-1".
    private fun GetOrderInfo(orderid:String){
        var observable1: Observable<JSONObject> =QuataLorConfigure.userInterface!!.GetDetailsOrderInfo(QuataLorConfigure.userObj!!.id.toString(),
                QuataLorConfigure.userObj!!.token,orderid,pindanid!!.toString())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable1.subscribe(get_orderlist)
    }
    // Both address rows, the filled one and the empty one, open the same picker with type "1" and
    // request code 10001. onActivityResult handles the picker's result.
    override fun onClick(v: View) {
        if (v === ivLeft) {
            finish()
        }else if (v===line_shouhuoaddress){
            val intent = Intent(this, UserAddressActivity::class.java)
            intent.putExtra("type", "1")
            startActivityForResult(intent, 10001)
        }else if (v===line_shouhuoaddress1){
            val intent = Intent(this, UserAddressActivity::class.java)
            intent.putExtra("type", "1")
            startActivityForResult(intent, 10001)
        }else if (v===button_submitorder){
           // "-1" is the starting value, so this check means no address has been loaded or picked
           // yet.
           if(addres_id=="-1"){
               QuataLorConfigure.ShowToast(this@SubmitOrderActivity,"请选择收货地址")
               return
           }
            if (listdata==null || listdata!!.isEmpty()) {
                QuataLorConfigure.ShowToast(this@SubmitOrderActivity,"订单信息未加载")
                return
            }
            //提交订单
            var cart_id=""
            // Builds a cart id list for the server by joining every listdata slot with "Ь"; a null
            // slot adds an empty segment. For example, ["3", null, "7"] gives "3ЬЬ7Ь", trimmed to
            // "3ЬЬ7". listdata is checked above to hold at least one slot.
            for (t in 0 until listdata!!.size) {
                cart_id+= if (listdata!![t]!=null)
                    listdata!![t].toString() + "Ь"
                else "Ь"
            }
            // Drops the trailing separator. The string is never empty here, because listdata holds
            // at least one slot.
            cart_id=cart_id.substring(0, cart_id.length - 1)
            // invitation_userid and pindanid are sent as text, so each is "-1" when its extra was
            // missing.
            var observable1: Observable<JSONObject> =QuataLorConfigure.userInterface!!.SubmitSPOrder(QuataLorConfigure.userObj!!.id.toString(),
                    QuataLorConfigure.userObj!!.token,orderid, addres_id,cart_id,invitation_userid!!.toString(),pindanid!!.toString())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            observable1.subscribe(submit_order)
        }


    }


    private val get_orderlist = object : Observer<JSONObject> {

        // Shows the loading dialog; onComplete or onError closes it.
        override fun onSubscribe(d: Disposable) {
            disposables.add(d)
            QuataLorConfigure.ShowDialog(this@SubmitOrderActivity,"加载中...")
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                var code =jsonObject.getInteger("code")
                if (code!=null && code==0){

                    // The shown total is money_count minus voucher_count. For example, 120.5 and
                    // 20.0 give "100.5", formatted by Double.toString.
                    var price_pick_tot=jsonObject.getDouble("money_count")
                    var price_pick_dij=jsonObject.getDouble("voucher_count")
                    textview_money_count.text=""+(price_pick_tot-price_pick_dij).toString()
                    var  data=jsonObject.getJSONArray("data")
                    // Allocates one null slot per shop in the response, indexed in the same order
                    // as the shop views built below.
                    listdata=Array(data.size,{null})
                    // The voucher row appears only when the voucher amount is above zero.
                    if(price_pick_dij<=0){
                        line_dijinquan.visibility=View.GONE
                    }else{
                        line_dijinquan.visibility=View.VISIBLE
                        textview_moneydij.text="-  ¥"+QuataLorConfigure.GetMoney(price_pick_dij)
                    }
                    //商店
                    for (t in 0 until data.size){
                        var  dataitem =data.getJSONObject(t)
                        var  shop_id=dataitem.getInteger("shop_id")
                        var  shop_HowFull=dataitem.getDouble("shop_HowFull")
                        var  shop_moneycount=dataitem.getDouble("shop_moneycount")
                        var  shop_freight=dataitem.getDouble("shop_freight")
                        var  shop_name=dataitem.getString("shop_name")
                        var  shop_image=dataitem.getString("shop_image")
                        // Carries the shop-level figures (threshold, subtotal, freight) that
                        // Shop_OrderItem receives together with the item list.
                        var shopOrder=ShopOrder()
                        shopOrder.shopid=shop_id
                        shopOrder.shop_HowFull=shop_HowFull
                        shopOrder.shop_moneycount=shop_moneycount
                        shopOrder.shop_freight=shop_freight
                        shopOrder.shopname=shop_name
                        shopOrder.shopimage=shop_image
                        //商品
                        var  shop_datalisr=dataitem.getJSONArray("shop_datalisr")
                        var  cartItemlist: ArrayList<CartItem> = ArrayList()
                        for (tt in 0 until shop_datalisr.size) {
                            var dataitem_ = shop_datalisr.getJSONObject(tt)
                            var image = dataitem_.getString("image")
                            var guigeid = dataitem_.getString("guigeid")
                            var price = dataitem_.getString("price")
                            var name = dataitem_.getString("name")
                            var specifications = dataitem_.getString("specifications_name")
                            var nub = dataitem_.getInteger("nub")
                            var id = dataitem_.getInteger("id")
                            var pindan_users= dataitem_.getString("label")
                            var pindan_bodys=dataitem_.getString("specifications")
                            // Each item is built with id -1 and isLabel false. The server's "id"
                            // is stored as commodity_id, not as id.
                            var cartItem = CartItem()
                            cartItem.specifications_name = specifications
                            cartItem.specifications = pindan_bodys
                            cartItem.isLabel=false
                            cartItem.commodity_id = id
                            cartItem.commodity_image = image
                            cartItem.commodity_name = name
                            cartItem.commodity_price = price
                            cartItem.guigeid = guigeid
                            cartItem.nub = nub
                            cartItem.id = -1
                            cartItemlist.add(cartItem)
                        }
                        // Wraps the shop and its items with id -1 and no selection, in the same
                        // form as a cart entry.
                        var  shoppingItem=ShoppingItem()
                        shoppingItem.shop_id=shop_id
                        shoppingItem.id=-1
                        shoppingItem.shop_image=shop_image
                        shoppingItem.shop_name=shop_name
                        shoppingItem.isSelection=false
                        shoppingItem.listcart=cartItemlist
                        // Each shop view is appended in response order with its index t, which is
                        // also its slot in listdata.
                        line_commoditylist.addView(Shop_OrderItem(this@SubmitOrderActivity,this@SubmitOrderActivity,shoppingItem,shopOrder,t))
                    }

                }else if(code!=null && code==10000){
                    ShowLogOut(this@SubmitOrderActivity,this@SubmitOrderActivity,QuataLorConfigure.userObj!!.username!!)
                }else if(code!=null && code==-2){
                    button_submitorder.setText("购买上限")
                    button_submitorder.setBackgroundResource(R.drawable.orders_shape1)
                    button_submitorder.isClickable=false
                } else{
                    var msg=jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(this@SubmitOrderActivity,msg)
                }

            } catch (e: Exception) {
                Log.v("app", "----1消息错误1--------->>>>" + e)
            }
        }
        override fun onComplete() {
            // Closes the loading dialog after a normal finish.
            QuataLorConfigure.colse_dlog()
        }

        override fun onError(e: Throwable) {
            // On a network failure the dialog is closed and a generic error toast is shown.
            // listdata stays null, so submission is refused.
            QuataLorConfigure.colse_dlog()
            QuataLorConfigure.ShowToast(this@SubmitOrderActivity,"网络错误")
        }
    }

    // Address id sent with the submit request. It stays "-1" until the default-address response or
    // the picker provides one.
    var addres_id="-1"
    var coupid="-1"

    // Only the request code is checked. If the picker returns without data, data!! throws inside
    // the try, and the previous address stays in place.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10001) {
            try {
                var dataitem=data!!.getSerializableExtra("address") as Address
                // A picked address replaces any default loaded earlier, and the filled row is
                // shown instead of the empty one.
                addres_id=dataitem.id
                textView_name.text="收件人："+dataitem.name+"，"+dataitem.phone
                textView_neirong1.text = dataitem.address + " " + dataitem.addressinfo
                line_shouhuoaddress1.visibility=View.GONE
                line_shouhuoaddress.visibility=View.VISIBLE

            } catch (e: Exception) {
                Log.v("OkHttp",">>>>>>"+e)
            }
        }
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {
    }

    override fun onNetworkDisConnected() {
    }

    override fun getResId(): Int = R.layout.activity_submit_order
    // Both default to -1 and are overwritten from the intent in initView.
    var invitation_userid=-1
    var pindanid=-1
    /* 提交订单 */
    private val submit_order=object :Observer<JSONObject>{
        // Shows the "submitting" dialog; the finally block in onNext or onError closes it.
        override fun onSubscribe(d: Disposable) {
            disposables.add(d)
            QuataLorConfigure.ShowDialog(this@SubmitOrderActivity,"提交中...")
        }

        // On code 0, a "COMMODITY_ERVICE" broadcast with error "3" goes out first. Then
        // PaymentOrderActivity opens with the returned uuid, totals and order id list, and this
        // screen finishes so Back does not return to it.
        override fun onNext(t: JSONObject) {
            try {
                var code =t.getInteger("code")
                if (code!=null && code==0){

                    var intent = Intent("COMMODITY_ERVICE")
                    intent.putExtra("error", "3")
                    sendBroadcast(intent)
                    var price_pick_tot=t.getString("money_count")
                    var orderid=t.getString("uuid")
                    var orderidlist=t.getString("orderidlist")
                    var price_pick_dij=t.getString("money_voucher")
                    val intent_payment = Intent(this@SubmitOrderActivity, PaymentOrderActivity::class.java)
                    intent_payment.putExtra("orderid", orderid)
                    // Appending "" turns a missing field into the text "null" instead of a null
                    // extra.
                    intent_payment.putExtra("money", price_pick_tot + "")
                    intent_payment.putExtra("money_shengyu", price_pick_dij + "")
                    intent_payment.putExtra("orderidlist", "" + orderidlist)
                    startActivity(intent_payment)
                    finish()

                }else if(code!=null && code==10000){
                    ShowLogOut(this@SubmitOrderActivity,this@SubmitOrderActivity,QuataLorConfigure.userObj!!.username!!)
                }else{
                    var msg=t.getString("msg")
                     QuataLorConfigure.ShowToast(this@SubmitOrderActivity,msg)
                }

            } catch (e: Exception) {
                QuataLorConfigure.colse_dlog()
                Log.v("app", "----1消息错误1--------->>>>" + e)
            }finally {
                // Runs on every path, so the dialog closes on success, on any failure code and
                // after an exception, which the catch has already handled once.
                QuataLorConfigure.colse_dlog()
            }
        }

        // A failed submit only closes the dialog, and the screen stays open so the user can try
        // again.
        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }

        // Nothing is left to do here, because the dialog is already closed in onNext's finally
        // block.
        override fun onComplete() {
        }

    }
}
