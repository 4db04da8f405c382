/*
 * Shows one shop's page: the shop id comes from the launching intent, the shop details are fetched
 * over RxJava on the io scheduler and delivered on the main thread, and the header views are
 * filled from them. Only after that reply succeeds is the three-page ViewPager built, because the
 * first page needs the returned shop_html. The radio buttons and the pager stay in step both ways:
 * a click sets currentItem, and a page change checks the matching button. The textview_guanzhu
 * view sends a follow toggle and relabels itself from the reply.
 */
package com.dl.quatalor.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.fragment.ShopHome1Fragment
import com.dl.quatalor.activity.fragment.ShopHome2Fragment
import com.dl.quatalor.activity.fragment.ShopHome3Fragment
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import me.zhanghai.android.materialratingbar.MaterialRatingBar

/**
* 应援店铺info
* */
class SpShopInfoActivity: BaseActivity(),View.OnClickListener {

    /**
     * Stays -1 when the intent has no "shopid" extra; that -1 is then sent to the server as the
     * string "-1".
     */
    var shopid:Int = -1

    override fun getResId(): Int {
        return R.layout.activity_shopinfo
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置沉浸模式
        QuataLorConfigure.Immersive(window)
    }


    override fun initView(savedInstanceState: Bundle?) {
        // Must run before getShopInfo and InidShop, since both read shopid.
        shopid = intent.getIntExtra("shopid",-1)
        findViewById<ImageView>(R.id.imageview_cose).setOnClickListener(this)


        findViewById<RadioButton>(R.id.radioButton_shouye).setOnClickListener(this)
        findViewById<RadioButton>(R.id.radioButton_baobei).setOnClickListener(this)
        findViewById<RadioButton>(R.id.radioButton_daishouhuo).setOnClickListener(this)
        findViewById<RadioButton>(R.id.radioButton_yiwancheng).setOnClickListener(this)

        findViewById<TextView>(R.id.textview_guanzhu).setOnClickListener(this)

        getShopInfo()

    }

    /**
     * Each fragment gets its input differently: ShopHome1Fragment gets urlhtml set on a field,
     * ShopHome2Fragment gets a live LinearLayout reference plus a "shopid" argument Bundle, and
     * ShopHome3Fragment gets only the Bundle. List order fixes page order, 0 to 2.
     */
    fun InidShop(urlhtml:String){
        val fragmentList:MutableList<Fragment> = ArrayList()

        //商品详情
        val fragment1: ShopHome1Fragment = ShopHome1Fragment()
        fragment1.urlhtml = urlhtml
        fragmentList.add(fragment1)

        //宝贝
        val fragment2: ShopHome2Fragment = ShopHome2Fragment()
        fragment2.line_shopname = findViewById<LinearLayout>(R.id.line_shopname)
        val bdata = Bundle()
        bdata.putInt("shopid", shopid)
        fragment2.arguments = bdata
        fragmentList.add(fragment2)

        //待收货
        val fragment3: ShopHome3Fragment = ShopHome3Fragment()
        val data = Bundle()
        data.putInt("shopid", shopid)
        fragment3.arguments = data
        fragmentList.add(fragment3)


        // ViewPager treats any limit below 1 as 1, so neighbouring pages are still created.
        this.findViewById<ViewPager>(R.id.mViewPager).offscreenPageLimit = 0
        // A new adapter is set on every successful shop-info reply; getItem hands back the
        // fragment instances built in this call.
        this.findViewById<ViewPager>(R.id.mViewPager).adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(arg0: Int): Fragment {

                return fragmentList.get(arg0)
            }

            override fun getCount(): Int {
                return fragmentList.size
            }
        }
        this.findViewById<ViewPager>(R.id.mViewPager).setOnPageChangeListener(MyOnPageChangeListener())
    }

    /**
     * Maps page index to radio button; index 3 has no page behind it, because the adapter holds
     * three fragments.
     */
    inner class MyOnPageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageSelected(arg0: Int) {

            when (arg0) {
                0 -> findViewById<RadioButton>(R.id.radioButton_shouye).isChecked = true
                1 -> findViewById<RadioButton>(R.id.radioButton_baobei).isChecked = true
                2 -> findViewById<RadioButton>(R.id.radioButton_daishouhuo).isChecked = true
                3 -> findViewById<RadioButton>(R.id.radioButton_yiwancheng).isChecked = true
            }
        }
        override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {

        }
        override fun onPageScrollStateChanged(arg0: Int) {

        }
    }

    /**
     * 获取商家信息
     * */
    fun getShopInfo(){
        // userInterface and userObj are force-unwrapped, so a missing login object throws here
        // before any request is made.
        val obsjson: Observable<JSONObject> = QuataLorConfigure.userInterface!!.GetSpShopInfo(
            QuataLorConfigure.userObj!!.id.toString(),
            QuataLorConfigure.userObj!!.token,
            shopid.toString() )
        // The request runs on the io scheduler and getshopinfo handles the reply on the main
        // thread, so it can touch views directly.
        obsjson.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(getshopinfo)
    }

    /**
     * Matches the clicked view by comparing it with a fresh findViewById for each candidate, in
     * order, and stops at the first match.
     */
    override fun onClick(v: View) {
        if (v==findViewById<ImageView>(R.id.imageview_cose)){
            finish()
        }else if (v==findViewById<RadioButton>(R.id.radioButton_shouye)) {
            findViewById<ViewPager>(R.id.mViewPager).currentItem = 0
        } else if (v==findViewById<RadioButton>(R.id.radioButton_baobei)) {
            findViewById<ViewPager>(R.id.mViewPager).currentItem = 1
        } else if (v==findViewById<RadioButton>(R.id.radioButton_daishouhuo)) {
            findViewById<ViewPager>(R.id.mViewPager).currentItem = 2
        } else if (v==findViewById<RadioButton>(R.id.radioButton_yiwancheng)) {
            findViewById<ViewPager>(R.id.mViewPager).currentItem = 3
        }else if (v==findViewById<TextView>(R.id.textview_guanzhu)) {
            // The same endpoint both follows and unfollows; the reply's "type" tells which one
            // happened.
            val obsjson: Observable<JSONObject> = QuataLorConfigure.userInterface!!.GetFollowSpShop(
                QuataLorConfigure.userObj!!.id.toString(),
                QuataLorConfigure.userObj!!.token,
                ""+shopid)
            obsjson.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(guanzhuobject)
        }
    }


    /**
     * 处理observable
     * */
    var guanzhuobject: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {}
        // When fastjson finds no "code" key, getInteger returns null, which falls to the else
        // branch and shows the reply's "msg".
        override fun onNext(jsonObject: JSONObject) {
            try {
                when (jsonObject.getInteger("code")) {
                    0 -> {
                        // type 0 means the follow was removed, so the label goes back to the
                        // unfollowed text; any other type sets the followed text.
                        when (jsonObject.getInteger("type")) {
                            0 -> {
                                QuataLorConfigure.ShowToast(this@SpShopInfoActivity, "取消收藏成功！")
                                findViewById<TextView>(R.id.textview_guanzhu).text = "关注"
                            }
                            else -> {
                                QuataLorConfigure.ShowToast(this@SpShopInfoActivity, "收藏店铺成功！")
                                findViewById<TextView>(R.id.textview_guanzhu).text = "已关注"
                            }
                        }
                    }
                    else ->
                        QuataLorConfigure.ShowToast(this@SpShopInfoActivity, jsonObject.getString("msg"))
                }
            } catch (e: Exception) {
                Log.v("app", "操作错误>>>>>>>>>>>>>>>" + e)
            }

        }

        // A network failure here is silent: no toast is shown and the label is left unchanged.
        override fun onError(e: Throwable) {}
        override fun onComplete() {}
    }

    /**
     * 处理observable
     * */
    var getshopinfo: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {}
        // On code 0 every field is read first, then the views are filled, and InidShop runs last,
        // so any exception in an earlier step leaves the pager unbuilt.
        override fun onNext(jsonObject: JSONObject) {
            try {
                when (jsonObject.getInteger("code")) {
                    0 -> {
                        val shop_id = jsonObject.getInteger("shop_id")
                        val shop_state = jsonObject.getInteger("shop_state")
                        val shop_count = jsonObject.getInteger("shop_count")
                        val shop_score = jsonObject.getString("shop_score")
                        val shop_html  = jsonObject.getString("shop_html")
                        val shop_number = jsonObject.getString("shop_number")
                        val shop_name = jsonObject.getString("shop_name")
                        val shop_image = jsonObject.getString("shop_image")
                        val shop_introduce_image = jsonObject.getString("shop_introduce_image")
                        //自适应屏幕大小
                        val width = QuataLorConfigure.width
                        // Keeps a 3:2 box at full screen width; for example, a width of 1080 gives
                        // a height of 720.
                        val height = Integer.valueOf((width/1.5).toInt())
                        val params = findViewById<ImageView>(R.id.imageview_jieshao).layoutParams
                        params.width = width
                        params.height = height
                        findViewById<ImageView>(R.id.imageview_jieshao).layoutParams = params
                        Glide.with(this@SpShopInfoActivity).load(shop_introduce_image).into(findViewById<ImageView>(R.id.imageview_jieshao))

                        findViewById<TextView>(R.id.textview_nubmer).text = "粉丝数"+shop_count
                        findViewById<TextView>(R.id.textview_name).text = shop_name
                        // A non-numeric shop_score throws NumberFormatException, which the catch
                        // below logs, and the pager is then never built.
                        findViewById<MaterialRatingBar>(R.id.ratingid).rating = shop_score.toFloat()

                        // shop_state 0 shows the unfollowed label; any other value shows the
                        // followed label. This is the same rule the toggle reply uses.
                        when(shop_state){
                            0->findViewById<TextView>(R.id.textview_guanzhu).text = "关注"
                            else->findViewById<TextView>(R.id.textview_guanzhu).text = "已关注"
                        }
                        InidShop(shop_html)
                    }
                    // Code 10000 opens ShowLogOut with the stored username, which is
                    // force-unwrapped here.
                    10000 -> {
                        ShowLogOut(this@SpShopInfoActivity, this@SpShopInfoActivity, QuataLorConfigure.userObj!!.username!!)
                    }
                    else ->
                        QuataLorConfigure.ShowToast(this@SpShopInfoActivity, jsonObject.getString("msg"))
                }
            } catch (e: Exception) {
                Log.v("app", "操作错误>>>>>>>>>>>>>>>" + e)
            }
        }

        // Only transport errors arrive here; server-side failures come through onNext with a
        // non-zero code.
        override fun onError(e: Throwable) {
            QuataLorConfigure.ShowToast(this@SpShopInfoActivity, "连接网络失败")
        }
        override fun onComplete() {}
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {
    }

    override fun onNetworkDisConnected() {
    }
}
