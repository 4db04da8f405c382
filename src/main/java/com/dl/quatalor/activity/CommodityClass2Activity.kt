/*
 * Shows the second-level product categories under the first-level category whose name and id
 * arrive in the intent. The categories are fetched from the server into commodityClasses, and each
 * one becomes a tab and a Commodity2ClassAllFragment in the ViewPager. A "show more" button
 * toggles a drop-down popup that lists the same categories in a three-column grid. The popup
 * slides in and out using a shared offset, and a background mask is shown while it is open. The
 * request subscription is kept so it can be disposed in onDestroy.
 */
package com.dl.quatalor.activity

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.fragment.Commodity2ClassAllFragment
import com.dl.quatalor.dao.CommodityClass
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.tab.RecyclerAdapter
import com.dl.quatalor.utils.AnimationUtil1
import com.dl.quatalor.utils.NetUtils
import com.dl.quatalor.utils.ViewUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_commodityclass2.*

import java.util.ArrayList

class CommodityClass2Activity : BaseActivity(), View.OnClickListener {
    var x: Float = 0.toFloat()
    /**
     * Set when the popup opens and reused by the closing animation, so the popup slides back out
     * over the same distance it came in.
     */
    var fromYDelta: Int = 0
    /**
     * Created in initView before the request is sent, filled by onNext, then shared by the tab
     * titles, the fragments and the popup grid adapter.
     */
    var commodityClasses: ArrayList<CommodityClass>? = null
    var fragments: ArrayList<Fragment>? = null
    var mPopupWindow: PopupWindow? = null

    /**
     * The first-level category id from the intent; it is used for the request and passed to every
     * fragment as "classid".
     */
    private var id_2: String? = null
    private var mDisposable: Disposable? = null

    override fun getResId(): Int {
        return R.layout.activity_commodityclass2
    }

    override fun initView(savedInstanceState: Bundle?) {
        commodityClasses = ArrayList()
        val name = intent.getStringExtra("name")
        id_2 = intent.getStringExtra("id")
        val textview_name = findViewById<TextView>(R.id.textview_name)
        textview_name.text = name
        // The list must exist before this call, because onNext appends each parsed category to it.
        GetCommodityClass(id_2)
        val image_colse = findViewById<ImageView>(R.id.image_colse)
        image_colse.setOnClickListener(this)

    }

    //获取商品二级分类
    private fun GetCommodityClass(classid: String?) {
        val observable = QuataLorConfigure.userInterface!!.GetCommodityClass2All(classid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(getcommodityclass2)

    }

    private val getcommodityclass2 = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            mDisposable = d
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                // Entries are only parsed when code is 0; any other reply leaves the list empty
                // and builds no tabs.
                if (code != null && code == 0) {
                    val jsonArray = jsonObject.getJSONArray("class")
                    val size = jsonArray.size
                    for (i in 0 until size) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        val classid1 = jsonObject.getInteger("classid1")
                        val id = jsonObject.getInteger("id")
                        val image = jsonObject.getString("image")
                        val name = jsonObject.getString("name")
                        val time = jsonObject.getString("time")
                        val commodityClass = CommodityClass()
                        commodityClass.id = id
                        commodityClass.classid = classid1
                        commodityClass.image = image
                        commodityClass.name = name
                        commodityClass.time = time
                        commodityClasses!!.add(commodityClass)
                    }
                    // Runs once, after every entry has been added, so the tabs and fragments see
                    // the complete list.
                    initData()
                }
            } catch (e: Exception) {
                Log.e("app", "onNext$e", e)
                QuataLorConfigure.colse_dlog()
            } finally {
                QuataLorConfigure.colse_dlog()
            }
        }

        override fun onError(e: Throwable) {
            Log.v("app", "onError$e")
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {

        }
    }

    fun getId(): String? {
        return id_2
    }

    fun setId(id: String?) {
        id_2 = id
    }

    /**
     * Builds one fragment per category in list order, so page i and tab i describe the same
     * category; for example, three categories give three fragments and a page count of 3.
     */
    private fun initData() {
        fragments = ArrayList()
        val size = commodityClasses!!.size
        for (i in 0 until size) {
            val commodity2ClassAllFragment = Commodity2ClassAllFragment()
            val bundle = Bundle()
            bundle.putString("name", commodityClasses!![i].name)
            bundle.putString("id", "" + commodityClasses!![i].id.toString() + "")
            // String concatenation turns a missing id into the text "null" instead of failing.
            bundle.putString("classid", id_2 + "")
            commodity2ClassAllFragment.arguments = bundle
            fragments!!.add(commodity2ClassAllFragment)
        }

        // At most five tab titles are visible at once; the indicator scrolls to show the rest.
        mIndicator.visibleTabCount = 5
        mIndicator.setTabItemTitles(commodityClasses)
        mViewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(i: Int): Fragment {
                return fragments!![i]
            }

            override fun getCount(): Int {
                return fragments!!.size
            }
        }
        // Binds the indicator to the pager and selects the first category.
        mIndicator.setViewPager(mViewPager, 0)


        // The button is only wired up after the tabs exist, so the popup cannot open before the
        // data has loaded.
        val iv_showmore = findViewById<ImageView>(R.id.iv_showmore)
        iv_showmore.setOnClickListener(this)

    }





    private fun showPopupWindow() {
        //加载布局
        val contentView = LayoutInflater.from(this).inflate(R.layout.common_dialog, null)
        //找到 窗口中的RecyclerView 并设置属性
        val rv_list = contentView.findViewById<RecyclerView>(R.id.rv_list)

        // Three columns per row, filled from the same list that supplies the tab titles.
        rv_list.layoutManager = GridLayoutManager(this, 3)
        rv_list.adapter = RecyclerAdapter(this, commodityClasses!!)
        //创建窗口
        mPopupWindow = PopupWindow(contentView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        //设置自定义属性
        mPopupWindow!!.setBackgroundDrawable(BitmapDrawable())
        // With outside touches and focus disabled, the popup is normally closed by tapping
        // iv_showmore again.
        mPopupWindow!!.isOutsideTouchable = false
        mPopupWindow!!.isFocusable = false
        val bgLayout = findViewById<View>(R.id.bg_layout)
        bgLayout.visibility = View.VISIBLE //使原本被盖住的部分（也就是遮罩)显示出来
        //测量content view 的尺寸，在下面动画 dismiss的时候会使用
        val contentViewH = ViewUtils.getViewMeasuredHeight(contentView)
        Log.i("OkHttp", "contentview height=$contentViewH")
        //设置pop的显示位置
        mPopupWindow!!.showAsDropDown(findViewById<ImageView>(R.id.iv_showmore), 0, 0)
        //设置动画
        fromYDelta = -contentViewH - 50//50是个偏移量
        mPopupWindow!!.contentView.startAnimation(AnimationUtil1.createInAnimation(this, fromYDelta))
        //pop dismiss监听
        mPopupWindow!!.setOnDismissListener {
            isPopWindowShowing = false
            //使原本被盖住的部分（也就是遮罩)消失
            val bgLayout = findViewById<View>(R.id.bg_layout)
            bgLayout.visibility = View.GONE
        }
        //标识已经显示
        isPopWindowShowing = true
    }

    /**
     * True from the end of showPopupWindow until the dismiss listener runs, and decides what the
     * next iv_showmore tap does.
     */
    private var isPopWindowShowing: Boolean = false

    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }


    override fun onClick(v: View) {
        when (v.id) {
            // Plays the slide-out animation first and dismisses 500 ms later, so the popup does
            // not vanish before the animation is seen.
            R.id.iv_showmore -> if (isPopWindowShowing) {
                mPopupWindow!!.contentView.startAnimation(AnimationUtil1.createOutAnimation(this, fromYDelta))
                mPopupWindow!!.contentView.postDelayed({ mPopupWindow!!.dismiss() }, 500)
            } else {
                showPopupWindow()
            }
            R.id.image_colse -> finish()
            else -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)

    }

    override fun onDestroy() {
        // Disposing the subscription stops onNext from building tabs on a destroyed activity if
        // the reply arrives late.
        mDisposable?.dispose()
        super.onDestroy()
    }


}
