/*
 * Builds a shop home screen as one ListView: four inflated header views (banner, category grid,
 * recommended items, and a copy of the category tab bar) sit above a commodity list, and a second
 * tab bar, linear_item, is pinned above the list while the list is scrolled past those headers.
 * initView builds the headers and wires listeners, then starts two requests in parallel.
 * InitRotationImage fills the banner, category grid, recommendations and the four item_class tab
 * labels. InitCommodity loads the commodity list for TYPE_ID. A tab click in either bar checks
 * both copies, sets TYPE_ID and sets TYPEPP so that the commodity response scrolls the list to its
 * in-list tab bar; both Observers register with one CompositeDisposable that is cleared in
 * onDestroyView.
 */
package com.dl.quatalor.activity.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton

import butterknife.BindView

import com.airbnb.lottie.LottieAnimationView
import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.SearchCommodityActivity
import com.dl.quatalor.activity.SpClassTypeCommodityActivity
import com.dl.quatalor.activity.base.BaseFragment
import com.dl.quatalor.activity.layout_item.CommodityAdaptrthome
import com.dl.quatalor.activity.layout_item.Recommend_CommodityItem
import com.dl.quatalor.activity.view.AutoNextLineLinearlayout
import com.dl.quatalor.activity.view.BusinessClassItem2
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.dao.BusinessClass
import com.dl.quatalor.dao.Commodity
import com.dl.quatalor.dao.Commodity_Recommend
import com.dl.quatalor.dao.LunBo
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.GlideImageLoader
import com.example.qrcode.ScannerActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.listener.OnBannerListener

import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class ShoppingMallFragment : BaseFragment(), AbsListView.OnScrollListener, View.OnClickListener {
    /**
     * Sent as the third argument of every commodity request, next to XiaoXiCOUNT, which
     * InitCommodity always resets to 0.
     */
    var NubmerCount = 50
    /**
     * -1 is what the 推荐 tab sets; any other value is the class1 of one of the first four
     * item_class entries, chosen in onClick.
     */
    var TYPE_ID = -1
    //轮播图数据
    var lunBoList_image: java.util.ArrayList<LunBo>? = null//数据源
    /**
     * Filled from the "itemclass" array of the home response; onClick uses indices 0..3 of it, so
     * category tabs work only once it holds at least four entries.
     */
    var item_class: java.util.ArrayList<BusinessClass>? = null//分类数据
    /**
     * Replaced with an empty list when each commodity request subscribes, then with the parsed
     * "data" array on code 0.
     */
    var commodity_list: ArrayList<Commodity>? = null//商品列表
    @BindView(R.id.image_classification)
    lateinit var image_classification: ImageView
    @BindView(R.id.imageview_mess)
    lateinit var imageview_mess: ImageView
    @BindView(R.id.image_saoma)
    lateinit var image_saoma: ImageView
    @BindView(R.id.line_sousuo)
    lateinit var line_sousuo: LinearLayout
    @BindView(R.id.radioButton_1)
    lateinit var radioButton_1: RadioButton
    @BindView(R.id.radioButton_2)
    lateinit var radioButton_2: RadioButton
    @BindView(R.id.radioButton_3)
    lateinit var radioButton_3: RadioButton
    @BindView(R.id.radioButton_4)
    lateinit var radioButton_4: RadioButton
    @BindView(R.id.radioButton_5)
    lateinit var radioButton_5: RadioButton
    @BindView(R.id.linear_item)
    lateinit var linear_item: LinearLayout
    /**
     * Tab buttons inside listViewHeader4; they stay null until initView finds them, and each one
     * mirrors the pinned button with the same suffix.
     */
    var radioButton_1_1: RadioButton? = null
    var  radioButton_1_2: RadioButton? = null
    var radioButton_1_3: RadioButton? = null
    var radioButton_1_4: RadioButton? = null
    var radioButton_1_5: RadioButton? = null

    @BindView(R.id.listview_shopping)
    lateinit var listview_shopping: ListView
    @BindView(R.id.refresh_commodity_widgets)
    lateinit var refresh_commodity_widgets: SmartRefreshLayout
    @BindView(R.id.lottie_commoditylikeanim)
    lateinit var lottie_commoditylikeanim: LottieAnimationView
    var listViewHeader1: View? = null
    var listViewHeader2: View? = null
    var listViewHeader3: View? = null
    var listViewHeader4: View? = null
    var capitalAdapterhome: CommodityAdaptrthome? = null
    /*轮播图控件*/
    var pager_lunbo: Banner? = null
    //顶部滚动视图
    var autonextlist: AutoNextLineLinearlayout? = null
    //推荐商品容器
    var linearlayout_crecommend: LinearLayout? = null
    var state: Boolean = false
    /**
     * Holds the Disposables of both getcommodity and getimage, so one clear() in onDestroyView
     * stops every pending request.
     */
    private val disposables = CompositeDisposable()

    @Suppress("UNCHECKED_CAST")
    private val getcommodity = object : Observer<JSONObject> {

        override fun onSubscribe(d: Disposable) {
            disposables.add(d)
            // The same Observer instance is reused for each InitCommodity call, so this runs once
            // per request and adds each new Disposable to the shared set.
            commodity_list = ArrayList()
        }

        override fun onNext(t: JSONObject) {
            try {
                // Code 10000 means the session has expired (see the comment in getimage) and opens
                // the logout dialog; 0 is success; any other code shows the server's "msg" as a
                // toast.
                val icode = t.getInteger("code")
                when {
                    icode == 10000 -> {
                        ShowLogOut(
                            requireContext(),
                            requireActivity(),
                            QuataLorConfigure.userObj!!.username!!
                        )
                    }
                    icode == 0 -> {
                        commodity_list = JSONObject.parseArray(t.getJSONArray("data").toJSONString(), Commodity::class.java) as ArrayList<Commodity>
                        // The adapter is created on the first successful response; later
                        // responses, such as a tab switch, only hand the new list to
                        // UpdateListData.
                        if (capitalAdapterhome == null) {
                            capitalAdapterhome = CommodityAdaptrthome(requireActivity(), requireContext(), commodity_list!!)
                            listview_shopping!!.setAdapter(capitalAdapterhome)
                        } else {
                            //更新列表数据
                            capitalAdapterhome!!.UpdateListData(commodity_list!!)
                        }
                        // The footer is removed first and added back only for an empty list, so it
                        // is shown at most once: switching to a category with 0 items shows
                        // "~没有商品", and switching back to a non-empty one removes it.
                        listview_shopping!!.removeFooterView(view_no)
                        if (commodity_list!!.size <= 0) {
                            listview_shopping!!.addFooterView(view_no)
                        }
                    }
                    else -> {
                        val msg = t.getString("msg")
                        QuataLorConfigure.ShowToast(requireContext(), msg)
                    }
                }


            } catch (e: Exception) {
                // Any exception while handling the response, such as a missing "data" array, is
                // logged and swallowed, so the list keeps showing the data it had before.
                Log.v("app", "----1消息错误1--------->>>>$e")
            }

        }

        override fun onError(e: Throwable) {
            Log.v("app", "onError" + e)
            // Reset here because onComplete does not run after an error; without it a later pull
            // would still scroll as if a tab had just been clicked.
            TYPEPP = 0
            context?.let { QuataLorConfigure.ShowToast(it, "网络错误") }
        }
        override fun onComplete() {
            // TYPEPP is 1 only after a tab click. List position 3 is listViewHeader4, so
            // setSelection(3) puts the in-list tab bar at the top and the pinned copy is hidden.
            // onScroll ignores this jump because the scroll state is idle.
            if (TYPEPP == 1) {
                linear_item!!.visibility = View.GONE
                listview_shopping!!.setSelection(3)
                TYPEPP = 0
            }
        }
    }
    var XiaoXiCOUNT = 0
    /***
     * 获取数据
     */
    fun InitCommodity() {
        // The offset is always 0 here, so every call asks for the first block: on the 推荐 tab the
        // arguments are ("0", "50", "-1").
        XiaoXiCOUNT = 0
        // The request runs on the io scheduler and its callbacks run on the main thread, because
        // getcommodity touches views and the adapter.
        QuataLorConfigure.userInterface!!.GetRecommendSpCommodityAll("" + XiaoXiCOUNT, ""+NubmerCount,TYPE_ID.toString())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(getcommodity)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    override fun onDestroyView() {
        // Disposes pending requests so their callbacks never reach views that are gone; clear()
        // leaves the composite usable if the view is created again.
        disposables.clear()
        super.onDestroyView()
    }
    lateinit  var view_no: View
    override fun initView() {
        // Created before InitCommodity runs, since getcommodity adds and removes this footer.
        view_no = QuataLorConfigure.GetNoDataView(context, "~没有商品", R.drawable.nodatas)
        val inflater = LayoutInflater.from(context)
        // Headers are inflated without a parent; the ListView sizes them when they are added as
        // header views.
        listViewHeader1 = inflater.inflate(R.layout.shopping_top1, null)
        pager_lunbo = listViewHeader1!!.findViewById<Banner>(R.id.pager_lunbo)
        listViewHeader2 = inflater.inflate(R.layout.shopping_top2, null)
        autonextlist = listViewHeader2!!.findViewById<AutoNextLineLinearlayout>(R.id.autonextlist)
        listViewHeader3 = inflater.inflate(R.layout.shopping_top3, null)
        linearlayout_crecommend  = listViewHeader3!!.findViewById<LinearLayout>(R.id.linearlayout_crecommend)

        listViewHeader4 = inflater.inflate(R.layout.shopping_top4, null)
        radioButton_1_1 = listViewHeader4!!.findViewById<RadioButton>(R.id.radioButton_1_1)
        radioButton_1_2 = listViewHeader4!!.findViewById<RadioButton>(R.id.radioButton_1_2)
        radioButton_1_3 = listViewHeader4!!.findViewById<RadioButton>(R.id.radioButton_1_3)
        radioButton_1_4 = listViewHeader4!!.findViewById<RadioButton>(R.id.radioButton_1_4)
        radioButton_1_5 = listViewHeader4!!.findViewById<RadioButton>(R.id.radioButton_1_5)
        //刷新监听绑定
        refresh_commodity_widgets!!.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                //立即开始动画
                lottie_commoditylikeanim!!.playAnimation()
                refresh_commodity_widgets!!.postDelayed({
                    lottie_commoditylikeanim!!.cancelAnimation()
                    refresh_commodity_widgets!!.finishRefresh()
                }, lottie_commoditylikeanim!!.getDuration())
            }
        })
        // The order of these calls fixes the list positions 0..3, which onScroll and the
        // setSelection(3) in getcommodity depend on.
        listview_shopping!!.addHeaderView(listViewHeader1)
        listview_shopping!!.addHeaderView(listViewHeader2)
        listview_shopping!!.addHeaderView(listViewHeader3)
        listview_shopping!!.addHeaderView(listViewHeader4)
        // Sizes the banner before any image arrives, so it does not change height when images
        // load.
        SetParameter()
        //轮播图加载
        InitRotationImage()
        InitCommodity()

        //侦听绑定-----------
        radioButton_1!!.setOnClickListener(this)
        radioButton_1_1!!.setOnClickListener(this)
        radioButton_2!!.setOnClickListener(this)
        radioButton_1_2!!.setOnClickListener(this)
        radioButton_3!!.setOnClickListener(this)
        radioButton_1_3!!.setOnClickListener(this)
        radioButton_4!!.setOnClickListener(this)
        radioButton_1_4!!.setOnClickListener(this)
        radioButton_5!!.setOnClickListener(this)
        radioButton_1_5!!.setOnClickListener(this)
        //跳转页面-------------
        val Calassintent = Intent(context, SpClassTypeCommodityActivity::class.java)
        val searchintent = Intent(context, SearchCommodityActivity::class.java)
        image_classification!!.setOnClickListener { startActivity(Calassintent) }

        line_sousuo!!.setOnClickListener { startActivity(searchintent) }

        imageview_mess!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
            }
        })
        //扫码跳转
        val REQUEST_CODE_SCAN = 10001
        image_saoma!!.setOnClickListener {
            val intent = Intent(context, ScannerActivity::class.java)
            intent.putExtra("is_enable_scan_from_pic", false)
            // The square scan frame is the screen width minus 250 px. For a 1080×1920 screen the
            // frame is 830 px and its top padding is (1920 − 830) / 2 − 120 = 425.
            intent.putExtra("scan_frame_width", QuataLorConfigure.width - 250)
            intent.putExtra("scan_frame_height", QuataLorConfigure.width - 250)
            intent.putExtra("scan_frame_top_padding", (QuataLorConfigure.height - (QuataLorConfigure.width - 250)) / 2 - 120)
            intent.putExtras(Bundle())
            // Through the activity: MainActivity.onActivityResult handles the scan (a fragment's request code is changed).
            activity!!.startActivityForResult(intent, REQUEST_CODE_SCAN)
        }
        listview_shopping!!.setOnScrollListener(this)
    }
    /*处理滚动视图和顶部显示的事件*/
    var scrollState: Int = 0


    /**
     * Kept so that onScroll can tell a user scroll or fling from scroll events raised while the
     * list is idle.
     */
    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
        this.scrollState = scrollState
    }

    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        // Returning while the list is idle stops layout passes and programmatic jumps from
        // toggling the pinned bar.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            return
        }
        // Positions 0–2 are the banner, category and recommendation headers, so the pinned bar is
        // hidden there; it appears once the in-list tab bar (position 3) reaches the top. For
        // positions past 3 the visibility is left as it is.
        if (firstVisibleItem <= 2) {
            linear_item!!.visibility = View.GONE
        } else if (firstVisibleItem == 3) {
            linear_item!!.visibility = View.VISIBLE
        }
    }
    /*分类标题点击*/
    override fun onClick(v: View) {
        // Category tabs read item_class[0..3], so they are ignored until at least four categories
        // are loaded; with item_class null the size counts as 0 and the click returns here.
        if ((radioButton_1 !== v) && (radioButton_1_1 !== v) && (item_class?.size ?: 0) < 4) {
            return
        }
        // Both copies are checked so the pinned bar and the in-list bar always show the same
        // selected tab.
        if ((radioButton_1 === v) || (radioButton_1_1 === v)) {
            radioButton_1!!.isChecked = true
            radioButton_1_1!!.isChecked = true
            TYPE_ID = -1
        } else if ((radioButton_2 === v) || (radioButton_1_2 === v)) {
            radioButton_2!!.isChecked = true
            radioButton_1_2!!.isChecked = true
            TYPE_ID = item_class!![0].class1
        } else if ((radioButton_3 === v) || (radioButton_1_3 === v)) {
            radioButton_3!!.isChecked = true
            radioButton_1_3!!.isChecked = true
            TYPE_ID = item_class!![1].class1
        } else if ((radioButton_4 === v) || (radioButton_1_4 === v)) {
            radioButton_4!!.isChecked = true
            radioButton_1_4!!.isChecked = true
            TYPE_ID =item_class!![2].class1
        } else if ((radioButton_5 === v) || (radioButton_1_5 === v)) {
            radioButton_5!!.isChecked = true
            radioButton_1_5!!.isChecked = true
            TYPE_ID = item_class!![3].class1
        }
        // Set before the request so that getcommodity.onComplete scrolls the list to the in-list
        // tab bar once the new list has arrived.
        TYPEPP = 1
        InitCommodity()
    }
    /**
     * 1 means the pending commodity request came from a tab click; onComplete and onError set it
     * back to 0.
     */
    var TYPEPP = 0 //1点击过m来就跳转
    /*获取轮播图数据*/
    @Suppress("UNCHECKED_CAST")
    private val getimage = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            disposables.add(d)
            // Reset on each home request, so categories from an earlier response are not mixed
            // with new ones.
            item_class = ArrayList()
        }

        override fun onNext(t: JSONObject) {
            val icode = t.getInteger("code")
            when {
                icode == 0 -> {
                    val imglist = t.getJSONArray("urllist")
                    //轮播图URL
                    lunBoList_image = ArrayList()
                    val imagelist = ArrayList<String>()
                    for (i in imglist.indices) {
                        val object_json = imglist.getJSONObject(i)
                        val id = object_json.getInteger("id").toString() + ""
                        val image = object_json.getString("image")
                        val url = object_json.getString("url")
                        val lunbo = LunBo()
                        lunbo!!.id = id
                        lunbo!!.image = image
                        lunbo!!.url = url
                        lunBoList_image!!.add(lunbo)
                        imagelist.add(image)
                    }
                    // imagelist and lunBoList_image are filled in the same order, so a banner
                    // position indexes the matching LunBo when it is clicked.
                    startBanner(imagelist)

                    val classlist = t.getJSONArray("classlist")
                    for (i in classlist.indices) {
                        val object_json = classlist.getJSONObject(i)
                        val name = object_json.getString("name")
                        val image = object_json.getString("image")
                        val image_bg = object_json.getString("image_bg")
                        val id = object_json.getInteger("id")
                        val busclass1 = BusinessClass()
                        // Only the icon gets the URL_FILE prefix; image_bg is stored exactly as
                        // the server sent it.
                        busclass1!!.image = QuataLorConfigure.URL_FILE + image
                        busclass1!!.name = name
                        busclass1!!.class1 = id
                        busclass1!!.image_bg = image_bg
                        // Category items are appended, and nothing is removed first, so each
                        // successful home response adds its items to the existing ones.
                        autonextlist!!.addView(BusinessClassItem2(context!!, requireActivity(), busclass1!!))
                    }
                    //推荐
                    var ctlist = JSONObject.parseArray(t.getJSONArray("commodity_recommend").toJSONString(), Commodity_Recommend::class.java)
                    // Recommended items are appended to the header container in the order the
                    // server returns them.
                    for(item in ctlist)
                    {
                        linearlayout_crecommend!!.addView(Recommend_CommodityItem(context!!,item))
                    }
                    val plist = t.getJSONArray("itemclass")
                    for (i in plist.indices) {
                        val object_json = plist.getJSONObject(i)
                        val name = object_json.getString("name")
                        val id = object_json.getInteger("id")
                        val busclass1 = BusinessClass()
                        busclass1!!.name = name
                        busclass1!!.class1 = id
                        item_class!!.add(busclass1)
                    }

                    // Tabs 2–5 take their labels from item_class indices 0–3, which matches the
                    // indices onClick reads, so "itemclass" is expected to hold at least four
                    // entries.
                    radioButton_1!!.text = "推荐"
                    radioButton_2!!.text = item_class!![0].name.toString()
                    radioButton_3!!.text = item_class!![1].name.toString()
                    radioButton_4!!.text = item_class!![2].name.toString()
                    radioButton_5!!.text = item_class!![3].name.toString()
                    radioButton_1_1!!.text = "推荐"
                    radioButton_1_2!!.text = item_class!![0].name.toString()
                    radioButton_1_3!!.text = item_class!![1].name.toString()
                    radioButton_1_4!!.text = item_class!![2].name.toString()
                    radioButton_1_5!!.text = item_class!![3].name.toString()

                }
                icode == 10000 ->
                                //表示过期
                                ShowLogOut(requireContext(), requireActivity(), QuataLorConfigure.userObj!!.username!!)
                else -> {
                                val msg = t.getString("msg")
                    QuataLorConfigure.ShowToast(requireContext(), msg)
                }
            }

        }

        // Errors are only logged; item_class stays empty, so onClick keeps ignoring the category
        // tabs.
        override fun onError(e: Throwable) {
            Log.v("app", "onError" + e)
        }

        override fun onComplete() {
        }
    }

    fun InitRotationImage() {

        QuataLorConfigure.userInterface!!.GetCommodityHomeDataAll().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(getimage)
    }

    /**
     * Sets up and starts the banner with circle indicators, images loaded through GlideImageLoader
     * and a 2000 ms interval; clicks open the matching LunBo url.
     */
    private fun startBanner(imagelist: List<String>) {

        //设置轮播样式
        pager_lunbo!!.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
        //设置指示器位置
        pager_lunbo!!.setIndicatorGravity(BannerConfig.CENTER)
        //设置图片加载器
        pager_lunbo!!.setImageLoader(GlideImageLoader(R.drawable.image_no, 7f))
        //设置图片网址或地址的集合
        pager_lunbo!!.setImages(imagelist)
        //设置轮播间隔时间
        pager_lunbo!!.setDelayTime(2000)
        pager_lunbo!!.start()
        //设置点击跳转
        pager_lunbo!!.setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(position: Int) {

                // position is an index into the image list given to setImages, and lunBoList_image
                // holds the same entries in the same order.
                val lunbo = lunBoList_image!![position]
                QuataLorConfigure.ClickJumpUrl(requireContext(), lunbo.url!!)
            }
        })

    }


    override fun getResId(): Int {
        return R.layout.shoppingmallfragment
    }

    override fun initData() {
    }
    //设置控件高度
    fun SetParameter() {
        //宽度
        val width = QuataLorConfigure.width - QuataLorConfigure.dip2px(context!!, 20f)
        val layoutParams_linear1 = pager_lunbo!!.layoutParams
        layoutParams_linear1.height = (width / 2.5).toInt()
        layoutParams_linear1.width = width
        pager_lunbo!!.layoutParams = layoutParams_linear1

    }
}
