/*
 * Binds each ShopOrderInfo to one item_shoporder row: it fills in the buyer, address, totals and
 * product sub-views, then shows only the action buttons that match order_state. Clicks on a row
 * copy values to the clipboard, open the logistics or refund screens, or start shipping by scanner
 * or by manual entry. Manual entry and tracking-number edits go through DeliverGoods. DeliverGoods
 * runs the request on the io scheduler and hands the result, on the main thread, to the shared
 * deliverorder observer. Scanner results come back to the activity under request code 10002, which
 * reads the order id from QuataLorConfigure.shoporderid.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.activity.OddAddressActivity
import com.dl.quatalor.activity.RefundShopOrderActivity
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.activity.view.ShowOperationDialog
import com.dl.quatalor.dao.ShopOrderInfo
import com.dl.quatalor.service.QuataLorConfigure
import com.example.qrcode.ScannerActivity

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The constructor list is handed to BaseQuickAdapter for the rows and is also kept in the
 * mDataList field; the activity and handler are used by the click handlers and the result
 * observer.
 */
class ShopOrderAdapter(
    activity: Activity,
    context: Context,
    mDataList: java.util.ArrayList<ShopOrderInfo>,
    handler_mess: Handler
) :
    BaseQuickAdapter<ShopOrderInfo, BaseViewHolder>(R.layout.item_shoporder, mDataList) {

    /**
     * These fields are nullable, but convert and the observer dereference context, activity and
     * handler_mess with !!, so they must stay non-null while rows are bound or clicked.
     */
    var mDataList: java.util.ArrayList<ShopOrderInfo>? = mDataList
    var context: Context? = context
    var activity: Activity? = activity
    var handler_mess: Handler? = handler_mess

    /**
     * Called on each bind of a row, including rows recycled from another order, so all per-order
     * state below is set or reset on every call.
     */
    override fun convert(helper: BaseViewHolder, items: ShopOrderInfo) {
        helper.apply {
            var textview_address=getView<TextView>(R.id.textview_address)
            var textview_remarks=getView<TextView>(R.id.textview_remarks)
            var textview_baoyou=getView<TextView>(R.id.textview_baoyou)
            var textview_money=getView<TextView>(R.id.textview_money)
            var textview_nubmers=getView<TextView>(R.id.textview_nubmers)
            var textview_bianhao=getView<TextView>(R.id.textview_bianhao)
            var textview_username=getView<TextView>(R.id.textview_username)

            var imageview_userimage=getView<ImageView>(R.id.imageview_userimage)

            var line_commodity=getView<LinearLayout>(R.id.line_commodity)

            var textview_type=getView<TextView>(R.id.textview_type)

            var textview_danhao=getView<TextView>(R.id.textview_danhao)

            var imageview_copyuuid=getView<ImageView>(R.id.imageview_copyuuid)
            var imageview_copyaddress=getView<ImageView>(R.id.imageview_copyaddress)
            var imageview_copydanhao=getView<ImageView>(R.id.imageview_copydanhao)

            var textview_fahuo=getView<TextView>(R.id.textview_fahuo)
            var textview_uphuo=getView<TextView>(R.id.textview_uphuo)

            var linea_wuliu=getView<LinearLayout>(R.id.linea_wuliu)
            var textview_tuikuan=getView<TextView>(R.id.textview_tuikuan)
            var textview_tuikuan1=getView<TextView>(R.id.textview_tuikuan1)
            // All state-specific actions are hidden first and only those that match order_state
            // are shown again below; otherwise a reused row would keep buttons from the order it
            // showed before.
            textview_fahuo.visibility=View.GONE
            textview_uphuo.visibility=View.GONE
            linea_wuliu.visibility=View.GONE
            textview_tuikuan.visibility=View.GONE
            textview_tuikuan1.visibility=View.GONE

            // The address is styled with HTML font tags: the name in dark text, the phone in blue,
            // then province, city, area and street run together with no separators.
            textview_address.setText(
                Html.fromHtml("<font color='#0f0f0f'>${items.logcs_name}</font>"+
                        "<font color='#3f5bea'> ${items.logcs_phone} </font>"+
                        "<font color='#0f0f0f'>${items.logcs_province}${items.logcs_city}${items.logcs_area}${items.logcs_address}</font>"
                )
            )

            textview_username.setText("${items.user_name}")
            textview_bianhao.setText("${items.order_numbers}")
            // commlist is asserted non-null here and in the loop and click handler below, so an
            // order with a null list throws while it is bound.
            textview_nubmers.setText("${items.commlist!!.size}")
            textview_money.setText("¥"+"${items.order_money}")
            textview_remarks.setText("${items.order_remarks}")


            // Exact Double comparison: 0.0 hides textview_baoyou, and any other amount, such as
            // 5.0, shows it.
            if (items.order_express==0.0){
                textview_baoyou.visibility=View.GONE
            }else{
                textview_baoyou.visibility=View.VISIBLE
            }

            // Old product views are cleared before one ShopOrderItem is added per commodity, so a
            // recycled row does not pile them up; for an empty list the range 0..-1 is empty and
            // nothing is added.
            line_commodity.removeAllViews()
            for (i in 0.. items.commlist!!.size-1){
                line_commodity.addView(ShopOrderItem(context!!,items.commlist!!.get(i)))
            }


            // Only states 3, 4, 6 and 8 reveal an action: 3 shows the shipping button, 4 the
            // tracking-number edit, 6 the refund button and 8 textview_tuikuan1. A value outside
            // 0..8 sets no label.
            when(items.order_state){
                0->{
                    textview_type.setText("待付款")
                }
                1->{
                    textview_type.setText("已完成")
                }
                2->{
                    textview_type.setText("已取消")
                }
                3->{
                    textview_type.setText("待发货")
                    textview_fahuo.visibility=View.VISIBLE
                }
                4->{
                    textview_type.setText("待收货")
                    textview_uphuo.visibility=View.VISIBLE
                }
                5->{
                    textview_type.setText("待评论")
                }
                6->{
                    textview_type.setText("退款中")
                    textview_tuikuan.visibility=View.VISIBLE
                }
                7->{
                    textview_type.setText("退款成功")
                }
                8->{
                    textview_type.setText("退款拒绝")
                    textview_tuikuan1.visibility=View.VISIBLE
                }
            }


            // The logistics block and number are shown only when logcs_numbers differs from the
            // empty string.
            if (!items.logcs_numbers.equals("")){
                linea_wuliu.visibility=View.VISIBLE
                textview_danhao.setText("物流单号:  ${items.logcs_numbers}")
            }

            // Opens OddAddressActivity with the tracking number, the order id and the image of the
            // first commodity, so a click needs commlist to hold at least one entry.
            linea_wuliu.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    var intent=Intent(context,OddAddressActivity::class.java)
                    intent.putExtra("odd_uuid",items.logcs_numbers.toString())
                    intent.putExtra("orderid",items.order_id.toString())
                    intent.putExtra("image","${items.commlist!!.get(0).comm_image}")
                    activity!!.startActivity(intent)
                }
            })

            // The avatar is loaded with the shared request options from QuataLorConfigure,
            // asserted non-null.
            Glide.with(context!!).load(items.user_image).apply(
                QuataLorConfigure.GETRequestOptionsYuan()!!).into(imageview_userimage)

            // Each copy button writes plain text to the system clipboard and then shows a toast;
            // only the text written differs.
            imageview_copyuuid.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val cbm = context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    cbm.text = items.order_numbers.toString()
                    QuataLorConfigure.ShowToast(context!!,"订单编号复制成功！")
                }
            })

            // Copies the same fields as the displayed address, but with plain spaces after the
            // name and the phone instead of colour markup.
            imageview_copyaddress.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val cbm = context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    cbm.text = "${items.logcs_name} "+
                            "${items.logcs_phone} "+
                            "${items.logcs_province}${items.logcs_city}${items.logcs_area}${items.logcs_address}"
                    QuataLorConfigure.ShowToast(context!!,"收货地址复制成功！")
                }
            })

            imageview_copydanhao.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val cbm = context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    cbm.text = "${items.logcs_numbers}"
                    QuataLorConfigure.ShowToast(context!!,"物流单号复制成功！")
                }
            })

            // The choice dialog reports Flag true for the scanner path and false for manual entry
            // of the tracking number.
            textview_fahuo.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    var dlog=ShowOperationDialog(context!!, "请选择发货方式", "扫码发货,手动输入")
                    dlog.SetDialogOnclickView(object : ShowOperationDialog.DialogOnclickView {
                        override fun SetDialogOnclickView(Flag: Boolean) {
                            if (Flag==true){
                                // The scanner's result goes to the activity under request code
                                // 10002, not to this adapter. The order id is therefore kept in
                                // QuataLorConfigure for that handler. The "orderid" extra below is
                                // a fixed number, not this order.
                                QuataLorConfigure.shoporderid=items.order_id.toString()

                                val intent = Intent(context, ScannerActivity::class.java)
                                intent.putExtra("is_enable_scan_from_pic", false)
                                // Frame sizes come from the screen size in QuataLorConfigure. With
                                // width 1080 and height 1920: frame width is 880 and height is
                                // 540. Top padding is (1920 - 830) / 2 - 120 = 425.
                                intent.putExtra("scan_frame_width", QuataLorConfigure.width-200)
                                intent.putExtra("scan_frame_height", QuataLorConfigure.width/2)
                                intent.putExtra("scan_frame_top_padding", (QuataLorConfigure.height-(QuataLorConfigure.width-250))/2-120)
                                intent.putExtra("orderid", 111)
                                activity!!.startActivityForResult(intent,10002)
                            }else{
                                // The manual path starts with an empty field, and the entered text
                                // is sent as the tracking number for this row's order id.
                                var showCommentDialog  =  ShowCommentDialog(
                                    "请填写物流单号",
                                    "",context!!)
                                showCommentDialog.SetOnclickView(object : ShowCommentDialog.OnclickView {
                                    override fun SetOnclickView(mess: String) {
                                        DeliverGoods(items.order_id.toString(),mess)
                                    }
                                })
                                showCommentDialog.show()
                            }


                        }
                    })
                    dlog.show()

                }
            })

            // The field is prefilled with the current tracking number, and the edit goes through
            // the same DeliverGoods call as first-time shipping.
            textview_uphuo.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    var  showCommentDialog  =  ShowCommentDialog(
                        "修改物流单号", items.logcs_numbers,context!!)
                    showCommentDialog.SetOnclickView(object : ShowCommentDialog.OnclickView {
                        override fun SetOnclickView(mess: String) {
                            DeliverGoods(items.order_id.toString(),mess)
                        }
                    })
                    showCommentDialog.show()
                }
            })

            // Only the order id, as a string, is passed to RefundShopOrderActivity.
            textview_tuikuan.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    var intent=Intent(context!!,RefundShopOrderActivity::class.java)
                    intent.putExtra("orderid",items.order_id.toString())
                    activity!!.startActivity(intent)
                }
            })


        }
    }




    /**
     * One observer instance serves every DeliverGoods call from any row. It opens a wait dialog on
     * subscribe and closes it on complete or error, so overlapping requests share the same dialog
     * handling.
     */
    var deliverorder: Observer<JSONObject> =object : Observer<JSONObject> {
        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }

        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(context!!, "请稍等...")
        }

        // Code 0 closes the dialog, shows a toast and sends an empty Message to handler_mess for
        // the owning screen. Code 10000 runs ShowLogOut with the current username. Any other code
        // shows the server's msg text. An exception thrown here is caught and ignored.
        override fun onNext(jsonObject: JSONObject) {
            try {
                var code = jsonObject.getInteger("code")
                if (code != null && code == 0) {

                    QuataLorConfigure.colse_dlog()
                    QuataLorConfigure.ShowToast(context!!,"订单发货成功！")
                    handler_mess!!.sendMessage(Message())
                } else if (code != null && code == 10000) {

                    ShowLogOut(
                        context!!,
                        activity!!,
                        QuataLorConfigure.userObj!!.username!!
                    )
                } else {
                    QuataLorConfigure.ShowToast(context!!,jsonObject.getString("msg"))
                }
            } catch (e: Exception) {

            }
        }

        // On a failed request the dialog is closed and nothing else is shown.
        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }
    }

    /**
     * Sends the user id and token from userObj with the order id and tracking number. Both
     * userInterface and userObj must be set. The request runs on the io scheduler, and results
     * come back on the main thread because the observer touches dialogs and toasts.
     */
    fun DeliverGoods(orderid:String,odd_numbers:String){
        QuataLorConfigure.userInterface!!.ShopOrderDeliverGoods(QuataLorConfigure.userObj!!.id.toString(),
            QuataLorConfigure.userObj!!.token,orderid,odd_numbers).subscribeOn(
            Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()).subscribe(deliverorder)
    }

}
