/*
 * Shows a shop dashboard that loads the shop's money and order figures each time the screen starts
 * and sends taps on its labels to other shop screens. onStart calls GetShopInfo, whose request
 * runs off the main thread and reports to the shared observer objectmess1. On a code-0 reply,
 * objectmess1 stores the parsed figures in shopMoneyOrder and writes them into the views. Error
 * codes instead show a dialog, a logout prompt or a toast. The withdrawal tap reads
 * shopMoneyOrder, and the Disposables collected in onSubscribe are cleared in onStop.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.activity.view.ShowOperationDialog
import com.dl.quatalor.dao.ShopMoneyOrder
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The activity is its own click listener, so the single onClick below serves every view registered
 * in initView.
 */
class ShareShopActivity:BaseActivity(),View.OnClickListener{
    /**
     * Null until the first code-0 reply arrives, then replaced by each later successful reload; it
     * backs both the displayed figures and the balance passed on by the withdrawal tap.
     */
    var shopMoneyOrder:ShopMoneyOrder?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive(window)
    }

    override fun getResId(): Int {
        return R.layout.activity_shareshop
    }

    /**
     * Each view registered here needs a matching branch in onClick; a registered view without a
     * branch would take taps and do nothing.
     */
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.image_colosr).setOnClickListener(this)
        findViewById<TextView>(R.id.textview_commoditycount).setOnClickListener(this)
        findViewById<TextView>(R.id.textview_user_commcount).setOnClickListener(this)
        findViewById<TextView>(R.id.textview_upshop).setOnClickListener(this)
        findViewById<TextView>(R.id.textview_commodityorder).setOnClickListener(this)
        findViewById<TextView>(R.id.textview_user_order).setOnClickListener(this)
        findViewById<TextView>(R.id.textview_daifahuo).setOnClickListener(this)
        findViewById<TextView>(R.id.textview_shouhou).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.linea_day1).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.linea_day2).setOnClickListener(this)
        findViewById<TextView>(R.id.textview_tixian).setOnClickListener(this)
        findViewById<TextView>(R.id.textview_user).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Views are matched by reference against fresh findViewById lookups, tested top to bottom
        // until one matches. A view that matches no branch is ignored.
        if(v==findViewById<ImageView>(R.id.image_colosr))
        {
            this.finish()
        }
        else if(v==findViewById<TextView>(R.id.textview_commoditycount))
        {
            startActivity(Intent(this@ShareShopActivity,ShopCommodityListActivity::class.java))
        }
        else if(v==findViewById<TextView>(R.id.textview_user_commcount))
        {
            startActivity(Intent(this@ShareShopActivity,System_ShopCommodityListActivity::class.java))
        }
        else if(v==findViewById<TextView>(R.id.textview_upshop))
        {
            startActivity(Intent(this@ShareShopActivity,ShopUpdateActivity::class.java))
        }
        else if(v==findViewById<TextView>(R.id.textview_commodityorder))
        {
            // The same order list screen is opened from three labels, differing only in the "type"
            // extra: 0 here, 3 for the daifahuo label and 6 for the shouhou label. The receiving
            // screen decides what each value selects.
            var intent=Intent(this@ShareShopActivity,ShopOrderListActivity::class.java)
            intent.putExtra("type",0)
            startActivity(intent)
        }
        else if(v==findViewById<TextView>(R.id.textview_user_order))
        {
            // The member order label opens a different list screen and passes -1 as its type.
            var intent=Intent(this@ShareShopActivity,SystemShopOrderListActivity::class.java)
            intent.putExtra("type",-1)
            startActivity(intent)
        }
        else if(v==findViewById<TextView>(R.id.textview_daifahuo))
        {
            var intent=Intent(this@ShareShopActivity,ShopOrderListActivity::class.java)
            intent.putExtra("type",3)
            startActivity(intent)
        }
        else if(v==findViewById<TextView>(R.id.textview_shouhou))
        {
            var intent=Intent(this@ShareShopActivity,ShopOrderListActivity::class.java)
            intent.putExtra("type",6)
            startActivity(intent)
        }
        else if(v==findViewById<LinearLayout>(R.id.linea_day1)||v==findViewById<LinearLayout>(R.id.linea_day2))
        {

        }
        else if(v==findViewById<TextView>(R.id.textview_tixian))
        {
            var intent=Intent(this@ShareShopActivity,ShopReflectActivity::class.java)
            // Relies on shopMoneyOrder having been set by a code-0 response in objectmess1. Until
            // that response arrives the field is null and the tap is ignored, so this button needs
            // a loaded balance.
            intent.putExtra("money_count",(shopMoneyOrder ?: return).balance)
            startActivity(intent)
        }
        else if(v==findViewById<TextView>(R.id.textview_user))
        {
            startActivity(Intent(this@ShareShopActivity,ShopUserConsumption_activity::class.java))
        }
    }


    /**
     * Loading in onStart rather than onCreate refreshes the figures whenever the screen becomes
     * visible again, for example after returning from the withdrawal or order screens.
     */
    override fun onStart() {
        super.onStart()
        GetShopInfo()
    }

    private val disposables = CompositeDisposable()

    override fun onStop() {
        // clear() disposes any request still in flight but leaves the container usable, so the
        // request added by the next onStart is still tracked. dispose() would make later additions
        // be disposed at once.
        disposables.clear()
        super.onStop()
    }

    fun GetShopInfo()
    {
        // Requires QuataLorConfigure.userInterface and userObj to be set. The request runs on the
        // IO scheduler and results are delivered on the main thread, because onNext writes to
        // views.
        var ob2=QuataLorConfigure.userInterface!!.GetShopCommodityInfo(QuataLorConfigure.userObj!!.id.toString(),QuataLorConfigure.userObj!!.token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        // Every call subscribes the same objectmess1, so replies from overlapping requests all
        // land in one handler, and the last reply wins.
        ob2.subscribe(objectmess1)
    }



    /**
     * A single observer instance is shared by every GetShopInfo call. onSubscribe keeps each
     * Disposable, so a request is cancelled when the screen stops.
     */
    var objectmess1: io.reactivex.Observer<JSONObject> = object : io.reactivex.Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) { disposables.add(d) }
        override fun onNext(jsonObject: JSONObject) {
            try {
                try {
                    // getInteger yields null when the reply has no "code" key. Every branch below
                    // then fails, and the final else shows the "msg" toast.
                    val errcode: Int? = jsonObject.getInteger("code")
                    if (null != errcode && errcode == 0) {
                        // Round-trips the whole reply through a JSON string so ShopMoneyOrder is
                        // filled from the reply's top-level keys.
                        shopMoneyOrder=JSONObject.parseObject(jsonObject.toJSONString(),ShopMoneyOrder::class.java)
                        // Balance, today's takings and today's orders fill the three money fields
                        // as plain numbers.
                        findViewById<TextView>(R.id.textView_money1).setText(shopMoneyOrder!!.balance.toString())
                        findViewById<TextView>(R.id.textView_money2).setText(shopMoneyOrder!!.today_money.toString())
                        findViewById<TextView>(R.id.textView_money3).setText(shopMoneyOrder!!.today_order.toString())
                        // Each label is rebuilt from a fixed prefix plus the count. A
                        // commodity_count of 12, for instance, makes the commodity label end in "
                        // 12".
                        findViewById<TextView>(R.id.textview_daifahuo).setText("待发货订单 "+shopMoneyOrder!!.delivered_count)
                        findViewById<TextView>(R.id.textview_shouhou).setText("售后订单 "+shopMoneyOrder!!.sale_count)
                        findViewById<TextView>(R.id.textview_commoditycount).setText("商品管理 "+shopMoneyOrder!!.commodity_count)
                        findViewById<TextView>(R.id.textview_commodityorder).setText("订单管理 "+shopMoneyOrder!!.order_count)
                        findViewById<TextView>(R.id.textview_user_commcount).setText("会员商品 "+shopMoneyOrder!!.commodity_count_user)
                        findViewById<TextView>(R.id.textview_user_order).setText("会员订单 "+shopMoneyOrder!!.order_count_user)
                    } else if (null != errcode && errcode == -2) {
                        // Codes -2 and -3 both show a one-button dialog whose callback closes the
                        // activity whatever flag it receives.
                        val dialog2 = ShowOperationDialog(this@ShareShopActivity, "获取店铺资料失败，请联系客服！", "确认")
                        dialog2.SetDialogOnclickView(object : ShowOperationDialog.DialogOnclickView {
                            override fun SetDialogOnclickView(falg: Boolean) {
                                this@ShareShopActivity.finish()
                            }
                        })
                        dialog2.show()

                    } else if (null != errcode && errcode == -3) {
                        val dialog2 = ShowOperationDialog(this@ShareShopActivity, "店铺冻结中！", "确认")
                        dialog2.SetDialogOnclickView(object : ShowOperationDialog.DialogOnclickView {
                            override fun SetDialogOnclickView(falg: Boolean) {
                                this@ShareShopActivity.finish()
                            }
                        })
                        dialog2.show()
                    } else if (null != errcode && errcode == 10000) {
                        // Code 10000 hands the activity and the stored username to ShowLogOut. It
                        // needs QuataLorConfigure.userObj and its username to be non-null.
                        ShowLogOut(
                            this@ShareShopActivity, this@ShareShopActivity,
                            QuataLorConfigure.userObj!!.username!!
                        )
                        return
                    } else {
                        // Any other code, including a missing one, shows the server's "msg" text
                        // as a toast and leaves earlier figures on screen.
                        val message = jsonObject.getString("msg")
                        QuataLorConfigure.ShowToast(this@ShareShopActivity, message)
                    }
                } catch (e: Exception) {
                    // Exceptions from parsing or view updates are logged at verbose level and
                    // swallowed, so the stream stays subscribed and the screen keeps its previous
                    // values.
                    Log.v("app", "操作错误>>>>>>>>>>>>>>>$e")
                }
            } catch (throwable: Throwable) {
                throw throwable
            }
        }
        // Transport or stream failures only log and show a generic toast. shopMoneyOrder keeps its
        // last value, so a previously loaded balance still works for withdrawal.
        override fun onError(e: Throwable) {
            Log.v("app", "操作错误>>>>>>>>>>>>>>>$e")
            QuataLorConfigure.ShowToast(this@ShareShopActivity, "获取店铺资料失败")
        }
        // Nothing to finish on completion; all handling happens per reply in onNext.
        override fun onComplete() {}
    }

    /**
     * Connectivity changes trigger no reload; only onStart fetches the figures again.
     */
    override fun onNetworkConnected(type: NetUtils.NetType?) {}

    override fun onNetworkDisConnected() {}

}
