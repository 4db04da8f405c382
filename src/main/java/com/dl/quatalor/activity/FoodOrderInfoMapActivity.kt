/*
 * Shows one delivery order on an AMap map, with a bottom sheet of details that shows the rider's
 * position, the distance left, a payment countdown and controls to cancel, pay, refund or call the
 * rider. Every request sends the user id, the token and the order uuid from the launching intent,
 * runs on the io scheduler and delivers its result on the main thread. Order details are fetched
 * on start, on a manual refresh, after a cancel or refund succeeds, when the countdown ends and
 * when the rider's state changes. Markers for shop, user and rider are created once and then moved
 * and re-iconed. Shared flags such as STATEQS, STATETIME and MAPSTATE, and the Handler-driven
 * countdown, tie these paths together.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.OnClick

import com.alibaba.fastjson.JSONObject
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CustomMapStyleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.activity.view.ShowOperationDialog
import com.dl.quatalor.activity.view.TelPopupWindow
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.foodorderinfo_map_activity.*

/**
 * 外卖订单更新详情
 */
class FoodOrderInfoMapActivity : BaseActivity(){
    // Set in SetMap from map_view; every marker and camera call goes through it, so SetMap must
    // run before any of the marker methods.
    private lateinit var aMap: AMap
    // Taken from llContentBottomSheet in initView; SetUpdate casts it to non-null, so it must run
    // after initView.
    var bottomSheetBehavior:BottomSheetBehavior<View>? = null

    // Shop and user coordinates serve as the distance targets for rider states 1 and 2 in the
    // rider-position observer; they stay 0.0 until assigned.
    var shop_latitude:Double= 0.0
    var shop_longitude:Double= 0.0
    var user_latitude:Double= 0.0
    var user_longitude:Double= 0.0

    // A null marker means it has not been created yet; InitShopMap and InitUserMap branch on this
    // to add a new marker or move the existing one.
    var marker_shop:Marker?= null
    var marker_user:Marker?= null
    // Kept after the first Glide load so that later marker redraws reuse the same image without
    // loading it again.
    var resource_shop:Drawable?= null
    var resource_user:Drawable?= null
    // Copied in initView.
    var savedInstanceState:Bundle?= null
    var uuid:String=""
    // Filled from the first successful rider-position reply and passed to the call popup.
    var qishou_phone:String=""
    // Rider marker, created by RiderPosition and removed once the rider reports state 3.
    var markerqishou: Marker?= null
    // Assigned a default of true; no line here reads or changes it.
    var qIshou:Boolean=true
    var viewState:Boolean=true
    // Stays null until the first successful rider reply, so the rider's name, phone and photo are
    // loaded only once.
    var qisimage:String?=null
    /**
     * 获取订单详情
     */
    private val getorderinfo = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {

        }

        // A code of 10000 opens the logout dialog, any other non-zero or missing code shows the
        // server message as a toast, and code 0 does nothing. Parse errors are only logged.
        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                if (code != null && code == 10000) {
                    ShowLogOut(this@FoodOrderInfoMapActivity, this@FoodOrderInfoMapActivity, QuataLorConfigure.userObj!!.username!!)
                } else if (code == null || code != 0) {
                    QuataLorConfigure.ShowToast(this@FoodOrderInfoMapActivity, jsonObject.getString("msg"))
                }
            } catch (e: Exception) {
                Log.v("app", "error:$e")
            }
        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }
    /**取消订单*/
    private val quxiaoorderinfo = object : Observer<JSONObject> {
        // Shows a "cancelling" progress dialog that is closed again in onError or onComplete.
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@FoodOrderInfoMapActivity, "取消中...")
        }
        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                // On success it sets the shared foodOrder flag, stops the payment countdown so it
                // cannot fire its timeout, and re-fetches the order to show the new status.
                if (code != null && code == 0) {
                    QuataLorConfigure.foodOrder= true
                    mHandler_time.removeCallbacks(timer)
                    GetOrderInfo(uuid)
                    //查询新的订单详情
                } else if (code != null && code == 10000) {
                    ShowLogOut(this@FoodOrderInfoMapActivity, this@FoodOrderInfoMapActivity, QuataLorConfigure.userObj!!.username!!)
                } else {
                    QuataLorConfigure.ShowToast(this@FoodOrderInfoMapActivity, jsonObject.getString("msg"))
                }
            } catch (e: Exception) {
                Log.v("app", "----支付订单详情--------->>>>$e")
            }
        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }

    // Resets STATEQS to true and clears update_Map before the first onStart, so that onStart does
    // not fetch the order a second time on launch.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
          QuataLorConfigure.Immersive1(window)
        STATEQS=true
        QuataLorConfigure.update_Map=false

    }

    override fun getResId() = R.layout.foodorderinfo_map_activity

    override fun initView(savedInstanceState: Bundle?) {
        this.savedInstanceState=savedInstanceState
        // The launching intent must carry a "uuid" extra, because the field is non-null and every
        // request in this screen sends it.
        uuid=intent.getStringExtra("uuid")
        //地图
        SetMap(savedInstanceState)
        //查询订单详情
         GetOrderInfo(uuid)
        // The sheet is not hideable, so dragging can only move it between its collapsed and
        // expanded positions.
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById<View>(R.id.llContentBottomSheet))
        (bottomSheetBehavior as BottomSheetBehavior<View>).isHideable = false
        findViewById<LinearLayout>(R.id.linear_colose).setOnClickListener { finish()}
        // Opens the payment screen for the same uuid and closes this one; on return the order is
        // shown by a new instance of this screen.
        findViewById<TextView>(R.id.textview_zhifu).setOnClickListener {
            val intent= Intent(this,PaymentTakeoutOrderActivity::class.java)
            intent.putExtra("uuid",uuid)
            startActivity(intent)
            finish()
        }
        //点击从新查询订单详情
        findViewById<LinearLayout>(R.id.linear_update).setOnClickListener {             GetOrderInfo(uuid)        }

        // Moves the sheet down by the value dip2px1 gives for 79 over 300 ms, leaving only its top
        // part showing at first.
        findViewById<LinearLayout>(R.id.llContentBottomSheet).animate().translationY(QuataLorConfigure.dip2px1(this,79f)).setDuration(300)
    }

    /**跟骑手电话*/
    @OnClick(R.id.textview_qshouphone)
   fun clickqsphone(view:View){
      // The popup is anchored to the phone text view and shows the rider number from the last
      // rider reply.
      val tela= TelPopupWindow(this,textview_qshouphone,null,qishou_phone)
        tela.setListener(object : TelPopupWindow.IPhoneListener {
            override fun confirm(phoneNumber: String?) {
                // ACTION_CALL places the call directly and needs the CALL_PHONE permission;
                // without it, startActivity throws SecurityException.
                val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$phoneNumber"))
                try {
                    startActivity(intent)
                } catch (e: SecurityException) {
                    // As a fallback, ACTION_DIAL opens the dialer with the number filled in, and
                    // the user must still press call.
                    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber")))
                }
            }
        })
        tela.showAtLocation(textview_qshouphone, Gravity.BOTTOM, 0, 0)
    }

    /**地图**/
  fun SetMap(savedInstanceState: Bundle?) {
        // The MapView needs the saved state passed to its onCreate before map_view.map is read;
        // onPause, onResume and onDestroy below are forwarded for the same reason.
        map_view.onCreate(savedInstanceState)
        aMap = map_view.map
        initMap(aMap)
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }
    override fun onPause() {
        super.onPause()
        map_view.onPause()
    }

    override fun onResume() {
        super.onResume()
        map_view.onResume()
    }
  // With state true the sheet stays draggable and the callback swaps the backgrounds and fades the
  // header as the sheet moves.
  fun SetUpdate(state:Boolean){
        // With state false the sheet is fixed in its expanded look at peekHeight
        // QuataLorConfigure.height. The callback below then does nothing.
        if (!state) {
            llContentBottomSheet.background=  resources.getDrawable(R.color.background)
            linear_bgcolor.background=  resources.getDrawable(R.color.background)
            linear_colose.background=  resources.getDrawable(R.color.vifrification)
            textview_top.alpha= 0f
            linear_update.alpha= 0f
            textview_biaoti.alpha= 1f
            (bottomSheetBehavior as BottomSheetBehavior<*>).peekHeight = QuataLorConfigure.height
        }
        (bottomSheetBehavior as BottomSheetBehavior<*>).setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            // slideOffset runs from 0 when collapsed to 1 when expanded, so the title and refresh
            // button fade in as the sheet rises; at exactly 1 the values are left for
            // onStateChanged to set.
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                if (state) {
                    if (slideOffset<1) {
                        textview_biaoti.alpha= slideOffset
                        linear_update.alpha= slideOffset
                    }
                }
            }
            // Expanded gives the solid background and hides the refresh button, while collapsed
            // gives the transparent look and shows it again; the two branches set each of the five
            // backgrounds the other way round.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (state) {
                    when (newState) {
                        //展开状态
                        BottomSheetBehavior.STATE_EXPANDED -> {
                            llContentBottomSheet.background=  resources.getDrawable(R.color.background)
                            textview_top.background=  resources.getDrawable(R.drawable.xiangshangim1)
                            linear_colose.background=  resources.getDrawable(R.color.vifrification)
                            linear_update.background=  resources.getDrawable(R.color.vifrification)
                            linear_bgcolor.background=  resources.getDrawable(R.color.background)
                            linear_update.alpha= 0f
                        }
                        //折叠状态
                        BottomSheetBehavior.STATE_COLLAPSED -> {
                            llContentBottomSheet.background=  resources.getDrawable(R.color.vifrification)
                            linear_colose.background=  resources.getDrawable(R.drawable.bg_drawable)
                            textview_top.background=  resources.getDrawable(R.drawable.xiangshangim)
                            linear_update.background=  resources.getDrawable(R.drawable.bg_drawable)
                            linear_bgcolor.background=  resources.getDrawable(R.color.vifrification)
                            linear_update.alpha= 1f
                        }
                        else -> {}
                    }
                }
            }
        })
    }

   fun GetOrderInfo(uuid:String){
        // The result goes to a new GetOrderInfoObserver bound to this activity; each call starts a
        // separate request and nothing here cancels one still in flight.
        QuataLorConfigure.userInterface!!.PaymentFoodOrderInfo(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token,uuid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(GetOrderInfoObserver(this))
    }

    override fun onStart() {
        super.onStart()
        // update_Map is a shared flag; when it is set on return to this screen, the order is
        // fetched again and the flag is cleared so the fetch happens once.
        if(QuataLorConfigure.update_Map==true){
            GetOrderInfo(uuid)
            QuataLorConfigure.update_Map=false
        }
    }
    /**取消订单*/
 fun quxiaodingdan(){
        // Sends the cancel request for the current uuid; its reply is handled by quxiaoorderinfo.
        QuataLorConfigure.userInterface!!.CancelFoodOrder(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, uuid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(quxiaoorderinfo)
    }
    /**用户地址标记*/
    fun InitUserMap(latitude: Double, longitude: Double, user_image: String, size: Float,pad:Boolean) {
            // A new marker view is inflated on every call and turned into a bitmap with fromView,
            // so the label text must be set before the icon is built.
            val latLng = LatLng(latitude, longitude)
            val view = LayoutInflater.from(this).inflate(R.layout.marker_location_user, map_view, false)
            val shop_image = view.findViewById<ImageView>(R.id.imageview_shopimage1)
            val pad_imag1 = view.findViewById<TextView>(R.id.textview_user1)
            if(pad==true){
                pad_imag1.visibility=View.VISIBLE
                pad_imag1.setText("等待支付 ")
            }else{
                pad_imag1.visibility=View.GONE
            }
            // On first use the image loads asynchronously, and the marker is only added in
            // onResourceReady, so marker_user stays null until that callback runs.
            if (marker_user == null) {
                Glide.with(this)
                    .load(user_image)
                    .apply(QuataLorConfigure.GETRequestOptions1()!!)
                    .into(object : SimpleTarget<Drawable?>() {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable?>?) {
                            resource_user = resource
                            shop_image.setImageDrawable(resource_user)
                            marker_user = aMap.addMarker(
                                    MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromView(view)))
                        }
                    })
                // The camera moves at once toward the user only when size is positive; it is used
                // as the zoom level.
                if (size > 0) {
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, size))
                }
            } else {
                // Later calls reuse the cached drawable, move the marker and rebuild its icon from
                // the freshly inflated view.
                shop_image.setImageDrawable(resource_user)
                marker_user!!.position = latLng
                marker_user!!.setIcon(BitmapDescriptorFactory.fromView(view))
            }
        }
    /**商家地址标记*/
fun InitShopMap(latitude: Double, longitude: Double, statemess: String, shop_image: String, size: Float) {
        // Works like InitUserMap, except that the label shows statemess and the camera always
        // zooms to the shop when the marker is first created.
        val latLng = LatLng(latitude, longitude)
        val view = LayoutInflater.from(this).inflate(R.layout.marker_location_shop, map_view, false)
        val marker_content = view.findViewById<TextView>(R.id.textview_shopname1)
        val shop_image1 = view.findViewById<ImageView>(R.id.imageview_shopimage1)
        // An empty status message hides the label on the marker, so only the shop image is drawn.
        if (statemess == "") {
            marker_content.visibility=View.GONE
        } else {
            marker_content.visibility=View.VISIBLE
            marker_content.text=statemess
        }
        if (marker_shop == null) {
            Glide.with(this)
                    .load(shop_image)
                    .apply(QuataLorConfigure.GETRequestOptions1()!!)
                    .into(object : SimpleTarget<Drawable?>() {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable?>?) {
                            resource_shop = resource
                            shop_image1.setImageDrawable(resource_shop)
                            marker_shop = aMap.addMarker(
                                    MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromView(view)))
                        }
                    })
            //移动镜头到当前的视角。
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, size))
        } else {
            // Moves the existing marker and redraws its icon with the cached shop image and the
            // new label.
            marker_shop!!.position = latLng
            shop_image1.setImageDrawable(resource_shop)
            marker_shop!!.setIcon(BitmapDescriptorFactory.fromView(view))
        }
    }
    // Seconds left in the payment countdown, decreased once per second by timer.
    var endtime = 0
    var boolean_timer=true
    /**倒计时**/
    var timer:Runnable= object : Runnable {
        // Each tick decreases endtime and, while it is still 0 or more, schedules the next tick
        // one second later and sends endtime as the message code. From endtime 1 the tick sends 0,
        // which makes the handler stop the loop.
        override fun run() {
            boolean_timer = false
            endtime--
            if (endtime>=0){
                mHandler_time.postDelayed(this, 1000)
                mHandler_time.sendEmptyMessage(endtime)
            }
        }
    }

    // A message code of 0 or less means time is up: the timer is stopped, the timeout texts are
    // shown, foodOrder is set and the order is fetched again. Otherwise endtime is shown as a
    // two-digit mm:ss value, so 125 gives "02:05".
    var mHandler_time=object :Handler(){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what<=0){
                removeCallbacks(timer)
                val startTime1 = findViewById<TextView>(R.id.textview_starttime1)
                startTime1.text="支付超时，订单已取消"
                val startTime2 = findViewById<TextView>(R.id.textview_starttime2)
                startTime2.text="00:00"
                val startTime3 = findViewById<TextView>(R.id.textview_starttime3)
                startTime3.visibility=View.GONE
                QuataLorConfigure.foodOrder= true
                //刷新订单详情
                GetOrderInfo(uuid)
                return
            }else{
                try {
                    val textViewdpm = findViewById<TextView>(R.id.textview_starttime2)
                    val pad1 = if (endtime / 60 < 10) "0" else ""
                    val pad2 = if (endtime % 60 < 10) "0" else ""
                    textViewdpm.text=pad1 + endtime / 60 + ":" + pad2 + endtime % 60
                }catch (e:Exception){

                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the pending countdown ticks so they do not run against the views of a destroyed
        // activity, then releases the map.
        mHandler_time.removeCallbacks(timer)
        map_view.onDestroy()
        STATEQS=false
    }

     // Set to true in onCreate and to false when the rider reply ends tracking (state 3, unknown
     // state, code -4, logout, parse error) and in onDestroy.
     var STATEQS=true
     // Set to 10000 after a good rider reply and to 15000 when the server answers code -2.
     var STATETIME=10000
     // Every message it receives, whatever its code, starts one rider-position request.
     var handler_update=object :Handler(){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            GetRiderPosition()
        }
    }
     // Last rider state seen, starting at 1; a change re-fetches the order details so the sheet
     // matches the rider's new stage.
     var MAPSTATE=1
    private fun GetRiderPosition(){
        QuataLorConfigure.userInterface!!.FoodOrdeUserrMapRiderInfo(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, uuid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(riderposition)
    }
    private val riderposition = object :Observer<JSONObject>{
        override fun onSubscribe(d: Disposable) {

        }

        // Code 0 carries the rider's latitude, longitude and rider_state. State 1 measures the
        // distance to the shop and state 2 the distance to the user. State 3 marks the order
        // delivered, shows the delivery time, removes the rider marker and stops tracking. Any
        // other state also stops tracking.
        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                if (code != null && code == 0) {
                    val latitude = jsonObject.getDouble("latitude")
                    val longitude = jsonObject.getDouble("longitude")
                    val rider_state = jsonObject.getInteger("rider_state")
                  lineriderinfo.visibility=View.VISIBLE
                    // The progress dialog is closed before the re-fetch so it is not left open
                    // while the order reloads.
                    if(MAPSTATE!=rider_state){
                        QuataLorConfigure.colse_dlog()
                        GetOrderInfo(uuid)
                        MAPSTATE=rider_state
                    }
                    // The rider's phone, name and photo are read only on this first successful
                    // reply; the photo path is joined to QuataLorConfigure.URL_FILE.
                    if(qisimage==null){
                        qishou_phone=jsonObject.getString("rider_phone")
                        val name = jsonObject.getString("rider_name")
                        qisimage = jsonObject.getString("rider_image")
                        Glide.with(this@FoodOrderInfoMapActivity)
                                .load(QuataLorConfigure.URL_FILE+qisimage)
                                .apply(QuataLorConfigure.GETRequestOptions()!!)
                                .into(findViewById<ImageView>(R.id.imageview_qishou))
                        findViewById<TextView>(R.id.textview_qishouname).text=name
                    }
                    // A good reply restores the 10-second value, so a 15-second value set by an
                    // earlier -2 reply holds only until the next success.
                    STATETIME=10000
                    when {
                        rider_state == 1 -> {
                            RiderPosition("骑手正在赶往商家", "距离商家",LatLng(latitude, longitude),LatLng(shop_latitude, shop_longitude),false)
                        }
                        rider_state == 2 -> {
                            RiderPosition("骑手正在送餐", "距离用户",LatLng(latitude, longitude),LatLng(user_latitude, user_longitude),true)
                        }
                        // Delivered: the countdown texts are cleared and foodOrder is set so that
                        // the order list is refreshed elsewhere.
                        rider_state == 3 -> {
                            STATEQS=false
                            val time = jsonObject.getString("time")
                            findViewById<TextView>(R.id.textview_starttime11).text=""
                            findViewById<TextView>(R.id.textview_endtime).text= "订单已完成"
                            findViewById<TextView>(R.id.textview_chaoshi).text="送达时间:$time"
                            findViewById<TextView>(R.id.textview_starttime12).text=""
                            markerqishou?.remove()
                            QuataLorConfigure.foodOrder= true //重新刷新我的 外卖订单详情
                        }
                        else -> {
                            STATEQS=false
                        }
                    }
                }else if (code != null && code == -2) {
                    // Code -2 changes only STATETIME and leaves tracking on; code -4 turns
                    // tracking off.
                    STATETIME=15000
                }else if (code != null && code == -4) {
                    STATEQS=false
                } else if (code != null && code == 10000) {
                    //账号下线
                    STATEQS=false
                    ShowLogOut(this@FoodOrderInfoMapActivity, this@FoodOrderInfoMapActivity, QuataLorConfigure.userObj!!.username!!)
                } else {
                   QuataLorConfigure.ShowToast(this@FoodOrderInfoMapActivity, jsonObject.getString("msg"))
                }
            } catch (e: Exception) {
                // Any parse error, such as a missing field, also turns tracking off.
                STATEQS=false
                Log.v("app","error:$e")
            }
        }

        override fun onError(e: Throwable) {
            Log.v("app","onError$e")
        }

        override fun onComplete() {

        }

    }

    /**退款*/
 fun tuikuan(uuid: String){
        // The request is sent only after the user confirms in the dialog; the choice arrives as s.
        val dialog = ShowOperationDialog(this, "确认要申请退款吗？", "确认退款,取消")
        dialog.SetDialogOnclickView(object : ShowOperationDialog.DialogOnclickView {
            override fun SetDialogOnclickView(s: Boolean) {
                if (s == true) {
                    QuataLorConfigure.userInterface!!.RefundFoodOrder(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, uuid)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(tuikuan)
                }
            }
        })
        dialog.show()
    }
    // Handles the refund reply in the same way as a cancel: on code 0 it closes the dialog, sets
    // foodOrder, stops the countdown and reloads the order.
    private val tuikuan = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@FoodOrderInfoMapActivity, "请稍等...")
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                if (code != null && code == 0) {
                    QuataLorConfigure.colse_dlog()
                    QuataLorConfigure.foodOrder= true
                     mHandler_time.removeCallbacks(timer)
                    //查询新的订单详情
                    GetOrderInfo(uuid)
                } else if (code != null && code == 10000) {
                    ShowLogOut(this@FoodOrderInfoMapActivity, this@FoodOrderInfoMapActivity, QuataLorConfigure.userObj!!.username!!)
                } else {
                    QuataLorConfigure.ShowToast(this@FoodOrderInfoMapActivity, jsonObject.getString("msg"))
                }
            } catch (e: Exception) {
                Log.v("app", "----支付订单详情--------->>>>$e")
            }
        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }
    /**骑手的位置标记*/
   private fun RiderPosition( mess1:String,mess2:String,qishou_latLng:LatLng,user_latLng: LatLng,state1:Boolean){
        // Inflates the rider marker view and fills it with the stage text, the target label and
        // the distance from getkm, then uses the zoom that getkm picks.
        val view = LayoutInflater.from(this).inflate(R.layout.marker_location_qishou, map_view, false)
        val shopname1 = view.findViewById<TextView>(R.id.textview_shopname1)
        val shopname2 = view.findViewById<TextView>(R.id.textview_endtime)
        val km = view.findViewById<TextView>(R.id.textview_km)
        // getkm measures from target to rider; state1 true means the target is the user, which
        // changes the wording used when close.
        val result=   getkm(user_latLng,qishou_latLng,state1)
        shopname1.setText(mess1)
        shopname2.setText(mess2)
        km.setText(result[0])
       // When getkm gives a near-target wording instead of a distance, the "distance to" label is
       // hidden so the text does not read as a distance.
       if(result[0]!!.indexOf("取餐")==-1 && result[0]!!.indexOf("即将")==-1){
           shopname2.visibility=View.VISIBLE
       }else{
           shopname2.visibility=View.GONE
       }
        // The rider marker is drawn above the shop and user markers through zIndex 100. The camera
        // follows the rider on every update, both when the marker is created and when it moves.
        if(markerqishou==null){
             markerqishou=  aMap.addMarker(MarkerOptions().position(qishou_latLng).icon(BitmapDescriptorFactory.fromView(view)));
            markerqishou!!.zIndex=100f
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(qishou_latLng, result[1]!!.toFloat()));
        }else{
            markerqishou!!.position = qishou_latLng
            markerqishou!!.setIcon(BitmapDescriptorFactory.fromView(view))
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(qishou_latLng, result[1]!!.toFloat()));
        }
    }
    /**
     * 返回公里
     */
    private fun getkm(user_latLng: LatLng, new_location: LatLng, state:Boolean): Array<String?> {
        // Slot 0 is the label and slot 1 is the zoom level as a string, which RiderPosition turns
        // into a float.
        val s = arrayOfNulls<String>(2)
        val m = AMapUtils.calculateLineDistance(user_latLng, new_location)
        // Under 1000 m the label is whole metres and the zoom steps from 15 up to 16.5 as the
        // rider gets closer. For example, 350 m gives "350m" and zoom "16", and 150 m gives "即将送达"
        // or "正在取餐" with zoom "16.5".
        if (m < 1000f) {
            s[0] = "" + m.toInt() + "m"
            if (m <= 200) {
                if(state){
                    s[0] = "即将送达"
                }else{
                    s[0] = "正在取餐"
                }
                 s[1] = "16.5";
            } else if (m <= 400) {
                 s[1] = "16";
            } else if (m <= 600) {
              s[1] = "15.5"
            } else {
               s[1]= "15"
            }
        } else {
           // From 1000 m up the label is kilometres to two decimals, so 2500 m gives "2.50km", and
           // the zoom is fixed at 14.
           s[0] = getTwoNumber(m / 1000f) + "km";
           s[1] ="14";
        }
        return s;
    }
    // Formats with pattern "0.00", which always prints two decimals and at least one whole digit,
    // so 0.5 gives "0.50".
    private fun getTwoNumber(f: Float): String {
        val decimalFormat = DecimalFormat("0.00") //构造方法的字符格式这里如果小数不足2位,会以0补足.
        return decimalFormat.format(f) //format 返回的是字符串
    }
    fun initMap(aMap: AMap) {
        //自定义地图样式
        try {
            // Each asset is read whole into a byte array sized by available(); if either file
            // cannot be opened, the custom style is skipped, the error is logged and the map keeps
            // its default style.
            val b = assets.open("style.data").use { brush ->
                ByteArray(brush.available()).also { brush.read(it) }
            }
            val c = assets.open("style_extra.data").use { extraStyle ->
                ByteArray(extraStyle.available()).also { extraStyle.read(it) }
            }
            // Turns on the custom style with the main data and the extra data read above.
            aMap.setCustomMapStyle(CustomMapStyleOptions().setEnable(true).setStyleData(b).setStyleExtraData(c))
        } catch (e: Exception) {
            Log.v("app", ">>>>>>>>>>>>>地图失败>>$e")
        }
        //隐藏缩放控件
        aMap.uiSettings.isZoomControlsEnabled = false
        //设置指南针;
        aMap.uiSettings.isCompassEnabled = false
        //隐藏定位按钮
        aMap.uiSettings.isMyLocationButtonEnabled = false
        //logo自动缩进屏幕外
        aMap.uiSettings.setLogoBottomMargin(-80)
        // The blue my-location layer is turned off because this screen shows only the fixed shop
        // and user markers and the rider marker.
        aMap.isMyLocationEnabled = false
    }

}
