/*
 * Shows the details of one shop order fetched from the server and offers the actions that fit the
 * order's current state. initView stores the order id from the launching intent, and onStart calls
 * UpdateLoad every time the screen becomes visible. UpdateLoad sends the result to getorderinfo,
 * which fills every view, rebuilds the commodity list, and rebinds the action buttons for the
 * returned state. Each action (confirm receipt, revoke refund, delete, remind shipping) sends a
 * request on the io scheduler, and a shared observer field handles the reply on the main thread. A
 * successful reply then reloads the order, either directly or through handler_update, or closes
 * the screen.
 */
package com.dl.quatalor.activity

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.OrderCommodityItem
import com.dl.quatalor.activity.view.Cancellation_OrderDialog
import com.dl.quatalor.activity.view.OrderDialog
import com.dl.quatalor.activity.view.ShoppingItem
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.dao.CartItem
import com.dl.quatalor.service.QuataLorConfigure.GETRequestOptions
import com.dl.quatalor.service.QuataLorConfigure.GetMoney
import com.dl.quatalor.service.QuataLorConfigure.Immersive
import com.dl.quatalor.service.QuataLorConfigure.ShowDialog
import com.dl.quatalor.service.QuataLorConfigure.ShowToast
import com.dl.quatalor.service.QuataLorConfigure.URL_FILE
import com.dl.quatalor.service.QuataLorConfigure.colse_dlog
import com.dl.quatalor.service.QuataLorConfigure.userInterface
import com.dl.quatalor.service.QuataLorConfigure.userObj
import com.dl.quatalor.utils.NetUtils
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

class SpOrderInfoActivity : BaseActivity(),View.OnClickListener {


    companion object {
        /**
         * Lives in the companion object so it can be called without an instance of this activity.
         * It puts the text on the system clipboard through the legacy setText call, then shows a
         * toast.
         */
        fun CopyToClipboard(context:Context,text:String?){
            val mClipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE)
            (mClipboardManager as ClipboardManager).setText(text)
            ShowToast(context,"复制成功")
        }
    }

    /**
     * Set by querenshouhuo each time it runs. user_zhifu.onSubscribe dismisses it through !!. This
     * holds up only because the confirm-receipt request is sent from inside this dialog's
     * callback.
     */
    var payDialog: OrderDialog?=null
    /**
     * Holds "-1" until initView replaces it with the "id" extra. UpdateLoad sends it as the order
     * key, so it must be set before the first load.
     */
    var orderid="-1"
    var commodityList:List<ShoppingItem>?=null
    /**
     * Keeps the refund button's text as it comes from the layout. Each reload writes it back,
     * because states 6 and 8 overwrite that button's text.
     */
    private var tuikuanText:CharSequence?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Immersive(window)
    }

    /**
     * Only the back arrow and the copy button use this activity as their click listener. Every
     * other button gets its own listener in getorderinfo after data arrives.
     */
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text="订单详情"
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener(this)
        findViewById<TextView>(R.id.textview_fuzhi).setOnClickListener(this)
        orderid=intent.getStringExtra("id")
        tuikuanText=findViewById<TextView>(R.id.textview_tuikuan).text
    }
    /**
     * Reloading here, not in onCreate, means that returning from the payment, refund, review,
     * logistics or password screens always shows the order's fresh state.
     */
    override fun onStart() {
        super.onStart()
        UpdateLoad()
    }
    /**
     * Sends the user id as a string, the token and orderid. subscribeOn(io) keeps the network call
     * off the main thread, and observeOn(mainThread) lets getorderinfo touch views. Every call
     * reuses the same getorderinfo observer.
     */
    fun UpdateLoad(){
        val observable = userInterface!!.GetSpOrderInfo("${userObj!!.id}",userObj!!.token,orderid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(getorderinfo)
    }
    override fun getResId(): Int {
        return R.layout.activity_sporder_info
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {
    }

    override fun onNetworkDisConnected() {
    }

    /**
     * Matches the clicked view by looking each id up again, so only the two views registered in
     * initView can reach these branches.
     */
    override fun onClick(v: View) {
        if(v==findViewById<ImageView>(R.id.ivLeft)){
            finish()
        }else if(v==findViewById<TextView>(R.id.textview_fuzhi)){
            // Copies whatever the last successful load wrote into the order-number field.
            val s=findViewById<TextView>(R.id.textview_uuid).text.toString()
            CopyToClipboard(this,s)
        }


    }
    /**
     * Builds a new OrderDialog on every call and replaces payDialog. The password the user enters
     * goes, with the given order id, to ConfirmationSPOrder, and the reply goes to user_zhifu.
     */
    fun querenshouhuo(orderid:String?){
        payDialog= OrderDialog(this,this)
        payDialog!!.setMoney("-1")
        payDialog!!.setName("确认收货")
        payDialog!!.setHide()
        payDialog!!.setPasswordCallback(object : OrderDialog.PasswordCallback{
            override fun callback(password: String?) {
                val observable = userInterface!!.ConfirmationSPOrder("${userObj!!.id}",userObj!!.token,orderid,password)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                observable.subscribe(user_zhifu)
            }

        })
        // Clears any earlier entry so that a retry after a wrong password starts with an empty
        // field.
        payDialog!!.clearPasswordText()
        payDialog!!.show()

    }
    /**
     * 确认收货反馈
     */
    private val user_zhifu = object : Observer<JSONObject> {
        // Opens the wait dialog and closes the password dialog as soon as the request is
        // subscribed. The wait dialog is closed again in onNext's finally, in onError or in
        // onComplete.
        override fun onSubscribe(d: Disposable) {
            ShowDialog(this@SpOrderInfoActivity,"请稍等...")
            payDialog!!.dismiss()
        }
        override fun onNext(t: JSONObject) {
            try{

                // Code 0 means success and triggers a reload. Code -2 offers to set a payment
                // password. Code -3 offers to change the password or to retry. Any other code
                // shows the server's msg.
                val code=t.getInteger("code")
                // This local orderid shadows the method parameter, so the -3 retry below reopens
                // the dialog with the id the server returned in this reply.
                val orderid=t.getString("orderid")
                when(code){
                    0->{
                        colse_dlog()
                        ShowToast(this@SpOrderInfoActivity,"确认收货成功！")
                        // Reloads so that the confirm-receipt button for state 4 is replaced by
                        // the buttons of the order's new state.
                        UpdateLoad()
                    }
                    -2->{
                        // The neutral button opens SetPasswordActivity, and the negative button
                        // just closes the alert.
                        val alertDialog = AlertDialog.Builder(this@SpOrderInfoActivity)
                            .setMessage("未设置支付密码").setNeutralButton("前往设置", DialogInterface.OnClickListener { di, i ->
                                val intent= Intent(this@SpOrderInfoActivity, SetPasswordActivity::class.java)
                                startActivity(intent)
                            }).setNegativeButton("取消",null)
                        alertDialog.create().show()
                    }
                    -3->{
                        // The neutral button opens SecurityPasswordActivity. The negative button
                        // calls querenshouhuo again, which builds a new, cleared password dialog.
                        val alertDialog = AlertDialog.Builder(this@SpOrderInfoActivity)
                            .setMessage("支付密码错误").setNeutralButton("修改密码", DialogInterface.OnClickListener { di, i ->
                                val intent= Intent(this@SpOrderInfoActivity, SecurityPasswordActivity::class.java)
                                startActivity(intent)
                            }).setNegativeButton("重新支付",DialogInterface.OnClickListener { dialog, which ->
                                querenshouhuo(orderid)
                            })
                        alertDialog.create().show()
                    }
                    else->{
                        val msg=t.getString("msg")
                        ShowToast(this@SpOrderInfoActivity,msg)
                    }
                }
            }catch (e:Exception){
                Log.v("app","确认收货错误错误>>>>>>>>>>>>>>>"+e)
                colse_dlog()
            }finally {
                colse_dlog()
            }
        }

        override fun onError(e: Throwable) {
            Log.v("app","发送消息失败>>>>>>>>>>>>>>>"+e)
            colse_dlog()
        }
        override fun onComplete() {
            colse_dlog()
        }
    }
    /**
     * Renders the whole screen from one order-detail reply. onSubscribe does nothing, so loads
     * show no wait dialog.
     */
    private val getorderinfo = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(t: JSONObject) {
            try{
                val code=t.getInteger("code")
                // Only code 0 renders data. Code 10000 hands off to ShowLogOut with the current
                // username. Every other code shows the server's msg.
                when(code){
                    0->{

                        val sh_name=t.getString("sh_name")//收货人姓名
                        val sh_phone=t.getString("sh_phone")//收货人手机号
                        val sh_province=t.getString("sh_province")//收货人省
                        val sh_city=t.getString("sh_city")//收货人市
                        val sh_area=t.getString("sh_area")//收货人区
                        val sh_address_supplement=t.getString("sh_address_supplement")//收货人补充地址
                        val id=t.getInteger("id")
                        val user_state=t.getInteger("user_state")//用户状态
                        val shop_name=t.getString("shop_name")//店铺名称
                        val shop_image=t.getString("shop_image")//店铺图片
                        val shop_id=t.getInteger("shop_id")//店铺ID

                        // Joins name and phone with a full-width comma. The address becomes
                        // province-city-area followed by two spaces and the supplement, for
                        // example "P-C-A  Room 5".
                        findViewById<TextView>(R.id.textView_name).text="$sh_name，$sh_phone"//收货人姓名与手机号
                        findViewById<TextView>(R.id.textView_neirong1).text="$sh_province-$sh_city-$sh_area  $sh_address_supplement"//收货人地址

                        findViewById<TextView>(R.id.textview_shopname).text=shop_name//店铺名称
                        // The image URL is URL_FILE's string followed directly by the relative
                        // path the server returns in shop_image.
                        Glide.with(this@SpOrderInfoActivity).load(URL_FILE.toString() + shop_image).apply(GETRequestOptions()!!).into(findViewById<ImageView>(R.id.imageview_shopimage))
                        //店铺头像

                        val payment_state=t.getInteger("payment_state")//付款状态（0、支付宝，1、微信，2、银行卡，3、抵金券，4余额）
                        // A payment_state outside 0–4 matches no branch, so the payment-type field
                        // keeps whatever text it had before.
                        when(payment_state){
                            0->{
                                findViewById<TextView>(R.id.textview_types).text="支付宝"
                            }
                            1->{
                                findViewById<TextView>(R.id.textview_types).text="微信"
                            }
                            2->{
                                findViewById<TextView>(R.id.textview_types).text="银行卡"
                            }
                            3->{
                                findViewById<TextView>(R.id.textview_types).text="抵金券"
                            }
                            4->{
                                findViewById<TextView>(R.id.textview_types).text="余额"
                            }
                        }
                        findViewById<TextView>(R.id.textview_shopname).setOnClickListener(object :View.OnClickListener{
                            override fun onClick(v: View?) {
                            }

                        })

                        val uuid=t.getString("uuid")//订单号
                        val money=t.getString("money")//订单金额
                        val expressmoney=t.getString("expressmoney")//快递金额
                        val money_count=t.getString("money_count")//抵金券优惠
                        val discount=t.getString("discount")//活动优惠
                        val payment_uuid=t.getString("payment_uuid")//支付订单
                        val reg_time=t.getString("reg_time")//下单时间
                        val payment_time=t.getString("payment_time")//付款时间
                        val fahuo_time=t.getString("fahuo_time")//发货时间
                        val odd_numbers=t.getString("odd_numbers")//快递单号
                        val state=t.getInteger("state")//订单状态
                        findViewById<TextView>(R.id.textview_uuid).text=uuid//订单编号
                        findViewById<TextView>(R.id.textview_moneycount).text="${GetMoney(money.toDouble())}"//实付款
                        findViewById<TextView>(R.id.textview_freight).text="¥${GetMoney(expressmoney.toDouble())}"//运费
                        findViewById<TextView>(R.id.textview_cashvoucher).text="- ¥${GetMoney(money_count.toDouble())}"//抵金券优惠
                        findViewById<TextView>(R.id.textview_shopzhekou).text="- ¥${GetMoney(discount.toDouble())}"//活动优惠
                        findViewById<TextView>(R.id.textview_zhifuuuid).text=payment_uuid//支付订单号
                        findViewById<TextView>(R.id.textview_cratetime).text=reg_time//下单时间
                        findViewById<TextView>(R.id.textview_fukuantime).text=payment_time//付款时间
                        findViewById<TextView>(R.id.textview_fahuotime).text=fahuo_time//发货时间

                        // Rebuilt on every load. The review, logistics and refund listeners below
                        // capture this instance, so they always pass the items from the latest
                        // load.
                        var cartItemList:ArrayList<CartItem> = ArrayList<CartItem>()
                        // Clears the rows from the previous load. Without this, each reload would
                        // append a second copy of every commodity.
                        findViewById<LinearLayout>(R.id.line_commoditylist).removeAllViews()
                        val data_comm=t.getJSONArray("data_comm")
                        // When data_comm is empty the range 0..-1 is empty, so no rows are added
                        // and cartItemList stays empty.
                        for (i in 0..(data_comm.size-1)){
                            val data_c=data_comm.getJSONObject(i)
                            val comm_id=data_c.getInteger("comm_id")//商品id
                            val nub=data_c.getInteger("nub")//购物车选择的数量
                            val comm_name=data_c.getString("comm_name")//商品名称
                            val comm_money=data_c.getString("comm_money")//商品价格
                            val comm_image=data_c.getString("comm_image")//商品图片
                            val specifications=data_c.getString("specifications")
                            val item= CartItem()
                            item.commodity_id=comm_id
                            item.commodity_name=comm_name
                            item.commodity_price=comm_money
                            item.commodity_image=comm_image
                            item.specifications=specifications
                            // Both specification fields get the same server string, because the
                            // reply carries only one.
                            item.specifications_name=specifications
                            item.nub=nub
                            cartItemList.add(item)
                            findViewById<LinearLayout>(R.id.line_commoditylist).addView(OrderCommodityItem(this@SpOrderInfoActivity,this@SpOrderInfoActivity,item,true))

                        }
                        // Hides every action button, shows every info row and restores the refund
                        // text before the state switch. Each branch then only needs to turn on
                        // what differs. For example, after a confirm receipt moves the order from
                        // state 4 to 5, the confirm button is hidden again by this reset and not
                        // by any branch.
                        findViewById<TextView>(R.id.textview_zhifu).visibility=View.GONE
                        findViewById<TextView>(R.id.textview_pinglun).visibility=View.GONE
                        findViewById<TextView>(R.id.textview_querenshouhuo).visibility=View.GONE
                        findViewById<TextView>(R.id.textview_wuliu).visibility=View.GONE
                        findViewById<TextView>(R.id.textview_sahnchu).visibility=View.GONE
                        findViewById<TextView>(R.id.textview_quxiao).visibility=View.GONE
                        findViewById<TextView>(R.id.textview_chexiao).visibility=View.GONE
                        findViewById<TextView>(R.id.textview_tixing).visibility=View.GONE
                        findViewById<LinearLayout>(R.id.line_type2).visibility=View.VISIBLE
                        findViewById<LinearLayout>(R.id.line_type3).visibility=View.VISIBLE
                        findViewById<LinearLayout>(R.id.line_type5).visibility=View.VISIBLE
                        findViewById<LinearLayout>(R.id.line_type6).visibility=View.VISIBLE
                        findViewById<LinearLayout>(R.id.line_tuikuan).visibility=View.VISIBLE
                        findViewById<TextView>(R.id.textview_tuikuan).text=tuikuanText
                        // State 0 (unpaid) shows pay and cancel and hides the detail rows. States
                        // 1 and 5 both read as a successful trade, but only 5 adds review. State 2
                        // shows delete and hides the rows. State 3 shows the remind button. State
                        // 4 shows logistics and confirm receipt. States 6 and 8 show revoke and
                        // relabel the refund button. State 7 only sets the status text. Any other
                        // value leaves every button hidden.
                        when (state) {
                            0 -> {
                                findViewById<TextView>(R.id.textview_state).text="等待买家付款"
                                findViewById<TextView>(R.id.textview_zhifu).visibility=View.VISIBLE
                                findViewById<TextView>(R.id.textview_quxiao).visibility=View.VISIBLE
                                findViewById<TextView>(R.id.textview_fukuans).text="需付款（含运费）"
                                findViewById<LinearLayout>(R.id.line_type2).visibility=View.GONE
                                findViewById<LinearLayout>(R.id.line_type3).visibility=View.GONE
                                findViewById<LinearLayout>(R.id.line_type5).visibility=View.GONE
                                findViewById<LinearLayout>(R.id.line_type6).visibility=View.GONE
                                findViewById<LinearLayout>(R.id.line_tuikuan).visibility=View.GONE
                            }
                            1 -> {
                                findViewById<TextView>(R.id.textview_state).text="交易成功"
                                findViewById<TextView>(R.id.textview_wuliu).visibility=View.VISIBLE
                            }
                            2 -> {
                                findViewById<TextView>(R.id.textview_state).text="交易关闭"
                                findViewById<TextView>(R.id.textview_sahnchu).visibility=View.VISIBLE
                                findViewById<LinearLayout>(R.id.line_tuikuan).visibility=View.GONE
                                findViewById<LinearLayout>(R.id.line_type2).visibility=View.GONE
                                findViewById<LinearLayout>(R.id.line_type3).visibility=View.GONE
                                findViewById<LinearLayout>(R.id.line_type5).visibility=View.GONE
                                findViewById<LinearLayout>(R.id.line_type6).visibility=View.GONE
                            }
                            3 -> {
                                findViewById<TextView>(R.id.textview_state).text="买家已付款"
                                findViewById<TextView>(R.id.textview_tixing).visibility=View.VISIBLE
                            }
                            4 -> {
                                findViewById<TextView>(R.id.textview_state).text="卖家已发货"
                                findViewById<TextView>(R.id.textview_wuliu).visibility=View.VISIBLE
                                findViewById<TextView>(R.id.textview_querenshouhuo).visibility=View.VISIBLE
                            }
                            5 -> {
                                findViewById<TextView>(R.id.textview_state).text="交易成功"
                                findViewById<TextView>(R.id.textview_pinglun).visibility=View.VISIBLE
                                findViewById<TextView>(R.id.textview_wuliu).visibility=View.VISIBLE
                            }
                            6 -> {
                                findViewById<TextView>(R.id.textview_state).text="退款中"
                                findViewById<TextView>(R.id.textview_chexiao).visibility=View.VISIBLE
                                // This relabel is what the check before the refund listener
                                // compares against.
                                findViewById<TextView>(R.id.textview_tuikuan).text="退款中"
                            }
                            7 -> {
                                findViewById<TextView>(R.id.textview_state).text="退款成功"
                            }
                            8 -> {
                                findViewById<TextView>(R.id.textview_state).text="退款中"
                                findViewById<TextView>(R.id.textview_chexiao).visibility=View.VISIBLE
                                findViewById<TextView>(R.id.textview_tuikuan).text="拒绝退款"
                            }
                        }
                        // setOnClickListener replaces any earlier listener. Rebinding on every
                        // load therefore makes each button use this reply's id, money and items.
                        findViewById<TextView>(R.id.textview_querenshouhuo).setOnClickListener(object :View.OnClickListener{
                            override fun onClick(v: View?) {
                                // The numeric order id from the reply is passed on as a string
                                // through the template.
                                querenshouhuo("$id")
                            }

                        })
                        findViewById<TextView>(R.id.textview_chexiao).setOnClickListener(object :View.OnClickListener{
                            override fun onClick(v: View?) {
                                // The negative button is labelled confirm and runs chexiao. The
                                // neutral button only closes the alert.
                                val alertDialog = AlertDialog.Builder(this@SpOrderInfoActivity)
                                    .setTitle("确认撤销申请！").setNegativeButton("确认",DialogInterface.OnClickListener { di, i ->
                                        chexiao("$id")
                                    }).setNeutralButton("取消",null)
                                alertDialog.create().show()
                            }

                        })
                        findViewById<TextView>(R.id.textview_sahnchu).setOnClickListener(object :View.OnClickListener{
                            override fun onClick(v: View?) {
                                // Same layout of buttons as the revoke alert. Confirming runs
                                // shanchu, which closes this screen if the server reports success.
                                val alertDialog = AlertDialog.Builder(this@SpOrderInfoActivity)
                                    .setTitle("确认删除订单！").setNegativeButton("确认",DialogInterface.OnClickListener { di, i ->
                                        shanchu("$id")
                                    }).setNeutralButton("取消",null)
                                alertDialog.create().show()
                            }

                        })
                        findViewById<TextView>(R.id.textview_quxiao).setOnClickListener(object :View.OnClickListener{
                            override fun onClick(v: View?) {
                                // Receives handler_update, the same handler that
                                // chexiao_objectmess uses to trigger a reload.
                                Cancellation_OrderDialog(this@SpOrderInfoActivity,this@SpOrderInfoActivity,id,handler_update).show()
                            }

                        })
                        findViewById<TextView>(R.id.textview_pinglun).setOnClickListener(object :View.OnClickListener{
                            override fun onClick(v: View?) {
                                val intent=Intent(this@SpOrderInfoActivity, SpOrderPingLunActivity::class.java)
                                intent.putExtra("orderid","$id")
                                intent.putExtra("cartItemList",cartItemList)
                                // Passes the numeric id and this load's items to the review screen
                                // with request code 10001. onStart reloads the order when this
                                // screen becomes visible again.
                                startActivityForResult(intent,10001)
                            }

                        })
                        findViewById<TextView>(R.id.textview_wuliu).setOnClickListener(object :View.OnClickListener{
                            override fun onClick(v: View?) {
                                val intent= Intent(this@SpOrderInfoActivity, OddAddressActivity::class.java)
                                intent.putExtra("odd_uuid","$odd_numbers")
                                intent.putExtra("orderid","$id")
                                // Passes the courier number, the order id and the first item's
                                // image path as the logistics screen's extras.
                                intent.putExtra("image",cartItemList[0].commodity_image+"")
                                startActivity(intent)
                            }

                        })
                        // No refund listener is attached on a load whose refund text was just set
                        // to the refunding label.
                        if(findViewById<TextView>(R.id.textview_tuikuan).text.toString()!="退款中")
                        findViewById<TextView>(R.id.textview_tuikuan).setOnClickListener(object :View.OnClickListener{
                            override fun onClick(v: View?) {
                                val intent=Intent(this@SpOrderInfoActivity,SpOrderTuiKuanActivity::class.java)
                                intent.putExtra("cartItemList",cartItemList)
                                intent.putExtra("orderid","$id")
                                // The "money_count" extra here carries the order amount money, not
                                // the voucher-discount field of the same name.
                                intent.putExtra("money_count","$money")
                                startActivity(intent)
                            }

                        })
                        findViewById<TextView>(R.id.textview_zhifu).setOnClickListener(object :View.OnClickListener{
                            override fun onClick(v: View?) {
                                val intent= Intent(this@SpOrderInfoActivity, PaymentOrderActivity::class.java)
                                // "orderid" carries the order-number string uuid, while
                                // "orderidlist" carries the numeric id. "money_shengyu" carries
                                // the voucher discount.
                                intent.putExtra("orderid",uuid)
                                intent.putExtra("money","$money")
                                intent.putExtra("money_shengyu","$money_count")
                                intent.putExtra("orderidlist","$id")
                                startActivity(intent)
                            }

                        })
                        findViewById<TextView>(R.id.textview_tixing).setOnClickListener(object :View.OnClickListener{
                            override fun onClick(v: View?) {
                                tixingfahuo("$id")
                            }

                        })

                    }
                    else->{
                        // return skips the msg toast after the logout dialog is shown.
                        if(code==10000){
                            ShowLogOut(this@SpOrderInfoActivity,this@SpOrderInfoActivity,userObj!!.username!!)
                            return
                        }
                        ShowToast(this@SpOrderInfoActivity,t.getString("msg"))
                    }
                }
            }catch (e:Exception){
                // Any failure, such as a missing field, a null list or an unparsable amount, is
                // only logged. Views set before the failure keep their new values.
                Log.v("app","----1消息错误1--------->>>>"+e)
            }
        }

        // Network errors show a message. The screen keeps whatever the last successful load
        // showed.
        override fun onError(e: Throwable) {
            Log.v("app","加载订单详情失败>>>>>>>>>>>>>>>"+e)
            ShowToast(this@SpOrderInfoActivity,"加载失败，请检查网络")
        }

        override fun onComplete() {
        }

    }
    /**
     * 提醒发货
     */
    fun tixingfahuo(orderid:String){
        val observable = userInterface!!.RemindSPOrder("${userObj!!.id}",userObj!!.token,"$orderid")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(tixing)
    }
    /**
     * Network failures reach the empty onError, so the user sees no message for them.
     */
    var tixing: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
        }

        override fun onComplete() {
        }

        override fun onNext(t: JSONObject) {
            try {
                when(t.getInteger("code")){
                    0 -> {
                        ShowToast(this@SpOrderInfoActivity,"提醒发货成功！")
                    }
                    else -> {
                        ShowToast(this@SpOrderInfoActivity,t.getString("msg"))
                    }
                }
            }catch (e:Exception){
                Log.v("app","操作错误>>>>>>>>>>>>>>>"+e)
            }
        }

        override fun onError(e: Throwable) {
        }

    }


    /**
     * 删除订单
     */
    fun shanchu(orderid:String){
        val observable = userInterface!!.DleteSPOrder("${userObj!!.id}",userObj!!.token,"$orderid")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(objectmess)
    }
    /*
    *删除订单回调方法*/
    var objectmess: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
        }
        override fun onComplete() {
        }

        override fun onNext(t: JSONObject) {
            try {
                when(t.getInteger("code")){
                    0 -> {
                        ShowToast(this@SpOrderInfoActivity,"删除订单成功！")
                        finish()
                    }
                    else -> {
                        ShowToast(this@SpOrderInfoActivity,t.getString("msg"))
                    }
                }
            }catch (e:Exception){
                Log.v("app","操作错误>>>>>>>>>>>>>>>"+e)
            }
        }

        override fun onError(e: Throwable) {
        }

    }

    /**
     * 撤销退款申请
     */
    fun chexiao(orderid:String){
        val observable = userInterface!!.RevokeCommodityRefund("${userObj!!.id}",userObj!!.token,"$orderid")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(chexiao_objectmess)
    }
    /*
    *撤销回调方法*/
    var chexiao_objectmess: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
        }
        override fun onComplete() {
        }

        override fun onNext(t: JSONObject) {
            try {
                when(t.getInteger("code")){
                    0 -> {
                        ShowToast(this@SpOrderInfoActivity,"撤销退款申请成功！")
                        // The empty Message carries no data. Any message that arrives at
                        // handler_update causes a reload.
                        handler_update.sendMessage(Message())
                    }
                    else -> {
                        ShowToast(this@SpOrderInfoActivity,t.getString("msg"))
                    }
                }
            }catch (e:Exception){
                Log.v("app","操作错误>>>>>>>>>>>>>>>"+e)
            }
        }

        override fun onError(e: Throwable) {
        }

    }
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, normally
     * the main thread, so UpdateLoad starts there. The content of the message is ignored.
     */
    var handler_update: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            UpdateLoad()
        }
    }
}
