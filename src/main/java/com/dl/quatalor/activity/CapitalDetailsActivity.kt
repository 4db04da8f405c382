/*
 * Shows an account's income header and an order list that can be filtered by state, and opens
 * WeChat mini program pages from several buttons. initView wires the click handlers and requests
 * the user info. MoneyInfoObserver fills the header from that response and only then calls
 * GetOrderList. get_orderlist binds the returned orders to one JdOrderAdapter, which is created on
 * the first success and reused afterwards. Radio buttons change orderState and reload the list,
 * and pull-to-refresh reloads it while a Lottie animation plays. Requests run on the io scheduler
 * and are observed on the main thread, so the observers can touch views directly.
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
import com.dl.quatalor.activity.layout_item.JdOrderAdapter
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.activity.view.ShowOperationDialog
import com.dl.quatalor.dao.JDUser
import com.dl.quatalor.dao.JdOrder
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.google.android.material.appbar.AppBarLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CapitalDetailsActivity : BaseActivity(), View.OnClickListener {
    /**
     * Last app bar offset the listener handled, so a repeated callback with the same offset is
     * skipped.
     */
    var verticalOffset1 = -1
    /**
     * A single observer instance reused for every user-info subscription; it keeps a reference
     * back to this activity.
     */
    private val getmoneyinfo: Observer<JSONObject> = MoneyInfoObserver(this)
    /**
     * GetOrderList resets this to 1 before every request and the load-more listener does nothing,
     * so only the first page is ever requested.
     */
    var COUNT = 1//第几页
    var jdorderadapter: JdOrderAdapter? = null
    var Nubmer = 20//条数
    /**
     * Starts with the same value the first radio button sets, so the first load matches that tab.
     */
    var orderState = "16"//订单状态
    /**
     * Assigned only when a user-info response has code 0; reading it earlier throws.
     */
    lateinit var jdUser: JDUser
    override fun getResId(): Int {
        return R.layout.activity_capitel_details
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener(this)
        findViewById<TextView>(R.id.textview_tixian).setOnClickListener(this)
        findViewById<ImageView>(R.id.screenimageview).setOnClickListener(this)
        // Starts the chain of requests: the order list is not requested here but from the
        // user-info success branch.
        GetjdUserInfo()
        findViewById<SmartRefreshLayout>(R.id.refresh_widgets).setOnRefreshListener(RefreshListener(this))
        // Load-more is bound to a shared listener that ignores the gesture.
        findViewById<SmartRefreshLayout>(R.id.refresh_widgets).setOnLoadmoreListener(NoOpLoadmoreListener.INSTANCE)
        // Offset is 0 when fully expanded and grows negative while collapsing. With
        // totalScrollRange 300, an offset of -100 gives abs 100 < 150, so the title is hidden. An
        // offset of -200 gives 200 > 150, so it is shown. An offset of exactly -150 matches
        // neither branch and leaves the alpha unchanged.
        findViewById<AppBarLayout>(R.id.appBar).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
                if (verticalOffset1 != i) {
                    val abs = Math.abs(i)
                    if (abs < appBarLayout.totalScrollRange / 2) {
                        findViewById<TextView>(R.id.tvTitle).alpha = 0f
                    } else {
                        if (abs > appBarLayout.totalScrollRange / 2) {
                            findViewById<TextView>(R.id.tvTitle).alpha = 1f
                        }
                    }
                    verticalOffset1 = i

                }
            }
        })
        findViewById<RadioButton>(R.id.radioButton_1_1).setOnClickListener(this)
        findViewById<RadioButton>(R.id.radioButton_1_2).setOnClickListener(this)
        findViewById<RadioButton>(R.id.radioButton_1_3).setOnClickListener(this)
        findViewById<RadioButton>(R.id.radioButton_1_4).setOnClickListener(this)
        findViewById<RadioButton>(R.id.radioButton_1_5).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Looks up each view by id and compares it with the clicked view; the first match wins,
        // and any other view does nothing.
        if (v == findViewById<ImageView>(R.id.ivLeft)) {
            finish()
        } else if (v == findViewById<TextView>(R.id.textview_tixian)) {
            // Opens a page of the release build of a WeChat mini program through the WeChat SDK,
            // using the path set below.
            val msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
            val req = WXLaunchMiniProgram.Req()
            req.userName = "YOUR_MINI_PROGRAM_ID" // 填小程序原始id
            req.path = "subExtractMain/pages/extractMoney/extractMoneyView/extractMoneyView.html"////拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE // 可选打开 开发版，体验版和正式版
            msgApi.sendReq(req)
        } else if (v == findViewById<ImageView>(R.id.screenimageview)) {
            val msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
            val req = WXLaunchMiniProgram.Req()
            req.userName = "YOUR_MINI_PROGRAM_ID" // 填小程序原始id
            req.path = "pages/buyerClient/buyerHome/buyerHome.html"////拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE // 可选打开 开发版，体验版和正式版
            msgApi.sendReq(req)
        } else if (v == findViewById<RadioButton>(R.id.radioButton_1_1)) {
            orderState = "16"
            GetOrderList()
        } else if (v == findViewById<RadioButton>(R.id.radioButton_1_2)) {
            orderState = "15"
            GetOrderList()
        } else if (v == findViewById<RadioButton>(R.id.radioButton_1_3)) {
            orderState = "17"
            GetOrderList()
        } else if (v == findViewById<RadioButton>(R.id.radioButton_1_4)) {
            orderState = "18"
            GetOrderList()
        } else if (v == findViewById<RadioButton>(R.id.radioButton_1_5)) {
            orderState = "3"
            GetOrderList()
        }
    }
    //查询京东用户信息
    fun GetjdUserInfo() {
        // The id and token come from QuataLorConfigure.userObj; the !! operators throw if
        // userInterface or userObj is null.
        val observable = QuataLorConfigure.userInterface!!.GetJDUserInfo(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(getmoneyinfo)
    }

    /**
     * onSubscribe shows a loading dialog, and onComplete or onError closes it. In onNext, code 0
     * fills the header and loads orders, code 2 offers registration, code 10000 shows the logout
     * view, and any other code toasts msg. An exception in onNext is only logged, which leaves the
     * header unchanged and the order list not requested.
     */
    private class MoneyInfoObserver internal constructor(private val owner: CapitalDetailsActivity) : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(owner, "加载中...")
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                if (null != code && code == 0) {
                    // Parses the whole response object, not a nested field, into JDUser, so the
                    // user fields are read from the top level.
                    owner.jdUser = JSONObject.parseObject(jsonObject.toJSONString(), JDUser::class.java)
                    owner.findViewById<TextView>(R.id.textview_nubmer).text = "绑定微信号:" + owner.jdUser.jcbNickname + "&" + owner.jdUser.jcbMobile
                    owner.findViewById<TextView>(R.id.textView_money3).text = owner.jdUser.puserJcbNickname + " & " + owner.jdUser.userPidIdentityView
                    owner.findViewById<TextView>(R.id.textView_money1).text = owner.jdUser.incomeTotalAmount.toString()
                    // The order list is requested only after jdUser is set, which is what
                    // GetOrderList depends on.
                    owner.GetOrderList()
                } else if (null != code && code == 2) {
                    //账号未注册去首页
                    val notice = ShowOperationDialog(owner, "账号未注册枭品优品分享赚!", "去注册,取消")
                    // The dialog's button choice is passed to RegisterDialogClickListener as a
                    // boolean.
                    notice.SetDialogOnclickView(RegisterDialogClickListener(owner))
                    notice.show()
                } else if (null != code && code == 10000) {
                    ShowLogOut(owner, owner, QuataLorConfigure.userObj!!.username)
                } else {
                    QuataLorConfigure.ShowToast(owner, jsonObject.getString("msg"))
                }
            } catch (e: Exception) {
                Log.v("app", "错误error:$e")
            }

        }

        /**
         * Either choice finishes this activity. Confirming first opens the mini program's buyer
         * home page.
         */
        internal class RegisterDialogClickListener(private val owner: CapitalDetailsActivity) : ShowOperationDialog.DialogOnclickView {

            override fun SetDialogOnclickView(yesOrno: Boolean) {
                if (yesOrno) {
                    val msgApi = WXAPIFactory.createWXAPI(owner, "YOUR_WECHAT_APP_ID")
                    val req = WXLaunchMiniProgram.Req()
                    req.userName = "YOUR_MINI_PROGRAM_ID" // 填小程序原始id
                    req.path = "pages/buyerClient/buyerHome/buyerHome.html"////拉起小程序页面的可带参路径，不填默认拉起小程序首页
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE // 可选打开 开发版，体验版和正式版
                    msgApi.sendReq(req)
                    owner.finish()
                } else {
                    owner.finish()
                }
            }
        }

        /**
         * Only closes the dialog; the user sees no message and the header keeps its layout values.
         */
        override fun onError(e: Throwable) {
            Log.v("app", "onError$e")
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }

    //查询订单列表
    fun GetOrderList() {
        // The page is reset before the jdUser guard, so it is 1 even when no request is sent.
        COUNT = 1
        // Reads jdUser, which only a successful user-info response assigns; if a tab or
        // pull-to-refresh calls this before that, no request is made.
        if (!::jdUser.isInitialized) return
        // Parameters are sent in this order: user id, token, state filter, page, page size, and
        // the nickname from jdUser.
        val observable = QuataLorConfigure.userInterface!!.GetJDUserOrderList(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token,orderState,COUNT.toString(),Nubmer.toString(),jdUser.jcbNickname.toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(get_orderlist)
    }

    /**
     * This property is initialized when the activity object is constructed, so it exists before
     * any network callback can call GetOrderList. Its onSubscribe opens no dialog, but onError and
     * onComplete still call colse_dlog.
     */
    private val get_orderlist: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                if (null != code && code == 0) {
                    // A response without a data array fails inside the try block and is only
                    // logged, so the list keeps its old content.
                    val array = JSONObject.parseArray(jsonObject.getJSONArray("data").toJSONString(), JdOrder::class.java)
                    val goodsinfo = array as ArrayList<JdOrder>
                    // The adapter is created and attached to the RecyclerView once; later
                    // responses swap its data instead of replacing the adapter.
                    if (jdorderadapter == null) {
                        jdorderadapter = JdOrderAdapter(this@CapitalDetailsActivity, this@CapitalDetailsActivity, goodsinfo)
                        findViewById<RecyclerView>(R.id.recyclerviewlist).adapter = jdorderadapter
                    } else {
                        jdorderadapter!!.setNewData(goodsinfo)
                    }
                    // Footers are cleared on every success, so the no-data view appears at most
                    // once, and only when the list is empty.
                    jdorderadapter!!.removeAllFooterView()
                    if(goodsinfo.size<=0) {
                        jdorderadapter!!.addFooterView(QuataLorConfigure.GetNoDataView(this@CapitalDetailsActivity,"没有订单", R.drawable.nodatas))
                    }
                } else if (null != code && code == 10000) {
                    ShowLogOut(this@CapitalDetailsActivity, this@CapitalDetailsActivity, QuataLorConfigure.userObj!!.username)
                } else {
                    QuataLorConfigure.ShowToast(this@CapitalDetailsActivity, jsonObject.getString("msg"))
                }
            } catch (e: Exception) {
                Log.v("app", "商家列表错误>>>>>>>>>>>>>>>$e")
            }

        }

        // Only closes the dialog; the list keeps its previous content.
        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {
        TODO("not implemented")
    }

    override fun onNetworkDisConnected() {
        TODO("not implemented")
    }
    /**
     * The private constructor with a companion INSTANCE gives one shared listener whose load-more
     * callback is empty.
     */
    private class NoOpLoadmoreListener private constructor() : OnLoadmoreListener {

        override fun onLoadmore(refreshLayout: RefreshLayout) {
        }

        companion object {
            val INSTANCE = NoOpLoadmoreListener()
        }
    }

    /**
     * Plays the animation and reloads the list. The refresh is ended after the animation's
     * duration, not when the response arrives, so the spinner can stop before or after the data
     * appears.
     */
    inner class RefreshListener internal constructor(private val owner: CapitalDetailsActivity) : OnRefreshListener {

        override fun onRefresh(refreshLayout: RefreshLayout) {
            owner.findViewById<LottieAnimationView>(R.id.lottie_likeanim).playAnimation()
            GetOrderList()
            // 动画播放结束后停止刷新
            owner.findViewById<SmartRefreshLayout>(R.id.refresh_widgets).postDelayed(FinishRefreshRunnable(owner),owner.findViewById<LottieAnimationView>(R.id.lottie_likeanim).getDuration())
        }
    }

    /**
     * Posted with a delay on the refresh layout. It stops the animation and ends the refresh
     * state.
     */
    private class FinishRefreshRunnable internal constructor(private val owner: CapitalDetailsActivity) : Runnable {
        override fun run() {
            owner.findViewById<LottieAnimationView>(R.id.lottie_likeanim).cancelAnimation()
            owner.findViewById<SmartRefreshLayout>(R.id.refresh_widgets).finishRefresh()
        }
    }
}
