/*
 * Shows a shop's comment list in pages, filtered by one of four radio-button categories, with
 * pull-to-refresh reloading the first page and load-more appending the next. Both paths call the
 * same ShopCommentList request with shop_id, the TYPE filter, a zero-based page index and a page
 * size of 20, run it on the IO scheduler and deliver the result on the main thread. A reload goes
 * to init_mess, which clears capitals_mess, refills it and rebuilds the adapter through
 * setData(1). A load-more goes to addcapitaladapter, which parses into a fresh list and appends it
 * through setData(2).
 */
package com.dl.quatalor.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.RadioButton

import butterknife.OnClick

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.PingLunShopAdapter
import com.dl.quatalor.dao.PingLun
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ShopPingLunActivity : BaseActivity(), View.OnClickListener {
    /**
     * The list behind the current adapter. It is cleared at the start of every reload and refilled
     * from the first page.
     */
    var capitals_mess: ArrayList<PingLun>? = null
    var capitalAdapter: PingLunShopAdapter? = null
    /**
     * Zero-based page index sent with each request. It is reset to 0 by a reload, advanced by
     * load-more, and stepped back when a load-more fails.
     */
    var XiaoXiCOUNT = 0
    var NubmerCount = 20
    var shop_id = "-1"
    /**
     * Filter value sent as a string, so -1 goes out as "-1". The value is set by clickview.
     */
    var TYPE = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Expects the shop_id extra that startAction puts on the intent.
        shop_id = intent.getStringExtra("shop_id")
        capitals_mess = ArrayList()
        init_xiaoxi()
    }

    @OnClick(R.id.radioButton_1_1, R.id.radioButton_1_2, R.id.radioButton_1_3, R.id.radioButton_1_4)
    fun clickview(view: View) {
        // Each button maps to a filter value from -1 to 2, then the list reloads from page 0 under
        // the new filter.
        if (view == findViewById<RadioButton>(R.id.radioButton_1_1)) {
            TYPE = -1
        } else if (view == findViewById<RadioButton>(R.id.radioButton_1_2)) {
            TYPE = 0
        } else if (view == findViewById<RadioButton>(R.id.radioButton_1_3)) {
            TYPE = 1
        } else if (view == findViewById<RadioButton>(R.id.radioButton_1_4)) {
            TYPE = 2
        }
        init_xiaoxi()
    }

    override fun initView(savedInstanceState: Bundle?) {
        QuataLorConfigure.Immersive1(window)
        // The request is asynchronous, so the refresh indicator ends right after the request is
        // sent. The loading dialog from init_mess covers the wait instead.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { refreshlayout -> //刷新ui
            init_xiaoxi()
            //结束刷新
            refreshlayout.finishRefresh()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadmoreListener { refreshlayout ->
            add_xiaoxi()
            //结束加载更多
            refreshlayout.finishLoadmore()
        }
        val ivLeft = findViewById<ImageView>(R.id.ivLeft)
        ivLeft.setOnClickListener(this)
    }

    override fun getResId(): Int {
        return R.layout.activity_pinglun
    }

    // 从第一页重新加载评论列表
    private fun init_xiaoxi() {
        // A reload always starts over at page 0, so a later load-more asks for page 1.
        XiaoXiCOUNT = 0
        QuataLorConfigure.userInterface!!.ShopCommentList(shop_id, "" + TYPE.toString(), "" + XiaoXiCOUNT.toString(), "" + NubmerCount.toString()).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()).subscribe(init_mess)
    }

    private val init_mess: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            // Clearing here happens before any response arrives, so a failed request leaves an
            // empty list behind.
            QuataLorConfigure.ShowDialog(this@ShopPingLunActivity, "加载中...")
            capitals_mess!!.clear()
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                // Only code 0 updates the labels and rows. Any other code falls through to
                // finally, which shows the list that onSubscribe emptied.
                if (code != null && code == 0) {
                    val array = jsonObject.getJSONArray("comment")
                    // A missing count field makes the !! throw. The catch logs it, and finally
                    // still closes the dialog and shows whatever rows were parsed.
                    val ping_count = "" + jsonObject.getInteger("count1")!!
                    val youhao_count = "" + jsonObject.getInteger("count2")!!
                    val chaping_count = "" + jsonObject.getInteger("count3")!!
                    val radioButton_1_1: RadioButton = findViewById<RadioButton>(R.id.radioButton_1_1)
                    radioButton_1_1.setText("全部($ping_count)")

                    val radioButton_1_2: RadioButton = findViewById<RadioButton>(R.id.radioButton_1_2)
                    radioButton_1_2.setText("晒图($youhao_count)")

                    val radioButton_1_3: RadioButton = findViewById<RadioButton>(R.id.radioButton_1_3)
                    radioButton_1_3.setText("低分($chaping_count)")

                    val radioButton_1_4: RadioButton = findViewById<RadioButton>(R.id.radioButton_1_4)
                    // This label reuses count1, the same number shown on the all-comments button.
                    radioButton_1_4.setText("最新($ping_count)")
                    for (i in 0 until array.size) {
                        val object1 = array.getJSONObject(i)
                        val image = object1.getString("image")
                        val user_id = "" + object1.getInteger("user_id")!!
                        val user_image = object1.getString("user_image")
                        val user_name = object1.getString("user_name")
                        val user_level = "" + object1.getInteger("user_level")!!
                        val comment = object1.getString("comment")
                        val id = "" + object1.getInteger("id")!!
                        val time = object1.getString("time")
                        val pingLun = PingLun()
                        pingLun.image = image
                        pingLun.user_id = user_id
                        pingLun.user_image = user_image
                        pingLun.user_name = user_name
                        pingLun.leve = user_level
                        pingLun.conten = comment
                        pingLun.id = id
                        pingLun.time = time
                        capitals_mess!!.add(pingLun)
                    }
                }
            } catch (e: Exception) {
                Log.v("app", "----1消息错误1--------->>>>$e")
            } finally {
                // Runs on success, on a parse failure and on a non-zero code, so the dialog always
                // closes and the adapter is always rebuilt from capitals_mess.
                QuataLorConfigure.colse_dlog()
                setData(1, capitals_mess!!)
            }
        }

        // On a network error the dialog is closed and the adapter is rebuilt from the emptied list.
        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
            setData(1, capitals_mess!!)
            QuataLorConfigure.ShowToast(this@ShopPingLunActivity, "网络连接超时!")
        }

        override fun onComplete() {
        }
    }

    // 加载下一页评论
    private fun add_xiaoxi() {
        // The page advances before the request. If the user was on page 0, this sends page 1.
        XiaoXiCOUNT++
        QuataLorConfigure.userInterface!!.ShopCommentList(shop_id, "" + TYPE.toString(), "" + XiaoXiCOUNT.toString(), "" + NubmerCount.toString()).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()).subscribe(addcapitaladapter)
    }

    private val addcapitaladapter: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                if (code != null && code == 0) {
                    val array = jsonObject.getJSONArray("comment")
                    // Parses into a separate list so the existing rows stay untouched until
                    // parsing finishes.
                    val ps = ArrayList<PingLun>()
                    for (i in 0 until array.size) {
                        val object1 = array.getJSONObject(i)
                        val image = object1.getString("image")
                        val user_id = "" + object1.getInteger("user_id")!!
                        val user_image = object1.getString("user_image")
                        val user_name = object1.getString("user_name")
                        val user_level = "" + object1.getInteger("user_level")!!
                        val comment = object1.getString("comment")
                        val id = "" + object1.getInteger("id")!!
                        val time = object1.getString("time")
                        val pingLun = PingLun()
                        pingLun.image = image
                        pingLun.user_id = user_id
                        pingLun.user_image = user_image
                        pingLun.user_name = user_name
                        pingLun.leve = user_level
                        pingLun.conten = comment
                        pingLun.id = id
                        pingLun.time = time
                        ps.add(pingLun)
                    }
                    // An empty page, such as one past the last comment, leaves the adapter
                    // unchanged.
                    if (ps.size > 0) {
                        setData(2, ps)
                    }
                }
            } catch (e: Exception) {
                // 解析失败时不追加数据
            }
        }

        override fun onError(e: Throwable) {
            // Rolls the page back so the next load-more asks for the same page again. For example,
            // page 1 fails and the index returns to 0, so the retry requests 1.
            if (XiaoXiCOUNT > 0) XiaoXiCOUNT--
            QuataLorConfigure.ShowToast(this@ShopPingLunActivity, "网络连接超时!")
        }

        override fun onComplete() {
        }
    }

    /**
     * Mode 1 builds a new adapter over the given list and attaches it to the ListView, replacing
     * what was shown. Mode 2 appends to the existing adapter, so mode 1 must have run first or the
     * !! throws. Any other value does nothing.
     */
    fun setData(nubs: Int, arrayList: ArrayList<PingLun>) {
        if (nubs == 1) {
            capitalAdapter = PingLunShopAdapter(this, this, arrayList)
            val lv: ListView = findViewById<ListView>(R.id.refreshlistview)
            lv.setAdapter(capitalAdapter)
        } else if (nubs == 2) {
            capitalAdapter!!.AddData(arrayList)
        }
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {}
    override fun onNetworkDisConnected() {}
    override fun onClick(v: View) {
        // Only the back arrow at ivLeft is routed here, and it closes the screen.
        if (v == findViewById<View>(R.id.ivLeft)) {
            finish()
        }
    }

    companion object {
        /**
         * Entry point that puts the shop_id extra that onCreate reads.
         */
        fun startAction(context: Context, shop_id: String?) {
            val intent = Intent(context, ShopPingLunActivity::class.java)
            intent.putExtra("shop_id", shop_id)
            context.startActivity(intent)
        }
    }
}
