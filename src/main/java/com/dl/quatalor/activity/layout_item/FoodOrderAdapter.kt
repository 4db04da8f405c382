/*
 * Binds each takeout food order to a list row: its shop, total, item count, dishes and coupons, a
 * colored status label, and only the action buttons that fit the order's state. Taps either open
 * another activity with the order uuid, shop id or whole order as extras, or, for cancel, delete
 * and early refund, ask for confirmation and then call the matching userInterface request.
 * Requests run on the IO scheduler and report to one of two Observer objects on the main thread.
 * On a success code of 0 the observers send an empty Message to handler_update; on code 10000 they
 * show ShowLogOut; on any other code they toast the server's msg.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.activity.DeliciousFoodActivity
import com.dl.quatalor.activity.FoddOrderRefundActivity
import com.dl.quatalor.activity.FoodOrderInfoMapActivity
import com.dl.quatalor.activity.FoodOrderPingLunActivity
import com.dl.quatalor.activity.PaymentTakeoutOrderActivity
import com.dl.quatalor.activity.RefundOrderReasonActivity
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.activity.view.ShowOperationDialog
import com.dl.quatalor.dao.DeliciousFood
import com.dl.quatalor.dao.FoodOrder
import com.dl.quatalor.service.QuataLorConfigure

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Adapter over FoodOrder rows that uses the item_foodorder layout; the constructor arguments are
 * copied into the nullable fields below by the init block.
 */
class FoodOrderAdapter// 在这里注册布局
(
        activity: Activity,
        context: Context,
        mDataList: ArrayList<FoodOrder>,
        handler_update: Handler
) : BaseQuickAdapter<FoodOrder, BaseViewHolder>(R.layout.item_foodorder, mDataList) {
    // Holds the same list that is handed to BaseQuickAdapter; convert reads items only through its
    // item parameter.
    var mDataList: ArrayList<FoodOrder>? = null

    var activity: Activity? = null
    // Receives an empty Message after any cancel, delete or refund request returns code 0.
    var handler_update: Handler? = null

    // 当前页面上下文
    var context: Context? = null

    // Called for each row being shown; because rows are recycled, every visibility, text and
    // listener is set again here so nothing carries over from an earlier order.
    override fun convert(helper: BaseViewHolder, item: FoodOrder) {


        // Overwritten on every bind, so it holds the position of the row bound last, not of any
        // row being clicked.
        position = helper.getPosition()
        val linearlayout_youhui = helper.getView<LinearLayout>(R.id.linearlayoutyouhui)

        // 商家名称
        val textView_shopname = helper.getView<TextView>(R.id.textView_name)
        // 商家
        val imageView_shop = helper.getView<ImageView>(R.id.imageView_shop)
        // 父布局
        val linearlayout_item = helper.getView<LinearLayout>(R.id.linearlayoutitem)
        //商家金额数量
        val textView_money = helper.getView<TextView>(R.id.textView_money)
        //共几件
        val textView_nubmer = helper.getView<TextView>(R.id.textView_nubmer)
        // 订单id
        val lineatlayout_uuid = helper.getView<LinearLayout>(R.id.lineatlayout_uuid)
        //订单状态
        val textView_status = helper.getView<TextView>(R.id.textView_status)
        //点击进详情
        val linearlayout_click = helper.getView<LinearLayout>(R.id.linearlayout_click)

        // These class fields are reassigned on every bind; listeners set just below attach to this
        // row's buttons and capture this row's item, so clicks act on the right order.
        button_zhifu = helper.getView<Button>(R.id.button_zhifu)
        button_quxiao = helper.getView<Button>(R.id.button_quxiao)
        button_pingjia = helper.getView<Button>(R.id.button_pingjia)
        button_shanchu = helper.getView<Button>(R.id.button_shanchu)
        button_tuikuan = helper.getView<Button>(R.id.button_tuikuan)

        button_yuanyin = helper.getView<Button>(R.id.button_yuanyin)

        textView_shopname.setText(item.shopname)
        textView_money.setText("¥ " + item.money)
        textView_nubmer.setText("共" + item.nub + "件")
        // All six buttons start hidden; each state branch below then shows only its own buttons,
        // and a state outside 0 to 8 leaves them all hidden with the status text unchanged.
        button_quxiao.setVisibility(View.GONE)
        button_zhifu.setVisibility(View.GONE)
        button_pingjia.setVisibility(View.GONE)
        button_shanchu.setVisibility(View.GONE)
        button_tuikuan.setVisibility(View.GONE)
        button_yuanyin.setVisibility(View.GONE)
        //0待付款
        //1待接单
        //2派送中
        //3待评论
        //4已取消
        //5异常
        //6已完成
        //7退款中
        //8已退款
        if (item.state == 0) {

            // State 0 (awaiting payment) is the only state that offers pay and cancel; states 1
            // and 2 offer refund, 3 offers review, and 4, 5, 6 and 8 offer delete.
            textView_status.setTextColor(context!!.getResources().getColor(R.color.states1))
            textView_status.setText("待付款")
            button_quxiao.setVisibility(View.VISIBLE)
            button_zhifu.setVisibility(View.VISIBLE)
        } else if (item.state == 1) {

            textView_status.setTextColor(context!!.getResources().getColor(R.color.states1))
            textView_status.setText("待接单")
            button_tuikuan.setVisibility(View.VISIBLE)
        } else if (item.state == 2) {
            textView_status.setTextColor(context!!.getResources().getColor(R.color.states1))
            textView_status.setText("派送中")
            button_tuikuan.setVisibility(View.VISIBLE)

        } else if (item.state == 3) {
            textView_status.setTextColor(context!!.getResources().getColor(R.color.states1))
            textView_status.setText("待评论")
            button_pingjia.setVisibility(View.VISIBLE)
        } else if (item.state == 4) {
            textView_status.setTextColor(context!!.getResources().getColor(R.color.text_color_999))
            textView_status.setText("已取消")
            button_shanchu.setVisibility(View.VISIBLE)
        } else if (item.state == 5) {
            textView_status.setTextColor(context!!.getResources().getColor(R.color.text_color_999))
            textView_status.setText("异常")
            button_shanchu.setVisibility(View.VISIBLE)
        } else if (item.state == 6) {
            textView_status.setTextColor(context!!.getResources().getColor(R.color.text_color_666))
            textView_status.setText("已完成")
            button_shanchu.setVisibility(View.VISIBLE)
        } else if (item.state == 7) {
            textView_status.setTextColor(context!!.getResources().getColor(R.color.states1))
            textView_status.setText("退款中")
            // For state 7 the label is replaced and the reason button shown only when last_state
            // is 2; any other refunding order shows no button at all.
            if (item.last_state == 2) {
                //派送即退款
                textView_status.setText("商家拒绝退款")
                button_yuanyin.setVisibility(View.VISIBLE)
            }
        } else if (item.state == 8) {
            textView_status.setTextColor(context!!.getResources().getColor(R.color.text_color_666))
            textView_status.setText("已退款")
            button_shanchu.setVisibility(View.VISIBLE)
        }

        // Pay opens the payment screen with the uuid as a String extra; the reorder flag brings an
        // existing instance of that screen forward instead of stacking a new one.
        button_zhifu.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // 去支付
                val intent = Intent(context, PaymentTakeoutOrderActivity::class.java)
                intent.putExtra("uuid", item.uuid.toString() + "")
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                activity!!.startActivity(intent)

            }
        })

        button_quxiao.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // 取消订单
                quxiaodingdan(item.uuid.toString() + "")
            }
        })

        button_shanchu.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // 删除订单
                DeleteOrder(item.uuid.toString() + "")


            }
        })
        button_pingjia.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // 评价
                val intent = Intent(context, FoodOrderPingLunActivity::class.java)
                intent.putExtra("foodorder", item)
                activity!!.startActivity(intent)
            }
        })

        // The whole row and the uuid strip (below) both open the order detail map screen with the
        // order uuid.
        linearlayout_click.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // 进入详情
                val i = Intent(context, FoodOrderInfoMapActivity::class.java)
                i.putExtra("uuid", item.uuid)
                activity!!.startActivity(i)
            }
        })


        // Cleared first so dishes from the order last bound to this recycled row are not left in
        // the list; the loop below throws if commoditydata is null.
        linearlayout_item.removeAllViews()
        for (i in 0 until item.commoditydata!!.size) {

            linearlayout_item.addView(FoodOrderCommodity_Item(context!!, activity!!, item.commoditydata!!.get(i), item.uuid))
        }

        // The shop image path is appended to the file base URL and loaded with the shared request
        // options into the shop icon.
        Glide.with(context!!)
                .load(QuataLorConfigure.URL_FILE + item.shopimage)
                .apply(QuataLorConfigure.GETRequestOptions1()!!).into(imageView_shop)


        lineatlayout_uuid.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // 进入订单详情界面
                val intent = Intent(context, FoodOrderInfoMapActivity::class.java)
                intent.putExtra("uuid", item.uuid.toString() + "")
                activity!!.startActivity(intent)
            }
        })


        // Cleared for the same recycling reason as the dish list; couponlist must not be null.
        linearlayout_youhui.removeAllViews()
        for (i in 0 until item.couponlist!!.size) {
            val coupon_item = item.couponlist!!.get(i)
            // Each coupon is copied field by field (discount_money, full_money, id) into a
            // DeliciousFood.Coupondata, which is the type Coupon_Food takes.
            val coupondata = DeliciousFood.Coupondata()
            coupondata.discount_money = coupon_item.discount_money
            coupondata.full_money = coupon_item.full_money
            coupondata.id = coupon_item.id

            linearlayout_youhui.addView(Coupon_Food(context!!, coupondata))

        }



        textView_shopname.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // 进入商家详情
                val intent = Intent(context, DeliciousFoodActivity::class.java)
                intent.putExtra("businessid", item.shopid.toString() + "")
                activity!!.startActivity(intent)


            }
        })


        button_yuanyin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // 查看原因
                val intent = Intent(context, RefundOrderReasonActivity::class.java)
                intent.putExtra("uuid", item.uuid.toString() + "")
                activity!!.startActivity(intent)

            }
        })

        button_tuikuan.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // 退款
                if (item.state == 1) {
                    // An order in state 1 is refunded in place through the confirm dialog; one in
                    // state 2 instead opens the refund screen, which also gets the total as a
                    // String extra.
                    tuikuan(item.uuid)
                } else {
                    val intent = Intent(context, FoddOrderRefundActivity::class.java)
                    intent.putExtra("uuid", item.uuid.toString() + "")
                    intent.putExtra("money", item.money.toString() + "")
                    activity!!.startActivity(intent)
                }


            }
        })

    }

    // Shared by the refund and delete requests; Kotlin lets this property and the tuikuan function
    // share a name, and subscribe(tuikuan) picks this Observer.
    private val tuikuan = object : Observer<JSONObject> {

        override fun onSubscribe(d: Disposable) {
            // The wait dialog opens as soon as a request is subscribed; onComplete or onError
            // closes it, and code 0 closes it early too.
            QuataLorConfigure.ShowDialog(context!!, "请稍等...")
        }

        // A response without an integer code falls to the else branch and toasts msg; a parse
        // exception is only logged, and the dialog is then left to onComplete.
        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                if (code != null && code == 0) {

                    QuataLorConfigure.colse_dlog()
                    handler_update!!.sendMessage(Message())
                } else if (code != null && code == 10000) {
                    // Code 10000 passes the current user's username to ShowLogOut; this throws if
                    // userObj or its username is null.
                    ShowLogOut(context!!, activity!!, QuataLorConfigure.userObj!!.username!!)
                } else {

                    QuataLorConfigure.ShowToast(context!!, jsonObject.getString("msg"))
                }


            } catch (e: Exception) {
                Log.v("app", "----支付订单详情--------->>>>$e")
            }

        }

        // Any network or stream failure closes the wait dialog and shows a generic retry toast;
        // handler_update is not notified.
        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
            QuataLorConfigure.ShowToast(context!!, "网络异常，请稍后重试")
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }


    // Shows a two-choice dialog; only a true result sends RefundFoodOrder with the user id as a
    // String, the token and the order uuid.
    fun tuikuan(uuid: String) {
        val dialog = ShowOperationDialog(context!!, "确认要申请退款吗？", "确认退款,取消")
        dialog.SetDialogOnclickView(object : ShowOperationDialog.DialogOnclickView {
            override fun SetDialogOnclickView(states: Boolean) {
                if (states) {

                    // The request runs on an IO thread and its results are observed on the main
                    // thread, so the observer can touch dialogs and toasts.
                    QuataLorConfigure.userInterface!!
                            .RefundFoodOrder(QuataLorConfigure.userObj!!.id.toString() + "", QuataLorConfigure.userObj!!.token, uuid)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(tuikuan)

                }
            }
        })
        dialog.show()
    }


    //取消订单
    lateinit var button_quxiao: Button
    //支付
    lateinit var button_zhifu: Button
    //评价
    lateinit var button_pingjia: Button
    //删除
    lateinit var button_shanchu: Button
    //退款
    lateinit var button_tuikuan: Button
    //原因
    lateinit var button_yuanyin: Button
    // Used for cancelling. It follows the same code handling as tuikuan but shows no wait dialog,
    // and it shows a toast on errors.
    private val quxiaoorderinfo = object : Observer<JSONObject> {

        // No wait dialog is shown for cancel, so there is nothing to close in onError or
        // onComplete.
        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                if (code != null && code == 0) {
                    handler_update!!.sendMessage(Message())
                } else if (code != null && code == 10000) {
                    ShowLogOut(context!!, activity!!, QuataLorConfigure.userObj!!.username!!)
                } else {
                    QuataLorConfigure.ShowToast(context!!, jsonObject.getString("msg"))
                }
            } catch (e: Exception) {
                Log.v("app", "----支付订单详情--------->>>>$e")
            }

        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.ShowToast(context!!, "网络异常，请稍后重试")
        }

        override fun onComplete() {

        }
    }

    // Written by convert on every bind.
    var position: Int = 0

    // The negative button has no listener and only dismisses; the neutral button sends
    // CancelFoodOrder with the user id, token and uuid to quxiaoorderinfo.
    fun quxiaodingdan(uuid: String) {
        val builder = AlertDialog.Builder(context)
        builder.setMessage("确定要取消订单吗？")
        builder.setNegativeButton("在等等", null)
        builder.setNeutralButton("取消订单", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                QuataLorConfigure.userInterface!!
                        .CancelFoodOrder(QuataLorConfigure.userObj!!.id.toString() + "", QuataLorConfigure.userObj!!.token, uuid.toString() + "")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(quxiaoorderinfo)
            }
        })
        // Not cancelable, so back and outside taps do nothing and the user must pick one of the
        // two buttons.
        builder.setCancelable(false)
        val alertDialog = builder.create()
        alertDialog.show()
    }


    /*
    *
    * 删除订单
    *
    * */
    fun DeleteOrder(uuid: String) {
        // Same dialog pattern as cancel, but confirming sends DeleteFoodOrder.
        val builder = AlertDialog.Builder(context)
        builder.setMessage("确定要删除订单吗？")
        builder.setNegativeButton("取消", null)
        builder.setNeutralButton("确认", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {

                // Delete reports to the refund observer, so it shows the wait dialog and handles
                // codes 0, 10000 and others exactly as a refund does.
                QuataLorConfigure.userInterface!!
                        .DeleteFoodOrder(QuataLorConfigure.userObj!!.id.toString() + "", QuataLorConfigure.userObj!!.token, uuid.toString() + "")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(tuikuan)
            }
        })
        builder.setCancelable(false)
        val alertDialog = builder.create()
        alertDialog.show()

    }

    // The constructor parameters share names with the fields, so this.field is needed to store
    // each one.
    init {
        this.mDataList = mDataList
        this.context = context
        this.activity = activity
        this.handler_update = handler_update

    }


}
