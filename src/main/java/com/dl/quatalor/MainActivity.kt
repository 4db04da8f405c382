/*
 * Hosts the app's four bottom tabs, keeps the AMap location up to date, and turns clipboard tokens
 * and scanned codes into server lookups. CheckView swaps the four lazily created fragments inside
 * one transaction, and lastTab remembers which tab to return to. Location fixes are written to
 * preferences and QuataLorConfigure, then stop the client. The client is restarted later by
 * StartAddress or by an "error" = "4" broadcast. Clipboard tokens and non-URL scan results go to
 * QuataLorConfigure.userInterface, whose observers show a wait dialog, open a dialog or an
 * activity based on the response, and close the dialog.
 */
package com.dl.quatalor

import android.content.BroadcastReceiver
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import butterknife.OnClick

import com.alibaba.fastjson.JSONObject
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.dl.quatalor.activity.BusinessUserLoginActivity
import com.dl.quatalor.activity.PaymentQRCodeActivity
import com.dl.quatalor.activity.ShopDetailActivity
import com.dl.quatalor.activity.WebViewActivity
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.fragment.BusinessFragment
import com.dl.quatalor.activity.fragment.FindFragment
import com.dl.quatalor.activity.fragment.MineFragment
import com.dl.quatalor.activity.fragment.ShoppingMallFragment
import com.dl.quatalor.activity.view.ScanCommodityDialog
import com.dl.quatalor.dao.Commodity
import com.dl.quatalor.manager.PreferenceManager
import com.dl.quatalor.service.AppUpdate
import com.dl.quatalor.service.GetUserInfo
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.net.URLEncoder
import java.nio.charset.Charset

/**
 * Depends on QuataLorConfigure.userObj holding a logged-in user with a token: initView, the
 * location listener and senSaoMa all dereference it with !!.
 */
class MainActivity : BaseActivity() {
    /**
     * Both are reassigned on every CheckView call, so they only ever refer to the most recent
     * transaction.
     */
    var ft: FragmentTransaction? = null
    var fm: FragmentManager? = null

    //声明AMapLocationClient类对象
    private var locationClient: AMapLocationClient? = null
    //声明AMapLocationClientOption对象
    private var locationOption: AMapLocationClientOption? = null

    /**
     * Each fragment is created the first time its tab is chosen and then reused. Until then it
     * stays null, which is why the broadcast receiver and hindFragment check for null first.
     */
    var businessFragment: BusinessFragment? = null
    var shoppingMallFragment: ShoppingMallFragment? = null
    var findFragment: FindFragment? = null
    var mineFragment: MineFragment? = null
    /**
     * Holds the last tab among 0, 1 and 3. Tab 2 never writes it, so the key handler can return
     * from tab 2 to the tab shown before it.
     */
    var lastTab = 0
    /**
     * The receiver registered here is unregistered in onDestroy. MESSFilter already holds its
     * value because property initializers run before onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
        QuataLorConfigure.loginout = true
        val filter = IntentFilter(MESSFilter)
        registerReceiver(broadcastReceiver, filter)
    }


    /**
     * Maps each of the four radio buttons to a tab index from 0 to 3 by comparing the clicked view
     * with the view looked up by id.
     */
    @OnClick(R.id.rb_chat, R.id.rb_friend, R.id.rb_market, R.id.rb_mine)
    fun ClickView(view: View) {
        when (view) {
            findViewById<View>(R.id.rb_chat) -> CheckView(0)
            findViewById<View>(R.id.rb_friend) -> CheckView(1)
            findViewById<View>(R.id.rb_market) -> CheckView(2)
            findViewById<View>(R.id.rb_mine) -> CheckView(3)

        }
    }

    /**
     * Reacts to the "error" string extra. "1" refreshes the find tab, "2" refreshes the user on
     * the mine tab, and "4" restarts location. Any other value, or a missing extra, does nothing,
     * and so does a refresh whose fragment was never created.
     */
    var broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val error = intent.getStringExtra("error")
            if (error == "1") {
                if (findFragment != null) {
                    findFragment?.UpdateData()
                }
            } else if (error == "2") {
                if (mineFragment != null) {
                    mineFragment?.UpdateUser()
                }

            } else if (error == "4") {
                // A failure here is swallowed, for example when the client has already been
                // destroyed and set to null.
                try {
                    locationClient!!.startLocation()
                } catch (e: Exception) {
                }

            }
        }
    }
    var MESSFilter = "MESS_ERVICE"

    /**
     * Each time the activity returns to the foreground, the first clipboard item is checked for a
     * token that starts after a marker character.
     */
    override fun onResume() {
        super.onResume()
        //实例化剪贴板 获取数据
        val cbm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        if (!cbm.hasPrimaryClip())
            return
        val clipItem = cbm.primaryClip!!.getItemAt(0)

        val showText = clipItem.text
        if (showText != null) {
            // For a clip of the form "abc<marker>k1&42", the part after the marker is "k1&42",
            // which splits into key "k1" and user id "42". When nothing follows the marker, the
            // split gives a single empty part, so no request is sent, but the clipboard is still
            // cleared.
            if (showText.indexOf("З") != -1) {
                val newtext = showText.split("З")
                val keyAndUserId = newtext[1].split("&")
                if (keyAndUserId.size > 1) {
                    ScanCommodity(keyAndUserId[0], keyAndUserId[1])
                }
                // Clearing the clip keeps the same token from firing again on the next resume.
                cbm.text = null
            }
        }
    }

    /**
     * Handles the answer to ScanCommodity. The wait dialog shown on subscribe is closed in both
     * onComplete and onError, and a code of 0 shows the commodity dialog.
     */
    private val getcommodity = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@MainActivity, "请稍等...")
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                // A missing or non-zero code shows nothing, and the dialog is still closed by
                // onComplete.
                val code = jsonObject.getInteger("code")
                if (code != null) {
                    if (code == 0) {
                        val commodityid = jsonObject.getInteger("commodityid")
                        val image = jsonObject.getString("image")
                        val price1 = jsonObject.getDouble("price1")
                        val price = jsonObject.getDouble("price")
                        val name = jsonObject.getString("name")
                        val userid=jsonObject.getString("userid")

                        val commodity = Commodity()
                        commodity.price1 = price1.toString()
                        commodity.price = price.toString()
                        commodity.id = commodityid
                        commodity.name = name
                        commodity.image = image
                        // A missing userid is stored as -1. A non-numeric one makes parseInt
                        // throw, which the catch below only logs, so no dialog appears.
                        if(userid==null){
                            commodity.userid = -1
                        }else{
                            commodity.userid = Integer.parseInt(userid)
                        }

                        val dialog = ScanCommodityDialog(this@MainActivity, this@MainActivity, commodity)
                        dialog.show()
                    }

                }
            } catch (e: Exception) {
                Log.v("OkHttp", "OkHttp>>>>>>>" + e)
            }

        }

        override fun onError(e: Throwable) {
            Log.v("app", "onError" + e)
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }


    /**
     * Runs the lookup on the IO scheduler and delivers the result to getcommodity on the main
     * thread, so the dialog work there runs on the UI thread.
     */
    fun ScanCommodity(keysrc: String, userid: String?) {
        val apiStores = QuataLorConfigure.userInterface
        apiStores!!.SP_GetScanCommodityInfo(keysrc, userid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(getcommodity)

    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {
    }

    override fun getResId() = R.layout.activity_main

    /**
     * Starts continuous location, opens tab 0, and runs the update check and user-info request.
     * The user-info request uses the coordinates already stored on userObj, so it runs before any
     * new fix arrives.
     */
    override fun initView(savedInstanceState: Bundle?) {
        initLocation()
        if (null != locationClient) {
            /**
             * 设置定位参数
             */
            locationClient!!.setLocationOption(locationOption)
            // 启动定位
            locationClient!!.startLocation()
        }
        CheckView(0)
        AppUpdate(this,this)
        GetUserInfo(this,this,QuataLorConfigure.userObj!!.id,QuataLorConfigure.userObj!!.token!!,QuataLorConfigure.userObj!!.latitude,QuataLorConfigure.userObj!!.longitude)
    }

    /**
     * A one-shot callback: the location listener sends it a single empty Message on the next valid
     * fix and then clears it.
     */
    var handler_address: Handler? = null
    /**
     * Stores the handler and restarts location, because the listener stops the client after each
     * valid fix.
     */
    fun StartAddress(handler_address: Handler) {
        this.handler_address = handler_address
        locationClient!!.startLocation()

    }

    /**
     * Each call opens a new transaction, hides every existing fragment, then adds or shows the
     * chosen one and commits. The chosen fragment is therefore the only one visible.
     */
    fun CheckView(position: Int) {
        fm = supportFragmentManager
        ft = fm!!.beginTransaction()
        hindFragment(ft!!)
        // Tab 2 hides the main1 layout. onKeyDown uses that visibility to tell that tab 2 is open.
        if (position == 2) {
            findViewById<LinearLayout>(R.id.main1).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.main1).visibility = View.VISIBLE
        }
        when (position) {
            0 -> {
                QuataLorConfigure.Immersive1(window)
                findViewById<RadioButton>(R.id.rb_chat).setChecked(true)
                if (businessFragment == null) {
                    businessFragment = BusinessFragment()
                    ft!!.add(R.id.layContent_main, businessFragment!!)
                } else {
                    ft!!.show(businessFragment!!)
                    // The refresh runs only when switching from another tab, not when the current
                    // tab is clicked again.
                    if (lastTab != position) {
                        businessFragment!!.UpdateView()
                    }
                }
                lastTab = 0
            }
            1 -> {
                QuataLorConfigure.Immersive(window)
                findViewById<RadioButton>(R.id.rb_friend).setChecked(true)
                if (shoppingMallFragment == null) {
                    shoppingMallFragment = ShoppingMallFragment()
                    ft!!.add(R.id.layContent_main, shoppingMallFragment!!)
                } else {
                    ft!!.show(shoppingMallFragment!!)
                    if (lastTab != position) {

                    }
                }
                lastTab = 1
            }
            2 -> {
                findViewById<RadioButton>(R.id.rb_market).setChecked(true)
                if (findFragment == null) {
                    findFragment = FindFragment()
                    ft!!.add(R.id.layContent_main, findFragment!!)
                } else {
                    // lastTab is never set to 2, so this check always passes for an existing find
                    // fragment. lastTab keeps the previous tab so that leaving tab 2 returns
                    // there.
                    if (lastTab != position) {
                        ft!!.show(findFragment!!)
                        findFragment!!.UpdateData()
                    }
                }
            }
            3 -> {
                QuataLorConfigure.Immersive(window)
                findViewById<RadioButton>(R.id.rb_mine).setChecked(true)
                if (mineFragment == null) {
                    mineFragment = MineFragment()
                    // update1 is called on a new fragment before it is added to the transaction.
                    mineFragment?.update1()
                    ft!!.add(R.id.layContent_main, mineFragment!!)

                } else {
                    ft!!.show(mineFragment!!)
                    if (lastTab != position) {
                        mineFragment!!.update1()
                    }
                }
                lastTab = 3
            }
        }

        ft!!.commit()
    }

    /**
     * While tab 2 is open, any key goes back to lastTab and returns false. Otherwise the back key
     * sends the task to the background instead of finishing the activity.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (findViewById<LinearLayout>(R.id.main1).visibility == View.GONE) {
            CheckView(lastTab)
            return false
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            moveTaskToBack(true)
            return true
        }
        return super.onKeyDown(keyCode, event)

    }

    /**
     * Takes the caller's transaction and does not commit it, so CheckView's single commit applies
     * the hides and the show together.
     */
    fun hindFragment(fragmentTransaction: FragmentTransaction) {
        if (businessFragment != null) {
            fragmentTransaction.hide(businessFragment!!)
        }
        if (shoppingMallFragment != null) {
            fragmentTransaction.hide(shoppingMallFragment!!)
        }
        if (findFragment != null) {
            fragmentTransaction.hide(findFragment!!)
        }
        if (mineFragment != null) {
            fragmentTransaction.hide(mineFragment!!)
        }
    }

    /**
     * Releases the location client and nulls it so later restart attempts fail inside their try
     * blocks. The unregister is wrapped so that a failed unregister is swallowed rather than
     * thrown.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (null != locationClient) {
            locationClient!!.onDestroy()
            locationClient = null
            locationOption = null
        }
        try {
            unregisterReceiver(broadcastReceiver)
        } catch (e: Exception) {
        }

    }

    /**
     * 初始化定位
     *
     */
    private fun initLocation() {
        //初始化client
        locationClient = AMapLocationClient(applicationContext)
        // defaultOption is a getter, so each access builds a new option object.
        locationOption = defaultOption
        //设置定位参数
        locationClient!!.setLocationOption(locationOption)
        // 设置定位监听
        locationClient!!.setLocationListener(locationListener)
    }

    /**
     * 默认的定位参数
     */
    private val defaultOption: AMapLocationClientOption
        get() {
            // Sets high-accuracy, continuous location with reverse-geocoded addresses, a 1000 ms
            // interval and a 30000 ms network timeout. setLocationProtocol is static, so the
            // protocol applies to the whole location SDK, not only this option.
            val mOption = AMapLocationClientOption()
            mOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy//可选，设置定位模式为高精度模式
            mOption.isGpsFirst = false//可选，设置是否gps优先
            mOption.httpTimeOut = 30000//可选，设置网络请求超时时间
            mOption.interval = 1000//可选，设置定位间隔
            mOption.isNeedAddress = true//可选，设置是否返回逆地理地址信息
            mOption.isOnceLocation = false//可选，设置是否单次定位
            mOption.isOnceLocationLatest = false//可选，设置是否等待wifi刷新
            AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP)//可选， 设置网络请求的协议
            mOption.isSensorEnable = false//可选，设置是否使用传感器
            mOption.isWifiScan = true //可选，设置是否开启wifi扫描
            mOption.isLocationCacheEnable = true //可选，设置是否使用缓存定位
            return mOption
        }


    /**
     * 定位监听
     */
    var locationListener: AMapLocationListener = object : AMapLocationListener {
        // Only fixes with a longitude greater than 0 are used. For one of them, the coordinates
        // are saved to preferences and QuataLorConfigure, user info is re-sent, a waiting
        // StartAddress handler is notified once, and the client is stopped. The continuous 1000 ms
        // mode therefore ends after the first such fix, and any exception is silently dropped.
        override fun onLocationChanged(location: AMapLocation?) {
            try {
                if (null == location) {
                    return
                }
                if (location.longitude > 0) {
                    PreferenceManager.getInstance(application)!!.setString("province",location.city)
                    PreferenceManager.getInstance(application)!!.setString("city",location.city)
                    PreferenceManager.getInstance(application)!!.setString("area",location.district)
                    PreferenceManager.getInstance(application)!!.setDouble("longitude",location.longitude)
                    PreferenceManager.getInstance(application)!!.setDouble("latitude",location.latitude)
                    QuataLorConfigure.CITY_ADDRESS = location.city
                    QuataLorConfigure.userObj!!.longitude = location.longitude.toString()
                    QuataLorConfigure.userObj!!.latitude = location.latitude.toString()
                    QuataLorConfigure.usercity = location.city
                    GetUserInfo(this@MainActivity,this@MainActivity,QuataLorConfigure.userObj!!.id,QuataLorConfigure.userObj!!.token!!,location.latitude.toString(),location.longitude.toString())
                    if (handler_address != null) {
                        handler_address!!.sendMessage(Message())
                        handler_address = null
                    }
                    locationClient!!.stopLocation()
                }
            } catch (e: Exception) {
            }

        }
    }

    /**
     * Handles scan results for request code 10001. Text containing "http" anywhere opens
     * WebViewActivity with that text as the url, and any other text is sent to the server by
     * senSaoMa. With no intent data, nothing happens.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //扫描二维码回传
        if (RESULT_REQUEST_CODE == requestCode) {
            if (data == null) {
                return
            }
            val type = data.getStringExtra("result_code_type")//二维码还是条形码
            val result = data.getStringExtra("result_content")!!
            if (result.indexOf("http") != -1) {
                val intent = Intent(this@MainActivity, WebViewActivity::class.java)
                intent.putExtra("url", "" + result)
                intent.putExtra("title", "")
                startActivity(intent)
            } else {
                try {
                    senSaoMa(result)
                } catch (e: Exception) {
                }

            }
        }
    }

    val RESULT_REQUEST_CODE = 10001
    private fun senSaoMa(jsonmess: String) {
        var jsonmess = jsonmess
        try {
            jsonmess = String(jsonmess.toByteArray(charset("utf-8")), Charset.forName("utf-8"))

            // Percent-encodes the text for the request, for example "a b&c" becomes "a+b%26c". If
            // encoding throws, the text is sent as it is.
            jsonmess = URLEncoder.encode(jsonmess, "UTF-8")
        } catch (e: Exception) {
        }

        val apiStores = QuataLorConfigure.userInterface
        apiStores!!.ChatanAlysisCode(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, "" + jsonmess)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(saoma)
    }
    /**
     * Decides what a scanned code does from the response "type": 2 opens payment, 3 opens a shop,
     * 4 asks to confirm a merchant login, 5 shows a commodity dialog, and unknown types show a
     * toast asking the user to update.
     */
    private val saoma = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@MainActivity, "加载中...")
        }

        override fun onNext(jsonObject: JSONObject) {
            try {

                val code = jsonObject.getInteger("code")
                if (code != null && code == 0) {
                    val type = jsonObject.getString("type")
                    val id = jsonObject.getString("id")
                    if (type == "0" || type == "1") {

                    } else if (type == "2") {
                        val image = jsonObject.getString("user_image")
                        val name = jsonObject.getString("user_name")
                        val key = jsonObject.getString("key")
                        val intent = Intent(this@MainActivity, PaymentQRCodeActivity::class.java)
                        intent.putExtra("key", "" + key)
                        intent.putExtra("user_image", "" + image)
                        intent.putExtra("user_name", "" + name)
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        startActivity(intent)
                    } else if (type == "3") {
                        val intent = Intent(this@MainActivity, ShopDetailActivity::class.java)
                        intent.putExtra("shop_id", "" + id)
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        startActivity(intent)
                    } else if (type == "4") {//商家系统
                        val addressip = jsonObject.getString("addressip")
                        val keyvalues = jsonObject.getString("keyvalues")
                        val intent = Intent(this@MainActivity, BusinessUserLoginActivity::class.java)
                        // The message tells the user the login will happen at addressip and asks
                        // them to confirm it is their own action.
                        intent.putExtra("mess", "将在" + addressip + "登录商家管理后台，请确认是否本人操作")
                        intent.putExtra("keyvalues", keyvalues)
                        startActivity(intent)
                    } else if (type == "5") {//商品
                        // Unlike getcommodity, this path fills only the id, image, price1 and name
                        // of the commodity.
                        val commodityId = jsonObject.getInteger("commodityid")
                        val image1 = jsonObject.getString("image")
                        val price1 = jsonObject.getString("price1")
                        val name1 = jsonObject.getString("name")

                        val commodity = Commodity()
                        commodity.price1 = price1
                        commodity.id = commodityId
                        commodity.image = image1
                        commodity.name = name1
                        val dialog = ScanCommodityDialog(this@MainActivity, this@MainActivity, commodity)
                        dialog.show()
                    } else {
                        QuataLorConfigure.ShowToast(this@MainActivity, "二维码解析失败，请更新App")
                    }
                } else {
                    // A missing or non-zero code shows the server's "msg" text as a toast.
                    QuataLorConfigure.ShowToast(this@MainActivity, jsonObject.getString("msg"))

                }
            } catch (e: Exception) {
            }

        }

        // A failed request shows a toast saying the code check failed and closes the wait dialog
        // opened in onSubscribe.
        override fun onError(e: Throwable) {
            QuataLorConfigure.ShowToast(this@MainActivity, "二维码核实失效!")
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }
}
