/*
 * Shows a paged list of the user's team members, switchable between two referral levels, with
 * pull-to-refresh and load-more. InitData resets the page to 0 and sends the response to getorder,
 * which updates the header counts and replaces the adapter's data. AddData moves to the next page
 * and sends the response to addorder, which appends to the list. Both requests read the shared
 * XiaoXiCOUNT, NubmerCount and TYPE fields, so any change to TYPE must be followed by InitData.
 * Each observer stores its subscription, which onDestroy and InitData dispose.
 */
package com.dl.quatalor.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.dao.UserTeam
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ShopTeamListActivity : BaseActivity(), View.OnClickListener {

    /**
     * Created by the first successful getorder response; addorder expects it to exist already.
     */
    var teamUserAdapter: ShopTeamUserAdapter? = null

    /**
     * Zero-based page index sent with every request; InitData resets it, AddData raises it before
     * sending, and addorder lowers it again when a page is empty or fails.
     */
    var XiaoXiCOUNT: Int = 0 // 第几页
    var NubmerCount: Int = 10//每页多少条
    var TYPE: Int = 0/*0 一级推荐人，1 二级推荐人*/
    /**
     * Kept so onDestroy can cancel an in-flight first-page request.
     */
    private var listDisposable: Disposable? = null
    /**
     * Kept so InitData can drop a pending load-more before reloading; otherwise a late page of the
     * old list could be appended to the new one.
     */
    private var addDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置颜色
        QuataLorConfigure.Immersive(window)
    }

    override fun onDestroy() {
        listDisposable?.dispose()
        addDisposable?.dispose()
        // A disposed subscription gets neither onComplete nor onError, so the loading dialog
        // opened in getorder.onSubscribe is closed here instead.
        QuataLorConfigure.colse_dlog()
        super.onDestroy()
    }


    override fun getResId(): Int {
        return com.dl.quatalor.R.layout.activity_teamlist
    }


    override fun initView(savedInstanceState: Bundle?) {

        //返回
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener(this)

        // Refresh reloads page 0; the refresh indicator ends after the Lottie animation's
        // duration, not when the response arrives.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            InitData()
            //正在刷新
            findViewById<LottieAnimationView>(R.id.lottie_likeanim).playAnimation()
            //动画执行完成
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).postDelayed(Runnable {
                //动画执行完成
                findViewById<LottieAnimationView>(R.id.lottie_likeanim).cancelAnimation()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            }, findViewById<LottieAnimationView>(R.id.lottie_likeanim).getDuration())
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadmoreListener {
            AddData()
            it.finishLoadmore()
        }

        findViewById<RadioButton>(com.dl.quatalor.R.id.radioButton_1).setOnClickListener(this)
        findViewById<RadioButton>(com.dl.quatalor.R.id.radioButton_2).setOnClickListener(this)

        // Loads the first page of level 0 when the screen opens.
        InitData()
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }

    /**
     * Handles first-page responses: code 0 fills the header counts and replaces the list, 10000
     * calls ShowLogOut with the current username, and any other code shows the server's msg as a
     * toast.
     */
    var getorder = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            listDisposable = d
            QuataLorConfigure.ShowDialog(this@ShopTeamListActivity, "加载中...")
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                if (code != null && code == 0) {

                    // count1 is shown as the team total in the title, while count2 and count3 are
                    // shown on the two level tabs.
                    val count1 = jsonObject.getInteger("count1")
                    val count2 = jsonObject.getInteger("count2")
                    val count3 = jsonObject.getInteger("count3")

                    findViewById<TextView>(com.dl.quatalor.R.id.textview_biaoti).setText("我的团队(" + count1 + ")")
                    findViewById<RadioButton>(com.dl.quatalor.R.id.radioButton_1).setText("一级推荐人(" + count2 + ")")
                    findViewById<RadioButton>(com.dl.quatalor.R.id.radioButton_2).setText("二级推荐人(" + count3 + ")")



                    val data = jsonObject.getJSONArray("date") //拿到json数组，getJSONArray
                    val dataJson =
                        data.toJSONString()//用data.toJSONString()把json数组转换为字符串

                    // The result of parseArray is cast to ArrayList because the adapter's
                    // constructor takes that type.
                    val mData: ArrayList<UserTeam> = JSONObject.parseArray(
                        dataJson,
                        UserTeam::class.java
                    ) as ArrayList<UserTeam>//把字符串转array对象

                    if (null == teamUserAdapter) {
                        teamUserAdapter = ShopTeamUserAdapter(this@ShopTeamListActivity, mData)
                        val RecyclerViewlist =
                            findViewById<RecyclerView>(com.dl.quatalor.R.id.recyclerviewlist)
                        RecyclerViewlist!!.setAdapter(teamUserAdapter)
                    } else {
                        teamUserAdapter!!.setNewData(mData)
                    }
                    // The footer is cleared on every load, so at most one no-data view is shown,
                    // and only while the list is empty.
                    teamUserAdapter!!.removeAllFooterView();
                    if (mData.size <= 0) {
                        teamUserAdapter!!.addFooterView(
                            QuataLorConfigure.GetNoDataView(
                                this@ShopTeamListActivity,
                                "没有收益~", com.dl.quatalor.R.drawable.nodatas
                            )
                        )
                    }

                } else if (code != null && code == 10000) {
                    ShowLogOut(this@ShopTeamListActivity, this@ShopTeamListActivity,QuataLorConfigure.userObj!!.username!!)
                } else {
                    val msg = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(this@ShopTeamListActivity, msg)
                }

            } catch (e: Exception) {
                // Parse or UI exceptions are only logged, and the list keeps its previous content.
                Log.v("app", "操作错误>>>>>>>>>>>>>>>$e")
            }
        }


        // A network error only closes the dialog; no message is shown and the old list stays on
        // screen.
        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }


    fun InitData() {
        addDisposable?.dispose()
        // With page 0 and the current TYPE, tapping the second tab sends type 1, page 0, size 10.
        this@ShopTeamListActivity.XiaoXiCOUNT = 0
        val userInterface = QuataLorConfigure.userInterface
        val observable = userInterface!!.GetShopTeamList(
        QuataLorConfigure.userObj!!.id.toString(),
        QuataLorConfigure.userObj!!.token,
            this@ShopTeamListActivity.TYPE.toString(),
        this@ShopTeamListActivity.XiaoXiCOUNT.toString(),
        this@ShopTeamListActivity.NubmerCount.toString()
        )
            .subscribeOn(Schedulers.io())//订阅在io调度器，网络请求是耗时的，放在io
            .observeOn(AndroidSchedulers.mainThread())//观察在主线程调度器，主线程中执行。主线程中定义观察者
        observable.subscribe(getorder)
    }

    /******************************加载数据*********************************************/

    var addorder = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            addDisposable = d
        }

        // Appends the next page. An empty page means there is no more data, so the counter steps
        // back: if page 3 comes back empty it returns to 2, and the next load-more asks for page 3
        // again.
        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                if (code != null && code == 0) {

                    val data = jsonObject.getJSONArray("date") //拿到json数组，getJSONArray
                    val dataJson =
                        data.toJSONString()//用data.toJSONString()把json数组转换为字符串

                    val xlist: ArrayList<UserTeam> = JSONObject.parseArray(
                        dataJson,
                        UserTeam::class.java
                    ) as ArrayList<UserTeam>//把字符串转array对象

                    if (xlist.size <= 0) {
                        this@ShopTeamListActivity.XiaoXiCOUNT = this@ShopTeamListActivity.XiaoXiCOUNT - 1
                    } else {
                        teamUserAdapter!!.addData(xlist)
                    }
                } else if (code != null && code == 10000) {
                    ShowLogOut(this@ShopTeamListActivity, this@ShopTeamListActivity,QuataLorConfigure.userObj!!.username!!)
                } else {
                    val msg = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(this@ShopTeamListActivity, msg)
                }

            } catch (e: Exception) {
                Log.v("app", "操作错误>>>>>>>>>>>>>>>$e")
            }
        }


        // Undoes AddData's increment, so the failed page is requested again on the next load-more.
        override fun onError(e: Throwable) {
            this@ShopTeamListActivity.XiaoXiCOUNT = this@ShopTeamListActivity.XiaoXiCOUNT - 1
            QuataLorConfigure.ShowToast(this@ShopTeamListActivity, "加载失败")
        }

        override fun onComplete() {

        }
    }

    fun AddData() {
        // Incremented before the request so that the page number sent is the next one.
        this@ShopTeamListActivity.XiaoXiCOUNT++
        val userInterface = QuataLorConfigure.userInterface
        val observable = userInterface!!.GetShopTeamList(
        QuataLorConfigure.userObj!!.id.toString(),
        QuataLorConfigure.userObj!!.token,
            this@ShopTeamListActivity.TYPE.toString(),
        this@ShopTeamListActivity.XiaoXiCOUNT.toString(),
        this@ShopTeamListActivity.NubmerCount.toString()
        )
            .subscribeOn(Schedulers.io())//订阅在io调度器，网络请求是耗时的，放在io
            .observeOn(AndroidSchedulers.mainThread())//观察在主线程调度器，主线程中执行。主线程中定义观察者
        observable.subscribe(addorder)
    }



    override fun onClick(v: View) {
        when (v) {
            // Each clicked view is compared by identity with the views that findViewById returns
            // for the back button and the two level tabs.
            findViewById<ImageView>(R.id.ivLeft)-> {
                //返回
                finish()
            }
            // Each tab sets TYPE and reloads from page 0, so pages from different levels are never
            // mixed in one list.
            findViewById<RadioButton>(com.dl.quatalor.R.id.radioButton_1)-> {
                TYPE = 0
                this@ShopTeamListActivity.InitData()
            }
            findViewById<RadioButton>(com.dl.quatalor.R.id.radioButton_2)-> {
                TYPE = 1
                this@ShopTeamListActivity.InitData()
            }
        }
    }
}
