/*
 * Runs a food-delivery merchant screen with a banner and a category row, loaded once from the
 * rotation-image request, above a paged merchant list. The list reloads from page zero on
 * pull-to-refresh, on a sort change or at start, and grows one page at a time on load-more. The
 * sort key `type` is set to "0" or "1" by the two radio buttons, or to a "-1".."-5" value that the
 * sort popup sends through `handler_update`. Requests run on the IO scheduler and deliver on the
 * main thread, and every subscription joins `disposables`, which is cleared in onDestroy. `COUNT`
 * is the page index shared by the two list observers, and `addshangjia` rolls it back when a page
 * fails or comes back empty.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import butterknife.OnClick

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.FoodBusinessAdapter
import com.dl.quatalor.activity.layout_item.FoodClassItem1
import com.dl.quatalor.activity.view.FoodBusinessPopupWindow
import com.dl.quatalor.activity.view.GlideImageLoader1
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.dao.FoodBusiness
import com.dl.quatalor.dao.FoodDataClass
import com.dl.quatalor.dao.RotationImage
import com.dl.quatalor.dao.StateData
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.homefoodbusiness_activity.*

/**
 * 外卖商家界面
 */
class HomeFoodBusinessActivity : BaseActivity() {
    // Built lazily by downPopwindow on the first sort click and reused after that, so the
    // radio-button branches reach it only through a safe call.
    var testPopupWindow: FoodBusinessPopupWindow? = null
    // Sent as the type argument of FoodBusinessList. The starting "-1" is the same value as the
    // first popup entry, so the first load uses that ordering.
    var type = "-1";
    var foodBusinessAdapter: FoodBusinessAdapter? = null
    //加载次数
    var COUNT = 0
    //每次加载多少笔
    var Nubmer = 10
    // Main-thread Handler, used here only to delay opening the sort popup.
    var handler = Handler()
    var boolean = true
    var mDistance = 0
    // Holds every request subscription made on this screen so onDestroy can drop them together.
    private val disposables = CompositeDisposable()

    override fun getResId(): Int {
        return R.layout.homefoodbusiness_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window);
    }

    override fun initView(savedInstanceState: Bundle?) {
        val pager_lunbo: Banner = findViewById(R.id.pager_lunbo)
        val layoutParams = pager_lunbo.layoutParams
        // Banner height is screen width divided by 3.5, truncated: a 1080 px wide screen gives 308
        // px. Width is screen width minus 30 dp.
        layoutParams.height = (QuataLorConfigure.width.toDouble() / 3.50).toInt()
        layoutParams.width = QuataLorConfigure.width - QuataLorConfigure.dip2px(this, 30F)
        //设置寬和高
        pager_lunbo.setLayoutParams(layoutParams)

        val refresh_widgets: SmartRefreshLayout = findViewById(R.id.refresh_widgets)

        refresh_widgets.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                lottie_likeanim.playAnimation()
                UpdateBusinessList()
                // The refresh indicator and animation stop after the animation's duration, not
                // when the list request finishes.
                refresh_widgets.postDelayed({
                    lottie_likeanim.cancelAnimation()
                    refresh_widgets.finishRefresh()
                }, lottie_likeanim.getDuration())
            }

        })

        refresh_widgets.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout) {
                // The load-more indicator is closed by the addshangjia observer, on completion or
                // on error.
                AddFoodBusiness()
            }

        })
        //搜索
        linearlayout_sousuo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivity(Intent(this@HomeFoodBusinessActivity, SearchFoodBusinessActivity::class.java))
            }

        })

        // Both requests start here in parallel. The banner request shows the loading dialog, and
        // whichever observer finishes calls colse_dlog.
        GetRotationImage()
        UpdateBusinessList()
    }

    /**
     * 点击监听
     */
    @OnClick(R.id.textview_shaixuan1, R.id.radioButton_juli, R.id.radioButton_xiaoliang)
    fun clickView(view: View) {
        if (view == textview_shaixuan1) {
            // Opens the popup 300 ms after the click. The app bar collapse at the end of this
            // method is requested immediately.
            handler.postDelayed({
                downPopwindow(linearlayoutlcik)
            }, 300)
        } else if (view == radioButton_juli) {
            testPopupWindow?.UpdateView()

            // Reloads only when the key actually changes. A repeat click on the same button only
            // collapses the app bar.
            if (type != "0") {
                type = "0"
                QuataLorConfigure.ShowDialog(this, "加载中...")
                UpdateBusinessList()
            }
        } else if (view == radioButton_xiaoliang) {
            testPopupWindow?.UpdateView()


            if (type != "1") {
                type = "1"
                QuataLorConfigure.ShowDialog(this, "加载中...")
                UpdateBusinessList()
            }
        }
        // Runs for all three clicks, including the delayed popup path.
        appBar.setExpanded(false)
    }

    /**
     *  更新界面
     */

    fun UpdateBusinessList() {
        // Going back to page 0 makes refreshes and sort changes always start from the first page
        // of Nubmer (10) items.
        COUNT = 0
        val FoodBusinessList = QuataLorConfigure.userInterface!!.FoodBusinessList(QuataLorConfigure.userObj!!.latitude.toString(),
                QuataLorConfigure.userObj!!.longitude.toString(), type, COUNT.toString(), Nubmer.toString()).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
        // get_initshangjia replaces the adapter's contents instead of appending.
        FoodBusinessList.subscribe(get_initshangjia)
    }

    /**
     * 刷新添加
     */
    fun AddFoodBusiness() {
        // Incremented before the request. Example: after the first load COUNT is 0, so the first
        // load-more asks for page 1. If that page is empty, addshangjia sets it back to 0, and the
        // next load-more asks for page 1 again.
        COUNT += 1
        val FoodBusinessList = QuataLorConfigure.userInterface!!.FoodBusinessList(QuataLorConfigure.userObj!!.latitude.toString(),
                QuataLorConfigure.userObj!!.longitude.toString(), type, COUNT.toString(), Nubmer.toString()).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
        FoodBusinessList.subscribe(addshangjia)
    }


    /**
     * 读取商家数据
     */
    private val get_initshangjia: Observer<JSONObject> = object : Observer<JSONObject> {
        // The list keeps its previous contents on failure, and no toast is shown.
        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }

        override fun onSubscribe(d: Disposable) {
            disposables.add(d)
        }

        override fun onNext(t: JSONObject) {
            try {
                val code: Int? = t.getInteger("code")
                if (code != null && code == 0) {
                    // A response without a "data" array makes getJSONArray return null. The
                    // resulting exception falls into the catch below, so nothing changes on
                    // screen.
                    val businessList: ArrayList<FoodBusiness> = JSONObject.parseArray(t.getJSONArray("data").toJSONString(), FoodBusiness::class.java) as ArrayList<FoodBusiness>

                    // The adapter is created from the first successful response only. addshangjia
                    // dereferences it with !!, so a load-more must follow a successful initial
                    // load.
                    if (foodBusinessAdapter == null) {
                        foodBusinessAdapter = FoodBusinessAdapter(this@HomeFoodBusinessActivity, this@HomeFoodBusinessActivity, businessList)
                        recyclerviewlist.setAdapter(foodBusinessAdapter)

                    } else {
                        foodBusinessAdapter!!.setNewData(businessList)
                    }

                    // The footer is cleared each time and added back only for an empty result, so
                    // no-data views never stack up.
                    foodBusinessAdapter!!.removeAllFooterView()

                    if (businessList.size <= 0) {
                        foodBusinessAdapter!!.addFooterView(QuataLorConfigure.GetNoDataView(this@HomeFoodBusinessActivity, "没有商家", R.drawable.nodatas))
                    }

                } else {
                    val string = t.getString("msg")
                    QuataLorConfigure.ShowToast(this@HomeFoodBusinessActivity, string);
                }
            } catch (e: Exception) {
                Log.v("app", "商家列表错误>>>>>>>>>>>>>>>" + e)
            }

        }
    }

    /**
     * 添加商家
     */
    private val addshangjia: Observer<JSONObject> = object : Observer<JSONObject> {
        // Rolls the page back so the failed page is requested again on the next load-more.
        override fun onError(e: Throwable) {
            COUNT -= 1
            refresh_widgets.finishLoadmore()
        }

        override fun onComplete() {
            refresh_widgets.finishLoadmore()
        }

        override fun onSubscribe(d: Disposable) {
            disposables.add(d)
        }

        override fun onNext(t: JSONObject) {
            try {
                val code: Int? = t.getInteger("code")
                if (code != null && code == 0) {
                    val businessList: ArrayList<FoodBusiness> = JSONObject.parseArray(t.getJSONArray("data").toJSONString(), FoodBusiness::class.java) as ArrayList<FoodBusiness>
                    // An empty page means there is nothing further. The index is rolled back, and
                    // onComplete closes the indicator.
                    if (businessList.size <= 0) {
                        COUNT -= 1
                    } else {
                        // Appends to the existing rows.
                        foodBusinessAdapter!!.addData(businessList)
                    }

                } else {
                    val string = t.getString("msg")
                    QuataLorConfigure.ShowToast(this@HomeFoodBusinessActivity, string);
                }
            } catch (e: Exception) {
                Log.v("app", "商家列表错误>>>>>>>>>>>>>>>" + e)
            }

        }
    }

    override fun onStart() {
        super.onStart()
        var oboj = QuataLorConfigure.userObj

        // Hides the badge when the count is 0 and shows the number otherwise. Because this runs in
        // onStart, the badge updates each time the screen becomes visible again.
        if (oboj!!.foodnewnub == 0) {
            textview_newnub.visibility = View.GONE
        } else {
            textview_newnub.visibility = View.VISIBLE
            textview_newnub.text = "" + oboj!!.foodnewnub
        }

    }

    // Network changes trigger no reload on this screen.
    override fun onNetworkConnected(type: NetUtils.NetType?) {
    }


    override fun onNetworkDisConnected() {

    }


    @OnClick(R.id.iv_colse)
    fun clickcolse(view: View) {
        finish()
    }

    @OnClick(R.id.iv_plock)
    fun clickorderlist(view: View) {
        startActivity(Intent(this, FoodOrderListActivity::class.java))
    }


    /**
     * 排序弹窗
     */
    private fun downPopwindow(line_class1: LinearLayout) {
        // Built once with five sort choices whose values are "-1".."-5". handler_update is passed
        // so the popup can report the chosen value back.
        if (testPopupWindow == null) {
            val all: ArrayList<StateData> = ArrayList()
            all.add(StateData("-1", "综合排序"))
            all.add(StateData("-2", "评分最高"))
            all.add(StateData("-3", "时间最快"))
            all.add(StateData("-4", "起送价最低"))
            all.add(StateData("-5", "配送费最低"))
            testPopupWindow = FoodBusinessPopupWindow(this, all, textview_shaixuan1, handler_update!!)
        }

        testPopupWindow!!.ShowView(line_class1)
    }

    //处理排序选择后的列表刷新
    var handler_update: Handler = object : Handler() {

        // Expects the chosen value under the Bundle key "type". Both radio buttons are unchecked
        // because the popup choice replaces them. Unlike the radio buttons, it reloads without
        // comparing to the current key.
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            radioButton_juli.setChecked(false);
            radioButton_xiaoliang.setChecked(false);
            QuataLorConfigure.ShowDialog(this@HomeFoodBusinessActivity, "加载中...")
            this@HomeFoodBusinessActivity.type = msg!!.getData().getString("type")!!;
            UpdateBusinessList()

        }
    }


    // Holds image URLs in the same order as `delicious`, so a banner position indexes both lists.
    var imagelist: ArrayList<String>? = null
    var delicious: List<RotationImage>? = null
    fun GetRotationImage() {
        val FoodRotationImageList = QuataLorConfigure.userInterface!!.FoodRotationImageList().subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
        FoodRotationImageList.subscribe(getimagelist)
    }

    private val getimagelist = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            disposables.add(d)
            // The loading dialog opens on subscribe and is closed in onError or onComplete.
            QuataLorConfigure.ShowDialog(this@HomeFoodBusinessActivity, "加载中...")
        }

        override fun onNext(t: JSONObject) {
            try {
                var code = t.getInteger("code")
                if (code != null && code == 0) {

                    // A fresh list on each success, filled from each entry's "image" field.
                    imagelist = ArrayList<String>()
                    val dataimage = t.getJSONArray("dataimage")
                    for (i in 0..(dataimage.size - 1)) {
                        var obj = dataimage.getJSONObject(i)
                        var string = obj.getString("image")
                        imagelist!!.add(string)
                    }
                    delicious = JSONObject.parseArray(t.getJSONArray("dataimage").toJSONString(), RotationImage::class.java)
                    startBanner()

                    // Category views are added to autonextclasslist without clearing it first.
                    // GetRotationImage is called only from initView, so this runs once per
                    // activity instance.
                    var dataclass = JSONObject.parseArray(t.getJSONArray("dataclass").toJSONString(), FoodDataClass::class.java)
                    for (i in 0..(dataclass.size - 1)) {
                        autonextclasslist.addView(FoodClassItem1(this@HomeFoodBusinessActivity, this@HomeFoodBusinessActivity, dataclass.get(i)))
                    }

                } else if (code != null && code == 10000) {
                    // Response code 10000 hands the current username to ShowLogOut instead of
                    // filling the banner.
                    ShowLogOut(this@HomeFoodBusinessActivity, this@HomeFoodBusinessActivity, QuataLorConfigure.userObj!!.username!!)
                } else {
                    val string = t.getString("msg")
                    QuataLorConfigure.ShowToast(this@HomeFoodBusinessActivity, string);
                }
            } catch (e: Exception) {
                Log.v("app", "----1消息错误1--------->>>>" + e)
            }
        }

        override fun onError(e: Throwable) {
            // Any request failure shows a timeout toast before the dialog closes.
            QuataLorConfigure.ShowToast(this@HomeFoodBusinessActivity, "网络连接超时!")
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }

    /**
     * banner
     */
    private fun startBanner() {
        //设置图片加载器
        var simpleImageBanner = GlideImageLoader1();
        pager_lunbo.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        pager_lunbo.setIndicatorGravity(BannerConfig.CENTER);
        pager_lunbo.setImageLoader(simpleImageBanner);
        pager_lunbo.setImages(imagelist);
        // Each slide stays for 4500 ms before the depth-page transition.
        pager_lunbo.setDelayTime(4500)
        pager_lunbo.setBannerAnimation(Transformer.DepthPage);
        pager_lunbo.start();
        pager_lunbo.setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(position: Int) {

                // `position` indexes `delicious`, which was parsed from the same "dataimage" array
                // as the banner images.
                var rotationImage = delicious!!.get(position)
                // Links are checked in order: "commodity=", then "businessid=", then anything
                // containing "http". Example: "...?commodity=25&a=1" splits to "25&a=1",
                // substringBefore("&") gives "25", and the id is 25. Links matching none of these
                // do nothing.
                if (rotationImage.url!!.indexOf("commodity=") != -1) {
                    var parts = rotationImage.url!!.split("commodity=")
                    var intent = Intent(this@HomeFoodBusinessActivity, CommodityInfoActivity::class.java)
                    intent.putExtra("commodityid", parts[1].substringBefore("&").toInt())
                    startActivity(intent)
                } else if (rotationImage.url!!.indexOf("businessid=") != -1) {
                    var parts = rotationImage.url!!.split("businessid=")
                    var intent = Intent(this@HomeFoodBusinessActivity, DeliciousFoodActivity::class.java)
                    // Unlike commodityid, which is sent as an Int, the business id is passed as a
                    // String.
                    intent.putExtra("businessid", "" + parts[1].substringBefore("&").toInt())
                    startActivity(intent)
                } else if (rotationImage.url!!.indexOf("http") != -1) {
                    var intent = Intent(this@HomeFoodBusinessActivity, WebViewActivity::class.java)
                    intent.putExtra("url", rotationImage.url + (if (rotationImage.url!!.contains("?")) "&userid=" else "?userid=") + QuataLorConfigure.userObj!!.id + "&token=" + QuataLorConfigure.userObj!!.token)
                    intent.putExtra("title", "")
                    startActivity(intent)
                }


            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing the pending requests stops their observers from touching views after the
        // activity is gone.
        disposables.clear()
        pager_lunbo.stopAutoPlay()
    }
}
