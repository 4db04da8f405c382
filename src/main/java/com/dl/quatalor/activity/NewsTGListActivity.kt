/*
 * Shows a paged list of News messages fetched from the server, with pull-to-reload, load-more and
 * a read request. init_xiaoxi resets the page index to 0 and hands the response to init_mess,
 * which builds a fresh list, shows or hides the inflated no-data header and installs a new adapter
 * through setData(1). add_xiaoxi advances the index and lets addcapitaladapter append rows through
 * setData(2). XiaoXiCOUNT, NUBER and shangjia_update are shared by these requests and their
 * observers, so a load-more only shows rows after a reload has installed the adapter. RedMess
 * posts a read request whose success triggers a reload.
 */
package com.dl.quatalor.activity

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.NewsAdaptrt
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.dao.News
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.newstg_actvity.*

class NewsTGListActivity : BaseActivity(), View.OnClickListener {

    // The nodata_item view, used as the list header when the first page is empty.
    var inflate: View? = null
    // Rows gathered for the first page; replaced with a new list each time init_mess subscribes.
    var shangjia_update: ArrayList<News>? = null
    var adapter: NewsAdaptrt? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
    }

    // Order matters: the header view and listeners must exist before init_xiaoxi's response
    // reaches init_mess.
    override fun initView(savedInstanceState: Bundle?) {
        initView()
        initEvent()
        // Only init_mess closes this dialog, in its onNext finally block or its onError.
        QuataLorConfigure.ShowDialog(this, "加载中...")
        init_xiaoxi()
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }

    override fun getResId(): Int {
        return R.layout.newstg_actvity
    }

    override fun onDestroy() {
        // messDisposable is set only in init_mess.onSubscribe, so this cancels a pending reload
        // but not a load-more or read request.
        messDisposable?.dispose()
        super.onDestroy()
    }

    private fun initEvent() {
        line_fanhui.setOnClickListener(this)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                init_xiaoxi()
                // The spinner stops as soon as the request is sent, not when the response arrives.
                refreshLayout.finishRefresh()
            }
        })
        refreshLayout.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                add_xiaoxi()
                refreshLayout.finishLoadmore()
            }
        })
    }

    // Page index sent to the server: 0 after a reload, raised by one on each load-more, for
    // example "2" after two load-mores.
    private var XiaoXiCOUNT = 0
    private var messDisposable: Disposable? = null
    // Page size, sent as the string "20" with every list request.
    var NubmerCount = 20
    // 1 after a reload and 2 after a load-more; read only by init_mess's empty-list check.
    var NUBER = 1

    var shoucang1: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                try {
                    val code = jsonObject.getInteger("code")
                    // A null code matches neither branch and falls through to the toast.
                    if (code != null && code == 0) {
                        // A successful read request reloads the first page, which also closes any
                        // open dialog.
                        init_xiaoxi()
                    } else if (code != null && code == 10000) {
                        // If userObj or its username is null, the !! throws and the catch below
                        // logs it.
                        ShowLogOut(this@NewsTGListActivity, this@NewsTGListActivity, QuataLorConfigure.userObj!!.username!!)
                    } else {
                        QuataLorConfigure.ShowToast(this@NewsTGListActivity, jsonObject.getString("msg"))
                    }
                } catch (e: Exception) {
                    Log.v("app", "操作错误>>>>>>>>>>>>>>>$e")
                }

            } finally {
            }
        }

        override fun onError(e: Throwable) {

        }
    }

    fun RedMess(mess_id: Int) {
        val observable = QuataLorConfigure.userInterface!!
                .BusinessAlreadyReadInfo(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, "" + mess_id, "-1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(shoucang1)
    }

    fun getXiaoXiCOUNT(): Int {
        return XiaoXiCOUNT
    }

    fun setXiaoXiCOUNT(xiaoXiCOUNT: Int) {
        this.XiaoXiCOUNT = xiaoXiCOUNT
    }


    // The adapter holds this handler; any message re-shows the empty header. Removing the header
    // first keeps it from being added twice.
    var handler_delele: Handler = object : Handler(){
        override fun handleMessage(msg: Message) {
            refreshlistview.removeHeaderView(inflate)
            refreshlistview.addHeaderView(inflate)
        }
    }

    private fun init_xiaoxi() {
        // Resetting both fields before the request means the empty check in init_mess treats this
        // as the first page.
        NUBER = 1
        XiaoXiCOUNT = 0
        val observable = QuataLorConfigure.userInterface!!
                .BusinessNewsLogList(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, "" + XiaoXiCOUNT, "" + NubmerCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(init_mess)
    }

    private fun add_xiaoxi() {
        // The index advances before the request is sent and is rolled back only on a network
        // error, so it moves on even when the page comes back empty or fails to parse.
        XiaoXiCOUNT++
        NUBER = 2
        val observable = QuataLorConfigure.userInterface!!
                .BusinessNewsLogList(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, "" + XiaoXiCOUNT, "" + NubmerCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(addcapitaladapter)

    }

    private val init_mess: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {
            messDisposable = d
            shangjia_update = ArrayList()
        }

        override fun onNext(jsonObject: JSONObject) {
            var ok = true
            try {
                try {
                    val code = jsonObject.getInteger("code")
                    if (code != null && code == 0) {
                        val dataArray = jsonObject.getJSONArray("data")
                        // The header shows only when page 0 of a reload comes back with no rows.
                        // For example, NUBER 1, index 0 and size 0 show it, while size 5 removes
                        // it.
                        if (NUBER == 1 && XiaoXiCOUNT == 0 && dataArray.size == 0) {
                            refreshlistview.removeHeaderView(inflate)
                            refreshlistview.addHeaderView(inflate)
                        } else {
                            refreshlistview.removeHeaderView(inflate)
                        }
                        // fastjson returns null for a missing field, so such rows get null values
                        // instead of being skipped.
                        for (i in 0 until dataArray.size) {
                            val gethistory = dataArray.getJSONObject(i)
                            val getid1 = gethistory.getInteger("id")
                            val getshopid1 = gethistory.getInteger("shopid")
                            val getname1 = gethistory.getString("name")
                            val getimage1 = gethistory.getString("image")
                            val getstate1 = gethistory.getInteger("state")
                            val getorderid1 = gethistory.getInteger("orderid")
                            val getmess1 = gethistory.getString("mess")
                            val getTime1 = gethistory.getString("time")
                            val news = News()
                            news.setId(getid1)
                            news.setShopid(getshopid1)
                            news.setName(getname1)
                            news.setImage(getimage1)
                            news.setState(getstate1)
                            news.setOrderid(getorderid1)
                            news.setContent(getmess1)
                            news.setTime(getTime1)
                            shangjia_update!!.add(news)
                        }
                    } else {
                        ok = false
                        QuataLorConfigure.ShowToast(this@NewsTGListActivity, jsonObject.getString("msg"))
                    }
                } catch (e: Exception) {
                    Log.v("app", "----1消息错误1--------->>>>$e")
                }

            } finally {
                // Runs even when the code is non-zero or parsing throws, so the loading dialog
                // always closes; unless the code was non-zero, setData gets the rows collected so
                // far, possibly none.
                QuataLorConfigure.colse_dlog()
                // ok stays true when parsing throws, so the rows collected before the exception
                // are still shown.
                if (ok) setData(1, shangjia_update!!)
            }
        }

        override fun onError(e: Throwable) {
            // The toast shows, but the list and adapter stay as they were.
            QuataLorConfigure.colse_dlog()
            QuataLorConfigure.ShowToast(this@NewsTGListActivity, "网络连接超时!")
        }
    }
    private val addcapitaladapter: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                try {
                    val code = jsonObject.getInteger("code")
                    // A non-zero code is dropped silently, with no toast, unlike in init_mess.
                    if (code != null && code == 0) {
                        val dataArray = jsonObject.getJSONArray("data")
                        val list = ArrayList<News>()
                        for (i in 0 until dataArray.size) {
                            val gethistory = dataArray.getJSONObject(i)
                            val getid1 = gethistory.getInteger("id")
                            val getshopid1 = gethistory.getInteger("shopid")
                            val getname1 = gethistory.getString("name")
                            val getimage1 = gethistory.getString("image")
                            val getstate1 = gethistory.getInteger("state")
                            val getorderid1 = gethistory.getInteger("orderid")
                            val getmess1 = gethistory.getString("mess")
                            val getTime1 = gethistory.getString("time")
                            val news = News()
                            news.setId(getid1)
                            news.setShopid(getshopid1)
                            news.setName(getname1)
                            news.setImage(getimage1)
                            news.setState(getstate1)
                            news.setOrderid(getorderid1)
                            news.setContent(getmess1)
                            news.setTime(getTime1)
                            list.add(news)
                        }
                        // An empty page leaves the adapter untouched, although XiaoXiCOUNT has
                        // already advanced.
                        if (list.size > 0) {
                            setData(2, list)
                        }
                    }
                } catch (e: Exception) {
                }

            } finally {

            }
        }

        override fun onError(e: Throwable) {
            // Undoes the increment from add_xiaoxi, for example from 3 back to 2, so the next
            // load-more asks for the same page again. The guard keeps it from going below 0.
            if (XiaoXiCOUNT > 0) XiaoXiCOUNT--
            QuataLorConfigure.ShowToast(this@NewsTGListActivity, "网络连接超时!")
        }
    }

    // 1 replaces the list with a new adapter, 2 appends a loaded page
    fun setData(NBUMER: Int, objects: ArrayList<News>) {
        if (NBUMER == 1) {
            // A new adapter is built on each reload, so the rows of earlier pages are dropped.
            adapter = NewsAdaptrt(this, this, objects, handler_delele)
            refreshlistview.adapter = adapter
        } else if (NBUMER == 2) {
            // This needs an adapter from an earlier setData(1). Called from addcapitaladapter
            // without one, the !! throws and that observer's catch swallows it.
            adapter!!.AddView(objects)
        }
    }


    private fun initView() {
        // Passing the list as parent with attachToRoot false gives the view layout params without
        // attaching it; init_mess and handler_delele add it as a header.
        inflate = layoutInflater.inflate(R.layout.nodata_item,refreshlistview, false)
        line_reduser.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Identity comparison against the synthetic view properties picks the clicked control.
        if (v === line_fanhui) {
            finish()
        } else if (v === line_reduser) {
            // The read request goes out with -1 as the message id; its result is handled by
            // shoucang1.
            RedMess(-1)
        }

    }

}
