/*
 * Binds each system shop order to an item_system_shoporder row showing the buyer, address, a
 * single product summary, a state label and the actions that state allows. Pending orders (state
 * 0) get a ship button that leads either to a barcode scanner started for a result or to a text
 * dialog. Shipped orders (state 1) get a button to edit the tracking number. Typed numbers go to
 * DeliverGoods, which calls the delivery endpoint off the main thread and reports through the one
 * shared deliverorder observer. Success sends an empty Message to handler_mess so the owner can
 * reload. The scanner path instead leaves the order id in QuataLorConfigure.shoporderid for the
 * activity's result handling.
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
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.activity.view.ShowOperationDialog
import com.dl.quatalor.dao.ShopOrderInfo
import com.dl.quatalor.dao.SystemShopOrderInfo
import com.dl.quatalor.service.QuataLorConfigure
import com.example.qrcode.ScannerActivity

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The activity launches screens and receives scanner results, and the handler is signalled after a
 * successful delivery; the same list is also handed to the base adapter.
 */
class SystemShopOrderAdapter(activity: Activity, context: Context, mDataList: ArrayList<SystemShopOrderInfo>, handler_mess: Handler)
    : BaseQuickAdapter<SystemShopOrderInfo, BaseViewHolder>(R.layout.item_system_shoporder, mDataList) {
    var mDataList: ArrayList<SystemShopOrderInfo>? = mDataList
    var context: Context? = context
    var activity: Activity? = activity
    var handler_mess: Handler? = handler_mess
    override fun convert(helper: BaseViewHolder, item: SystemShopOrderInfo) {
        val textview_uid = helper.getView<TextView>(R.id.textview_uid)
        val textview_remarks = helper.getView<TextView>(R.id.textview_remarks)
        val textview_baoyou = helper.getView<TextView>(R.id.textview_baoyou)
        val textview_money_count = helper.getView<TextView>(R.id.textview_money_count)
        val textview_nubmers = helper.getView<TextView>(R.id.textview_nubmers)
        val textview_bianhao = helper.getView<TextView>(R.id.textview_bianhao)
        val textview_name = helper.getView<TextView>(R.id.textview_username)
        val imageview_userimage = helper.getView<ImageView>(R.id.imageview_userimage)
        val line_commodity = helper.getView<LinearLayout>(R.id.line_commodity)
        val textview_state = helper.getView<TextView>(R.id.textview_state)
        val textview_danhao = helper.getView<TextView>(R.id.textview_danhao)
        //订单编号
        val imageview_copyuuid = helper.getView<ImageView>(R.id.imageview_copyuuid)
        //地址
        val imageview_copyaddress = helper.getView<ImageView>(R.id.imageview_copyaddress)
        //物流单号
        val imageview_copydanhao = helper.getView<ImageView>(R.id.imageview_copydanhao)
        //发货
        val  textview_fahuo= helper.getView<TextView>(R.id.textview_fahuo)
        //修改物流单号
        val  textview_uphuo= helper.getView<TextView>(R.id.textview_uphuo)
        //物流订单
        val  linea_wuliu= helper.getView<LinearLayout>(R.id.linea_wuliu)

        // Rows are recycled, so the optional controls are hidden first and re-shown only by the
        // state and tracking checks below; otherwise a reused row would keep another order's
        // buttons.
        textview_fahuo.setVisibility(View.GONE)
        textview_uphuo.setVisibility(View.GONE)
        linea_wuliu.setVisibility(View.GONE)


        //收货地址
        textview_uid.setText(Html.fromHtml("<font color='#0f0f0f'>"+item.name+"</font><font color='#3f5bea'> "+item.phone+" </font><font color='#0f0f0f'>"+item.address+"</font>"))
        //用户名
        textview_name.setText(item.user_name + "")
        //订单编号
        textview_bianhao.setText(item.odd_numbers + "")
        //数量
        textview_nubmers.setText("1")
        //总金额
        textview_money_count.setText("¥" + item.money)
        //备注
        textview_remarks.setText(item.mess + "")
        //配送方式
        if (item.expressmoney == 0.0) {
            // A fee of exactly 0.0 hides the badge and any other value shows it; both branches set
            // visibility because the view may come from a recycled row.
            textview_baoyou.setVisibility(View.GONE)
        } else {
            textview_baoyou.setVisibility(View.VISIBLE)
        }
        //商品
        var cc = ShopOrderInfo.commClass()
        // Each order carries one product, mapped into commClass; the price fields cross over, with
        // comm_price taking commodity_price1 and comm_price1 taking commodity_price.
        cc.comm_name = item.commodity_name
        cc.comm_type = ""
        cc.comm_nub = item.commodity_nub
        cc.comm_price = item.commodity_price1
        cc.comm_image = item.commodity_image
        cc.comm_id = item.commodity_id
        cc.comm_price1 = item.commodity_price
        // Clearing first keeps exactly one product view in a recycled row.
        line_commodity.removeAllViews()
        line_commodity.addView(ShopOrderItem(context!!, cc))

        // States 0 and 1 also reveal their action button; 2, 4 and -1 only set text; any other
        // value sets no text, so the label keeps what it last showed.
        when (item.state) {
            0 -> {
                textview_state.setText("待发货")
                textview_fahuo.setVisibility(View.VISIBLE)
            }
            1 -> {
                textview_state.setText("待收货")
                textview_uphuo.setVisibility(View.VISIBLE)

            }
            2 -> textview_state.setText("已完成")
            4 -> textview_state.setText("已取消")
            -1 -> textview_state.setText("待付款")
        }
        //物流单号
        if(item.logisticsorder != ""){
            // Only a tracking number other than the empty string reveals the tracking row hidden
            // above.
            linea_wuliu.setVisibility(View.VISIBLE)
            textview_danhao.setText("物流单号:  "+item.logisticsorder)
        }
        // The listener is always attached but can only fire while the row is visible; tracking
        // number, order id and product image all travel as strings.
        linea_wuliu.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                var intent = Intent(context,OddAddressActivity::class.java)
                intent.putExtra("odd_uuid","${item.logisticsorder}")
                intent.putExtra("orderid","${item.id}")
                intent.putExtra("image","" +item.commodity_image)
                activity!!.startActivity(intent)
            }
        })

        //头像
        Glide.with(context!!).load(item.user_image).apply(QuataLorConfigure.GETRequestOptionsYuan()!!).into(imageview_userimage)
        //订单编号
        imageview_copyuuid.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each copy button replaces the clipboard text and confirms with a toast; adding
                // "" turns a null value into the text "null" instead of failing.
                val clip = (context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                clip.text = item.odd_numbers + ""
                QuataLorConfigure.ShowToast(context!!, "订单编号复制成功！")
            }
        })
        //地址
        imageview_copyaddress.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val clip = (context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                // Copies name, phone and address joined by single spaces, the same pieces shown in
                // the address line.
                clip.text = item.name+" "+item.phone+" "+item.address
                QuataLorConfigure.ShowToast(context!!, "收货地址复制成功！")
            }
        })
        //物流单号
        imageview_copydanhao.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val clip = (context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                clip.text = item.logisticsorder + ""
                QuataLorConfigure.ShowToast(context!!, "物流单号复制成功！")
            }
        })
        textview_fahuo.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // A true answer from the dialog takes the scanner path; false opens manual entry.
                var dialog =  ShowOperationDialog(context!!,"请选择发货方式","扫码发货,手动输入")
                dialog.SetDialogOnclickView(object :ShowOperationDialog.DialogOnclickView{
                    override fun SetDialogOnclickView(boo: Boolean) {
                        if(boo){
                            // The order id travels in QuataLorConfigure.shoporderid, not in the
                            // intent, so it must be set before the scanner starts; the scan result
                            // comes back to the activity under request code 10002.
                            QuataLorConfigure.shoporderid = "${item.id}"
                            var intent = Intent(context,ScannerActivity::class.java)
                            intent.putExtra("is_enable_scan_from_pic",false)
                            // The frame is sized from the stored screen metrics, e.g. width 1080
                            // and height 1920 give 880 by 540 with top padding (1920 - 830) / 2 -
                            // 120 = 425.
                            intent.putExtra("scan_frame_width",QuataLorConfigure.width-200)
                            intent.putExtra("scan_frame_height",QuataLorConfigure.width /2)
                            intent.putExtra("scan_frame_top_padding",(QuataLorConfigure.height - (QuataLorConfigure.width-250))/2-120)
                            intent.putExtra("orderid",111)
                            // The result returns to the activity under request code 10002, not to
                            // this adapter.
                            activity!!.startActivityForResult(intent, 10002)
                        }else{
                            // Whatever text the dialog returns is sent to DeliverGoods unchanged.
                            var commentdia = ShowCommentDialog("请填写物流单号", "",context!!)
                            commentdia.SetOnclickView(object : ShowCommentDialog.OnclickView {
                                override fun SetOnclickView(s: String) {
                                    DeliverGoods(item.id.toString(),s.toString())
                                }
                            })
                            commentdia.show()
                        }

                    }

                })
                dialog.show()

            }

        })
        textview_uphuo.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Prefilled with the current tracking number; a changed number goes through the
                // same DeliverGoods call, so first shipping and editing share one endpoint.
                var commentdia = ShowCommentDialog("修改物流单号", item.logisticsorder,context!!)
                commentdia.SetOnclickView(object : ShowCommentDialog.OnclickView {
                    override fun SetOnclickView(s: String) {
                        DeliverGoods(item.id.toString(),s.toString())
                    }
                })
                commentdia.show()
            }

        })

    }

    //系统商品发货
    fun DeliverGoods(orderid:String,odd_numbers:String){
        // Sends the user id and token from QuataLorConfigure.userObj with the order id and
        // tracking number; userInterface and userObj must already be set, or the !! throws before
        // any request.
        val observable = QuataLorConfigure.userInterface!!.SystemShopOrderDeliverGoods(
                QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token,
                orderid.toString(),odd_numbers.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        // The request runs on the IO scheduler and the callbacks run on the main thread, so the
        // observer may show dialogs and toasts.
        observable.subscribe(deliverorder)
    }

    /**
     * One observer instance serves every row's delivery call; its callbacks use the adapter's
     * context and activity, never a row's views.
     */
    var deliverorder: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            // The progress dialog opened here is closed by onComplete, by onError, or by onNext on
            // success.
            QuataLorConfigure.ShowDialog(this@SystemShopOrderAdapter.context!!, "请稍等...")
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }

        override fun onNext(t: JSONObject) {
            try {
                // Code 0 means success and code 10000 runs ShowLogOut with the current username. A
                // missing code or any other code shows the server's msg.
                val code = t.getInteger("code")
                if (code != null && code == 0) {
                    //刷新数据
                    QuataLorConfigure.colse_dlog()
                    QuataLorConfigure.ShowToast(this@SystemShopOrderAdapter.context!!, "订单发货成功！")
                    // The Message is empty; the receiver only learns that a delivery succeeded.
                    this@SystemShopOrderAdapter.handler_mess!!.sendMessage(Message())
                } else if (code != null && code == 10000) {
                    ShowLogOut(this@SystemShopOrderAdapter.context!!, this@SystemShopOrderAdapter.activity!!, QuataLorConfigure.userObj!!.username!!)
                } else {
                    val mess = t.getString("msg")
                    QuataLorConfigure.ShowToast(this@SystemShopOrderAdapter.context!!, mess)
                }
            } catch (e: Exception) {

            }
        }

        // A failed request only closes the progress dialog; no message reaches the user.
        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }
    }
}
