/*
 * Turns the JSON order-detail response into the order screen on FoodOrderInfoMapActivity. A
 * loading dialog opens when the request is subscribed and closes on error or completion. On
 * success (code 0), the amounts, addresses, item list and call-shop listener are filled in once,
 * guarded by the activity's viewState flag. On every success response, the action buttons, title,
 * map markers and pay timer are reset and then rebuilt from the state field. The flags viewState,
 * boolean_timer and qIshou live on the activity, so their values carry over between repeated
 * responses.
 */
package com.dl.quatalor.activity

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.layout_item.Item_CommoditySubmit
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.dao.PurchaseVehicle1
import com.dl.quatalor.service.QuataLorConfigure

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Receives a JSONObject per request; the activity reference is used both to read and write its
 * shared flags and coordinates and to look up every view.
 */
class GetOrderInfoObserver(val activity: FoodOrderInfoMapActivity) : Observer<JSONObject> {
    override fun onSubscribe(d: Disposable) {
        // The dialog opened here is closed only by onError or onComplete; onNext never closes it.
        QuataLorConfigure.ShowDialog(activity, "加载中...")
    }

    override fun onNext(jsonObject: JSONObject) {
        try {
            val code = jsonObject.getInteger("code")
            // Code 0 is success, 10000 triggers the logout view and any other code, including a
            // missing one, shows the server's msg as a toast.
            if (code != null && code == 0) {
                val rmb = jsonObject.getString("money")
                jsonObject.getInteger("id")
                val freight = jsonObject.getString("freight")
                val endtime: String? = jsonObject.getString("time")
                val address1: String? = jsonObject.getString("address1")
                val address2: String? = jsonObject.getString("address2")
                val youhuimoeny = jsonObject.getString("subsidy")
                val jianmoney = jsonObject.getString("discount")
                // These activity fields are written before the viewState check, so the end time
                // and both coordinate pairs refresh on every response, not just the first.
                activity.endtime = jsonObject.getInteger("endtime")
                val state: Int? = jsonObject.getInteger("state")
                val uuid: String? = jsonObject.getString("uuid")
                val beizhu: String? = jsonObject.getString("renarks")
                val shopname: String? = jsonObject.getString("shopname")
                val servicetime: String? = jsonObject.getString("servicetime")
                val array = jsonObject.getJSONArray("commodiylist")
                activity.user_latitude = jsonObject.getDouble("address_latitude")
                activity.user_longitude = jsonObject.getDouble("address_longitude")
                val userimage = jsonObject.getString("user_image")
                activity.shop_latitude = jsonObject.getDouble("shop_latitude")
                activity.shop_longitude = jsonObject.getDouble("shop_longitude")
                val shopimage: String? = jsonObject.getString("shop_image")
                val dianhua: String? = jsonObject.getString("shop_dianhua")
                val shop_phone: String? = jsonObject.getString("shop_phone")
                val riderid: Int? = jsonObject.getInteger("riderid")
                // viewState is a one-shot flag: the static order details below are written only
                // for the first successful response, and later responses skip straight to the
                // state-dependent part.
                if (activity.viewState) {
                    activity.viewState = false
                    activity.findViewById<TextView>(R.id.textview_peisongfei).setText("¥ " + QuataLorConfigure.GetMoney(freight.toDouble()))
                    activity.findViewById<TextView>(R.id.textview_manjian).setText("-¥ " + QuataLorConfigure.GetMoney(jianmoney.toDouble()))
                    activity.findViewById<TextView>(R.id.textview_diyongquan).setText("-¥ " + QuataLorConfigure.GetMoney(youhuimoeny.toDouble()))
                    activity.findViewById<TextView>(R.id.textview_zhifucount).setText(QuataLorConfigure.GetMoney(rmb.toDouble()).toString() + "")
                    // The total saving is discount plus subsidy summed before formatting, e.g.
                    // discount 3.0 and subsidy 5.0 give GetMoney(8.0) after the ¥ sign.
                    activity.findViewById<TextView>(R.id.textview_youhuicount).setText("¥" + QuataLorConfigure.GetMoney(jianmoney.toDouble() + youhuimoeny.toDouble())) //总优惠
                    activity.findViewById<TextView>(R.id.textview_shopname).setText(shopname + "")
                    activity.findViewById<TextView>(R.id.textview_time).setText(endtime + "")
                    activity.findViewById<TextView>(R.id.textview_address).setText(address1 + "\n" + address2)
                    activity.findViewById<TextView>(R.id.textview_uuid).setText(uuid + "")
                    activity.findViewById<TextView>(R.id.textview_beizhu).setText(beizhu + "")
                    activity.findViewById<TextView>(R.id.textview_endtime).setText(servicetime + "")
                    // The item list is re-parsed from the array's JSON text into PurchaseVehicle1
                    // objects; if the result is not an ArrayList, the cast on the next line throws
                    // and the outer catch logs it.
                    val data: List<PurchaseVehicle1> = JSONObject.parseArray(array.toJSONString(), PurchaseVehicle1::class.java)
                    val adapter = Item_CommoditySubmit(activity, activity, data as ArrayList<PurchaseVehicle1>)
                    activity.findViewById<RecyclerView>(R.id.recyclerview_data).adapter = adapter
                    activity.findViewById<CoordinatorLayout>(R.id.coordinatorlayout).visibility = View.VISIBLE

                    // The shop's two phone values are captured only on this first pass, so later
                    // responses do not change what the call button uses.
                    activity.findViewById<TextView>(R.id.textview_zhidian)!!.setOnClickListener(CallShopClickListener(this@GetOrderInfoObserver, dianhua, shop_phone))
                }
                // Every action button and the pay-time row are hidden first so that each state
                // branch shows only its own; without this reset, buttons from an earlier state
                // would stay visible when the order is re-polled.
                activity.findViewById<LinearLayout>(R.id.linear_zhifutime).visibility = View.GONE


                activity.findViewById<TextView>(R.id.textview_quxiao).visibility = View.GONE
                activity.findViewById<TextView>(R.id.textview_tuikuan).visibility = View.GONE//退款
                activity.findViewById<TextView>(R.id.textview_zhifu).visibility = View.GONE
                activity.findViewById<TextView>(R.id.textview_zhidian).visibility = View.GONE
                activity.findViewById<TextView>(R.id.textview_updateoreder).visibility = View.GONE
                // A null or unlisted state falls to the else branch and is shown as a completed
                // order; the call-shop button is made visible in every branch.
                when (state) {
                    0 -> {
                        activity.findViewById<TextView>(R.id.textview_biaoti).setText("等待支付")
                        activity.SetUpdate(true)
                        activity.findViewById<LinearLayout>(R.id.line_foodtop1).visibility = View.VISIBLE

                        activity.findViewById<LinearLayout>(R.id.linear_zhifutime).visibility = View.VISIBLE

                        // The countdown runnable is posted only while boolean_timer is true; the
                        // state 1 and 2 branches set it back to true after cancelling the
                        // runnable.
                        if (activity.boolean_timer) {
                            activity.mHandler_time.postDelayed(activity.timer, 1000)
                        }
                        activity.findViewById<TextView>(R.id.textview_quxiao).visibility = View.VISIBLE
                        activity.findViewById<TextView>(R.id.textview_zhifu).visibility = View.VISIBLE
                        activity.findViewById<TextView>(R.id.textview_zhidian).visibility = View.VISIBLE


                        // Any shop marker is removed and nulled so that the unpaid view centres
                        // only on the user at zoom 16.5; nulling keeps this check accurate on
                        // later responses.
                        if (activity.marker_shop != null) {
                            activity.marker_shop!!.remove()
                            activity.marker_shop = null
                        }
                        activity.InitUserMap(activity.user_latitude, activity.user_longitude, userimage, 16.5f, true)
                    }
                    1 -> {
                        activity.findViewById<TextView>(R.id.textview_biaoti).setText("等待商家接单")

                        activity.SetUpdate(true)
                        activity.findViewById<LinearLayout>(R.id.line_foodtop1).visibility = View.VISIBLE
                        activity.findViewById<TextView>(R.id.textview_zhidian).visibility = View.VISIBLE
                        activity.findViewById<TextView>(R.id.textview_tuikuan).visibility = View.VISIBLE//退款

                        // Cancels a pending countdown left over from the unpaid state once the
                        // order has moved on.
                        if (!activity.boolean_timer) {
                            activity.boolean_timer = true
                            activity.mHandler_time.removeCallbacks(activity.timer)
                        }
                        activity.InitUserMap(activity.user_latitude, activity.user_longitude, userimage, 0.0f, false)
                        activity.InitShopMap(activity.shop_latitude, activity.shop_longitude, "等待商家接单", QuataLorConfigure.URL_FILE + shopimage, 14.0f)
                    }
                    2 -> {
                        activity.SetUpdate(true)
                        activity.findViewById<LinearLayout>(R.id.line_foodtop1).visibility = View.VISIBLE
                        activity.findViewById<TextView>(R.id.textview_zhidian).visibility = View.VISIBLE
                        activity.findViewById<TextView>(R.id.textview_tuikuan).visibility = View.VISIBLE//退款

                        var title = ""
                        // riderid -1 and 0 each set one fixed title; any other id, including null,
                        // takes the rider branch.
                        when (riderid) {
                            -1 -> {
                                activity.findViewById<TextView>(R.id.textview_biaoti).setText("商家已接单")
                                title = "商家已接单"
                            }
                            0 -> {
                                activity.findViewById<TextView>(R.id.textview_biaoti).setText("商家派送中")
                                title = "商家派送中"
                            }
                            else -> {
                                // The title string stays empty when rider_name is null or
                                // rider_state is 2, and that empty string is what InitShopMap
                                // receives below.
                                val rider_name: String? = jsonObject.getString("rider_name")
                                activity.findViewById<TextView>(R.id.textview_biaoti).setText("骑手派送中")
                                if (rider_name != null) {
                                    jsonObject.getString("rider_image")
                                    jsonObject.getString("rider_phone")
                                    val rider_state: Int? = jsonObject.getInteger("rider_state")
                                    // rider_state 1 and 2 get their own titles; a null or any
                                    // other rider_state is shown as completed.
                                    if (rider_state != null && rider_state == 1) {
                                        activity.findViewById<TextView>(R.id.textview_biaoti).setText("商家备货中")
                                        title = "商家备货中"
                                    } else if (rider_state != null && rider_state == 2) {
                                        activity.findViewById<TextView>(R.id.textview_biaoti).setText("骑手派送中")
                                    } else {
                                        activity.findViewById<TextView>(R.id.textview_biaoti).setText("订单已完成")
                                        title = "订单已完成"
                                    }
                                }
                            }
                        }

                        if (!activity.boolean_timer) {
                            activity.boolean_timer = true
                            activity.mHandler_time.removeCallbacks(activity.timer)
                        }
                        activity.InitUserMap(activity.user_latitude, activity.user_longitude, userimage, 0.0f, false)
                        activity.InitShopMap(activity.shop_latitude, activity.shop_longitude, title, QuataLorConfigure.URL_FILE + shopimage, 14.0f)

                        // qIshou is a one-shot flag, so at most one StateUpdateThread is started no
                        // matter how many state-2 responses arrive.
                        if (activity.qIshou) {
                            activity.qIshou = false
                            StateUpdateThread(this@GetOrderInfoObserver).start()
                        }
                    }
                    4 -> {
                        activity.findViewById<TextView>(R.id.textview_biaoti).setText("订单已取消")
                        // The terminal states 4, 7, 8 and the else branch call SetUpdate(false)
                        // and hide the top panel, while states 0 to 2 call SetUpdate(true).
                        activity.SetUpdate(false)
                        activity.findViewById<LinearLayout>(R.id.line_foodtop1).visibility = View.GONE
                        activity.findViewById<TextView>(R.id.textview_zhidian).visibility = View.VISIBLE
                    }
                    7 -> {
                        activity.findViewById<TextView>(R.id.textview_biaoti).setText("退款中")
                        activity.SetUpdate(false)
                        activity.findViewById<LinearLayout>(R.id.line_foodtop1).visibility = View.GONE
                        activity.findViewById<TextView>(R.id.textview_zhidian).visibility = View.VISIBLE
                    }
                    8 -> {
                        activity.findViewById<TextView>(R.id.textview_biaoti).setText("退款成功")
                        activity.SetUpdate(false)
                        activity.findViewById<LinearLayout>(R.id.line_foodtop1).visibility = View.GONE
                        activity.findViewById<TextView>(R.id.textview_zhidian).visibility = View.VISIBLE
                    }
                    else -> {
                        activity.findViewById<TextView>(R.id.textview_biaoti).setText("订单已完成")
                        activity.SetUpdate(false)
                        activity.findViewById<LinearLayout>(R.id.line_foodtop1).visibility = View.GONE
                        activity.findViewById<TextView>(R.id.textview_zhidian).visibility = View.VISIBLE
                    }
                }
                // Both listeners are rebuilt on every successful response, so the refund listener
                // always holds the latest state, uuid and amount.
                activity.findViewById<TextView>(R.id.textview_quxiao).setOnClickListener(CancelOrderClickListener(this))
                activity.findViewById<TextView>(R.id.textview_tuikuan).setOnClickListener(RefundClickListener(this, state, uuid, rmb))
            } else if (code != null && code == 10000) {
                // The double non-null assertions throw if no user or username is stored; the catch
                // below logs that.
                ShowLogOut(activity, activity, QuataLorConfigure.userObj!!.username!!)
            } else QuataLorConfigure.ShowToast(activity, jsonObject.getString("msg"))
        } catch (e: Exception) {
            Log.v("app", "----支付订单详情--------->>>>$e")
        }
    }

    override fun onError(e: Throwable) {
        // Only closes the dialog; the error itself is neither shown nor logged.
        QuataLorConfigure.colse_dlog()
    }

    override fun onComplete() {
        QuataLorConfigure.colse_dlog()
    }
}
