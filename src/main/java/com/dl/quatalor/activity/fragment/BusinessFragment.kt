/*
 * Shows the business home screen: a scrolling list of shops under six inflated header views and
 * one footer, fed by two network requests. The location check in GetBusinessData hands control to
 * the handouAddress handler, which either shows an empty-state adapter or requests shops sorted by
 * TYPE; get_shangjia turns that reply into ShangJia rows. A separate advertisement request, made
 * once from LoadView, fills the category strip, the two promotion tiles and the banner through
 * get_image. Two sets of sort radio buttons share TYPE and stay checked in step. The list shows
 * exactly one of two adapters at a time: the shop adapter or a no-data adapter.
 */
package com.dl.quatalor.activity.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView

import butterknife.BindView

import com.airbnb.lottie.LottieAnimationView
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.dl.quatalor.MainActivity
import com.dl.quatalor.R
import com.dl.quatalor.activity.BusinessOrderActivity
import com.dl.quatalor.activity.CityPickerActivity
import com.dl.quatalor.activity.DeliciousFoodActivity
import com.dl.quatalor.activity.MyBusinessActivity
import com.dl.quatalor.activity.SearchShopActivity
import com.dl.quatalor.activity.WebViewActivity
import com.dl.quatalor.activity.base.BaseFragment
import com.dl.quatalor.activity.layout_item.BusinessClassItem
import com.dl.quatalor.activity.layout_item.ItemClassRD
import com.dl.quatalor.activity.layout_item.ListViewAdapter
import com.dl.quatalor.activity.layout_item.ShangJiaAdaptrthome
import com.dl.quatalor.activity.view.AutoNextLineLinearlayout
import com.dl.quatalor.dao.BusinessClass
import com.dl.quatalor.dao.LunBo
import com.dl.quatalor.dao.ShangJia
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.GlideImageLoader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Listens to its own list's scrolling to toggle the search bar pinned above the list, and to
 * clicks on both rows of sort buttons.
 */
class BusinessFragment : BaseFragment(), AbsListView.OnScrollListener, View.OnClickListener {

    var item_addresscity: TextView? = null
    var image_business_order: ImageView? = null
    var image_usermy: ImageView? = null
    var imageview_update: ImageView? = null
    var pager_lunbo: Banner? = null

    /**
     * Banner entries in the same order as the image urls given to the banner, so a banner click
     * position indexes straight into this list; null until the first advertisement reply arrives.
     */
    var lunBoList_image: ArrayList<LunBo>? = null


    @BindView(R.id.linear_sousuo)
    lateinit var linear_sousuo: LinearLayout
    @BindView(R.id.linear_click)
    lateinit var linear_click: LinearLayout

    @BindView(R.id.lottie_likeanim)
    lateinit var lottie_likeanim: LottieAnimationView

    @BindView(R.id.refresh_widgets)
    lateinit var refresh_widgets: SmartRefreshLayout

    @BindView(R.id.listview_businessdata)
    lateinit var listview_businessdata: ListView

    @BindView(R.id.radioButton_juli1)
    lateinit var radioButton_juli1: RadioButton

    @BindView(R.id.radioButton_tuijian1)
    lateinit var radioButton_tuijian1: RadioButton

    @BindView(R.id.radioButton_zhekouduo1)
    lateinit var radioButton_zhekouduo1: RadioButton


    /**
     * Headers 1 to 6 are added to the list in numeric order above the shops, and header 7 is the
     * footer, so header 1 sits at list position 0.
     */
    var listViewHeader1: View? = null
    var listViewHeader2: View? = null
    var listViewHeader3: View? = null
    var listViewHeader4: View? = null
    var listViewHeader5: View? = null
    var listViewHeader6: View? = null
    var listViewHeader7: View? = null


    var autonextlist: AutoNextLineLinearlayout? = null
    var itemclassrd: ItemClassRD? = null

    var image_youhui1: ImageView? = null
    var image_youhui2: ImageView? = null
    var textview_youhui1: TextView? = null
    var textview_youhui2: TextView? = null
    var line_zhuanqu: LinearLayout? = null

    var radioButton_tuijian: RadioButton? = null
    var radioButton_juli: RadioButton? = null
    var radioButton_zhekouduo: RadioButton? = null

    var adapter: ShangJiaAdaptrthome? = null
    var mainActivity: MainActivity? = null
    /**
     * Last scroll state from onScrollStateChanged; onScroll ignores calls made while this is idle.
     */
    var scrollState: Int = 0
    /**
     * Last first-visible position that changed the search bar; starting at -1 lets the first move
     * to position 0 or 1 take effect.
     */
    var firstVisibleItem1 = -1

    /**
     * Rebuilt as a new empty list every time get_shangjia subscribes, so each reply replaces the
     * rows rather than adding to them.
     */
    var shangjia_update: ArrayList<ShangJia>? = null

    var TYPE = "-1"//商家排序标识，-1推荐，0根据距离，1根据折扣度


    /**
     * The ButterKnife lateinit fields must already be bound here; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    override fun initView() {
        linear_sousuo!!.setOnClickListener {
            //点击搜索
            val search = Intent(getContext(), SearchShopActivity::class.java)
            startActivity(search)
        }

        // Pull to refresh resets the sort to the default and reloads shops; the refresh ends after
        // one run of the animation, whether or not the reply has come back.
        refresh_widgets!!.setOnRefreshListener {
            lottie_likeanim!!.playAnimation()
            InitBannerImage()
            refresh_widgets!!.postDelayed({
                lottie_likeanim!!.cancelAnimation()
                refresh_widgets!!.finishRefresh()
            }, lottie_likeanim!!.duration)
        }

        //第一页数据数据
        LoadView()
    }

    override fun initData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    //赋值
    fun LoadView() {
        // Throws ClassCastException if the host activity is not MainActivity; the reference is
        // needed later to start location lookup.
        mainActivity = activity as MainActivity

        // Headers are inflated against the list with attachToRoot false so they get list layout
        // params but are attached only by addHeaderView below.
        listViewHeader1 = layoutInflater.inflate(R.layout.business_top1, listview_businessdata, false)

        item_addresscity = listViewHeader1!!.findViewById<TextView>(R.id.item_addresscity)

        image_business_order = listViewHeader1!!.findViewById<ImageView>(R.id.image_business_order)
        image_usermy = listViewHeader1!!.findViewById<ImageView>(R.id.image_usermy)
        imageview_update = listViewHeader1!!.findViewById<ImageView>(R.id.imageview_update)

        listViewHeader2 = layoutInflater.inflate(R.layout.business_top2, listview_businessdata, false)
        val linearlayoutss = listViewHeader2!!.findViewById<LinearLayout>(R.id.linearlayoutss)


        listViewHeader3 = layoutInflater.inflate(R.layout.business_top3, listview_businessdata, false)
        pager_lunbo = listViewHeader3!!.findViewById<Banner>(R.id.pager_lunbo)

        listViewHeader4 = layoutInflater.inflate(R.layout.business_top4, listview_businessdata, false)

        autonextlist = listViewHeader4!!.findViewById<AutoNextLineLinearlayout>(R.id.autonextlist)

        //美食精选专区
        listViewHeader5 = layoutInflater.inflate(R.layout.business_top5, listview_businessdata, false)
        line_zhuanqu = listViewHeader5!!.findViewById<LinearLayout>(R.id.line_zhuanqu)
        image_youhui1 = listViewHeader5!!.findViewById<ImageView>(R.id.image_youhui1)
        image_youhui2 = listViewHeader5!!.findViewById<ImageView>(R.id.image_youhui2)
        textview_youhui1 = listViewHeader5!!.findViewById<TextView>(R.id.textview_youhui1)
        textview_youhui2 = listViewHeader5!!.findViewById<TextView>(R.id.textview_youhui2)
        val line_zhuanqu_lp = line_zhuanqu!!.layoutParams
        // Promotion area is sized from screen width: a width of 1080 gives a height of 1080 / 2.5
        // = 432, and the width is the screen minus 30dp of margin.
        line_zhuanqu_lp.height = (QuataLorConfigure.width / 2.5).toInt()
        line_zhuanqu_lp.width = QuataLorConfigure.width - QuataLorConfigure.dip2px(context!!, 30f)
        line_zhuanqu!!.layoutParams = line_zhuanqu_lp


        listViewHeader6 = layoutInflater.inflate(R.layout.business_top6, listview_businessdata, false)
        radioButton_tuijian = listViewHeader6!!.findViewById<RadioButton>(R.id.radioButton_tuijian)
        radioButton_juli = listViewHeader6!!.findViewById<RadioButton>(R.id.radioButton_juli)
        radioButton_zhekouduo = listViewHeader6!!.findViewById<RadioButton>(R.id.radioButton_zhekouduo)


        listViewHeader7 = layoutInflater.inflate(R.layout.business_top7, listview_businessdata, false)

        // A placeholder adapter holding an empty list is set first; the adapter field stays null,
        // so the first non-empty shop reply still builds a new adapter.
        val emptyAdapter = ShangJiaAdaptrthome(activity!!, context!!, ArrayList<ShangJia>())
        listview_businessdata.adapter = emptyAdapter
        listview_businessdata.addHeaderView(listViewHeader1)
        listview_businessdata.addHeaderView(listViewHeader2)
        listview_businessdata.addHeaderView(listViewHeader3)
        listview_businessdata.addHeaderView(listViewHeader4)
        listview_businessdata.addHeaderView(listViewHeader5)
        listview_businessdata.addHeaderView(listViewHeader6)
        listview_businessdata.addFooterView(listViewHeader7)

        radioButton_tuijian!!.setOnClickListener(this)
        radioButton_juli!!.setOnClickListener(this)
        radioButton_zhekouduo!!.setOnClickListener(this)

        // The fragment layout has a second row of sort buttons; both rows route to onClick so they
        // stay in step.
        radioButton_tuijian1!!.setOnClickListener(this)
        radioButton_juli1!!.setOnClickListener(this)
        radioButton_zhekouduo1!!.setOnClickListener(this)

        // The picked city returns through onActivityResult with the same request code.
        item_addresscity!!.setOnClickListener {
            val pick_city_intent = Intent(context, CityPickerActivity::class.java)
            (this@BusinessFragment).startActivityForResult(pick_city_intent, QuataLorConfigure!!.REQUEST_CITY)
        }

        image_business_order!!.setOnClickListener(View.OnClickListener {
            val businessorderactivity = Intent(context, BusinessOrderActivity::class.java)
            startActivity(businessorderactivity)
        })

        image_usermy!!.setOnClickListener(View.OnClickListener {
            val mybusinessactivity = Intent(context, MyBusinessActivity::class.java)
            startActivity(mybusinessactivity)
        })

        // Retry button, made visible whenever location fails; it reruns the location check and
        // shop load.
        imageview_update!!.setOnClickListener(View.OnClickListener {
            GetBusinessData()
        })

        linearlayoutss.setOnClickListener(View.OnClickListener {
            //点击搜索
            val search = Intent(context, SearchShopActivity::class.java)
            startActivity(search)
        })
        listview_businessdata.setOnScrollListener(this)
        // Must come after header 6 is inflated, because InitBannerImage checks
        // radioButton_tuijian, which is only set above.
        InitBannerImage()

        val pager_lunbo_lp = pager_lunbo!!.layoutParams
        // Banner height is the screen width divided by 3.5, truncated: a width of 1080 gives 308.
        // The advertisement request just below is the only one in this class and runs once per
        // view creation.
        pager_lunbo_lp.height = (QuataLorConfigure!!.width / 3.5).toInt()
        pager_lunbo_lp.width = QuataLorConfigure!!.width - QuataLorConfigure!!.dip2px(context!!, 30f)
        pager_lunbo!!.setLayoutParams(pager_lunbo_lp)

        //广告图表数据
        QuataLorConfigure.userInterface!!.AdvertisementList("0").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(get_image)

    }

    //滑动监听
    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
        // Only recorded here; onScroll reads it to skip the callbacks that arrive while the list
        // is at rest.
        this.scrollState = scrollState
    }

    //滑动监听
    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            return
        }

        // Position 0 is header 1, so the pinned search bar hides while that header is in view and
        // shows once position 1 reaches the top; other positions leave it as is.
        if (firstVisibleItem == 0 && firstVisibleItem1 != firstVisibleItem) {

            linear_sousuo!!.visibility = View.GONE
            // Remembering the position stops the visibility from being set again on every scroll
            // callback at the same position.
            firstVisibleItem1 = firstVisibleItem

        } else if (firstVisibleItem == 1 && firstVisibleItem1 != firstVisibleItem) {
            linear_sousuo!!.visibility = View.VISIBLE
            firstVisibleItem1 = firstVisibleItem
        }


    }

    /**
     * 点击
     *
     * @param v
     */
    override fun onClick(v: View) {
        // Either button of a pair sets the same TYPE and checks both copies, so the two rows never
        // disagree.
        if (radioButton_tuijian == v || radioButton_tuijian1 == v) {
            radioButton_tuijian!!.isChecked = true
            radioButton_tuijian1!!.isChecked = true
            this.TYPE = "-1"
            GetBusinessData()
        } else if (radioButton_juli == v || radioButton_juli1 == v) {
            radioButton_juli!!.isChecked = true
            radioButton_juli1!!.isChecked = true
            this.TYPE = "0"
            GetBusinessData()
        } else if (radioButton_zhekouduo == v || radioButton_zhekouduo1 == v) {
            radioButton_zhekouduo!!.isChecked = true
            radioButton_zhekouduo1!!.isChecked = true
            this.TYPE = "1"
            GetBusinessData()
        } else {
            // Any other view that reaches this listener just reloads with the current TYPE.
            GetBusinessData()
        }

    }

    //重置排序并加载商家数据
    fun InitBannerImage() {
        // Reset to the default sort before loading, used for the first load and for pull to
        // refresh.
        TYPE = "-1"
        radioButton_tuijian!!.isChecked = true
        //加载商家数据
        GetBusinessData()


    }

    //获取商家地址
    fun GetBusinessData() {
        // An empty or null longitude means no stored position yet, so location must be obtained
        // before shops can be requested.
        if (QuataLorConfigure.userObj!!.getLongitude() == null || QuataLorConfigure.userObj!!.getLongitude().equals("")) {
            // Without the coarse location permission nothing is requested: the header shows the
            // failure text and the retry button appears, but the list keeps whatever it showed.
            if (QuataLorConfigure.QueryJurisdiction(getContext()!!, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                //定位
                QuataLorConfigure.ShowDialog(getContext()!!, "定位中...")
                // The handler is passed to MainActivity; handouAddress is the code in this class
                // that reacts to a location message and closes the dialog opened just above.
                mainActivity!!.StartAddress(handouAddress)
            } else {
                item_addresscity!!.text = "定位失败"
                imageview_update!!.visibility = View.VISIBLE
            }
        } else {
            // A position is already known, so an empty message goes straight to the handler to
            // reuse its city check and request.
            handouAddress.sendMessage(Message())
        }
    }


    /**
     * Created when the fragment is constructed; the no-argument Handler binds to the constructing
     * thread's Looper, so handleMessage runs there and may touch views.
     */
    val handouAddress: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {

            // The check uses the stored city, not the message contents; an empty city counts as
            // failed location even when coordinates exist.
            if (QuataLorConfigure.CITY_ADDRESS == "") {
                item_addresscity!!.text = "定位失败"
                imageview_update!!.visibility = View.VISIBLE
                noaddress()
            } else {
                item_addresscity!!.text = QuataLorConfigure.CITY_ADDRESS
                imageview_update!!.visibility = View.GONE
                // The request carries latitude, longitude, the current TYPE and the city; its
                // reply goes to get_shangjia on the main thread.
                QuataLorConfigure.userInterface!!.RecommendShopList(QuataLorConfigure.userObj!!.getLatitude().toString(), QuataLorConfigure.userObj!!.getLongitude().toString(), TYPE, QuataLorConfigure.CITY_ADDRESS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(get_shangjia)
            }

            // Runs on both branches, including when no dialog was opened because a position was
            // already known.
            QuataLorConfigure.colse_dlog()


        }
    }

    //无数据时的列表适配器
    var noDataadaptrt: ListViewAdapter<String>? = null


    //商家
    private var shangjiaDisposable: Disposable? = null

    /**
     * One observer object is reused for every shop request; each subscription overwrites
     * shangjiaDisposable, so only the most recent request is disposed in onDestroyView.
     */
    private val get_shangjia = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            shangjiaDisposable = d
            // Resetting here, not in onNext, means the list is emptied when a request starts,
            // before its reply arrives.
            shangjia_update = ArrayList()
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val statuss = jsonObject.getInteger("code")
                // A missing code or any code other than 0 leaves the list and adapter untouched.
                if (statuss != null && statuss!!.toInt() == 0) {
                    val jsonArray = jsonObject.getJSONArray("result")
                    val size = jsonArray.size
                    var jsonObject1: JSONObject? = null
                    for (i in 0 until size) {
                        jsonObject1 = jsonArray.getJSONObject(i)
                        // getInteger on a missing id or sales_volume or discount returns null and
                        // the !! throws; the catch below logs it and the rows parsed so far are
                        // never shown.
                        val id = "" + jsonObject1!!.getInteger("id")!!.toInt()
                        val name = jsonObject1.getString("name")
                        val image = jsonObject1.getString("image")
                        val longitude = jsonObject1.getString("longitude")
                        val latitude = jsonObject1.getString("latitude")
                        val label = jsonObject1.getString("label")
                        val city = jsonObject1.getString("city")//城市
                        val sales_volume = "" + jsonObject1.getInteger("sales_volume")!!.toInt()
                        val discount = "" + jsonObject1.getInteger("discount")!!.toInt()//折扣
                        val address = jsonObject1.getString("address")
                        val class1 = jsonObject1.getString("class1")
                        val class2 = jsonObject1.getString("class2")
                        val time = jsonObject1.getString("time")
                        val score = jsonObject1.getString("score")

                        val shangJia = ShangJia()
                        shangJia.id = id
                        shangJia.name = name
                        shangJia.image = image
                        shangJia.longitude = longitude
                        shangJia.latitude = latitude
                        shangJia.label = label
                        shangJia.city = city
                        shangJia.sales_volume = sales_volume
                        shangJia.discount = discount
                        shangJia.address = address
                        shangJia.class1 = class1
                        shangJia.class2 = class2
                        shangJia.time = time
                        shangJia.score = score

                        shangjia_update!!.add(shangJia)
                    }
                    // An empty result, such as a reply of code 0 with result [], shows the
                    // no-shops state.
                    if (shangjia_update!!.size > 0) {
                        // A null adapter means the list currently shows the placeholder or a
                        // no-data adapter, so a new shop adapter replaces it and the no-data
                        // reference is cleared to allow a later empty state.
                        if (adapter == null) {
                            noDataadaptrt = null
                            adapter = ShangJiaAdaptrthome(getActivity()!!, getContext()!!, shangjia_update!!)
                            listview_businessdata.adapter = adapter
                        } else {
                            // The existing adapter is given the new list in place, keeping the
                            // list's adapter unchanged.
                            adapter!!.UpdateListData(shangjia_update!!)

                        }

                    } else {
                        nodata()
                    }



                }

            } catch (e: Exception) {
                // Parse failures only log; the list stays as it was before this reply.
                Log.v("app", "商家列表错误>>>>>>>>>>>>>>>" + e)
            }

        }

        override fun onError(e: Throwable) {
            Log.v("app", "商家列表错误>>>>>>>>>>>>>>>" + e)
            // A failed request shows the no-shops state, unless a no-data adapter is already
            // showing.
            nodata()
        }

        override fun onComplete() {}
    }
    //查询无数据
    fun nodata() {

        // adapter and noDataadaptrt are never both set: installing the empty state clears adapter
        // so the next success builds a fresh one. If the location-failure state is already
        // showing, this call keeps it.
        if (noDataadaptrt == null) {
            adapter = null
            noDataadaptrt = QuataLorConfigure!!.GetNoData(getContext(), "暂无商家", R.drawable.noshangjia)
            listview_businessdata.adapter = noDataadaptrt
        }


    }

    //定位失败无数据
    fun noaddress() {

        // Same swap as nodata with a different message and image; whichever empty state is
        // installed first stays until shops load.
        if (noDataadaptrt == null) {
            adapter = null
            noDataadaptrt = QuataLorConfigure!!.GetNoData(getContext(), "定位失败", R.drawable.address11)
            listview_businessdata.adapter = noDataadaptrt
        }


    }

    /**
     * 加载广告图片信息
     */
    fun startBanner(imageUrl: List<String>) {
        // Called on every advertisement reply, so any later reply resets the images and the click
        // listener.
        pager_lunbo!!.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)//设置轮播图片的指示(The indicator circle)形式
        pager_lunbo!!.setIndicatorGravity(BannerConfig.CENTER)
        pager_lunbo!!.setImageLoader(GlideImageLoader(R.drawable.image_no, 12f))//设置自定义的图片加载器。
        // Entry i of imageUrl came from lunBoList_image entry i, which keeps the click lookup
        // below aligned.
        pager_lunbo!!.setImages(imageUrl)//设置为图片传入集合
        pager_lunbo!!.setBannerAnimation(Transformer.DepthPage)//设置预置的过场(Transformation)动画
        pager_lunbo!!.setDelayTime(2000)//设置轮播的延时
        pager_lunbo!!.start()


        pager_lunbo!!.setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(position: Int) {
                // Position is the index among the images passed to setImages, so it matches the
                // parallel banner list.
                val bo = lunBoList_image!![position]

                // A url of "-1" marks an entry with no page to open; the click is ignored.
                if (bo.url != "-1") {
                    val webview = Intent(context, WebViewActivity::class.java)
                    // The user id and token are joined with '&' when the url already has a query,
                    // otherwise with '?': "page?a=1" becomes "page?a=1&userid=<id>&token=<token>",
                    // while "page" becomes "page?userid=<id>&token=<token>".
                    webview.putExtra("url", bo.url + (if (bo.url!!.contains("?")) "&userid=" else "?userid=") + QuataLorConfigure.userObj!!.getId() + "&token=" + QuataLorConfigure.userObj!!.getToken())
                    webview.putExtra("title", "广告")//传值
                    activity!!.startActivity(webview)
                }
            }


        })
    }

    override fun getResId(): Int {
        return R.layout.businessfragment
    }

    fun UpdateView() {

    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Only the shop request is held; the advertisement request has no stored disposable.
        shangjiaDisposable?.dispose()
        // Releases the ButterKnife binding after the view is gone; the bound lateinit fields must
        // not be used afterwards.
        getUnbinder()!!.unbind()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == QuataLorConfigure!!.REQUEST_CITY) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val myCity = data.getStringExtra("picked_city")!!
                // The city name gets the city suffix unless it already contains it anywhere: a
                // pick of "北京" becomes "北京市", while "北京市" is kept.
                if (myCity.indexOf("市") != -1) {
                    QuataLorConfigure.CITY_ADDRESS = myCity
                } else {
                    QuataLorConfigure.CITY_ADDRESS = myCity + "市"
                }
                item_addresscity!!.text = QuataLorConfigure.CITY_ADDRESS


                //获取商家地址
                GetBusinessData()
            }

        }
    }

    /**
     * Handles the one advertisement reply requested in LoadView: categories, promotion tiles and
     * banner, in that order.
     */
    private val get_image = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(jsonObject: JSONObject) {
            try {

                val statuss = jsonObject!!.getInteger("code")
                // Any code other than 0 leaves categories, tiles and banner empty, and errors are
                // dropped silently.
                if (statuss != null && statuss!!.toInt() == 0) {
                    val jsonArray = jsonObject.getJSONArray("date_lunbo")
                    val jsonArray_zhuanqu = jsonObject.getJSONArray("date_discount")
                    val data_type = jsonObject.getJSONArray("date_rm").toJSONString()
                    //加载分类数据
                    val business_list = JSONObject.parseArray(data_type, BusinessClass::class.java) as ArrayList<BusinessClass>
                    // Category views are appended without clearing the strip, so a second reply
                    // would duplicate them.
                    for (i in 0 until business_list.size) {
                        autonextlist!!.addView(BusinessClassItem(getContext()!!, activity!!, business_list[i]))
                    }

                    //专区布局
                    if (jsonArray_zhuanqu.size > 1) {
                        // The tiles are filled only when at least two entries exist; only the
                        // first two are used and the captions stay hidden otherwise.
                        val zhuanqu1 = jsonArray_zhuanqu.getJSONObject(0)
                        val image1 = zhuanqu1.getString("image")
                        val mess1 = zhuanqu1.getString("mess")
                        val businessid1 = zhuanqu1.getInteger("businessid")
                        val zhuanqu2 = jsonArray_zhuanqu.getJSONObject(1)
                        val image2 = zhuanqu2.getString("image")
                        val mess2 = zhuanqu2.getString("mess")
                        val businessid2 = zhuanqu2.getInteger("businessid")
                        // Each tile click opens the food screen with that entry's business id sent
                        // as a string.
                        textview_youhui1!!.visibility = View.VISIBLE
                        textview_youhui2!!.visibility = View.VISIBLE
                        textview_youhui1!!.text = mess1
                        textview_youhui2!!.text = mess2
                        //点击事件
                        image_youhui1!!.setOnClickListener {
                            val delicious = Intent(getContext(), DeliciousFoodActivity::class.java)
                            delicious.putExtra("businessid", businessid1.toString())
                            activity!!.startActivity(delicious)
                        }
                        image_youhui2!!.setOnClickListener {
                            val delicious = Intent(getContext(), DeliciousFoodActivity::class.java)
                            delicious.putExtra("businessid", businessid2.toString())
                            activity!!.startActivity(delicious)
                        }
                        // Image paths are relative and are joined to the file base URL before
                        // loading.
                        Glide.with(getContext()!!).load(QuataLorConfigure.URL_FILE + image1).apply(QuataLorConfigure.GETRequestOptions2(12)!!)
                                .into(image_youhui1!!)
                        Glide.with(getContext()!!).load(QuataLorConfigure.URL_FILE + image2).apply(QuataLorConfigure.GETRequestOptions2(12)!!)
                                .into(image_youhui2!!)
                    }

                    //广告
                    lunBoList_image = ArrayList()
                    // Built in the same loop as lunBoList_image so both lists share indexes.
                    val imageUrl = ArrayList<String>()
                    for (i in 0 until jsonArray.size) {
                        val jsonObject1 = jsonArray.getJSONObject(i)
                        val id = "" + jsonObject1!!.getInteger("id")!!.toInt()
                        val name = jsonObject1.getString("name")
                        val image = jsonObject1.getString("image")
                        val type = jsonObject1.getString("type")
                        val url = jsonObject1.getString("url")
                        val class1 = jsonObject1.getString("class1")
                        //广告集合
                        val bo = LunBo()
                        bo.id = id
                        bo.class1 = class1
                        bo.image = image
                        bo.name = name
                        bo.type = type
                        bo.url = url
                        lunBoList_image!!.add(bo)
                        imageUrl.add(image)
                    }
                    //加载轮播图
                    startBanner(imageUrl)


                }
            } catch (e: Exception) {
                Log.v("app", "错误>>>>>>>>>>>>>>>" + e)
            }

        }

        // Request errors are ignored: the banner, categories and tiles simply stay empty.
        override fun onError(e: Throwable) {}

        override fun onComplete() {

        }
    }
}
