/*
 * Shows the shops of one category in one city and lets the user re-sort them or switch city.
 * Requests go through QuataLorConfigure.userInterface, run on the RxJava io scheduler and are
 * delivered on the main thread. get_class turns the category reply into stringList, which feeds
 * the filter popup. get_shangjia turns the shop reply into shangjia_update and puts a new
 * ShangJiaAdaptrt on the ListView, or a placeholder when there are no shops. Picking a city,
 * pulling to refresh or the first load all call UpdateData, while the radio buttons call PaiXu,
 * which re-sorts the shangjia_update already loaded without a new request.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.fastjson.JSONObject
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.ShangJiaAdaptrt
import com.dl.quatalor.activity.view.SwipeRefreshLayout1
import com.dl.quatalor.activity.view.TestPopupWindow1
import com.dl.quatalor.dao.ItemImage
import com.dl.quatalor.dao.ShangJia
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Collections

class BusinessHomeClassActivity : BaseActivity(), View.OnClickListener {
    companion object {
        /**
         * Request code sent with the CityPickerActivity intent; onActivityResult reads the picked
         * city only when it gets this same code back.
         */
        private const val REQUEST_CITY = 103
    }

    var adapter: ShangJiaAdaptrt? = null
    var name: String? = null
    var testPopupWindow: TestPopupWindow1? = null
    var shangjia_update: ArrayList<ShangJia>? = null
    var type = "-1"
    var INDEX = 0
    var MAXCOUNT = 10
    /**
     * COUNT and NUMBER are set back to 0 and 20 by UpdateData at the start of every reload.
     */
    var COUNT = 0
    var NUMBER = 20
    /**
     * Default city, used until init_data or the city picker sets another; it is sent as the city
     * argument of every shop request.
     */
    var city = "武汉市"
    var class1 = "-1"
    var class2: String? = "-1"
    var stringList: ArrayList<ItemImage>? = null
    private var shangjiaDisposable: Disposable? = null
    /**
     * Handles the category list requested in initView; it only fills stringList and never touches
     * the list view.
     */
    private val get_class = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                if (null != code && code == 0) {
                    // stringList is only assigned when code is 0. Otherwise it stays null, and
                    // downPopwindow shows nothing.
                    stringList = ArrayList()
                    val jsonArray = jsonObject.getJSONArray("class")
                    // A first entry with id and classid "-1" is put ahead of the server
                    // categories, the same "-1" that class1 and class2 start with.
                    val image = ItemImage()
                    image!!.setClassid("-1")
                    image!!.setImage("")
                    image!!.setName("全部商家")
                    image!!.setId("-1")
                    stringList!!.add(image!!)
                    for (i in 0 until jsonArray.size) {
                        val obj = jsonArray.getJSONObject(i)
                        // The id is read as an integer and turned into text, so an id sent as "07"
                        // is stored as "7".
                        val id = obj.getInteger("id").toString() + ""
                        val name = obj.getString("name")
                        val image = obj.getString("image")
                        val classid = obj.getString("classid")
                        val image1 = ItemImage()
                        image1!!.setClassid(classid)
                        image1!!.setImage(image)
                        image1!!.setName(name)
                        image1!!.setId(id)
                        stringList!!.add(image1!!)
                    }
                }
            } catch (e: Exception) {
                Log.v("app", "商家分类列表错误>>>>>>>>>>>>>>>$e")
            }

        }

        override fun onError(e: Throwable) {

        }

        override fun onComplete() {

        }
    }
    /**
     * Handles the shop list for every UpdateData call; it owns shangjia_update, which PaiXu later
     * sorts in place.
     */
    private val get_shangjia = object : Observer<JSONObject> {

        override fun onSubscribe(d: Disposable) {
            // Disposing the earlier subscription stops an older, slower request from delivering
            // after a newer one has started.
            shangjiaDisposable?.dispose()
            shangjiaDisposable = d
            // A new empty list on each subscription keeps a reload from adding to the shops of the
            // last load; PaiXu needs this to have run at least once.
            shangjia_update = ArrayList()
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                var id: String? = null
                var name: String? = null
                var image: String? = null
                var longitude: String? = null
                var latitude: String? = null
                var label: String? = null
                var city: String? = null
                var sales_volume: Int? = null
                var discount: String? = null
                var address: String? = null
                var class1: String? = null
                var class2: String? = null
                var time: String? = null
                // score starts as an empty string, while the other fields start as null; each is
                // overwritten by every result object.
                var score = ""
                val code = jsonObject.getInteger("code")
                if (null != code && code == 0) {
                    val results = jsonObject.getJSONArray("result")
                    for (i in 0 until results.size) {
                        val obj = results.getJSONObject(i)
                        id = obj.getInteger("id").toString() + ""
                        name = obj.getString("name")
                        image = obj.getString("image")
                        longitude = obj.getString("longitude")
                        latitude = obj.getString("latitude")
                        label = obj.getString("label")
                        city = obj.getString("city")
                        sales_volume = obj.getInteger("sales_volume")
                        // The discount is read as an integer and stored as its text, which is what
                        // PaiXu's discount sort later turns back into an Int.
                        discount = obj.getInteger("discount").toString() + ""
                        address = obj.getString("address")
                        class1 = obj.getString("class1")
                        class2 = obj.getString("class2")
                        time = obj.getString("time")
                        score = obj.getString("score")
                        val shangjia = ShangJia()
                        shangjia!!.setId(id)
                        shangjia!!.setName(name)
                        shangjia!!.setImage(image)
                        shangjia!!.setLongitude(longitude)
                        shangjia!!.setLatitude(latitude)
                        shangjia!!.setLabel(label)
                        shangjia!!.setCity(city)
                        shangjia!!.setSales_volume(sales_volume.toString())
                        shangjia!!.setDiscount(discount)
                        shangjia!!.setAddress(address)
                        shangjia!!.setClass1(class1)
                        shangjia!!.setClass2(class2)
                        shangjia!!.setTime(time)
                        shangjia!!.setScore(score)
                        shangjia_update!!.add(shangjia!!)
                    }
                    // A reply with code 0 but no results swaps in the placeholder adapter, so the
                    // shops of an earlier load are no longer shown.
                    if (shangjia_update!!.size <= 0) {
                        nodata()
                    } else {
                        adapter = ShangJiaAdaptrt(this@BusinessHomeClassActivity, this@BusinessHomeClassActivity, shangjia_update!!)
                        val listView = findViewById<ListView>(R.id.listview_data)
                        listView!!.setAdapter(adapter)
                    }
                }
            } catch (e: Exception) {
                Log.v("app", "商家列表错误>>>>>>>>>>>>>>>$e")
            } finally {
                if (findViewById<SwipeRefreshLayout1>(R.id.refresh_widget).isRefreshing()) {
                    findViewById<SwipeRefreshLayout1>(R.id.refresh_widget).setRefreshing(false)
                }
            }
        }

        // A failed request only stops the spinner; the list view and shangjia_update stay as they
        // were.
        override fun onError(e: Throwable) {
            if (findViewById<SwipeRefreshLayout1>(R.id.refresh_widget).isRefreshing()) {
                findViewById<SwipeRefreshLayout1>(R.id.refresh_widget).setRefreshing(false)
            }
        }

        override fun onComplete() {

        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun getResId(): Int {
        return R.layout.businesshomeclass_activity
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window!!)
        init_listener()
    }

    private fun init_listener() {
        findViewById<LinearLayout>(R.id.line_colse).setOnClickListener(this)
        findViewById<TextView>(R.id.textview_shaixuan).setOnClickListener(this)
        findViewById<SwipeRefreshLayout1>(R.id.refresh_widget).setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light)
        // After a pull the reload starts 1000 ms later, on the refresh widget's handler; the
        // spinner is stopped by get_shangjia.
        findViewById<SwipeRefreshLayout1>(R.id.refresh_widget).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                findViewById<SwipeRefreshLayout1>(R.id.refresh_widget).postDelayed(object : Runnable {
                    override fun run() {
                        UpdateData()
                    }

                }, 1000)
            }

        })
        // The stored user city is shown only if it is not blank after trimming; init_data also
        // writes the city label when it runs.
        if (null != QuataLorConfigure.usercity && !QuataLorConfigure.usercity!!.trim().toString().equals(""))
            findViewById<TextView>(R.id.tvCity).setText(QuataLorConfigure.usercity)
        findViewById<TextView>(R.id.tvCity).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val intent = Intent(this@BusinessHomeClassActivity, CityPickerActivity::class.java)
                startActivityForResult(intent, REQUEST_CITY)
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CITY && resultCode == RESULT_OK) {
            if (null != data) {
                // Only a RESULT_OK reply with data changes the city; a cancelled pick keeps the
                // current city and shop list.
                city = data.getStringExtra("picked_city")
                // A picked name without the 市 character gets it added, so the label and the
                // request use the same suffixed form as the default city.
                if(city.indexOf("市")!=-1){
                    findViewById<TextView>(R.id.tvCity).setText(city)
                }else {
                    city += "市"
                    findViewById<TextView>(R.id.tvCity).setText(city)
                }
                // The spinner is turned on here by hand because this reload does not come from a
                // pull; get_shangjia turns it off again.
                findViewById<SwipeRefreshLayout1>(R.id.refresh_widget).setRefreshing(true)
                UpdateData()
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        name = intent.getStringExtra("name")
        findViewById<TextView>(R.id.textview_sus).setText(name)
        findViewById<TextView>(R.id.textview_shaixuan).setText(name)
        // class1 and class2 come from the "type" and "type1" extras and stay fixed for the life of
        // the activity; class1 also picks the categories requested below.
        class1 = intent.getStringExtra("type")
        class2 = intent.getStringExtra("type1")
        findViewById<RadioButton>(R.id.radioButton_juli).setOnClickListener(this)
        findViewById<RadioButton>(R.id.radioButton_zhekouduo).setOnClickListener(this)
        init_data()
        QuataLorConfigure.userInterface!!.GetClassShop3List(class1).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(get_class)
    }

    /**
     * Works only on the last shops loaded: 0 rebuilds the adapter in the current order, 1 sorts
     * nearest first, 2 sorts by rising discount, and any other key changes nothing.
     */
    fun PaiXu(key: Int) {
        if (shangjia_update!!.size <= 0) {
            nodata()
        } else {
            if (key == 0) {//商家排序
                adapter = ShangJiaAdaptrt(this@BusinessHomeClassActivity, this@BusinessHomeClassActivity, shangjia_update!!)
                val listView = findViewById<ListView>(R.id.listview_data)
                listView!!.setAdapter(adapter)
            } else if (key == 1) {//商家排序
                // Collections.sort reorders shangjia_update itself, so a later PaiXu(0) keeps this
                // order until the next reload.
                Collections.sort(shangjia_update, object : Comparator<ShangJia> {
                    override fun compare(o1: ShangJia, o2: ShangJia): Int {
                        // calculateLineDistance gives metres, and times 100 truncated to Int keeps
                        // centimetres: 12.3456 m becomes 1234 and 12.3459 m also 1234, so those
                        // two count as equal.
                        val a = (getkm(QuataLorConfigure.userObj!!.getLatitude().toDouble(), QuataLorConfigure.userObj!!.getLongitude().toDouble(), o1.getLatitude().toDouble(), o1.getLongitude().toDouble()) * 100).toInt()
                        val b = (getkm(QuataLorConfigure.userObj!!.getLatitude().toDouble(), QuataLorConfigure.userObj!!.getLongitude().toDouble(), o2.getLatitude().toDouble(), o2.getLongitude().toDouble()) * 100).toInt()
                        if (a > b)
                            return 1
                        else if (a == b)
                            return 0
                        else
                            return -1
                    }
                })
                adapter = ShangJiaAdaptrt(this@BusinessHomeClassActivity, this@BusinessHomeClassActivity, shangjia_update!!)
                val listView = findViewById<ListView>(R.id.listview_data)
                listView!!.setAdapter(adapter)
            } else if (key == 2) {//商家排序
                // Compares the integer discounts: 30 sorts before 85, and equal discounts return
                // 0, which leaves the order that Collections.sort found them in.
                Collections.sort(shangjia_update, object : Comparator<ShangJia> {
                    override fun compare(o1: ShangJia, o2: ShangJia): Int {
                        val a = o1.getDiscount()!!.toInt()
                        val b = o2.getDiscount()!!.toInt()
                        if (a > b)
                            return 1
                        else if (a == b)
                            return 0
                        else
                            return -1
                    }
                })
                if (shangjia_update != null) {
                    adapter = ShangJiaAdaptrt(this@BusinessHomeClassActivity, this@BusinessHomeClassActivity, shangjia_update!!)
                    val listView = findViewById<ListView>(R.id.listview_data)
                    listView!!.setAdapter(adapter)
                }
            }
        }
    }

    /**
     * The distance is always measured from QuataLorConfigure.userObj's stored coordinates.
     */
    private fun getkm(my_latitude: Double, my_longitunde: Double, latitude: Double, longitunde: Double): Float {
        return AMapUtils.calculateLineDistance(LatLng(QuataLorConfigure.userObj!!.getLatitude().toDouble(), QuataLorConfigure.userObj!!.getLongitude().toDouble()), LatLng(latitude, longitunde))
    }

    fun init_data() {
        city = "武汉市"
        // The user's latitude is compared as text with "0.0", so only that exact string makes the
        // stored city be skipped for the default.
        if (QuataLorConfigure.userObj!!.getLatitude() != "0.0") {
            if (null != QuataLorConfigure.usercity&&!QuataLorConfigure.usercity.equals("")) {
                city = QuataLorConfigure.usercity!!
            }
        }
        findViewById<TextView>(R.id.tvCity).setText(city)
        // This is the first shop request; it runs from initView, in the same call that also asks
        // for the categories.
        UpdateData()
    }

    //初始化商家数据
    fun UpdateData() {
        COUNT = 0
        NUMBER = 20
        QuataLorConfigure.userInterface!!.RecommendShopClass2List("0", city, class1, class2+"").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(get_shangjia)
    }

    /**
     * Puts a placeholder adapter from QuataLorConfigure.GetNoData in place of any shop adapter;
     * shangjia_update itself is not cleared.
     */
    fun nodata() {
        val listView = findViewById<ListView>(R.id.listview_data)
        listView!!.setAdapter(QuataLorConfigure.GetNoData(this, "暂无商家", R.drawable.noshangjia))
    }

    /**
     * Each click compares the clicked view with a view found again by id, so the first matching
     * branch decides the action.
     */
    override fun onClick(view: View) {
        if (view == findViewById<LinearLayout>(R.id.line_colse)) {
            finish()
        } else if (view == findViewById<RadioButton>(R.id.radioButton_juli)) {
            PaiXu(1)
        } else if (view == findViewById<RadioButton>(R.id.radioButton_zhekouduo)) {
            PaiXu(2)
        } else if (view == findViewById<TextView>(R.id.textview_shaixuan)) {
            // The popup is anchored under line_class1, not under the text view that was tapped.
            downPopwindow(findViewById<LinearLayout>(R.id.line_class1))
        }
    }

    //下拉菜单
    private fun downPopwindow(line_class1: LinearLayout) {
        // Until get_class has stored a category list, a tap on the filter text opens no popup at
        // all.
        val list = stringList ?: return
        testPopupWindow = TestPopupWindow1(this, this, list)
        testPopupWindow!!.showAsDropDown(line_class1)

    }
}
