/*
 * Shows a two-pane category browser: a left menu of category titles and a right list with one row
 * per category, kept in step both ways. initView wires clicks and scrolling and starts the
 * category request. The reply fills menuList, homeList and showTitle, which the adapters and
 * listeners read. Tapping a menu entry scrolls the right list, and dragging the right list
 * highlights the matching menu entry and updates the title. The request's Disposable is kept so
 * onDestroy can cancel it.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AbsListView
import android.widget.AdapterView

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.SP_HomeAdapter
import com.dl.quatalor.activity.layout_item.SP_MenuAdapter
import com.dl.quatalor.data.CategoryBean
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.spcommodity_classification.*

/**
 * 商品分类
 */
class SpClassTypeCommodityActivity : BaseActivity(), View.OnClickListener {

    // Category titles in reply order; index i here matches index i in homeList.
    var menuList: ArrayList<String> = ArrayList()//菜单的name
    // Filled with 0, 1, 2, … in onNext, so each menu index maps to the same right-list row; it
    // stays null until a successful reply.
    var showTitle //存放每一项，在ListView中第一项出现的位置
            : ArrayList<Int>? = null
    var currentItem: Int = 0//当前右边ListView可见项
    var homeList: ArrayList<CategoryBean.DataBean> = ArrayList()
    var menuAdapter: SP_MenuAdapter? = null
    var homeAdapter: SP_HomeAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
    }

    override fun getResId(): Int {
        return R.layout.spcommodity_classification
    }

    override fun initView(savedInstanceState: Bundle?) {
        line_fanhui.setOnClickListener(this)
        line_sousuo.setOnClickListener(this)

        // The request starts before the adapters exist, but observeOn(mainThread) delivers onNext
        // later on the main thread, after both adapters are set.
        getclass1()
        menuAdapter = SP_MenuAdapter(this, menuList)
        lv_menu.adapter = menuAdapter

        homeAdapter = SP_HomeAdapter(this, this, homeList)
        lv_home.adapter = homeAdapter
        lv_menu.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                //左边的菜单，在右边ListView中得到选择
                menuAdapter!!.selectItem = position
                menuAdapter!!.notifyDataSetInvalidated()
                tv_titile.text = menuList.get(position)
                // Example: tapping position 3 selects right-list row showTitle[3], which is 3.
                lv_home.setSelection(showTitle!!.get(position)!!)//选中后右边的列表会随着移动
            }

        }
        lv_home.setOnScrollListener(object : AbsListView.OnScrollListener {
            private var scrollState: Int = 0//ListView的滑动状态
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
                this.scrollState = scrollState
            }

            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {

                // A programmatic setSelection from a menu tap fires onScroll while no drag or
                // fling is under way, so this return keeps those jumps from feeding back into the
                // menu.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    return//如果此时不滑动就不做以下操作了
                }
                //右边第一个可见项对应的左边菜单位置
                val position = showTitle!!.indexOf(firstVisibleItem)
                // indexOf yields -1 when the first visible row is not in showTitle. Such values
                // and repeats of the current item are skipped, so the menu is redrawn only when
                // the section changes.
                if (currentItem != position && position >= 0) {
                    currentItem = position
                    tv_titile.text = menuList.get(currentItem)
                    menuAdapter!!.selectItem = currentItem
                    menuAdapter!!.notifyDataSetInvalidated()
                    lv_menu.setSelection(currentItem)//让滚动条自动到第currentItem的位置
                }

            }
        })
    }

    /**
     * 获取商品分类1
     */
    fun getclass1() {
        QuataLorConfigure.userInterface!!.GetCommodityClass1All()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(getshop_class)
    }

    // Set in onSubscribe and disposed in onDestroy, so a late reply no longer reaches the observer
    // after the screen is gone.
    private var classDisposable: Disposable? = null

    private val getshop_class = object : Observer<JSONObject> {
        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {
            classDisposable = d
            QuataLorConfigure.ShowDialog(this@SpClassTypeCommodityActivity, "加载中...")
        }

        override fun onNext(t: JSONObject) {
            try {
                val code = t.getInteger("code")
                // getInteger can return null; == on the Int? then gives false and the reply is
                // ignored.
                if (code == 0) {
                    var data1 = JSONObject.parseObject(t.toJSONString(), CategoryBean::class.java)
                    // menuList and homeList are appended to, not cleared; only showTitle is
                    // rebuilt.
                    showTitle = ArrayList()
                    //统计多少个种类
                    for (i in 0..data1.data!!.size - 1) {
                        val date = data1.data!![i]
                        //用来显示左边列表
                        menuList.add(date!!.moduleTitle!!)
                        this@SpClassTypeCommodityActivity.showTitle!!.add(i)//元素个数其实和HomeList一样多
                        //用来显示右边
                        homeList.add(date)
                    }

                    // With an empty data list, the loop adds nothing and get(0) throws, which the
                    // catch below only logs.
                    tv_titile.text = data1.data!!.get(0)!!.moduleTitle
                    //不断通知数据发生变化
                    menuAdapter!!.notifyDataSetChanged()
                    homeAdapter!!.notifyDataSetChanged()


                }
            } catch (ex: Exception) {

                Log.v("app", "----商家错误--------->>>>$ex")
            } finally {
                // Runs for success, non-zero code and parse failure alike, closing the dialog
                // opened in onSubscribe.
                QuataLorConfigure.colse_dlog()

            }
        }

        // Any error, not only a timeout, gets the same toast.
        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
            QuataLorConfigure.ShowToast(this@SpClassTypeCommodityActivity, "连接超时")
        }

    }

    override fun onClick(v: View?) {
        when (v) {
            line_fanhui -> {
                finish()
            }
            line_sousuo -> {
                startActivity(Intent(this, SearchCommodityActivity::class.java))
            }
        }
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {
    }

    override fun onDestroy() {
        classDisposable?.dispose()
        super.onDestroy()
    }
}
