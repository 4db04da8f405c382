/*
 * Shows a paged list of comments for one commodity, whose id comes from the launching intent's
 * "commodity_id" extra. onCreate shows a loading dialog and fetches the first page.
 * Pull-to-refresh resets the page counter and fetches again, and load-more advances the counter
 * and appends. Both requests call CommodityCommentList on the io scheduler and deliver to the main
 * thread, each to its own observer. Every subscription is collected in requestDisposables, which
 * onDestroy disposes.
 */
package com.dl.quatalor.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.CommPingLun_Adapter
import com.dl.quatalor.dao.PingLun1
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_commodity_pinglun.*

class CommodityPingLunActivity : BaseActivity(), View.OnClickListener {

    override fun getResId(): Int {
        return R.layout.activity_commodity_pinglun
    }

    protected override fun onNetworkConnected(type: NetUtils.NetType?) {}

    protected override fun onNetworkDisConnected() {}

    var shop_id = -1
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        QuataLorConfigure.Immersive1(window)
        // Without the extra, shop_id stays -1 and is still sent as the id.
        shop_id = intent.getIntExtra("commodity_id", -1)
        QuataLorConfigure.ShowDialog(this, "加载中...")
        // Must be non-null before init_xiaoxi, because init_mess clears it with !! on subscribe.
        capitals_mess = ArrayList<PingLun1>()

        init_xiaoxi()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // finishRefresh runs right after the request starts, not when the response arrives, so the
        // indicator stops before the data is in.
        refreshLayout!!.setOnRefreshListener { refreshlayout ->
            init_xiaoxi()
            refreshlayout.finishRefresh()
        }
        refreshLayout!!.setOnLoadmoreListener { refreshlayout ->
            //加载更多
            add_xiaoxi()
            refreshlayout.finishLoadmore()
        }
        ivLeft!!.setOnClickListener(this)
    }

    var capitals_mess: ArrayList<PingLun1>? = null
    // XiaoXiCOUNT is the page counter sent as the second argument, and NubmerCount is the page
    // size of 20 sent as the third.
    var XiaoXiCOUNT = 0
    var NubmerCount = 20
    var TYPE = -1
    var capitalAdapter: CommPingLun_Adapter? = null
    private val requestDisposables = CompositeDisposable()

    private fun init_xiaoxi() {
        // Resetting to 0 makes a refresh always ask for the first page again.
        XiaoXiCOUNT = 0
        var userInterface = QuataLorConfigure.userInterface
        userInterface!!.CommodityCommentList(""+shop_id.toString(),
                ""+XiaoXiCOUNT.toString(),""+NubmerCount.toString()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(init_mess)
    }
    private val init_mess = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            requestDisposables.add(d)
            // The list is emptied as soon as the request is subscribed, before any response
            // arrives.
            capitals_mess!!.clear()
        }
        override fun onNext(jsonObject: JSONObject) {
            try {
                var code = jsonObject.getInteger("code")
                if (code != null && code == 0) {
                    // This replaces the field with a newly parsed list taken from the "comment"
                    // array.
                    capitals_mess = JSONObject.parseArray(jsonObject.getJSONArray("comment").toJSONString(),
                            PingLun1::class.java) as ArrayList<PingLun1>
                }
            } catch (e: Exception) {
                Log.v("app", "----1消息错误1--------->>>>$e")
            }finally {
                // This runs in finally, so even when code is not 0 or parsing throws, the adapter
                // is rebuilt from whatever capitals_mess holds. For a response with code 1, that
                // is the list emptied in onSubscribe, so an empty list is shown.
                setData(1, capitals_mess!!)
            }
        }
        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }
        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }
    private fun add_xiaoxi() {
        // The counter is advanced before the request. An exception or error rolls it back, so a
        // later load-more asks for the same page again. For example, after page 0, load-more asks
        // for 1, and an error sets it back to 0.
        XiaoXiCOUNT++
        var userInterface = QuataLorConfigure.userInterface
        userInterface!!.CommodityCommentList(""+shop_id.toString(),
                ""+XiaoXiCOUNT.toString(),""+NubmerCount.toString()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(addcapitaladapter)
    }
    private val addcapitaladapter = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            requestDisposables.add(d)
        }
        override fun onNext(jsonObject: JSONObject) {
            try {
                var code = jsonObject.getInteger("code")
                if (code != null && code == 0) {
                    // This local shadows the field, so appended pages never replace the list built
                    // by the first load.
                    var capitals_mess = JSONObject.parseArray(jsonObject.getJSONArray("comment").toJSONString(), PingLun1::class.java) as ArrayList<PingLun1>
                    if (capitals_mess.size > 0) {
                        setData(2, capitals_mess)
                    }
                }
            } catch (e: Exception) {
                XiaoXiCOUNT--
            }
        }

        override fun onError(e: Throwable) {
            XiaoXiCOUNT--
            QuataLorConfigure.ShowToast(this@CommodityPingLunActivity, "网络连接超时!")
        }

        // This path never opened the loading dialog, so it has nothing to close.
        override fun onComplete() {}
    }

    // nubs 1 builds a fresh adapter from the list, and nubs 2 appends to the existing one. Any
    // other value does nothing.
    fun setData(nubs: Int, arrayList: ArrayList<PingLun1>) {
        if (nubs == 1) {
            capitalAdapter = CommPingLun_Adapter(this,this, arrayList)
            refreshlistview!!.adapter = capitalAdapter
        } else if (nubs == 2) {
            // This needs an adapter from an earlier nubs 1 call. If load-more results arrive
            // before the first page does, the !! throws.
            capitalAdapter!!.AddData(arrayList)
        }
    }

    override fun onDestroy() {
        // Disposing before super stops pending responses from reaching the observers after the
        // views are gone.
        requestDisposables.dispose()
        super.onDestroy()
    }

    override fun onClick(v: View) {
        if (v == ivLeft) {
            finish()
        }
    }

}
