/*
 * Shows the shops of one second-level category, read from the "class2" extra, under a banner and
 * category rows. init_listener runs from onCreate and wires the close, city and search controls.
 * initView, the base-class hook, sizes the banner, sets up pull-to-refresh and the sort buttons,
 * then calls init_data. init_data sends two requests: get_image fills the banner, the filter list
 * stringList and the class rows, and get_shangjia rebuilds shangjia_update and the list adapter.
 * Sorting, refresh and city changes all work on the shared fields shangjia_update, city and
 * classid2/classid3, and onDestroy disposes every subscription.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.fastjson.JSONObject
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.BusinessClassItem1
import com.dl.quatalor.activity.layout_item.ShangJiaAdaptrt
import com.dl.quatalor.activity.view.TestPopupWindow
import com.dl.quatalor.dao.BusinessClass
import com.dl.quatalor.dao.ItemImage
import com.dl.quatalor.dao.LunBo
import com.dl.quatalor.dao.ShangJia
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.GlideImageLoader
import com.dl.quatalor.utils.NetUtils
import com.google.android.material.appbar.AppBarLayout
import com.youth.banner.BannerConfig
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.business_class2_activity.*
import java.util.Collections

class BusinessHomeClass2Activity : BaseActivity(), View.OnClickListener, AppBarLayout.OnOffsetChangedListener {

    /**
     * Absolute AppBar scroll distance from onOffsetChanged; onClick compares it with
     * totalScrollRange to decide whether to collapse the AppBar before acting.
     */
    var verticalOffsets: Int = 0
    /**
     * Shared by the delayed popup and the delayed refresh; onDestroy clears its queue so neither
     * runs after the screen is gone.
     */
    var handler: Handler = Handler()
    /**
     * Copied into every LunBo.type; nothing here reassigns it, so it stays "-1".
     */
    var type:String="-1"

    /**
     * Filter entries for the dropdown; null until get_image succeeds, and downPopwindow does
     * nothing while it is null.
     */
    var stringList: ArrayList<ItemImage>? = null
    /**
     * Kept in the same order as the banner image URLs, so the banner click listener can index it
     * by position.
     */
    var lunBoList_image: ArrayList<LunBo>? = null
    //二级分类
    var name:String=""
    /**
     * classid2 comes from the intent; classid3 is never reassigned here, so UpdateData always gets
     * "-1" for it.
     */
    var classid2:String="-1";
    var classid3:String="-1"

    //商家列表适配器
    var adapter: ShangJiaAdaptrt? = null
    /**
     * Replaced by a new empty list in get_shangjia.onSubscribe and filled in onNext; PaiXu sorts
     * this same list in place.
     */
    var shangjia_update: ArrayList<ShangJia>? = null
    /**
     * Each Observer adds its Disposable in onSubscribe, so one dispose in onDestroy stops
     * callbacks from reaching destroyed views.
     */
    private val disposables = CompositeDisposable()
    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onDestroy() {
        // Subscriptions and queued runnables are cleared before super.onDestroy, and the loading
        // dialog is closed in case get_image never finished.
        disposables.dispose()
        handler.removeCallbacksAndMessages(null)
        QuataLorConfigure.colse_dlog()
        super.onDestroy()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
        // init_listener touches tvCity and line_colse, so it needs the layout from getResId to be
        // inflated by this point.
        init_listener()
    }

    public override fun initView(savedInstanceState: Bundle?) {
        //通过计算高度，控制加截图片的比例显示的问题
        val layoutParams1=pager_lunbo.layoutParams
        // Banner height is screen width / 3.7 truncated; e.g. width 1080 gives 291.89, so 291 px
        // high and 1030 px wide.
        val ll1=QuataLorConfigure.width.toDouble()/3.7
        val a1 = ll1.toInt()
        layoutParams1.height=a1   //This is in pixels
        layoutParams1.width= QuataLorConfigure.width-50
        pager_lunbo.layoutParams = layoutParams1

        swiperefreshlayout.setOnRefreshListener(RefreshListener(this))
        // Spinner scales as it appears and travels from -20 to 100 px.
        swiperefreshlayout.setProgressViewOffset( true, -20, 100)
        //设置下拽刷新时的圆圈颜色
        swiperefreshlayout.setColorSchemeResources(R.color.base1112, R.color.hongbao3, R.color.hongbao4, R.color.base33)
        appbarlayout.addOnOffsetChangedListener(this)

        textview_shaixuan1.setOnClickListener(this)
        radioButton_juli1.setOnClickListener(this)
        radioButton_zhekouduo1.setOnClickListener(this)

        init_data()
    }

    //监听滚动的高度，目的是为了确定什么时候禁止下拉刷新
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        //verticalOffset代表appbar向上滚动的距离，从0渐变到负值   这个距离是从正常位置到完全看不见的距离，只是他本人的高度！！
        verticalOffsets = Math.abs(verticalOffset)
        //当向下滚动返回到0时，可以下滚动刷新
        if (verticalOffset >= 0) {
            // Refresh is allowed only while the AppBar is fully expanded (offset 0), so a downward
            // drag inside the collapsed list scrolls instead of refreshing.
            swiperefreshlayout.setEnabled(true)
        } else {
            swiperefreshlayout.setEnabled(false)
        }
    }

    //根据用户筛选的条件　返回到listview里面去显示
    fun PaiXu(key: Int){
        // Requires shangjia_update to be non-null, which holds once UpdateData has subscribed; an
        // empty list shows the no-data placeholder whatever the key.
        if(shangjia_update!!.size<=0){
            nodata()
        }else {
            // Key 0 reuses the current order; onClick only ever passes 1 or 2.
            if (key == 0) {
                //全部
                adapter = ShangJiaAdaptrt(this, this, shangjia_update!!)
                listview_data.adapter = adapter
            } else if (key == 1) {
                //按距离排序
                Collections.sort(shangjia_update, object : Comparator<ShangJia> {
                    override fun compare(o1: ShangJia, o2: ShangJia): Int {
                        // Distances are multiplied by 100 and truncated before comparing, so
                        // values that differ only past the second decimal tie; e.g. 12.345 and
                        // 12.349 both become 1234 and return 0.
                        var z1 = (getkm(
                            QuataLorConfigure.userObj!!.latitude.toDouble(),
                            QuataLorConfigure.userObj!!.longitude.toDouble(),
                            o1.latitude.toDouble(),
                            o1.longitude.toDouble()
                        ) * 100).toInt()
                        var z2 = (getkm(
                            QuataLorConfigure.userObj!!.latitude.toDouble(),
                            QuataLorConfigure.userObj!!.longitude.toDouble(),
                            o2.latitude.toDouble(),
                            o2.longitude.toDouble()
                        ) * 100).toInt()

                        // Ascending order, so the nearest shop comes first.
                        if (z1 > z2) {
                            return 1
                        } else {
                            if (z1 == z2) {
                                return 0
                            } else {
                                return -1
                            }
                        }
                    }
                })
                // A new adapter is built after every sort rather than notifying the old one.
                adapter = ShangJiaAdaptrt(this, this, shangjia_update!!)
                listview_data.adapter = adapter
            } else if (key == 2) {
                //按折扣排序
                Collections.sort(shangjia_update, DiscountComparator())
                if (shangjia_update != null) {
                    adapter = ShangJiaAdaptrt(this, this, shangjia_update!!)
                    listview_data.adapter = adapter
                }
            }
        }
    }

    //计算商家与用户坐标的距离查看远近
    private fun getkm(my_latitude: Double, my_longitunde: Double, latitude: Double, longitunde: Double): Float {
        // Both points are built from userObj and the shop coordinates; my_latitude and
        // my_longitunde are ignored. The result is AMap's straight-line distance.
        val startPoint= LatLng(QuataLorConfigure.userObj!!.latitude.toDouble(),QuataLorConfigure.userObj!!.longitude.toDouble())
        val targetPoint=LatLng(latitude,longitunde)
        return AMapUtils.calculateLineDistance(startPoint,targetPoint)
    }

    //设置一些基本的控件属性信息
    fun init_data(){

        // classid2 is used by both requests and is handed to every BusinessClassItem1 row that
        // get_image creates.
        classid2= intent.getStringExtra("class2")
        name= intent.getStringExtra("name")
        textview_shaixuan1.text="全部商家"

        //更新头部区域
        QuataLorConfigure.userInterface!!.RecommendShop2List("0", classid2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(get_image)

        // A latitude of "0.0" is treated as no location. The fallback city is also written back to
        // QuataLorConfigure.usercity.
        if (QuataLorConfigure.userObj!!.latitude!="0.0"&&QuataLorConfigure.usercity!=null&&QuataLorConfigure.usercity!=""){
            // The stored city is used only when a location is known and usercity is non-empty.
            city=QuataLorConfigure.usercity!!
        }else {
            city="武汉市"
            QuataLorConfigure.usercity=city
        }
        tvCity.text=city
        // Loads the shop list for the chosen city and the current class ids.
        UpdateData(classid2,classid3)
    }

    fun UpdateData(class2:String,class3:String){
        // The first argument is "0" in both requests; the class ids are concatenated onto ""
        // before being sent.
        QuataLorConfigure.userInterface!!.RecommendShopClass2List("0", city,""+class2,""+class3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(get_shangjia)

    }

    //空数据时显示的东西
    fun nodata(){
        // Replaces the shop adapter with a placeholder adapter that shows a message and an image.
        listview_data.adapter= QuataLorConfigure.GetNoData(this,"暂无商家",R.drawable.noshangjia)
    }

    //监听的观察者，获取商家列表
    private val get_shangjia: Observer<JSONObject> = object : Observer<JSONObject> {
        // Starting a fresh list here keeps a refresh or a city change from appending to the
        // previous results.
        override fun onSubscribe(d: Disposable) {
            disposables.add(d)
            shangjia_update= ArrayList<ShangJia>()
        }

        override fun onNext(t: JSONObject) {
            try {
                val code = t.getInteger("code")
                // Only code 0 is handled; for any other code the list stays empty and the adapter
                // set earlier, which still holds the old list, stays on screen.
                if (code == 0) {
                    val lists = t.getJSONArray("result")
                    for (i in lists.indices) {
                        var lists2 = lists.getJSONObject(i)
                        val id = lists2.getInteger("id")
                        val name = lists2!!.getString("name")
                        val image = lists2!!.getString("image")
                        var longitude = lists2!!.getString("longitude")
                        var latitude = lists2!!.getString("latitude")
                        var label = lists2!!.getString("label")
                        var city = lists2!!.getString("city")
                        var sales_volume = lists2!!.getInteger("sales_volume")
                        var discount = lists2!!.getInteger("discount")
                        var address = lists2!!.getString("address")
                        var class1 = lists2!!.getString("class1")
                        var class2 = lists2!!.getString("class2")
                        var time = lists2!!.getString("time")
                        var score = lists2!!.getString("score")
                        var i1= ShangJia()
                        i1.id= id.toString()
                        i1.name= name
                        i1.image= image
                        i1.longitude=longitude
                        i1.latitude=latitude
                        i1.label=label
                        i1.city=city
                        // Numeric fields are stored as strings; DiscountComparator parses discount
                        // back with Integer.parseInt.
                        i1.sales_volume=sales_volume.toString()
                        i1.discount=discount.toString()
                        i1.address=address
                        i1.class1=class1
                        i1.class2=class2
                        i1.time=time
                        i1.score=score

                        shangjia_update!!.add(i1)
                    }
                    // An empty result array shows the no-data placeholder instead of an empty
                    // list.
                    if (shangjia_update!!.size>0){
                        adapter= ShangJiaAdaptrt(this@BusinessHomeClass2Activity,this@BusinessHomeClass2Activity,shangjia_update!!)
                        listview_data.adapter= adapter
                    }else{
                        nodata()
                    }
                }
            }catch (e:Exception){
                // A parse failure abandons the loop; items already added stay in shangjia_update,
                // but no adapter is set for them.
                Log.v("app","商家列表错误>>>>>>>>>>>>>>>$e")
            }
        }

        override fun onError(e: Throwable) {
            // Both end paths stop the refresh spinner, whether the request succeeded or failed.
            swiperefreshlayout.isRefreshing = false
        }

        override fun onComplete() {
            swiperefreshlayout.isRefreshing = false
        }
    }

    //获取轮播图、筛选分类和二级分类
    private val get_image: Observer<JSONObject> = object : Observer<JSONObject> {

        override fun onSubscribe(d: Disposable) {
            disposables.add(d)
            // Closed in onNext's finally block, in onError and in onDestroy.
            QuataLorConfigure.ShowDialog(this@BusinessHomeClass2Activity,"加载中...")
        }

        override fun onNext(t: JSONObject) {
            try {
                val code = t.getInteger("code")
                if (code != null) {
                    if (code == 0) {
                        val lists = t.getJSONArray("image")
                        val lists1 = t.getJSONArray("class")

                        //设置筛选项
                        stringList= ArrayList<ItemImage>()

                        // A synthetic "all shops" entry with classid and id "-1" is always first
                        // in the dropdown, ahead of the server's classes.
                        var i0= ItemImage()
                        i0.classid="-1"
                        i0.image=""
                        i0.name="全部商家"
                        i0.id="-1"
                        stringList!!.add(i0)

                        for(i in lists1.indices){
                            var lists2 = lists1.getJSONObject(i)
                            val id = lists2.getInteger("id")
                            val name = lists2!!.getString("name")
                            val image = lists2!!.getString("image")
                            var idclass = lists2!!.getString("classid")

                            var i2=ItemImage()
                            i2.classid=idclass
                            i2.image=image
                            i2.name=name
                            i2.id=id.toString()

                            stringList!!.add(i2)
                        }

                        val jsonStr = t.getJSONArray("date").toJSONString()

                        // fastjson maps the "date" array onto BusinessClass, and each element
                        // becomes one BusinessClassItem1 row appended to autonextlist.
                        val dataList = JSONObject.parseArray(jsonStr, com.dl.quatalor.dao.BusinessClass::class.java) as ArrayList<BusinessClass>
                        for (i in dataList.indices) {
                            autonextlist!!.addView(BusinessClassItem1(this@BusinessHomeClass2Activity,this@BusinessHomeClass2Activity, dataList[i],classid2))
                        }

                        // lunBoList_image and imagesUrl are filled in the same loop, so banner
                        // position i matches LunBo i.
                        lunBoList_image = ArrayList<LunBo>()
                        var imagesUrl: ArrayList<String?> = ArrayList()
                        for (i in lists.indices) {
                            var lists2 = lists.getJSONObject(i)

                            val id = lists2.getInteger("id")
                            val name = lists2!!.getString("name")
                            val image = lists2!!.getString("image")
                            val url = lists2!!.getString("url")

                            val lunBo = LunBo()
                            lunBo.id = id.toString()
                            lunBo.image = image
                            lunBo.name = name
                            lunBo.type = type
                            lunBo.url = url
                            lunBoList_image!!.add(lunBo)
                            imagesUrl.add(image)
                        }
                        //组装图片
                        startBanner(imagesUrl)
                    }
                }
            }catch (e:Exception){
                Log.v("app","错误>>>>>>>>>>>>>>>$e")
            }finally {
                // The dialog closes here even when parsing throws part-way.
                QuataLorConfigure.colse_dlog()
            }
        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }

        // The dialog is already closed in onNext's finally block, so completion has nothing left
        // to do.
        override fun onComplete() {}
    }
    override fun getResId() = R.layout.business_class2_activity

    override fun onClick(view: View) {
        if(view==line_colse){
            finish()
        }else if(view==textview_shaixuan1){
            // If the AppBar is not fully collapsed, it collapses first and the dropdown opens 300
            // ms later, once line_class1 has moved; otherwise the dropdown opens at once.
            if (verticalOffsets<appbarlayout.totalScrollRange) {
                appbarlayout.setExpanded(false)
                handler.postDelayed(
                    object :Runnable{
                        override fun run() {
                            downPopwindow(line_class1)
                        }
                    }, 300)
            }else{
                downPopwindow(line_class1)
            }
        }else if(view==radioButton_juli1){
            // The sort buttons collapse the AppBar but sort right away, without waiting.
            if(verticalOffsets<appbarlayout.totalScrollRange){
                appbarlayout.setExpanded(false)
            }
            PaiXu(1)
            // The checked state is set in code after the sort.
            radioButton_juli1.isChecked = true
        }else if(view==radioButton_zhekouduo1){
            if(verticalOffsets<appbarlayout.totalScrollRange){
                appbarlayout.setExpanded(false)
            }
            PaiXu(2)
            radioButton_zhekouduo1.isChecked = true
        }
    }

    //轮播滚图代码
    private fun startBanner(imagesUrl: List<String?>?) {
        //设置banner样式
        pager_lunbo.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
        pager_lunbo.setIndicatorGravity(BannerConfig.RIGHT)
        //设置图片加载器
        pager_lunbo.setImageLoader(GlideImageLoader(R.drawable.msg_image_default, 12f))
        //设置图片集合
        pager_lunbo.setImages(imagesUrl)
        //设置轮播时间
        pager_lunbo.setDelayTime(2000)
        // The click listener below reads lunBoList_image, which get_image fills before it calls
        // startBanner.
        pager_lunbo.start()
        //设置监听
        pager_lunbo.setOnBannerListener { position ->
            val bo = lunBoList_image!![position]
            // A url of "-1" marks a banner with no click action.
            if (bo.url != "-1") {
                //区分一下url是那种类型，然后区分打开app的哪个页面
                if (bo.url!!.indexOf("shopclassid=") != -1) {
                    // The part after the marker becomes the shop id; e.g. "a?shopclassid=12"
                    // splits into ["a?", "12"], giving shop_id "12".
                    val str = bo.url!!.split("shopclassid=").toTypedArray()
                    val intent = Intent(this, ShopDetailActivity::class.java)
                    intent.putExtra("shop_id", str[1])
                    // An existing ShopDetailActivity in the task is brought to the front instead
                    // of stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    startActivity(intent)
                } else {
                    // Any other URL opens in the in-app web view.
                    val web = Intent(this, WebViewActivity::class.java)
                    web.putExtra("url", bo.url)
                    web.putExtra("title", "广告")
                    startActivity(web)
                }
            }
        }
    }

    //添加关闭、城市选择和搜索的点击监听
    private fun init_listener(){


        // This is the same view as line_colse, so onClick matches it and finishes the activity.
        val textview_exh=findViewById<LinearLayout>(R.id.line_colse)
        textview_exh.setOnClickListener(this)
        if (QuataLorConfigure.usercity!=null){
            tvCity.text=QuataLorConfigure.usercity
        }
        tvCity.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val intent= Intent(this@BusinessHomeClass2Activity, CityPickerActivity::class.java)
                // The picked city comes back through onActivityResult under REQUEST_CITY.
                startActivityForResult(intent,BusinessHomeClass2Activity.REQUEST_CITY)
            }
        })

        textview_sus.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val intent= Intent(this@BusinessHomeClass2Activity, SearchShopActivity::class.java);
                startActivity(intent)
            }
        })
    }

    /**
     * Default city; init_data overwrites it before the first list request.
     */
    var city: String = "武汉市"


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CITY && resultCode == RESULT_OK && data != null) {
            city = data.getStringExtra("picked_city")
            // The 市 suffix is appended when the picked name lacks it, so the shown and requested
            // city names keep one form.
            if (city!!.toString().indexOf("市")!=-1){
                tvCity.text = city
            }else{
                city+="市"
                tvCity.text = city
            }

            // Only the shop list reloads; the banner and the category rows are kept.
            UpdateData(classid2,classid3)
        }
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }

    /**
     * Refresh waits 400 ms and then reloads through RefreshRunnable with the current class ids;
     * get_shangjia stops the spinner.
     */
    class RefreshListener(var activity: BusinessHomeClass2Activity):SwipeRefreshLayout.OnRefreshListener{
        override fun onRefresh() {
            activity.handler.postDelayed(RefreshRunnable(this@RefreshListener),400)
        }
    }
    class RefreshRunnable(var listener: RefreshListener):Runnable{
        override fun run() {
            // Reads classid2 and classid3 when it runs, not when it is posted.
            listener.activity.UpdateData(listener.activity.classid2,listener.activity.classid3)
        }

    }
    var testPopupWindow: TestPopupWindow? = null
    //测试下拉选框
    private fun downPopwindow(line_class1: LinearLayout) {
        // No dropdown opens before get_image has built stringList.
        val list = stringList ?: return
        testPopupWindow = TestPopupWindow(this, this,list)
        testPopupWindow!!.showAsDropDown(line_class1)
    }

    companion object {
        /**
         * Request code linking the city picker launch in init_listener to onActivityResult.
         */
        private const val REQUEST_CITY = 103
    }

}
