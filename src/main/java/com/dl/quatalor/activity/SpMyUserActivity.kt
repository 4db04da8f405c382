/*
 * Shows a shop user centre: a list whose inflated header holds order, wallet, coupon, team and
 * sharing entries, plus a summary of the user's shop account fetched from the network.
 * Pull-to-refresh and every onStart call UpdateData, which runs the request on the io scheduler
 * and delivers it on the main thread to the shared observer objectmess1. On a response with code 0
 * that observer parses systemUser and fills the level icon, money figures, invitation code and
 * badge counts. Each subscription is registered in disposables, and onStop clears it, so a request
 * still running when the screen stops no longer reaches the views. The copy button's visibility,
 * set by the last response, decides which sharing screen the shop entry opens.
 */
package com.dl.quatalor.activity

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.view.ListViewTestAdapter
import com.dl.quatalor.activity.view.ShowIconOperationDialog
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.activity.view.ShowOperationDialog
import com.dl.quatalor.dao.SystemUser
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 *商城用户中心
 */
class SpMyUserActivity : BaseActivity(), View.OnClickListener {
    /**
     * Stays null until the first response with code 0 and then holds the last one parsed; the
     * referrer dialog and the copy-code listener both read it.
     */
    var systemUser: SystemUser? = null
    /**
     * These views all live in the list header and are assigned in initView; reading one before
     * initView has run throws UninitializedPropertyAccessException.
     */
    lateinit var textview_quanbu: TextView
    lateinit var textview_nub1: TextView
    lateinit var textview_nub2: TextView
    lateinit var textview_nub3: TextView
    lateinit var textview_nub4: TextView
    lateinit var textview_a1:LinearLayout
    lateinit var textview_a2:LinearLayout
    lateinit var textview_a3:LinearLayout
    lateinit var textview_a4:LinearLayout
    lateinit var textview_fw1:TextView
    lateinit var textview_fw2:TextView
    lateinit var textview_fw3:TextView
    lateinit var textview_fw4:TextView
    lateinit var textview_fw5:TextView
    lateinit var textview_fw6:TextView
    lateinit var textview_fw7:TextView
    lateinit var linearlayout_money:LinearLayout
    lateinit var linearlayout_ruzhang:LinearLayout
    lateinit var textview_shouyi:TextView
    lateinit var textview_tuandui:TextView
    lateinit var textview_kefu:TextView
    lateinit var linearlayout_leiji:LinearLayout
    lateinit var textview_chakan:TextView
    lateinit var textview_json:TextView
    lateinit var textview_tuijianren:TextView
    lateinit var textview_month:TextView
    lateinit var textview_money_all:TextView
    lateinit var textview_money_stay:TextView
    lateinit var textview_money:TextView
    override fun getResId(): Int {
        return R.layout.spmyuser_activity
    }
    /**
     * Left empty, so a change in connectivity does not reload the data; only onStart and
     * pull-to-refresh do.
     */
    override fun onNetworkConnected(type: NetUtils.NetType?) {
    }
    override fun onNetworkDisConnected() {
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive(window)
    }
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.textview_colse).setOnClickListener {
            finish()
        }
        findViewById<SmartRefreshLayout>(R.id.refresh_commodity_widgets)
                .setOnRefreshListener {
                    UpdateData()
                    findViewById<LottieAnimationView>(R.id.lottie_commoditylikeanim).playAnimation()
                    findViewById<SmartRefreshLayout>(R.id.refresh_commodity_widgets)
                            .postDelayed(Runnable {
                                findViewById<LottieAnimationView>(R.id.lottie_commoditylikeanim).cancelAnimation()
                                findViewById<SmartRefreshLayout>(R.id.refresh_commodity_widgets)
                                        .finishRefresh()
                            }, findViewById<LottieAnimationView>(R.id.lottie_commoditylikeanim).duration)
                }
        // Only pull-down refresh is used; load-more is off because the screen has no pages to
        // append.
        findViewById<SmartRefreshLayout>(R.id.refresh_commodity_widgets).setEnableLoadmore(false)

        // Inflated with no parent, so the header is attached only through addHeaderView below; all
        // of its views are kept in fields because the response handler updates them later.
        val headview = LayoutInflater.from(this).inflate(R.layout.spcommodity_mytop1, null)
        textview_nub1 = headview.findViewById(R.id.textview_nub1)
        textview_nub2 = headview.findViewById(R.id.textview_nub2)
        textview_nub3 = headview.findViewById(R.id.textview_nub3)
        textview_nub4 = headview.findViewById(R.id.textview_nub4)
        textview_quanbu = headview.findViewById(R.id.textview_quanbu)
        textview_a1 = headview.findViewById(R.id.textview_a1)
        textview_a2 = headview.findViewById(R.id.textview_a2)
        textview_a3 = headview.findViewById(R.id.textview_a3)
        textview_a4 = headview.findViewById(R.id.textview_a4)
        // The assignment order does not matter, because every header field is assigned before any
        // listener is set up below.
        textview_fw2 = headview.findViewById(R.id.textview_fw2)
        textview_fw3 = headview.findViewById(R.id.textview_fw3)
        textview_fw4 = headview.findViewById(R.id.textview_fw4)
        textview_fw5 = headview.findViewById(R.id.textview_fw5)
        textview_fw6 = headview.findViewById(R.id.textview_fw6)
        textview_fw7 = headview.findViewById(R.id.textview_fw7)
        textview_month = headview.findViewById(R.id.textview_month)
        textview_money_all = headview.findViewById(R.id.textview_money_all)
        textview_money_stay = headview.findViewById(R.id.textview_money_stay)
        textview_money = headview.findViewById(R.id.textview_money)
        linearlayout_money = headview.findViewById(R.id.linearlayout_money)
        textview_chakan = headview.findViewById(R.id.textview_chakan)
        linearlayout_leiji = headview.findViewById(R.id.linearlayout_leiji)
        linearlayout_ruzhang = headview.findViewById(R.id.linearlayout_ruzhang)
        textview_tuijianren = headview.findViewById(R.id.textview_tuijianren)
        textview_json = headview.findViewById(R.id.textview_json)
        textview_fw1 = headview.findViewById(R.id.textview_fw1)
        textview_shouyi = headview.findViewById(R.id.textview_shouyi)
        textview_tuandui = headview.findViewById(R.id.textview_tuandui)
        textview_kefu = headview.findViewById(R.id.textview_kefu)
        //设置头像
        Glide.with(this)
                .load(QuataLorConfigure.getUserObj()!!.image)
                .apply(QuataLorConfigure.GETRequestOptionsYuan()!!)
                .into(findViewById<ImageView>(R.id.ivAvatar))
        findViewById<TextView>(R.id.textview_name).setText(QuataLorConfigure.getUserObj()!!.name)
        val mCommodityTest = ListViewTestAdapter(this)
        //添加头部
        findViewById<ListView>(R.id.listview_shopping).addHeaderView(headview)
        findViewById<ListView>(R.id.listview_shopping).setAdapter(mCommodityTest)
        //------------------------------------------------------------------------------------设置监听
        textview_quanbu.setOnClickListener(this)
        findViewById<TextView>(R.id.textview_shop).setOnClickListener(this)   //商品推广
        textview_a1.setOnClickListener(this)
        textview_a2.setOnClickListener(this)
        textview_a3.setOnClickListener(this)
        textview_a4.setOnClickListener(this)
        textview_fw2.setOnClickListener(this)
        textview_fw3.setOnClickListener(this)
        textview_fw4.setOnClickListener(this)
        textview_fw5.setOnClickListener(this)
        textview_fw6.setOnClickListener(this)
        textview_fw7.setOnClickListener(this)
        linearlayout_money.setOnClickListener(this)
        textview_chakan.setOnClickListener(this)
        linearlayout_leiji.setOnClickListener(this)
        linearlayout_ruzhang.setOnClickListener(this)
        textview_tuijianren.setOnClickListener(this)
        textview_json.setOnClickListener(this)
        textview_fw1.setOnClickListener(this)
        textview_shouyi.setOnClickListener(this)
        textview_tuandui.setOnClickListener(this)
        textview_kefu.setOnClickListener(this)
    }
    /**
     * Each branch compares v against a view by reference; the first match wins and an unmatched
     * view does nothing. The shop entry and the code-copy views are looked up again with
     * findViewById on every click.
     */
    override fun onClick(v: View?) {
        if(v == findViewById<TextView>(R.id.textview_shop)){//商品推广
            // textview_fuzhi is made VISIBLE only when the last response had a systemcode other
            // than -1, so a user with an invitation code goes to ShareShopActivity and one without
            // goes to ShareUserProductsActivity.
            if(findViewById<TextView>(R.id.textview_fuzhi).visibility == View.VISIBLE) {
                startActivity(Intent(this, ShareShopActivity::class.java))
            }else{
                startActivity(Intent(this, ShareUserProductsActivity::class.java))
            }
        }else if(v == textview_quanbu){//全部订单
            val intent = Intent(this,MyOrderListActivity::class.java)
            // The whole-order entry sends type -1; the four status entries below send 0, 3, 4 and
            // 6, and MyOrderListActivity decides what each value selects.
            intent.putExtra("type",-1)
            startActivity(intent)
        }else if(v == textview_a1){
            val intent = Intent(this,MyOrderListActivity::class.java)
            intent.putExtra("type",0)
            startActivity(intent)
        }else if(v == textview_a2){
            val intent = Intent(this,MyOrderListActivity::class.java)
            intent.putExtra("type",3)
            startActivity(intent)
        }else if(v == textview_a3){
            val intent = Intent(this,MyOrderListActivity::class.java)
            intent.putExtra("type",4)
            startActivity(intent)
        }else if(v == textview_a4){
            val intent = Intent(this,MyOrderListActivity::class.java)
            intent.putExtra("type",6)
            startActivity(intent)
        }else if(v == textview_fw2){//优惠卷
            startActivity(Intent(this,MyCouponListActivity::class.java))
        }else if(v == textview_fw3){//我的钱包
            startActivity(Intent(this,WalletActivity::class.java))
        }else if(v == linearlayout_money){//充值记录
            startActivity(Intent(this,RechargeListActivity::class.java))
        }else if(v == textview_fw4){//收货地址
            startActivity(Intent(this,UserAddressActivity::class.java))
        }else if(v == textview_fw5){//收藏的宝贝
            startActivity(Intent(this,CollectionCommodityListActivity::class.java))
        }else if(v == textview_fw6){//收藏的店铺
            startActivity(Intent(this,CollectionShopListActivity::class.java))
        }else if(v == textview_fw7){//浏览记录
            startActivity(Intent(this,BrowseRecordsCommodityListActivity::class.java))
        }else if(v == textview_chakan){//查看业绩
            // The performance entries share ShareOrderListActivity and differ only in the type
            // extra: -1 here, 2 for the total, 1 for the credited entry.
            val intent = Intent(this,ShareOrderListActivity::class.java)
            intent.putExtra("type",-1)
            startActivity(intent)
        }else if(v == linearlayout_leiji){//累计
            val intent = Intent(this,ShareOrderListActivity::class.java)
            intent.putExtra("type",2)
            startActivity(intent)
        }else if(v == linearlayout_ruzhang){//入账
            val intent = Intent(this,ShareOrderListActivity::class.java)
            intent.putExtra("type",1)
            startActivity(intent)
        }else if(v == textview_json){
            // textview_json and textview_fw1 both open the same screen that the shop entry opens
            // when the user has no invitation code.
            startActivity(Intent(this, ShareUserProductsActivity::class.java))
        }else if(v == textview_fw1){
            startActivity(Intent(this, ShareUserProductsActivity::class.java))
        }else if(v == textview_shouyi){//我的收益
            startActivity(Intent(this, ShopTeamBenefitsActivity::class.java))
        }else if(v == textview_tuandui){//我的团队
            startActivity(Intent(this, ShopTeamListActivity::class.java))
        }else if(v == textview_kefu){//商城客服
            val intent = Intent(this, ShopCustomerServiceChatActivity::class.java)
            // The service chat is opened with shopid -1 and a fixed display name rather than a
            // real shop.
            intent.putExtra("shopid", -1)
            intent.putExtra("name", "客服")
            startActivity(intent)
        }else if(v == textview_tuijianren){//推荐人
            // Nothing happens until a successful response has filled systemUser. A dialog
            // result of "0" reloads the data.
            if(systemUser != null){
                // The dialog gets the systemUser object current at click time; a later refresh
                // replaces the field but not the dialog's copy of the reference.
                val dialog = ShowIconOperationDialog(this,systemUser!!)
                dialog.SetDialogOnclickView(object : ShowIconOperationDialog.DialogOnclickView {
                    override fun SetDialogOnclickView(value: String) {
                        if (value == "0") {
                            UpdateData()
                        }
                    }
                })
                dialog.show()
            }
        }
    }
    override fun onStart() {
        super.onStart()
        // Runs on every return to the foreground, e.g. after coming back from an order list, so
        // the badge counts and money figures are fetched again.
        UpdateData()
    }
    override fun onStop() {
        // clear() disposes the pending request but keeps the composite usable, so the subscription
        // made by the next onStart can still be added; dispose() would reject later additions.
        disposables.clear()
        super.onStop()
    }
    //更新数据
    fun UpdateData(){
        // Sends the user id as a string together with the token. Every call subscribes the same
        // objectmess1, so overlapping calls (a refresh while the onStart request is pending) both
        // feed this observer and the response processed last decides what is shown.
        QuataLorConfigure.getUserInterface()!!.ShoppingNewInfo(QuataLorConfigure.getUserObj()!!.id.toString()
                ,QuataLorConfigure.getUserObj()!!.token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(objectmess1)
    }
    private val disposables = CompositeDisposable()
    //----------------------------------------------------------------------查询网络接口调用
    var objectmess1 : Observer<JSONObject> = object : Observer<JSONObject> {
        // Registering each subscription here is what lets onStop cancel it.
        override fun onSubscribe(d: Disposable) {
            disposables.add(d)
        }
        // Dispatches on the response's code: 0 fills the screen, -2 shows a frozen-account dialog,
        // 10000 hands off to ShowLogOut, and anything else, including a missing code, shows the
        // server's msg as a toast.
        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                if (code != null && code.toInt() == 0) {
                    // The whole response is serialized and parsed back as SystemUser, so the user
                    // fields are read from the top level of the response, next to code.
                    systemUser = JSONObject.parseObject(jsonObject.toJSONString(), SystemUser::class.java)
                    // Levels -1 to 3 map to level_1 to level_5 (e.g. level 1 shows level_3); any
                    // other value leaves the current icon unchanged.
                    when(systemUser!!.level){
                        -1 -> findViewById<ImageView>(R.id.imageview_level).setImageResource(R.drawable.level_1)
                        0 -> findViewById<ImageView>(R.id.imageview_level).setImageResource(R.drawable.level_2)
                        1 -> findViewById<ImageView>(R.id.imageview_level).setImageResource(R.drawable.level_3)
                        2 -> findViewById<ImageView>(R.id.imageview_level).setImageResource(R.drawable.level_4)
                        3 -> findViewById<ImageView>(R.id.imageview_level).setImageResource(R.drawable.level_5)
                    }
                    textview_month.setText(systemUser!!.money_month.toString())
                    textview_money_all.setText(systemUser!!.money_all.toString())
                    textview_money_stay.setText(systemUser!!.money_stay.toString())
                    textview_money.setText(systemUser!!.money.toString())

                    // A systemcode of -1 stands for no invitation code: a placeholder text is
                    // shown and the copy button is hidden.
                    if(systemUser!!.systemcode == -1){
                        findViewById<TextView>(R.id.textview_userid).setText("邀请码: 暂无")
                        findViewById<TextView>(R.id.textview_fuzhi).visibility = View.GONE
                    }else {
                        findViewById<TextView>(R.id.textview_userid).setText("邀请码: ${systemUser!!.systemcode}")
                        findViewById<TextView>(R.id.textview_fuzhi).visibility = View.VISIBLE
                    }
                    // This listener is set again on every successful response. It reads
                    // systemUser when clicked, so it copies the latest systemcode. It cannot
                    // be clicked while the button is GONE, which is the case when systemcode is
                    // -1.
                    findViewById<TextView>(R.id.textview_fuzhi).setOnClickListener {
                        val manager: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        manager.text = "${systemUser!!.systemcode}"
                        QuataLorConfigure.ShowToast(this@SpMyUserActivity,"邀请码复制成功~")
                    }
                    // A badge is shown only for a count above zero, e.g. type1 = 3 shows "3" on
                    // textview_nub1 and type1 = 0 hides it. The fourth badge reads type5, not
                    // type4.
                    if(systemUser!!.type1 > 0){
                        textview_nub1.visibility = View.VISIBLE
                    }else{
                        textview_nub1.visibility = View.GONE
                    }
                    if(systemUser!!.type2 > 0){
                        textview_nub2.visibility = View.VISIBLE
                    }else{
                        textview_nub2.visibility = View.GONE
                    }
                    if(systemUser!!.type3 > 0){
                        textview_nub3.visibility = View.VISIBLE
                    }else{
                        textview_nub3.visibility = View.GONE
                    }
                    if(systemUser!!.type5 > 0){
                        textview_nub4.visibility = View.VISIBLE
                    }else{
                        textview_nub4.visibility = View.GONE
                    }
                    // The text is set even for hidden badges, so a badge that becomes visible on a
                    // later response already shows that response's count.
                    textview_nub1.text = systemUser!!.type1.toString()
                    textview_nub2.text = systemUser!!.type2.toString()
                    textview_nub3.text = systemUser!!.type3.toString()
                    textview_nub4.text = systemUser!!.type5.toString()

                } else if(code != null && code!!.toInt() == -2){
                        val dialog = ShowOperationDialog(this@SpMyUserActivity,"此会员账号已被冻结，暂时无法使用此功能！", "确认")
                        dialog.SetDialogOnclickView(object : ShowOperationDialog.DialogOnclickView {
                            // The dialog's boolean is ignored; any choice closes this screen,
                            // since the frozen account may not use it.
                            override fun SetDialogOnclickView(value: Boolean) {
                                this@SpMyUserActivity.finish()
                            }
                        })
                        dialog.show()
                }else if(code != null && code!!.toInt() == 10000){
                    // The username is taken with !!, so this branch throws if it is null; the
                    // catch below would then only log the error.
                    ShowLogOut(
                            this@SpMyUserActivity,
                            this@SpMyUserActivity,
                            QuataLorConfigure.getUserObj()!!.username!!)
                }else {
                    val msg = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(this@SpMyUserActivity, msg)
                }
            }catch (e : Exception){
                // A parse or view error is only logged at verbose level, so the screen keeps the
                // values from the previous successful response.
                Log.v("app","操作错误>>>>>>>>>>>>>>>$e")
            }
        }
        override fun onComplete() {
        }
        // Errors are swallowed: a failed request changes nothing on screen and shows no message,
        // while a pull-to-refresh still ends on its timer.
        override fun onError(e: Throwable) {
        }
    }
}
