/*
 * Shows a shop's menu as two linked lists: categories on the left and, on the right, a list built
 * from the same category records, both filled from one GetFoodMenuList response. The constructor
 * builds both adapters around the field lists, wires the scroll and click listeners, then starts
 * the first load through GetLeftData, whose observer fills those same lists. Both lists are built
 * entry by entry from the same data array, so row i on either side names the same category. STATE
 * and lastSelectedIndex are shared by the two listeners to keep them from undoing each other.
 * UpdateData later reloads through a second observer.
 */
package com.dl.quatalor.activity.view

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dl.quatalor.R
import com.dl.quatalor.activity.layout_item.Business_Menu
import com.dl.quatalor.activity.layout_item.Business_MenuCommodity
import com.dl.quatalor.dao.MenuCommodity
import com.dl.quatalor.dao.MenuItem
import com.dl.quatalor.service.QuataLorConfigure

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

/**
 * 美味菜单
 */
class DeliciousFood1View(
    activity: Activity,
    context1: Context,
    businessid: String,
    userid: String,
    handler_update: Handler,
    handler_showdialog: Handler
) :
    LinearLayout(context1) {
    //上一个竖直滑动的索引
    var lastSelectedIndex = -1

    //为false时，右侧列表的下一次滚动不联动左侧菜单
    var STATE = true

    /**
     * Observer for the first load. It shows a loading dialog on subscribe and closes it in
     * onNext's finally, in onError and in onComplete, so a successful load closes it twice.
     */
    private val getBusinessMenu: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(context1!!, "加载中...")
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                // Only a response whose code is 0 is used. Any other code, or a missing one,
                // leaves the lists as they were.
                if (code != null && code == 0) {
                    val jsonToBean = JSON.parseObject(
                        jsonObject.toJSONString(),
                        MenuCommodity::class.java
                    )
                    // Appends rather than clears. For a response with 3 categories, list_data,
                    // showTitle and homeList each gain 3 entries, and index i in each describes
                    // data[i]. Every MenuItem starts with number 0.
                    for (i in jsonToBean.data!!.indices) {
                        val ls = jsonToBean.data!![i]
                        val menuItem = MenuItem()
                        menuItem.id = ls.id
                        menuItem.name = ls.name
                        menuItem.image = ls.image
                        menuItem.number = 0
                        list_data!!.add(menuItem)
                        showTitle!!.add(i)
                        homeList!!.add(ls)
                    }
                    // With an empty data array, data[0] throws. The catch below logs it, and the
                    // adapters are not notified.
                    tv_titile_commodity!!.text = jsonToBean.data!![0].name
                    business_menu!!.notifyDataSetChanged()
                    business_commodity!!.notifyDataSetChanged()
                }
            } catch (e: Exception) {
                Log.v("app", "----获取商家菜单列表--------->>>>$e")
            } finally {
                QuataLorConfigure.colse_dlog()
            }
        }

        // A failed request closes the dialog and shows a timeout toast. The lists stay unchanged.
        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
            QuataLorConfigure.ShowToast(context1!!, "连接超时")
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }

    /**
     * Observer for reloads. It shows no dialog on subscribe, and failures only produce a toast.
     */
    private val updateBusinessMenu: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                if (code != null && code == 0) {
                    // These locals shadow the fields of the same name. Each adapter's UpdateData
                    // refills in place the list it was built with, which is the field itself, so
                    // the title lookups read the new data too.
                    val list_data: ArrayList<MenuItem> =
                        ArrayList<MenuItem>()
                    val homeList: ArrayList<MenuCommodity.DataBean> =
                        ArrayList<MenuCommodity.DataBean>()
                    val jsonToBean = JSON.parseObject(
                        jsonObject.toJSONString(),
                        MenuCommodity::class.java
                    )
                    for (i in jsonToBean.data!!.indices) {
                        val ls = jsonToBean.data!![i]
                        val menuItem = MenuItem()
                        menuItem.id = ls.id
                        menuItem.name = ls.name
                        menuItem.image = ls.image
                        menuItem.number = 0
                        list_data.add(menuItem)
                        homeList.add(ls)
                    }
                    // Both adapters get lists of equal length in the same order, so left position
                    // i and right position i still refer to the same category.
                    business_menu!!.UpdateData(list_data)
                    business_commodity!!.UpdateData(homeList)
                }
            } catch (e: Exception) {
                // Parse errors are only logged, and the adapters keep their previous data.
                Log.v("app", "----获取商家菜单列表--------->>>>$e")
            }
        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.ShowToast(context1!!, "连接超时")
        }

        override fun onComplete() {
        }
    }

    var context1: Context? = null
    var businessid: String? = null
    var userid: String? = null
    var activity: Activity? = null

    //菜单列表
    var recyclerview_left: RecyclerView? = null
    var recyclerview_right: RecyclerView? = null
    var tv_titile_commodity: TextView? = null // 头部分类名称
    var list_data: ArrayList<MenuItem>? = null
    var homeList: ArrayList<MenuCommodity.DataBean>? = null
    /**
     * After the first load it holds 0 up to n−1, one entry per category. Reloads do not touch it.
     */
    var showTitle //用来存储每条分类的position
            : ArrayList<Int>? = null
    var business_menu: Business_Menu? = null
    var business_commodity: Business_MenuCommodity? = null

    /**
     * The list fields must exist before the adapters are built, since both adapters are handed
     * these list objects through !!.
     */
    init {
        this.context1 = context1
        this.businessid = businessid
        this.userid = userid
        this.activity = activity
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.deliciousfood1_view, null)
        view.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        recyclerview_left = view.findViewById(R.id.recyclerview_left)
        recyclerview_right = view.findViewById(R.id.recyclerview_right)
        tv_titile_commodity = view.findViewById(R.id.tv_titile_commodity)
        // Created once and kept. The first-load observer adds to these same objects rather than
        // replacing them.
        list_data = ArrayList()
        homeList = ArrayList()
        showTitle = ArrayList()

        business_menu = Business_Menu(context1, list_data!!)
        recyclerview_left!!.adapter = business_menu
        business_commodity = Business_MenuCommodity(
            activity,
            context1,
            homeList!!,
            business_menu!!,
            handler_update,
            handler_showdialog
        )
        recyclerview_right!!.adapter = business_commodity!!
        // Kept in a local so the scroll listener can ask it for the first visible row.
        val linearLayoutManager = LinearLayoutManager(context1)
        recyclerview_right!!.layoutManager = linearLayoutManager
        recyclerview_right!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // A left-menu click sets STATE to false just before its scrollToPosition, so the
                // scroll that click causes leaves the menu selection alone. STATE is then reset to
                // true, and later user scrolls sync again.
                if (STATE) {
                    val index = linearLayoutManager.findFirstVisibleItemPosition()
                    // lastSelectedIndex stops the menu from being refreshed again while the first
                    // visible row stays the same.
                    if (lastSelectedIndex != index) {
                        // Example: scrolling the right list until its row 4 is the first visible
                        // one selects left row 4 and shows list_data[4]'s name in the header.
                        business_menu!!.selectItem = index
                        business_menu!!.notifyDataSetChanged()
                        tv_titile_commodity!!.text = list_data!![index].name
                        lastSelectedIndex = index
                    }
                }
                STATE = true
            }
        })
        recyclerview_left!!.addOnItemTouchListener(object :
            OnItemClickListener() {
            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                // A click selects the row and updates the header straight away, then jumps the
                // right list to the same index. The first visible row after that jump may differ
                // from position, which is why STATE keeps the scroll listener from overriding the
                // choice.
                business_menu!!.selectItem = position
                business_menu!!.notifyDataSetChanged()
                tv_titile_commodity!!.text = list_data!![position].name
                STATE = false
                recyclerview_right!!.scrollToPosition(position)
            }
        })
        // The first load starts before the inflated view is added to this layout. Results arrive
        // later on the main thread.
        GetLeftData(businessid, userid)
        addView(view)
    }

    //刷新菜单数据
    fun UpdateData() {
        // Reuses the ids given to the constructor, which stored both as non-null values, so the !!
        // holds.
        UpdateData1(businessid!!, userid!!)
    }

    //获取菜单列表
    fun GetLeftData(businessid: String, userid: String) {
        // Runs the request on an io thread and delivers the result to getBusinessMenu on the main
        // thread, where the views can be updated.
        QuataLorConfigure.userInterface!!.GetFoodMenuList(businessid, userid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(getBusinessMenu) //订阅生产者
    }

    //获取菜单列表
    fun UpdateData1(businessid: String, userid: String) {
        // Same request and threading as GetLeftData, but the result goes to updateBusinessMenu.
        // That observer passes freshly built lists to the adapters' UpdateData instead of
        // appending to the fields.
        QuataLorConfigure.userInterface!!.GetFoodMenuList(businessid, userid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(updateBusinessMenu) //订阅生产者
    }
}
