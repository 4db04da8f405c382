/*
 * Shows a two-level commodity class picker. getclass1 loads the first-level classes into the left
 * ListView and right away requests the second level of the first class. Each tap on the left list
 * requests the second level of the tapped class through getclass2. All second-level responses go
 * to getclass2all, which fills the RecyclerView. That observer creates the adapter on the first
 * result and swaps data into it afterwards.
 */
package com.dl.quatalor.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.CommLeftAdapter
import com.dl.quatalor.activity.layout_item.CommMiddleAdapter
import com.dl.quatalor.dao.ShopCommodityClass
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ShopCommodityClassActivity : BaseActivity(), View.OnClickListener {
    /**
     * Stays null until the first successful second-level response. Later responses reuse it
     * through setNewData.
     */
    var commMiddleAdapter: CommMiddleAdapter? = null
    /**
     * Holds the subscription of the latest second-level request.
     */
    private var class2Disposable: Disposable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener(this)
        getclass1()


    }

    fun getclass1() {
        QuataLorConfigure.userInterface!!.GetCommodityClassTypeAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getshop_class)
    }

    fun getclass2(classid: String) {
        QuataLorConfigure.userInterface!!.GetComm2All(classid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getclass2all)
    }

    private val getshop_class = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            // This dialog is closed in onError or onComplete, not in onNext.
            QuataLorConfigure.ShowDialog(this@ShopCommodityClassActivity, "加载中...")
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                if (code != null) {
                    if (code == 0) {
                        val list = JSONObject.parseArray(jsonObject.getJSONArray("data").toJSONString(), ShopCommodityClass::class.java)
                        // The adapter and the click listener capture this list, so a click
                        // position maps straight to list.get(position).
                        val leftAdapter = CommLeftAdapter(this@ShopCommodityClassActivity, list as ArrayList<ShopCommodityClass>);
                        findViewById<ListView>(R.id.lv_menu).adapter = leftAdapter
                        findViewById<ListView>(R.id.lv_menu).onItemClickListener = object : AdapterView.OnItemClickListener {
                            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                                leftAdapter.selectItem = position
                                leftAdapter.notifyDataSetInvalidated()
                                val shopCommodityClass = list.get(position)
                                // Every click starts a new second-level request and disposes
                                // earlier pending ones, so only the latest request's response is
                                // shown.
                                getclass2(shopCommodityClass.id.toString())
                            }
                        }
                        // With no first-level classes, no second-level request is made and the
                        // right side stays empty.
                        if (list.size > 0)
                            getclass2(list.get(0).id.toString())
                    }
                }
            } catch (e: Exception) {
                Log.v("app", "----商家错误--------->>>>" + e)
            }
        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }

    private val getclass2all = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            // One observer instance serves every getclass2 call, so each new subscription replaces
            // the stored one.
            class2Disposable?.dispose()
            class2Disposable = d
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                if (code != null) {
                    if (code == 0) {
                        val list = JSONObject.parseArray(jsonObject.getJSONArray("data").toJSONString(), ShopCommodityClass::class.java) as ArrayList<ShopCommodityClass>
                        // On the first result the adapter is created and attached. A missing or
                        // non-zero code leaves the right side showing the previous class's items.
                        if (commMiddleAdapter == null)
                        {
                            commMiddleAdapter = CommMiddleAdapter(this@ShopCommodityClassActivity, list);
                            findViewById<RecyclerView>(R.id.recyclerviewlist).adapter = commMiddleAdapter
                        }
                        else
                        commMiddleAdapter!!.setNewData(list);
                    }
                }
            } catch (e: Exception) {
                Log.v("app", "----商家错误--------->>>>" + e)
            }
        }

        override fun onError(e: Throwable) {

        }

        override fun onComplete() {

        }
    }

    override fun getResId(): Int {
        return R.layout.activity_commodity_class
    }

    override fun onClick(v: View?) {
        when (v) {
            // The clicked view is compared by identity with the ivLeft view found here, and only
            // that view leads to finish().
            findViewById<ImageView>(R.id.ivLeft) -> finish()
        }
    }
    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }
}
