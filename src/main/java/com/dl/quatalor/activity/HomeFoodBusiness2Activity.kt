/*
 * Shows the businesses of one food category as swipeable pages, one per sub-category, under a
 * horizontal tab strip. initView reads the "name" and "id" extras and starts a request for the
 * category list. When the response has code 0, the list feeds both the tab adapter and one
 * FoodBusinessView page per entry in the ViewPager. The selected page index (currentItem) and the
 * sort key (type) are shared state: paging updates the first, while the sort popup (through
 * handler_update) and the two radio buttons change the second and reload only the current page.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.FoodClassItemAdaptrt
import com.dl.quatalor.activity.view.FoodBusinessPopupWindow1
import com.dl.quatalor.activity.view.FoodBusinessPopupWindow2
import com.dl.quatalor.activity.view.FoodBusinessView
import com.dl.quatalor.dao.CommodityClass
import com.dl.quatalor.dao.StateData
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class HomeFoodBusiness2Activity : BaseActivity(), View.OnClickListener {
    var x: Float = 0.toFloat()
    /**
     * Stays null until a response with code 0 arrives; the show-more image gets its listener only
     * in initData, so downPopwindow2 never runs before this is set.
     */
    var commodityclasslist: ArrayList<CommodityClass>? = null
    var foodClassItem1: FoodClassItemAdaptrt? = null
    var fm: FragmentManager? = null
    var ft: FragmentTransaction? = null
    /**
     * Holds one prebuilt page per entry of commodityclasslist, in the same order, so a pager
     * position is also an index into both lists.
     */
    var viewlist: ArrayList<FoodBusinessView>? = null
    /**
     * Index of the selected page, changed only in onPageSelected; sort changes reload just
     * viewlist[currentItem].
     */
    private var currentItem = 0
    var testPopupWindow: FoodBusinessPopupWindow1? = null
    var testPopupWindow2: FoodBusinessPopupWindow2? = null
    private var id_2: String? = null

    fun getId(): String? {
        return id_2
    }

    fun setId(id_2: String?) {
        this.id_2 = id_2
    }

    override fun getResId(): Int {
        return R.layout.activity_foodclass2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
    }

    override fun initView(savedInstanceState: Bundle?) {
        val intent = intent
        val strText = intent.getStringExtra("name")
        // This extra is sent as the argument of GetFoodClassAll, so it decides which categories
        // are loaded.
        id_2 = intent.getStringExtra("id")
        val textview = findViewById<TextView>(R.id.textview_btname)
        textview.text = strText
        // Starts the request before the listeners are wired; the result arrives later on the main
        // thread, so the views found below already exist when onNext runs.
        GetCommodityClass(id_2)
        val imageview_close = findViewById<ImageView>(R.id.image_colse)
        imageview_close.setOnClickListener(this)
        val textview_shaixuan = findViewById<TextView>(R.id.textview_shaixuan1)
        textview_shaixuan.setOnClickListener(this)
        val radbt_juli = findViewById<RadioButton>(R.id.radioButton_juli)
        radbt_juli.setOnClickListener(this)
        val radbt_xiaolian = findViewById<RadioButton>(R.id.radioButton_xiaoliang)
        radbt_xiaolian.setOnClickListener(this)
        val linearLayoutManager1 = LinearLayoutManager(this)
        //设置方向
        linearLayoutManager1.orientation = LinearLayoutManager.HORIZONTAL
        val lvmenu_class = findViewById<RecyclerView>(R.id.lvclass_menu)
        lvmenu_class.layoutManager = linearLayoutManager1

        val searchBt = findViewById<TextView>(R.id.textview_sousuo)
        searchBt.setOnClickListener {
            startActivity(Intent(this@HomeFoodBusiness2Activity, SearchFoodBusinessActivity::class.java))
        }
    }

    /**
     * Runs the request on the io scheduler and delivers it on the main thread, so the observer can
     * touch views directly; the Disposable is not kept.
     */
    private fun GetCommodityClass(user_code: String?) {
        val observable = QuataLorConfigure.userInterface!!
                .GetFoodClassAll(user_code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(getcommodityclass2)
    }

    /**
     * The loading dialog opens in onSubscribe and is closed in onComplete or onError.
     */
    private val getcommodityclass2 = object : Observer<JSONObject> {
        override fun onSubscribe(disposable: Disposable) {
            QuataLorConfigure.ShowDialog(this@HomeFoodBusiness2Activity, "加载中...")
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                if (code != null && code.toInt() == 0) {
                    // Runs only when the response has code 0; on any other code, or a missing
                    // "class" array, nothing is built and the tab strip and pager stay empty.
                    // Exceptions here are caught and logged below, so they never reach onError.
                    commodityclasslist = JSONObject.parseArray(jsonObject.getJSONArray("class").toJSONString(), CommodityClass::class.java) as ArrayList<CommodityClass>

                    // The tab adapter gets both the tab strip and the pager, which lets it work
                    // with both when a tab is chosen.
                    foodClassItem1 = FoodClassItemAdaptrt(this@HomeFoodBusiness2Activity, this@HomeFoodBusiness2Activity, commodityclasslist!!, findViewById<RecyclerView>(R.id.lvclass_menu), findViewById<ViewPager>(R.id.mViewPager))
                    val lvmenu_class = findViewById<RecyclerView>(R.id.lvclass_menu)
                    lvmenu_class.adapter = foodClassItem1
                    initData()
                }
            } catch (ex: Exception) {
                // A parse or view failure is only logged; the dialog still closes in onComplete,
                // leaving an empty screen.
                Log.v("app", "onNext" + ex)
            }

        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }

        override fun onError(e: Throwable) {
            Log.v("app", "onError" + e)
            QuataLorConfigure.colse_dlog()
        }
    }


    //下边为ViewPager加载显示的数据
    private fun initData() {
        viewlist = java.util.ArrayList()
        fm = supportFragmentManager
        ft = fm!!.beginTransaction()
        for (i in 0 until commodityclasslist!!.size) {
            // Each page starts with whatever type holds at this moment, "-1" unless a sort button
            // was tapped before the response arrived.
            val classview = FoodBusinessView(this, this, commodityclasslist!![i].name, type, commodityclasslist!![i].classid.toString(), commodityclasslist!![i].id.toString())
            viewlist!!.add(classview)
        }
        val mViewPager = findViewById<ViewPager>(R.id.mViewPager)
        // Set only after viewlist is filled, because getCount dereferences viewlist with !!.
        mViewPager.adapter = mPagerAdapter
        mViewPager.currentItem = 0
        // initData runs once per successful response, so this listener is normally added only
        // once.
        mViewPager.addOnPageChangeListener(MyOnPageChangeListener())


        val moreiamge = findViewById<ImageView>(R.id.iv_showmore)
        moreiamge.setOnClickListener(this)

    }

    /**
     * The popup is built on first use and then reused, so it keeps its state between openings;
     * selections come back through handler_update.
     */
    private fun downPopwindow(line_class: LinearLayout) {
        if (testPopupWindow == null) {
            val data = ArrayList<StateData>()
            data.add(StateData("-1", "综合排序"))
            data.add(StateData("-2", "评分最高"))
            data.add(StateData("-3", "时间最快"))
            data.add(StateData("-4", "起送价最低"))
            data.add(StateData("-5", "配送费最低"))
            testPopupWindow = FoodBusinessPopupWindow1(this, data, findViewById<TextView>(R.id.textview_shaixuan1), handler_update)
        }
        testPopupWindow!!.ShowView(line_class)
    }

    private fun downPopwindow2(line_class: LinearLayout) {
        if (testPopupWindow2 == null) {
            val data = ArrayList<StateData>()
            data.add(StateData("-1", "综合排序"))
            data.add(StateData("-2", "评分最高"))
            data.add(StateData("-3", "时间最快"))
            data.add(StateData("-4", "起送价最低"))
            data.add(StateData("-5", "配送费最低"))
            // The popup receives the currentItem at creation time only, and ShowView passes the
            // up-to-date index on every opening.
            testPopupWindow2 = FoodBusinessPopupWindow2(this, findViewById<RecyclerView>(R.id.lvclass_menu), commodityclasslist!!, currentItem, findViewById<ViewPager>(R.id.mViewPager))
        }
        testPopupWindow2!!.ShowView(line_class, currentItem)
    }


    /**
     * Pages are prebuilt views used as their own keys: instantiateItem adds the view and returns
     * that view, and isViewFromObject matches on equality. Destroyed pages are removed from the
     * pager but kept in viewlist, so they come back with their state.
     */
    var mPagerAdapter: PagerAdapter = object : PagerAdapter() {
        override fun getCount(): Int {
            return viewlist!!.size
        }

        override fun isViewFromObject(arg0: View, arg1: Any): Boolean {
            return arg0 == arg1
        }

        override fun destroyItem(arg0: View, arg1: Int, arg2: Any) {
            (arg0 as ViewPager).removeView(viewlist!![arg1])
        }

        override fun instantiateItem(arg0: View, arg1: Int): Any {
            (arg0 as ViewPager).addView(viewlist!![arg1])
            return viewlist!![arg1]
        }
    }

    //点击切换以及滑动切换
    inner class MyOnPageChangeListener : ViewPager.OnPageChangeListener {

        override fun onPageScrollStateChanged(arg0: Int) {

        }

        override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {

        }

        /**
         * Ignores a repeat of the current index. For example, swiping from page 0 to page 2 sets
         * currentItem to 2, highlights tab 2 and scrolls the strip to it.
         */
        override fun onPageSelected(arg0: Int) {
            if (foodClassItem1 != null) {
                if (currentItem != arg0) {
                    currentItem = arg0
                    foodClassItem1!!.setPositionView(currentItem)
                    foodClassItem1!!.notifyDataSetChanged()
                    val lvmenu_class = findViewById<RecyclerView>(R.id.lvclass_menu)
                    lvmenu_class.smoothScrollToPosition(currentItem)
                }
            }
        }

    }

    /**
     * Sort key passed to UpdateData: the popup sends its entry ids "-1" to "-5", radioButton_juli
     * sets "0" and radioButton_xiaoliang sets "1".
     */
    var type = "-1"
    /**
     * Receives a popup choice: both radio buttons are unchecked because the popup choice replaces
     * them, and the message bundle must carry a "type" string, since !! throws otherwise.
     */
    var handler_update: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val radbt_juli = findViewById<RadioButton>(R.id.radioButton_juli)
            radbt_juli.isChecked = false
            val radbt_xiaolian = findViewById<RadioButton>(R.id.radioButton_xiaoliang)
            radbt_xiaolian.isChecked = false
            QuataLorConfigure.ShowDialog(this@HomeFoodBusiness2Activity, "加载中...")
            type = msg.data.getString("type")!!
            // Only the visible page reloads; other pages keep their earlier sort until they are
            // reloaded themselves.
            viewlist!![currentItem].UpdateData(type)
        }
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.image_colse) {
            this@HomeFoodBusiness2Activity.finish()
        } else if (id == R.id.textview_shaixuan1) {
            val linearlayoutlcik = findViewById<LinearLayout>(R.id.linearlayoutlcik)
            downPopwindow(linearlayoutlcik)
        } else if (id == R.id.iv_showmore) {
            val ll_tabclass = findViewById<LinearLayout>(R.id.ll_tabclass)
            downPopwindow2(ll_tabclass)
        } else if (id == R.id.radioButton_juli) {
            // Lets the sort popup refresh its own view, if it has been created, before the radio
            // sort takes over.
            if (testPopupWindow != null) {
                testPopupWindow!!.UpdateView()
            }
            val radbt_juli = findViewById<RadioButton>(R.id.radioButton_juli)
            radbt_juli.isChecked = true
            // Tapping the already active sort does nothing. Before the pages exist, getOrNull
            // returns null: type is still set, and pages built later start with it.
            if (type != "0") {
                type = "0"
                if (viewlist?.getOrNull(currentItem) != null) {
                    QuataLorConfigure.ShowDialog(this, "加载中...")
                    viewlist!![currentItem].UpdateData(type)
                }
            }
        } else if (id == R.id.radioButton_xiaoliang) {
            val radbt_xiaoliang = findViewById<RadioButton>(R.id.radioButton_xiaoliang)
            radbt_xiaoliang.isChecked = true
            if (testPopupWindow != null) {
                testPopupWindow!!.UpdateView()
            }
            // Same rule as the other radio button: with type already "1", a second tap sends no
            // request.
            if (type != "1") {
                type = "1"
                if (viewlist?.getOrNull(currentItem) != null) {
                    QuataLorConfigure.ShowDialog(this, "加载中...")
                    viewlist!![currentItem].UpdateData(type)
                }
            }
        }
    }

    /**
     * Network changes are not handled here, so pages do not reload on their own after connectivity
     * returns.
     */
    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }
}
