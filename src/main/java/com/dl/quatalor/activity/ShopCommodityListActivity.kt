/*
 * Shows a paged list of shop commodities with pull-to-refresh, load-more and a two-way type
 * filter. GetOrder resets the page counter and replaces the adapter's data through getdataorder,
 * while AddData advances the counter and appends through addorder. AddData rolls the counter back
 * when a page fails, comes back empty or cannot be parsed. Both requests send the logged-in user's
 * id and token from QuataLorConfigure along with XiaoXiCOUNT, NubmerCount and TYPE, so these
 * fields are state shared by the two paths. Subscriptions are tracked so that onDestroy can drop
 * them.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.ShopCommodityAdaptrt
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.dao.ShopCommodity
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_commoditylist.*

class ShopCommodityListActivity : BaseActivity(), View.OnClickListener {
    /**
     * 当前页码
     */
    var XiaoXiCOUNT: Int = 0
    /**
     * 商品列表
     */
    var shopCommodityAdaptrt: ShopCommodityAdaptrt? = null
    /**
     * 每次加载条数
     */
    var NubmerCount: Int = 10
    /**
     * 列表类型，由单选按钮切换为 1 或 0
     */
    var TYPE: Int = 1
    // Holds every first-page subscription, and clear in onDestroy disposes them so no callback
    // reaches a destroyed view.
    private val listDisposables = CompositeDisposable()
    // Holds only the latest load-more subscription, because each new onSubscribe overwrites it.
    private var addDisposable: Disposable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(this.window)
    }

    override fun onDestroy() {
        listDisposables.clear()
        addDisposable?.dispose()
        QuataLorConfigure.colse_dlog()
        super.onDestroy()
    }

    override fun getResId(): Int {
        return R.layout.activity_commoditylist
    }

    override fun initView(savedInstanceState: Bundle?) {
        ivLeft.setOnClickListener(this)

        // A refresh starts the reload and the animation together, then ends the refresh after the
        // animation's duration whether or not the request has finished.
        refreshLayout.setOnRefreshListener {
            GetOrder()
            lottie_likeanim.playAnimation()
            refreshLayout.postDelayed({
                lottie_likeanim.cancelAnimation()
                refreshLayout.finishRefresh()
            }, lottie_likeanim.getDuration())//延迟
        }
        refreshLayout.setOnLoadmoreListener {
            //加载更多
            AddData()
            // Closes the load-more footer as soon as the request starts, not when the data
            // arrives.
            it!!.finishLoadmore()
        }
        GetOrder()
        //点击事件
        radioButton_1.setOnClickListener(this)
        radioButton_2.setOnClickListener(this)
        textview_addcomm.setOnClickListener(this)
    }
    /**
     * 重新加载第一页商品
     */
    fun GetOrder() {
        // Disposes any pending next-page request before the reset, so that request's late result
        // cannot append to the new first page or change the counter again.
        addDisposable?.dispose()
        // Page indexes start at 0, so the first page is 0 and later AddData calls ask for 1, 2 and
        // so on.
        XiaoXiCOUNT = 0
        QuataLorConfigure.userInterface!!.GetShopCommodityList(QuataLorConfigure.userObj!!.id.toString(),
            QuataLorConfigure.userObj!!.token, XiaoXiCOUNT.toString(),NubmerCount.toString(),TYPE.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(getdataorder)
    }
    var getdataorder: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            // The loading dialog opened here is closed by onError or onComplete, and also by
            // onDestroy.
            listDisposables.add(d)
            QuataLorConfigure.ShowDialog(this@ShopCommodityListActivity, "加载中...")
        }
        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }
        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                if (code == 0) {
                    // The list arrives under the key "date", which is parsed into ShopCommodity
                    // objects.
                    val jsarray = jsonObject.getJSONArray("date")
                    //解析数组拿到多个对象
                    val ShopCommodity = JSONObject.parseArray(
                        jsarray.toJSONString(),
                        ShopCommodity::class.java
                    ) as ArrayList<ShopCommodity>
                    // Creates the adapter on the first successful load and hands it
                    // handler_update; later loads only swap its data.
                    if (shopCommodityAdaptrt == null) {
                        shopCommodityAdaptrt = ShopCommodityAdaptrt(this@ShopCommodityListActivity,
                            this@ShopCommodityListActivity, ShopCommodity, handler_update)
                        recyclerviewlist.adapter = shopCommodityAdaptrt
                    } else {
                        shopCommodityAdaptrt!!.setNewData(ShopCommodity)
                    }
                    // Clears old footers first, so that at most the one no-data footer is shown,
                    // and only when the page is empty.
                    shopCommodityAdaptrt!!.removeAllFooterView()
                    if (ShopCommodity.size <= 0) {
                        shopCommodityAdaptrt!!.addFooterView(
                            QuataLorConfigure.GetNoDataView(
                            this@ShopCommodityListActivity,
                            "",
                            R.drawable.nodata1
                        ))
                    }
                } else if (code == 10000) {
                    // Code 10000 opens the logout prompt for the current username.
                    ShowLogOut(this@ShopCommodityListActivity, this@ShopCommodityListActivity,
                        QuataLorConfigure.userObj!!.username!!)
                } else {
                    // Any other code shows the server's msg as a toast.
                    val msg = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(this@ShopCommodityListActivity, msg)
                }
            } catch (e: Exception) {
                // Parse or cast failures are only logged, and the list keeps its old contents.
                Log.v("app", "操作错误>>>>>>>>>>>>>>>$e")
            }
        }
    }


    /**
     * 加载下一页商品
     */
    fun AddData() {
        // Increments before requesting. For example, after page 2 has loaded, XiaoXiCOUNT is 2 and
        // this call asks for page 3. If that page fails or is empty, the counter returns to 2, so
        // the next load-more asks for page 3 again.
        XiaoXiCOUNT++
        QuataLorConfigure.userInterface!!.GetShopCommodityList(QuataLorConfigure.userObj!!.id.toString(),
            QuataLorConfigure.userObj!!.token, XiaoXiCOUNT.toString(), NubmerCount.toString(),TYPE.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(addorder)
    }
    var addorder: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            addDisposable = d
        }

        override fun onError(e: Throwable) {
            XiaoXiCOUNT--
        }

        override fun onComplete() {

        }

        override fun onNext(jsonObject: JSONObject) {

            try {
                val code = jsonObject.getInteger("code")
                if (code == 0) {
                    val jsarray = jsonObject.getJSONArray("date")
                    //解析数组拿到多个对象
                    val ShopCommodity = JSONObject.parseArray(
                        jsarray.toJSONString(),
                        ShopCommodity::class.java
                    ) as ArrayList<ShopCommodity>
                    // An empty page means no more data, so the counter steps back to the last page
                    // that loaded.
                    if (ShopCommodity.size <= 0) {
                        XiaoXiCOUNT--
                    } else {
                        // Appends the new items after the rows from earlier pages, using the
                        // adapter that the first-page load created.
                        shopCommodityAdaptrt!!.addData(ShopCommodity)
                    }
                } else if (code == 10000) {
                    // Unlike the error, empty and exception cases, this branch and the msg branch
                    // leave XiaoXiCOUNT advanced.
                    ShowLogOut(this@ShopCommodityListActivity, this@ShopCommodityListActivity,
                        QuataLorConfigure.userObj!!.username!!)
                } else {
                    val msg = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(this@ShopCommodityListActivity, msg)
                }
            } catch (e: Exception) {
                XiaoXiCOUNT--
                Log.v("app", "操作错误>>>>>>>>>>>>>>>$e")
            }
        }
    }


    // Any message sent to this handler, which is passed to the adapter, reloads the list from page
    // 0.
    val handler_update = object : Handler() {
        override fun handleMessage(msg: Message) {
            GetOrder()
        }
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {
    }

    override fun onNetworkDisConnected() {
    }

    override fun onClick(v: View) {
        if (v == ivLeft) {
            finish()
        } else if (v == radioButton_1) {
            // Reloads only when the type really changes, so tapping the button that is already
            // checked sends no request.
            if (TYPE != 1) {
                TYPE = 1
                GetOrder()
            }
        } else if (v == radioButton_2) {
            // Type 0 is the second filter value, and switching to it also resets the list to page
            // 0 through GetOrder.
            if (TYPE != 0) {
                TYPE = 0
                GetOrder()
            }
        } else if (v == textview_addcomm) {
            // Opens ShopAddCommodityActivity from the add-commodity text view.
            val i_activtiy = Intent(this@ShopCommodityListActivity, ShopAddCommodityActivity::class.java)
            this@ShopCommodityListActivity.startActivity(i_activtiy)
        }
    }
}
