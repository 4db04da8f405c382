/*
 * Shows a paged list of comments loaded from the server through QuataLorConfigure.userInterface,
 * with pull-to-refresh and load-more. A refresh goes through init_xiaoxi and init_mess: the
 * counter resets to 0 and setData(1) builds a new adapter from the parsed rows. A load-more goes
 * through add_xiaoxi and addcapitaladapter: the counter is raised, and setData(2) appends to the
 * existing adapter. So at least one refresh must finish before an append can work. RedMess sends a
 * read-status request, and shoucang1 reloads the list when it succeeds. All observers run on the
 * main thread because they touch views and the shared counters.
 */
package com.dl.quatalor.activity

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.BusinessCommentAdaptrt
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.dao.BusinessComment
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

// 商超评论
class BusinessCommentListActivity : BaseActivity(), View.OnClickListener {

    /**
     * Stays null until the first setData(1), so appending before any refresh has finished fails on
     * adapter!!.
     */
    var adapter: BusinessCommentAdaptrt? = null
    /**
     * Holds the rows parsed from the latest refresh response and is handed to setData(1).
     */
    var shangjia_update: ArrayList<BusinessComment>? = null
    /**
     * Set to 1 by a refresh request and to 2 by a load-more request; init_mess reads it to decide
     * whether to show the empty placeholder.
     */
    var NUBER = 1
    /**
     * Sent as the third request argument: 0 on refresh, raised by one for each load-more, lowered
     * by one on a failed load-more but never below 0.
     */
    var XiaoXiCOUNT = 0
    /**
     * Number of rows asked for in every request, sent as the fourth argument.
     */
    var NubmerCount = 20
    /**
     * Empty-list placeholder inflated in initView and added to or removed from the ListView as a
     * header view.
     */
    var inflate: View? = null

    override fun getResId(): Int {
        return R.layout.business_comment_actvity
    }

    /**
     * Empty, so the list is not reloaded when the connection comes back.
     */
    override fun onNetworkConnected(type: NetUtils.NetType?) {}

    override fun onNetworkDisConnected() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // initView runs first because init_mess and handler_delele add and remove the inflate
        // header; the dialog opened here is closed by init_mess in its finally block or in
        // onError.
        initView()
        initEvent()
        QuataLorConfigure.ShowDialog(this, "加载中...")
        init_xiaoxi()
    }

    private fun initEvent() {
        findViewById<LinearLayout>(R.id.line_fanhui)!!.setOnClickListener(this)
        // 下拉刷新与上拉加载监听
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.setOnRefreshListener { refreshlayout ->
            init_xiaoxi()
            // This is called as soon as the request is subscribed, not when the response arrives,
            // so the spinner stops before the rows appear.
            refreshlayout.finishRefresh()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.setOnLoadmoreListener { refreshlayout ->
            add_xiaoxi()
            // Same as for refresh: load-more finishes right away, and the rows are appended later
            // by addcapitaladapter.
            refreshlayout.finishLoadmore()
        }
    }

    /**
     * 操作更改
     */
    var shoucang1: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(t: JSONObject) {
            try {
                val code = t.getInteger("code")
                // Code 0 reloads the list from the start, code 10000 opens ShowLogOut with the
                // current username, and any other code shows the server's msg. A null userObj or
                // username throws on !! and is only logged.
                if (code != null && code.toInt() == 0) {
                    init_xiaoxi()
                } else if (code != null && code.toInt() == 10000) {
                    ShowLogOut(this@BusinessCommentListActivity, this@BusinessCommentListActivity, QuataLorConfigure.userObj!!.username!!)
                } else {
                    QuataLorConfigure.ShowToast(this@BusinessCommentListActivity, t.getString("msg"))
                }
            } catch (e: Exception) {
                Log.v("app", "操作错误>>>>>>>>>>>>>>>$e")
            }
        }

        // Empty, so a failed read-status request leaves the screen unchanged and shows nothing.
        override fun onError(e: Throwable) {

        }

        override fun onComplete() {

        }
    }

    /**
     * Sends type as a string together with a fixed "-1"; the work runs on the io scheduler and the
     * result is delivered to shoucang1 on the main thread.
     */
    fun RedMess(type: Int) {
        val observable = QuataLorConfigure.userInterface!!.BusinessAlreadyReadInfo(
                QuataLorConfigure.userObj!!.id.toString(),
                QuataLorConfigure.userObj!!.token,
                type.toString() + "", "-1").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(shoucang1)
    }

    private fun init_xiaoxi() {
        // Both markers are reset before the request so that init_mess sees a first-page load.
        NUBER = 1
        XiaoXiCOUNT = 0;
        // Always asks with counter "0" and size "20", so a refresh replaces everything loaded by
        // earlier load-mores.
        val observable = QuataLorConfigure.userInterface!!.BusinessCommentList(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, XiaoXiCOUNT.toString() + "", NubmerCount.toString() + "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(init_mess)
    }

    private fun add_xiaoxi() {
        // The page index moves forward before the request is sent. An empty response still
        // leaves it advanced, so the next load-more asks for the page after it. A failed one
        // steps it back.
        XiaoXiCOUNT++;
        NUBER = 2
        val observable = QuataLorConfigure.userInterface!!.BusinessCommentList(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, XiaoXiCOUNT.toString() + "", NubmerCount.toString() + "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(addcapitaladapter)
    }

    /**
     * 加载更多评论
     */
    private val addcapitaladapter: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(t: JSONObject) {
            // Rows are collected in a local list first, so nothing is appended unless the whole
            // response parses; a non-zero code leaves the list empty and takes the early return
            // below.
            val arr = ArrayList<BusinessComment>()
            try {
                val code = t.getInteger("code")
                if (code != null && code.toInt() == 0) {
                    val jsonArray = t.getJSONArray("data")
                    var index = 0
                    val size = jsonArray.size
                    while (index < size) {
                        val jsonObject = jsonArray.getJSONObject(index)
                        // fastjson getInteger returns null for a missing key, so these fields can
                        // be null.
                        val id = jsonObject.getInteger("id")
                        val user_id = jsonObject.getInteger("user_id")
                        val user_name = jsonObject.getString("user_name")
                        val user_image = jsonObject.getString("user_image")
                        val content = jsonObject.getString("content")
                        val image = jsonObject.getString("image")
                        val user_level = jsonObject.getInteger("user_level")
                        val star = jsonObject.getInteger("star")
                        val volume = jsonObject.getInteger("volume")
                        val thumbs = jsonObject.getInteger("thumbs")
                        val shop_id = jsonObject.getInteger("shop_id")
                        val shop_name = jsonObject.getString("shop_name")
                        val shop_image = jsonObject.getString("shop_image")
                        val time = jsonObject.getString("time")
                        val shangJiaComment = BusinessComment()
                        shangJiaComment.id = id
                        shangJiaComment.content = content
                        shangJiaComment.userid = user_id
                        shangJiaComment.username = user_name
                        shangJiaComment.userimage = user_image
                        shangJiaComment.image = image
                        shangJiaComment.user_level = user_level
                        shangJiaComment.star = star
                        shangJiaComment.volume = volume
                        shangJiaComment.thumbs = thumbs
                        shangJiaComment.shopid = shop_id
                        shangJiaComment.shopname = shop_name
                        shangJiaComment.shopimage = shop_image
                        shangJiaComment.time = time
                        index++
                        arr.add(shangJiaComment)
                    }
                }
            } catch (e: Exception) {
                // A parse failure drops the whole page and steps the counter back, for example 3
                // to 2; at 0 it stays 0.
                if (XiaoXiCOUNT > 0) XiaoXiCOUNT--
                return
            }
            if (arr.size <= 0) return

            try {
                // Throws if no refresh has built the adapter yet; that is caught here and the
                // counter is stepped back.
                setData(2, arr)
            } catch (e: Exception) {
                if (XiaoXiCOUNT > 0) XiaoXiCOUNT--
            }

        }

        override fun onError(e: Throwable) {
            // A network failure steps the counter back, so the next load-more requests the same
            // value again.
            if (XiaoXiCOUNT > 0) XiaoXiCOUNT--
            QuataLorConfigure.ShowToast(this@BusinessCommentListActivity, "网络连接超时!")
        }

        override fun onComplete() {

        }
    }

    /**
     * 初始化 消息
     */
    private val init_mess: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            // Each subscription and each response start a fresh list. A refresh therefore never appends to the rows
            // of an earlier refresh, and the `!!` on it further down cannot fail.
            shangjia_update = ArrayList()
        }

        override fun onNext(t: JSONObject) {
            shangjia_update = ArrayList()
            try {
                try {
                    val code = t.getInteger("code")
                    if (code != null && code.toInt() == 0) {
                        val jsonArray = t.getJSONArray("data")
                        // The placeholder is shown only when an empty response arrives while the
                        // refresh markers are unchanged (NUBER 1, counter 0). If a load-more
                        // started in between, NUBER is 2 and the counter is 1, so the header is
                        // only removed. Removing before adding keeps the ListView from holding the
                        // header twice.
                        if (NUBER == 1 && XiaoXiCOUNT == 0 && jsonArray.size == 0) {
                            findViewById<ListView>(R.id.refreshlistview)!!.removeHeaderView(inflate)
                            findViewById<ListView>(R.id.refreshlistview)!!.addHeaderView(inflate)
                        } else {
                            findViewById<ListView>(R.id.refreshlistview)!!.removeHeaderView(inflate)
                        }
                        var index = 0
                        val size = jsonArray.size
                        while (index < size) {
                            val jsonObject = jsonArray.getJSONObject(index)
                            val id = jsonObject.getInteger("id")
                            val user_id = jsonObject.getInteger("user_id")
                            val user_name = jsonObject.getString("user_name")
                            val user_image = jsonObject.getString("user_image")
                            val content = jsonObject.getString("content")
                            val image = jsonObject.getString("image")
                            val user_level = jsonObject.getInteger("user_level")
                            val star = jsonObject.getInteger("star")
                            val volume = jsonObject.getInteger("volume")
                            val thumbs = jsonObject.getInteger("thumbs")
                            val shop_id = jsonObject.getInteger("shop_id")
                            val shop_name = jsonObject.getString("shop_name")
                            val shop_image = jsonObject.getString("shop_image")
                            val time = jsonObject.getString("time")
                            val shangJiaComment = BusinessComment()
                            shangJiaComment.id = id
                            shangJiaComment.content = content
                            shangJiaComment.userid = user_id
                            shangJiaComment.username = user_name
                            shangJiaComment.userimage = user_image
                            shangJiaComment.image = image
                            shangJiaComment.user_level = user_level
                            shangJiaComment.star = star
                            shangJiaComment.volume = volume
                            shangJiaComment.thumbs = thumbs
                            shangJiaComment.shopid = shop_id
                            shangJiaComment.shopname = shop_name
                            shangJiaComment.shopimage = shop_image
                            shangJiaComment.time = time
                            index++
                            shangjia_update!!.add(shangJiaComment)
                        }
                    }
                } catch (e: Exception) {
                    // Any parse failure is only logged; the rows parsed before it are still shown
                    // by the finally block.
                    Log.v("app", "----1消息错误1--------->>>>$e")
                }

            } finally {
                QuataLorConfigure.colse_dlog()
                // This runs even if parsing threw, so the loading dialog always closes and the
                // list is rebuilt from whatever rows parsed, possibly none. These rows always
                // replace the list, even if a load-more ran in between.
                setData(1, shangjia_update!!)
            }
        }

        // The old adapter and rows stay visible; only the dialog is closed and a timeout toast is
        // shown.
        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
            QuataLorConfigure.ShowToast(this@BusinessCommentListActivity, "网络连接超时!")
        }

        override fun onComplete() {}
    }
    /**
     * Every message re-adds the placeholder header, whatever its contents. It is created on the
     * main thread, so the no-argument Handler posts to the main looper, and it is passed to each
     * new adapter in setData(1).
     */
    var handler_delele: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            findViewById<ListView>(R.id.refreshlistview)!!.removeHeaderView(inflate)
            findViewById<ListView>(R.id.refreshlistview)!!.addHeaderView(inflate)
        }
    }

    /**
     * nubs 1 replaces the adapter with a new one over arrayList, nubs 2 appends arrayList through
     * AddView, and any other value does nothing.
     */
    fun setData(nubs: Int, arrayList: ArrayList<BusinessComment>) {
        if (nubs == 1) {
            adapter = BusinessCommentAdaptrt(this@BusinessCommentListActivity, this@BusinessCommentListActivity, arrayList, handler_delele)
            findViewById<ListView>(R.id.refreshlistview)!!.adapter = adapter
        } else if (nubs == 2) {
            adapter!!.AddView(arrayList)
        }
    }

    private fun initView() {
        // attachToRoot is false, so the view gets ListView layout params without being attached;
        // init_mess and handler_delele decide when it is shown as a header.
        inflate = layoutInflater.inflate(R.layout.nodata_item, findViewById<ListView>(R.id.refreshlistview), false)
    }

    override fun onClick(v: View) {
        when (v) {
            // The clicked view is compared with the view findViewById returns; only the back row
            // is handled, and it closes the screen.
            findViewById<LinearLayout>(R.id.line_fanhui) -> {//返回
                finish()
            }
            else -> {

            }
        }
    }

}
