/*
 * Shows shop categories as a horizontal menu kept in step with a vertical list of category
 * sections. initView wires both adapters and their listeners, then loadData fetches the categories
 * once. The response fills menuList, homeList and showTitle in the same order. Taps on the menu
 * jump the list to a section. Scrolling the list moves the menu highlight and the title back to
 * the section shown on top. currentItem and showTitle are the state that both listeners share.
 */
package com.dl.quatalor.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView

import butterknife.OnClick

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.HomeAdapter
import com.dl.quatalor.activity.layout_item.MenuAdapter
import com.dl.quatalor.activity.view.HorizontalListView
import com.dl.quatalor.data.CategoryBean
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

class ShopClassActivity : BaseActivity() {
    private var menuAdapter: MenuAdapter? = null
    private var homeAdapter: HomeAdapter? = null
    private val menuList = ArrayList<String>()
    private val homeList = ArrayList<CategoryBean.DataBean>()
    /**
     * Maps each menu position to its row in the home list. It is null until a code-0 response
     * arrives, and it is filled with 0..size-1, so entry i is simply i.
     */
    private var showTitle: ArrayList<Int>? = null
    /**
     * Index of the highlighted menu entry. It starts at 0 to match the first module title set
     * after loading.
     */
    private var currentItem: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
    }

    override fun initView(savedInstanceState: Bundle?) {
        val context: Context = this
        menuAdapter = MenuAdapter(context, menuList)
        findViewById<HorizontalListView>(R.id.lv_menu).adapter = menuAdapter

        homeAdapter = HomeAdapter(context, homeList)
        findViewById<ListView>(R.id.lv_home).adapter = homeAdapter
        val menuListView = findViewById<HorizontalListView>(R.id.lv_menu)
        menuListView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // notifyDataSetInvalidated makes the menu redraw with the new selectItem
                // highlight.
                menuAdapter!!.selectItem = position
                menuAdapter!!.notifyDataSetInvalidated()
                val titleView = findViewById<TextView>(R.id.tv_titile)
                titleView.text = menuList.get(position)

                val homeListView = findViewById<ListView>(R.id.lv_home)
                // Example: with modules A, B and C, tapping B (position 1) reads showTitle[1] = 1
                // and scrolls the home list to row 1.
                homeListView.setSelection(showTitle!![position])
            }
        }

        //滚动事件，对应上一个menu操作
        val list = findViewById<ListView>(R.id.lv_home)
        list.setOnScrollListener(object : AbsListView.OnScrollListener {
            //滚动的状态
            private var scrollState: Int = 0

            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
                this.scrollState = scrollState
            }

            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // onScroll calls that arrive while the list is idle are ignored, so only scrolling
                // in progress moves the highlight.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    return
                }
                // Because showTitle holds 0..size-1, i equals firstVisibleItem for section rows.
                // The footer row at index size gives -1, which the i >= 0 check skips.
                val i = showTitle!!.indexOf(Integer.valueOf(firstVisibleItem))
                if (currentItem != i && i >= 0) {
                    currentItem = i
                    findViewById<TextView>(R.id.tv_titile).text = menuList.get(currentItem)

                    menuAdapter!!.selectItem = currentItem
                    menuAdapter!!.notifyDataSetInvalidated()
                }
            }
        })
        loadData()

        //增加下面的一个间隔条目
        val footerView = layoutInflater.inflate(R.layout.shopsbutomm_item, null)
        findViewById<ListView>(R.id.lv_home).addFooterView(footerView)


    }


    companion object {
        // 加载json文件中的内容
        fun getJson(context: Context, fileName: String): String {
            val jsonStringBuilder = StringBuilder()
            val assetManager = context.assets
            var bf: BufferedReader? = null
            try {
                bf = BufferedReader(InputStreamReader(
                        assetManager.open(fileName), "utf-8"))
                var line: String? = bf.readLine()
                while (line != null) {
                    jsonStringBuilder.append(line)
                    line = bf.readLine()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                // The reader is closed whether or not reading failed. A failure to close is only
                // printed.
                try {
                    bf?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            return jsonStringBuilder.toString()
        }
    }

    private fun loadData() {
        // The request runs on the IO scheduler and the result is delivered on the main thread,
        // where getshop_class touches the views.
        QuataLorConfigure.userInterface!!.ChatShopClassAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getshop_class)
    }

    private val getshop_class: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            // A loading dialog opens when the request subscribes. It is closed in onNext's finally
            // block or in onError.
            QuataLorConfigure.ShowDialog(this@ShopClassActivity, "加载中...")
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                if (code != null) {
                    // A missing or non-zero code leaves the lists unchanged, but the dialog still
                    // closes.
                    if (code == 0) {
                        val category = JSONObject.parseObject(jsonObject.toJSONString(), CategoryBean::class.java)
                        showTitle = ArrayList<Int>()
                        val size = category.data!!.size
                        // Appends one entry per module to menuList and homeList, keeping index i
                        // aligned across menuList, showTitle and homeList. The lists are not
                        // cleared first.
                        for (i in 0..size - 1) {
                            val dataBean = category.data!!.get(i)
                            menuList.add(dataBean.moduleTitle!!)
                            showTitle!!.add(Integer.valueOf(i))
                            homeList.add(dataBean)
                        }
                        // With an empty data list, get(0) throws before the adapters are notified.
                        // The catch below logs it.
                        findViewById<TextView>(R.id.tv_titile).text = category.data!!.get(0).moduleTitle
                        menuAdapter!!.notifyDataSetChanged()
                        homeAdapter!!.notifyDataSetChanged()

                    }
                }
            } catch (e: Exception) {
                Log.v("app", "----商家错误--------->>>>" + e)
            } finally {
                QuataLorConfigure.colse_dlog()
            }


        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
            // Any stream error is reported to the user with the same timeout toast.
            QuataLorConfigure.ShowToast(this@ShopClassActivity, "连接超时")
        }

        override fun onComplete() {

        }
    }

    @OnClick(R.id.laySearch, R.id.ivLeft, R.id.backmain)
    fun onViewClicked(view: View) {
        // The back icon and backmain both close the screen, while laySearch opens the shop search.
        when (view.id) {
            R.id.ivLeft, R.id.backmain ->{
                finish()
            }
            R.id.laySearch -> startActivity(Intent(this@ShopClassActivity, SearchShopActivity::class.java))
            else -> {
            }
        }
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }

    override fun getResId(): Int {
        return R.layout.activity_shop_class
    }

}
