/*
 * Shows the signed-in user's collection list in a paged RecyclerView with pull-to-refresh and
 * load-more. A full reload (init_xiaoxi) asks for page 0 through getcommodityall, which builds the
 * adapter or replaces its data, while load-more (add_xiaoxi) raises the page counter and appends
 * through addcapitaladapter. Both requests send the user's id and token from QuataLorConfigure,
 * run on the IO scheduler and deliver on the main thread. Both paths share the page counter
 * XiaoXiCOUNT and the adapter, and every subscription is kept in one CompositeDisposable that is
 * cleared when the activity is destroyed.
 */
package com.dl.quatalor.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.MMCollectionAdapter
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.dao.MMCollection
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CollectionActivity : BaseActivity(), View.OnClickListener {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
    }


    override fun getResId(): Int {
        return R.layout.activity_user_collections
    }

    /**
     * XiaoXiCOUNT is the zero-based page index sent to the server and NubmerCount is the page
     * size; after a reload and three load-mores the request is page "3" with size "20".
     */
    var XiaoXiCOUNT = 0
    var NubmerCount = 20
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener(this)
        // The first page is requested as soon as the views are set up, before either refresh
        // listener can fire.
        init_xiaoxi()
        this.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout?) {


                init_xiaoxi()
                this@CollectionActivity.findViewById<LottieAnimationView>(R.id.lottie_likeanim).playAnimation()
                // The refresh indicator closes after the Lottie animation's duration, independent
                // of when the reload's response arrives.
                this@CollectionActivity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).postDelayed(object : Runnable {
                    override fun run() {
                        //刷新完成，隐藏View
                        this@CollectionActivity.findViewById<LottieAnimationView>(R.id.lottie_likeanim).cancelAnimation()
                        this@CollectionActivity.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    }
                }, this@CollectionActivity.findViewById<LottieAnimationView>(R.id.lottie_likeanim).getDuration())
            }
        })

        this.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout?) {
                add_xiaoxi()
                // finishLoadmore runs right after the request starts, so the footer closes before
                // the new page is appended.
                refreshlayout!!.finishLoadmore()
            }
        })
    }


    /**
     * Resetting to page 0 makes every refresh restart paging; later load-more calls count up from
     * here.
     */
    internal fun init_xiaoxi() {
        XiaoXiCOUNT = 0
        // The id, page index and page size are all passed as strings.
        val observable = QuataLorConfigure.userInterface!!.CollectionContentAll("" + QuataLorConfigure.userObj!!.id, QuataLorConfigure.userObj!!.token, "" + XiaoXiCOUNT, "" + NubmerCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable!!.subscribe(getcommodityall)
    }

    /**
     * Created on the first successful full load and reused afterwards; load-more dereferences it
     * with !!, so it requires a full load to have succeeded first.
     */
    var shareAdapter: MMCollectionAdapter? = null

    private val disposables = CompositeDisposable()

    /**
     * Handles full reloads: code 0 replaces the list, code 10000 opens ShowLogOut for the current
     * username, and any other code shows the server's msg as a toast. Parse exceptions are caught
     * and only logged.
     */
    private val getcommodityall = object : Observer<JSONObject> {
        override fun onNext(t: JSONObject) {
            try {
                val code = t!!.getInteger("code")
                if (code != null && code == 0) {//成功
                    val collections = JSONObject.parseArray(t!!.getJSONArray("result").toJSONString(), MMCollection::class.java) as ArrayList<MMCollection>
                    if (this@CollectionActivity.shareAdapter == null) {
                        this@CollectionActivity.shareAdapter = MMCollectionAdapter(this@CollectionActivity, collections)
                        val recyclerView_order_list = this@CollectionActivity.findViewById<RecyclerView>(R.id.recyclerviewlist)
                        recyclerView_order_list.setAdapter(this@CollectionActivity.shareAdapter)
                    } else {
                        this@CollectionActivity.shareAdapter!!.setNewData(collections)
                    }
                    // Footers are cleared on each successful reload, so the empty-state view
                    // appears at most once and goes away when data returns.
                    this@CollectionActivity.shareAdapter!!.removeAllFooterView()
                    if (collections.size <= 0) {
                        this@CollectionActivity.shareAdapter!!.addFooterView(QuataLorConfigure.GetNoDataView(this@CollectionActivity, "暂无收藏~", R.drawable.nodatas))
                    }

                } else if (code != null && code == 10000) {//重新登录
                    ShowLogOut(this@CollectionActivity, this@CollectionActivity, QuataLorConfigure.userObj!!.username!!)
                } else {
                    QuataLorConfigure.ShowToast(this@CollectionActivity, t!!.getString("msg"))
                }
            } catch (e: Exception) {
                Log.v("app", "onNext" + e)
            } finally {

            }
        }

        // The loading dialog is shown per subscription and closed in onComplete or onError.
        override fun onSubscribe(d: Disposable) {
            disposables.add(d)
            QuataLorConfigure.ShowDialog(this@CollectionActivity, "加载中...")
        }

        override fun onError(E: Throwable) {
            Log.v("app", "onError" + E)
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }


    }


    private fun add_xiaoxi() {
        XiaoXiCOUNT++
        val observable = QuataLorConfigure.userInterface!!.CollectionContentAll("" + QuataLorConfigure.userObj!!.id, QuataLorConfigure.userObj!!.token, "" + XiaoXiCOUNT, "" + NubmerCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable!!.subscribe(addcapitaladapter)
    }


    /**
     * Handles load-more responses; on a transport error, an empty result or a parse exception the
     * counter is stepped back so the same page is requested again next time. Example: after page 1
     * succeeds, load-more sets the counter to 2; if page 2 comes back empty it drops to 1, and the
     * next load-more asks for page 2 again.
     */
    private val addcapitaladapter = object : Observer<JSONObject> {
        override fun onError(e: Throwable) {
            Log.v("app", "onError" + e)
            XiaoXiCOUNT--
            QuataLorConfigure.ShowToast(this@CollectionActivity, "加载失败")
        }

        override fun onNext(t: JSONObject) {
            try {
                val code = t!!.getInteger("code")
                if (code != null && code == 0) {//成功
                    val collections = JSONObject.parseArray(t!!.getJSONArray("result").toJSONString(), MMCollection::class.java) as ArrayList<MMCollection>
                    if (collections.size <= 0) {//没数据了
                        XiaoXiCOUNT--
                    } else {
                        this@CollectionActivity.shareAdapter!!.addData(collections)
                    }

                } else if (code != null && code == 10000) {//重新登录
                    ShowLogOut(this@CollectionActivity, this@CollectionActivity, QuataLorConfigure.userObj!!.username!!)
                } else {
                    QuataLorConfigure.ShowToast(this@CollectionActivity, t!!.getString("msg"))
                }
            } catch (e: Exception) {
                Log.v("app", "onNext" + e)
                XiaoXiCOUNT--
            } finally {

            }
        }

        // Unlike a full reload, no loading dialog is shown for load-more.
        override fun onSubscribe(d: Disposable) {
            disposables.add(d)
        }

        override fun onComplete() {

        }


    }


    override fun onClick(v: View) {
        when (v) {
            // Compares the clicked view with the back-arrow ImageView looked up again by id; only
            // that view finishes the activity.
            findViewById<ImageView>(R.id.ivLeft) -> {
                this@CollectionActivity.finish()
            }


        }
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }

    override fun onDestroy() {
        // Clearing disposes any pending requests, so their observers do not update the views of a
        // destroyed activity.
        disposables.clear()
        super.onDestroy()
    }

}
