/*
 * Shows one product's detail page and the group-buy offers attached to it. onCreate reads the
 * product id and requests the product, and get_commodityinfo fills the ListView header views that
 * initView inflated and kept in fields, then calls GetGroupWorkInfo for the offers. The offer list
 * listdata is counted down every 100 ms by timer and mHandler, while startAuto scrolls the offer
 * RecyclerView on an Rx interval. The boolean_start flag is shared by both loops, and stopAuto in
 * onDestroy ends them. Bottom-bar clicks go through onClick, which needs a logged-in user, and
 * header-tab clicks go through clickitem.
 */
package com.dl.quatalor.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.VideoView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import butterknife.OnClick

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.CapitalAdapter
import com.dl.quatalor.activity.layout_item.TuanGouAdapter
import com.dl.quatalor.activity.view.AutoScrollRecyclerView
import com.dl.quatalor.activity.view.CommodityOrderDialog
import com.dl.quatalor.activity.view.FenXiangCommodityDialog
import com.dl.quatalor.activity.view.JoinCommodityOrderDialog
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.activity.view.SpecificationsDiaLog
import com.dl.quatalor.dao.Capital
import com.dl.quatalor.dao.Commodity
import com.dl.quatalor.dao.CommodityAttribute
import com.dl.quatalor.dao.TuanGou
import com.dl.quatalor.interfaces.DialogClickOnclickItem
import com.dl.quatalor.service.Constant
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils

import io.github.angebagui.mediumtextview.MediumTextView
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import retrofit2.HttpException

import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * Handles its own buttons through View.OnClickListener. Tab, back, share and service clicks arrive
 * through the ButterKnife-annotated clickitem instead.
 */
class CommodityInfoActivity : BaseActivity(), View.OnClickListener {//带商品详情页

    /**
     * Stays -1 when the intent has no extra, and onCreate stops on that value. Any other value is
     * sent as a string in the product, collection and comment requests.
     */
    var commodityid:Int = -1 //商品id
    /**
     * Defaults to -1 when the intent has no extra. It is read only when get_groupworkinfo picks
     * the group-list adapter.
     */
    var invitation_userid:Int = -1 //邀请人id
    var tuangouitem:TuanGouAdapter?=null
    var imageview_shopimage:ImageView?=null
    /**
     * Holds the open group-buy offers. The countdown handler removes entries whose time runs out,
     * get_groupworkinfo replaces the whole list, and stopAuto sets it to null.
     */
    var listdata: ArrayList<TuanGou>?=null
    var textview_shop_name:TextView?=null
    var textview_shop_score3:TextView?=null
    var textview_shop_score2:TextView?=null
    var textview_shop_score1:TextView?=null
    var textview_contentnumbr:TextView?=null
    var textview_tuangouall:TextView?=null
    var textview_tuangoucount:TextView?=null
    var textview_jiage:TextView?=null   //价格
    var textview_guige:TextView?=null //规格
    var recyclerview_tuangou:AutoScrollRecyclerView?=null //拼团列表
    /**
     * Each message is one countdown tick. Every remaining offer loses one unit of time, in tenths
     * of a second as GetTime reads it. The offer dialogs and the adapter are refreshed, and the
     * loop stops once the list is empty.
     */
    var mHandler= @SuppressLint("HandlerLeak")
    object : Handler(){   //倒计时用到的handler
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            // With two offers at 5 and 30, one tick leaves 4 and 29. After five ticks the first
            // offer reaches 0 and is dropped.
            if(listdata!!.size>0){  //大于0，说明还有拼团的时间没到
                // Counts every entry visited in this tick, including ones just removed, and passes
                // that index to the "more offers" dialog.
                var i2=0
                val iterator=listdata!!.iterator()
                while (iterator.hasNext()) {
                    val model=iterator.next()
                    // A time of 36000 becomes 35999 here, and GetTime shows it as 00:59:59.9.
                    model.time=model.time-1
                    if (model.time <= 0) {
                        model.time=0
                        model.time_mess = "已结束"
                        // Removing through the iterator keeps the loop valid while it runs. The
                        // removed entry still gets its ended label pushed to the adapter below.
                        iterator.remove()
                    } else {
                        model.time_mess = GetTime(model.time)
                    }

                    if(commodirtorder!=null ){
                        commodirtorder!!.UpdateDialog(i2);//更新列表
                    }
                    // The adapter looks entries up by model.id, so the update does not depend on
                    // the entry's position in the list.
                    tuangouitem!!.UpdateItems(model.id, model.time_mess);//更新拼团列表
                    i2+=1

                    // Only the single-offer dialog whose itemid matches this entry gets the new
                    // time.
                    if(joincommdialog!=null && itemid==model.id){
                        joincommdialog!!.SetValues(model)
                    }
                }
            }else{
                //列表为空时停止倒计时
                this.removeCallbacks(timer)
                // Clearing the flag also makes the auto-scroll task in startAuto dispose itself on
                // its next tick.
                boolean_start=false
            }

        }
    }
    /**
     * Posts itself again 100 ms later before sending the tick message, so there is one tick every
     * 100 ms. removeCallbacks(timer) is the only thing that breaks the chain.
     */
    var timer:Runnable= object:Runnable{
        override fun run() {
            // Posting first keeps the period steady, because the next run is scheduled before the
            // tick's work is done.
            mHandler!!.postDelayed(this,100)
            mHandler!!.sendEmptyMessage(0)//开始倒计时的调用
        }

    }
    /**
     * Reused by every auto-scroll tick with a new target. stopAuto sets it to null.
     */
    var mSmoothScroll: LinearSmoothScroller? = null
    /**
     * Holds the running interval subscription from startAuto, so that a restart or stopAuto can
     * dispose it.
     */
    var mAutoTask: Disposable? = null
    /**
     * True while the countdown chain is running. The countdown handler, stopAuto and the scroll
     * task all read it to decide whether to stop.
     */
    var boolean_start:Boolean=false
    /**
     * The product response parsed in get_commodityinfo. Its fields decide the labels, prices and
     * which header rows are visible.
     */
    lateinit var commodity_info:Commodity
    var commodirtorder:CommodityOrderDialog?=null //查看更多团购的提醒窗口
    var joincommdialog:JoinCommodityOrderDialog?=null //查看单个团购商品的提醒窗口
    /**
     * Used for cart, checkout and group queries. The cart and checkout branches of onClick check
     * it for null first, but quergroupworkinfo does not.
     */
    var specificationsDiaLog:SpecificationsDiaLog?=null //选择规格的dialog
    var textview_jsonshop:TextView?=null
    var textview_nodatapinglun:TextView?=null
    var textview_commentcount:TextView?=null
    var line_pinglun:LinearLayout?=null
    var line_guiges:LinearLayout?=null
    var line_yes_pintuan:LinearLayout?=null
    var line_no_pintuan:LinearLayout?=null
    var progressBar: ProgressBar? = null
    var textview_canshu:TextView?=null
    var medium_text_view:MediumTextView?=null
    var textview_xlyue:TextView?=null
    var textview_youfei:TextView?=null
    var textview_city:TextView?=null
    var textview_baozhang:TextView?=null
    var line_canshu:LinearLayout?=null
    var line_click:LinearLayout?=null
    var textview_name:TextView?=null
    var textview_introduce:TextView?=null
    var textview_voucher:TextView?=null
    var textview_baifen:TextView?=null
    var textview_quandikou:TextView?=null
    var textview_baokuan:TextView?=null
    var line_tops1:LinearLayout?=null

    /**
     * Passed to every TuanGouAdapter built in get_groupworkinfo as its item-click callback.
     */
    var onclickitems= object : DialogClickOnclickItem {
        // A tapped group opens the join dialog first; its confirm queries the group.
        override fun SetDialogClickOnclickItem(item: TuanGou) = OnclickItemsHandler(this@CommodityInfoActivity).SetDialogClickOnclickItem(item)
        // With opt 0 it asks the server about the chosen group through QueryGroupWorkInfo. Any
        // other opt opens OrderPayActivity with no extras.
        fun onClickItem(itemid: Int, table_id: Int, opt: Int, count: Int, opt2: String) {

            if(opt==0){  //查询团购信息

                // The parameter itemid hides the activity field of the same name here, so the
                // field read by the countdown is not changed by this call.
                QueryGroupWorkInfo(itemid)

            }else{  //拼团去结算
                startActivity(Intent(this@CommodityInfoActivity,OrderPayActivity::class.java))
            }
        }

    }

    /**
     * Receives the response to a collection toggle sent from onClick. The state value in the reply
     * tells whether the product is now collected.
     */
    var shoucang1=object : Observer<JSONObject> {

        override fun onNext(t: JSONObject) {
            try {

                // The same code scheme is used by every observer in this class: 0 means success,
                // 10000 sends the user to ShowLogOut, and anything else shows the server's msg.
                val code=t.getInteger("code")
                if ( code!=null && code==0){

                    val state=t.getInteger("state")
                    // A non-zero state means the product is now collected. A zero or missing state
                    // takes the uncollected branch.
                    if(state!=null && state!=0){
                        QuataLorConfigure.ShowToast(this@CommodityInfoActivity, "收藏成功！")
                        findViewById<TextView>(R.id.textview_shoucang).isSelected = true //更新收藏后颜色
                        findViewById<TextView>(R.id.textview_shoucang).text="已收藏"
                    }else{
                        QuataLorConfigure.ShowToast(this@CommodityInfoActivity, "取消收藏成功！")
                        findViewById<TextView>(R.id.textview_shoucang).isSelected = false //更新收藏后颜色
                        findViewById<TextView>(R.id.textview_shoucang).text="收藏"
                    }
                }else if( code!=null && code==10000){

                    // Needs userObj and its username to be set, because the !! operators throw
                    // otherwise. That exception is caught below and logged.
                    ShowLogOut(this@CommodityInfoActivity, this@CommodityInfoActivity, QuataLorConfigure.userObj!!.username!!)//退出登录
                }else{
                    QuataLorConfigure.ShowToast(this@CommodityInfoActivity, t.getString("msg"))
                }

            }catch (e: Exception){
                // Exceptions thrown while parsing or updating views are only logged, so the label
                // keeps its old state.
                Log.v("app", "操作错误>>>>>>>>>>>>>>>"+e)
            }
        }

        // The toggle shows no wait dialog, so there is nothing to close when the request finishes.
        override fun onComplete() { }

        // A network error ends here with no toast and no log, and the label is not touched.
        override fun onError(e: Throwable) { }
        override fun onSubscribe(d: Disposable) { }
    }
    /**
     * Receives the product response and fills the Top0–Top3 headers that initView built. It shows
     * a wait dialog while the request runs and closes the screen on any error code other than
     * 10000.
     */
    private val get_commodityinfo = object: Observer<JSONObject> {

        override fun onNext(t: JSONObject) {
            try {
                // The code is read as a nullable Integer, so a reply without a code falls through
                // to the toast-and-finish branch.
                var code = t.getInteger("code")
                if (code != null && code == 0) {


                    // commodity_info is lateinit. The click handlers, the share dialog and the
                    // service chat are skipped until this line has run; the group-list adapter
                    // choice reads it too.
                    commodity_info = t.toJavaObject(Commodity::class.java)
                    CommodityInfoObserver(this@CommodityInfoActivity).onNext(t)//规格选择窗口、参数/描述/规格点击
                    /***************************************Top**********************************************/
                    if(commodity_info.shop_id!=null){
                        // onClick later searches this button's text for the group-start label to
                        // decide between a group and a solo purchase, so these two labels and that
                        // check have to stay in step.
                        findViewById<TextView>(R.id.buuton_jiesuan).setText("单独购买")
                    }else{
                        findViewById<TextView>(R.id.buuton_jiesuan).setText("发起拼单")
                    }

                    // The video branch is taken only when video_type is not 0 and vedio_url is
                    // non-empty. Both branches load the first entry of the semicolon-separated
                    // img_url; for example "a.jpg;b.jpg" loads Constant.ImageUrl+"a.jpg".
                    if(commodity_info!!.video_type==0 || commodity_info!!.vedio_url==null || commodity_info!!.vedio_url!!.equals("")){
                        Glide.with(this@CommodityInfoActivity).load(Constant.ImageUrl+commodity_info!!.img_url!!.split(";")[0])
                                .apply(RequestOptions().error(R.drawable.error).placeholder(R.drawable.jiazaizhong))
                                .into(findViewById<ImageView>(R.id.imageView_readerlogo))
                        findViewById<RelativeLayout>(R.id.line_videoview).visibility=View.GONE
                        (findViewById<ImageView>(R.id.imageView_bofangvideo)).visibility=View.GONE

                    }else{
                        Log.v("app","========>>>>"+ Constant.ImageUrl+commodity_info!!.img_url!!.split(";")[0])
                        Glide.with(this@CommodityInfoActivity).load(Constant.ImageUrl+commodity_info!!.img_url!!.split(";")[0])
                                .apply(RequestOptions().error(R.drawable.error).placeholder(R.drawable.jiazaizhong))
                                .into(findViewById<ImageView>(R.id.imageView_readerlogo))
                        findViewById<RelativeLayout>(R.id.line_videoview).visibility=View.VISIBLE
                        (findViewById<ImageView>(R.id.imageView_bofangvideo)).visibility=View.VISIBLE
                        var path=commodity_info!!.vedio_url
                        // The video path is built on the same Constant.ImageUrl prefix as the
                        // images.
                        findViewById<VideoView>(R.id.video_view).setVideoPath(Constant.ImageUrl+path)//加载视频文件
                        (findViewById<VideoView>(R.id.video_view)).setOnCompletionListener { //重播 视频播放完成的监听
                            // When playback ends, the overlay icon goes back to the play image so
                            // the user can start it again.
                            findViewById<ImageView>(R.id.imageView_bofangvideo).setImageResource(R.drawable.shopcommodity_videoplay)//等于播放按钮
                        }
                        (findViewById<VideoView>(R.id.video_view)).setOnPreparedListener {
                            // The loading spinner stays up until the video is prepared.
                            findViewById<ProgressBar>(R.id.video_progress).visibility = View.GONE
                        }
                        findViewById<RelativeLayout>(R.id.line_videoview).visibility=View.VISIBLE
                    }
                    // These lookups go through the activity and replace the references initView
                    // took from the Top1 header only when the view is found.
                    textview_jiage = findViewById<TextView>(R.id.textview_jiage) ?: textview_jiage
                    progressBar=findViewById<ProgressBar>(R.id.progressBar) ?: progressBar
                    textview_baifen = findViewById<TextView>(R.id.textview_baifen) ?: textview_baifen
                    textview_voucher = findViewById<TextView>(R.id.textview_voucher) ?: textview_voucher
                    textview_name = findViewById<TextView>(R.id.textview_name) ?: textview_name
                    textview_baokuan = findViewById<TextView>(R.id.textview_baokuan) ?: textview_baokuan

                    textview_quandikou = findViewById<TextView>(R.id.textview_quandikou) ?: textview_quandikou
                    textview_introduce = findViewById<TextView>(R.id.textview_introduce) ?: textview_introduce
                    line_click = findViewById<LinearLayout>(R.id.line_click) ?: line_click
                    textview_baozhang = findViewById<TextView>(R.id.textview_baozhang) ?: textview_baozhang
                    textview_city = findViewById<TextView>(R.id.textview_city) ?: textview_city
                    textview_youfei = findViewById<TextView>(R.id.textview_youfei) ?: textview_youfei
                    textview_xlyue = findViewById<TextView>(R.id.textview_xlyue) ?: textview_xlyue
                    textview_canshu = findViewById<TextView>(R.id.textview_canshu) ?: textview_canshu
                    line_canshu = findViewById<LinearLayout>(R.id.line_canshu) ?: line_canshu

                    if(commodity_info.shop_id!=null){
                        // Relies on initView having set line_guiges from the Top1 header. The spec
                        // row shows only for products without a shop_id.
                        line_guiges!!.visibility=View.GONE
                    }else{
                        line_guiges!!.visibility=View.VISIBLE
                    }


                    // Picks the badge text. A discount in 1..10 gets one label, a discount above
                    // 10 gets another, and failing both, is_new "1" gets a third. For example, 8
                    // takes the first branch and 20 the second. 0.5 truncates to 0 and falls
                    // through to is_new.
                    if (commodity_info.discount!=null && commodity_info.discount!!.toInt()>0 && commodity_info.discount!! <=10) {
                        textview_baokuan!!.visibility = View.VISIBLE
                        textview_baokuan!!.text="限时折扣"
                    }else if (commodity_info.discount!=null && commodity_info.discount!!.toInt()>10){
                        textview_baokuan!!.visibility = View.VISIBLE
                        textview_baokuan!!.text="满减专区"
                    }else if (commodity_info.is_new!=null && commodity_info.is_new!!.equals("1")){
                        textview_baokuan!!.visibility = View.VISIBLE
                        textview_baokuan!!.text="新人专区"
                    }else {
                        // This is the only place textview_quandikou is changed. It is hidden
                        // together with the badge when no badge applies.
                        textview_quandikou!!.visibility = View.GONE
                        textview_baokuan!!.visibility = View.GONE
                    }


                    // The stock bar is sales divided by total. For example, sales "30" and total
                    // 120 give 0.25, so progress is 25.
                    var baifenbi:Float=(commodity_info.sales!!.toInt().toFloat())/(commodity_info.total!!.toFloat())
                    progressBar!!.progress=(baifenbi*100).toInt()

                    // Shows the voucher only when shop_price minus integral minus price is
                    // positive. For example, 100 − 10 − 70 shows "￥20.0", printed as a Float.
                    if ((commodity_info!!.shop_price!!.toFloat() - commodity_info!!.integral!!.toFloat() - commodity_info!!.price!!.toFloat()) > 0){
                        textview_voucher!!.text = "￥"+(commodity_info!!.shop_price!!.toFloat() -commodity_info!!.integral!!.toFloat() - commodity_info!!.price!!.toFloat())
                        textview_voucher!!.visibility=View.VISIBLE
                    }else{
                        textview_voucher!!.visibility=View.GONE
                    }



                    // canshu is a JSON array of CommodityAttribute. Each element adds a line
                    // "title:name". For example, [{attributetitle:"Color",attributename:"Red"}]
                    // gives "Color:Red\n". An empty array hides the section.
                    if (commodity_info.canshu!=null && !commodity_info.canshu!!.equals("")){
                        line_canshu!!.visibility=View.VISIBLE
                        var list=JSONArray.parseArray(commodity_info.canshu, CommodityAttribute::class.java)
                        // Cleared first because the loop appends to the text already on screen.
                        textview_canshu!!.text=""
                        for (item:CommodityAttribute in list){

                            var caname=item.attributetitle

                            var cavalue=item.attributename
                            textview_canshu!!.text=textview_canshu!!.text.toString()+caname+":"+cavalue+"\n"
                        }
                        if(list.size<=0){
                            line_canshu!!.visibility=View.GONE
                        }
                    }else{
                        line_canshu!!.visibility=View.GONE
                    }
                    // Commas become spaces. For example, "S,M,L" shows "S M L " with a trailing
                    // space. An empty or null guige leaves the text as it was.
                    if(commodity_info.guige!=null && !commodity_info.guige!!.equals("")){
                        var guiges=commodity_info.guige!!.split(",")
                        var str=""
                        for (part in guiges){
                            str+=(part+" ")
                        }
                        textview_guige!!.text=str
                    }


                    var yunfei=commodity_info!!.yunfei.toFloat()
                    // yunfei is compared as a Double against 0.0. A zero charge shows the
                    // free-shipping label, and 5 shows "￥5.0".
                    if(commodity_info!!.yunfei==0.0){
                        textview_youfei!!.text="包邮"
                    }else{
                        textview_youfei!!.text= "￥$yunfei"
                    }
                    textview_xlyue!!.text= "月销量: "+commodity_info!!.sales
                    textview_baozhang!!.text = commodity_info!!.warranty
                    textview_city!!.text = commodity_info!!.city
                    // The percentage view shows the raw sales value, not the ratio computed for
                    // the progress bar.
                    textview_baifen!!.text=commodity_info!!.sales


                    // With is_DivOrDec "1" the price shown is shop_price minus price, for example
                    // 100 − 30 gives "￥70.0". Otherwise price is shown as it arrives.
                    if(commodity_info!!.is_DivOrDec=="1"){//商家补贴
                        textview_jiage!!.text = "￥"+(commodity_info!!.shop_price!!.toFloat()-commodity_info!!.price!!.toFloat())
                    }else{
                        textview_jiage!!.text = "￥"+commodity_info!!.price
                    }

                    textview_name!!.text = commodity_info!!.name
                    // The shop price always shows here. In the shop branch below it is shown
                    // again, together with the commission.
                    findViewById<TextView>(R.id.textview_shangjiaprice).text = "￥" + commodity_info!!.shop_price

                    //收藏状态
                    if (commodity_info.is_collection == 0)
                        (findViewById<TextView>(R.id.textview_shoucang)).isSelected = false
                    else
                        (findViewById<TextView>(R.id.textview_shoucang)).isSelected = true

                    (findViewById<TextView>(R.id.textview_shoucang)).text =  "" + commodity_info.collect_count


                    // Country and city are joined by a space. The spec fields below get fixed unit
                    // suffixes; for example, a weight of 1.5 shows "1.5Kg(kilogram)".
                    findViewById<TextView>(R.id.textview_country).text = "" + commodity_info.country + " " + commodity_info.city
                    // Fixed text. It is not taken from the response.
                    findViewById<TextView>(R.id.textview_feewelf).text = "welfare"
                    findViewById<TextView>(R.id.textview_instructions).text = "Instructions"
                    findViewById<TextView>(R.id.textview_material).text = "" + commodity_info.materials
                    findViewById<TextView>(R.id.textview_weight).text = "" + commodity_info.weight + "Kg(kilogram)"
                    findViewById<TextView>(R.id.textview_size).text = "" + commodity_info.size + "cm"
                    findViewById<TextView>(R.id.textview_ml).text = "" + commodity_info.capacity + "ml"
                    findViewById<TextView>(R.id.textview_langood).text = "" + commodity_info.country
                    findViewById<TextView>(R.id.textview_brand).text = "" + commodity_info.brand
                    // Discounts of 10 or below are printed with "折". Anything higher, or no discount, shows "无".
                    if (commodity_info.discount!=null && commodity_info.discount!!.toFloat() <= 10)
                        findViewById<TextView>(R.id.textview_discount).text = "" + commodity_info.discount + "折"
                    else {
                        findViewById<TextView>(R.id.textview_discount).text = "无"
                    }
                    // The Top3 header shows the description as plain text.
                    medium_text_view!!.text=""+commodity_info.description
                    /*****************************************Top2***********************************************/
                    if(commodity_info.shop_id!=null && commodity_info.shop_logo!=null){
                        // A shop product that has a logo gets the shop card in place of the
                        // comment block. Its logo is loaded at 120×120 into the Top2 image.
                        line_pinglun!!.visibility=View.GONE
                        findViewById<LinearLayout>(R.id.line_shoufengxi).visibility=View.VISIBLE

                        Glide.with(this@CommodityInfoActivity).load(Constant.ImageUrl+commodity_info!!.shop_logo)
                                .apply(RequestOptions().error(R.drawable.error).placeholder(R.drawable.jiazaizhong).override(120, 120))
                                .into(imageview_shopimage!!)


                        // In the shop branch the "see more comments" link is hidden, and only the
                        // empty-state hint depends on evaluate_count.
                        textview_commentcount!!.visibility=View.GONE
                        // evaluate_count must be present, because the !! throws otherwise and the
                        // catch below leaves the rest of the page unfilled.
                        if(commodity_info.evaluate_count!!.toInt()==0){  //评论条数
                            findViewById<RecyclerView>(R.id.recycler_EvaluateList).visibility=View.GONE
                            textview_nodatapinglun!!.visibility=View.VISIBLE
                        }else{
                            findViewById<RecyclerView>(R.id.recycler_EvaluateList).visibility=View.VISIBLE
                            textview_nodatapinglun!!.visibility=View.GONE
                        }

                    }else{
                        // Without a shop card, the comment block shows, and the link carries the
                        // total, for example "查看更多（12）" for 12 comments.
                        line_pinglun!!.visibility=View.VISIBLE
                        findViewById<LinearLayout>(R.id.line_shoufengxi).visibility=View.GONE

                        // This view is also wired to open CommodityPingLunActivity in onClick.
                        textview_commentcount!!.text="查看更多（"+commodity_info.evaluate_count+"）"
                        if(commodity_info.evaluate_count!!.toInt()==0){  //评论条数
                            findViewById<RecyclerView>(R.id.recycler_EvaluateList).visibility=View.GONE
                            textview_nodatapinglun!!.visibility=View.VISIBLE
                        }else{
                            findViewById<RecyclerView>(R.id.recycler_EvaluateList).visibility=View.VISIBLE
                            textview_nodatapinglun!!.visibility=View.GONE
                        }
                    }


                    // The shop star row needs both shop_id and shop_logo, the same test that chose
                    // the shop-card branch above.
                    if(commodity_info.shop_id==null || commodity_info.shop_logo==null) {
                        findViewById<LinearLayout>(R.id.line_shopstar).visibility = View.GONE
                    }




                    // Both branches request the group offers. They differ in which pricing row of
                    // the Top1 header is shown.
                    if(commodity_info!!.shop_id!=null){ //单店发起拼团
                        //隐藏拼团栏位
                        line_yes_pintuan!!.visibility=View.GONE
                        line_no_pintuan!!.visibility=View.VISIBLE
                        if (commodity_info!!.shop_price != null && commodity_info!!.one_buying != null)
                            // The commission is shop_price times one_buying divided by 100. For
                            // example, 200 and 5 give 10.0.
                            findViewById<TextView>(R.id.textview_shoujia).text = "￥"+commodity_info!!.shop_price + "/转发专属页可获得" + ((commodity_info!!.shop_price!!.toFloat() * commodity_info.one_buying!!.toFloat())/100) + "佣金"
                        //仅限于单店，设置优惠价格
                        if (commodity_info.group_price==commodity_info!!.shop_price){//如果团购等于原价，不显示优惠价
                            // The equality check compares the two fields as they are typed, with
                            // no rounding. When they differ, the saving is shop_price minus
                            // group_price, for example 100 − 80 = 20.0.
                            findViewById<TextView>(R.id.textview_yuanjiage).visibility=View.GONE
                        }else{
                            findViewById<TextView>(R.id.textview_yuanjiage).text=
                                    "优惠: ￥" + (commodity_info!!.shop_price!!.toFloat()-commodity_info!!.group_price!!.toFloat())
                        }

                        // With no buy_history the label carries price and size, for example
                        // "￥80/3人团". Otherwise it shows a plain label.
                        if(commodity_info.buy_history==null){//团购历史为空
                            findViewById<TextView>(R.id.textview_tuanjiage).text = "￥"+commodity_info!!.group_price + "/"+commodity_info!!.group_count+"人团"
                        }else{
                            findViewById<TextView>(R.id.textview_tuanjiage).text = "团购价"
                        }

                        findViewById<TextView>(R.id.textview_guigetitle).text = "品牌："+ commodity_info!!.brand
                        // Repeats the collection state set above. The shop branch sets it again
                        // before loading offers.
                        if (commodity_info!!.is_collection == 0)
                            (findViewById<TextView>(R.id.textview_shoucang)).isSelected = false
                        else
                            (findViewById<TextView>(R.id.textview_shoucang)).isSelected = true
                        (findViewById<TextView>(R.id.textview_shoucang)).text =  "" + commodity_info!!.collect_count
                        // The offer response is handled by GroupWorkInfoObserver, which is created
                        // fresh in GetGroupWorkInfo.
                        GetGroupWorkInfo()//获取拼团数据
                    }else{//商城发起拼团
                        //加载组团数据
                        GetGroupWorkInfo()//获取拼团数据
                        line_yes_pintuan!!.visibility=View.VISIBLE
                        line_no_pintuan!!.visibility=View.GONE
                        // invite_type "0" shows the group price against the shop price. Any other
                        // value takes the invite price shop_price × (1 − profit/100); for example,
                        // 100 with profit 15 gives 85.0.
                        if (commodity_info.invite_type.equals("0")){ //非帮助
                            findViewById<TextView>(R.id.textview_tuanjiage1).text = "￥"+ commodity_info!!.group_price
                            findViewById<TextView>(R.id.textview_shoujia1).text = "￥" + commodity_info!!.shop_price
                        }else{ //邀请好友
                            var jiage=commodity_info!!.shop_price!!.toFloat()-(commodity_info!!.shop_price!!.toFloat()*commodity_info!!.profit!!.toFloat()/100)
                            findViewById<TextView>(R.id.textview_tuanjiage1).text = "￥"+ jiage
                            var yuanjiage="原价："+commodity_info!!.shop_price
                            findViewById<TextView>(R.id.textview_shoujia1).text=yuanjiage
                        }
                    }
                    /*****************************************end Top1/2/3**********************************************/
                } else if (code != null && code == 10000) {
                    // A code of 10000 leads to the logout prompt and leaves the screen open.
                    ShowLogOut(this@CommodityInfoActivity, this@CommodityInfoActivity, QuataLorConfigure.userObj!!.username!!)//退出登录
                } else {
                    // Any other failure code shows the message and closes the screen.
                    QuataLorConfigure.ShowToast(this@CommodityInfoActivity, t.getString("msg"))
                    finish()
                }
            }catch (e: Exception){
                // Any exception, including a failed !! on a missing field, stops the fill here.
                // Views set before that point keep their values.
                Log.v("app", "操作错误>>>>>>>>>>>>>>>"+e)
            }
        }


        // Closes the wait dialog opened in onSubscribe. onNext does not close it.
        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }

        override fun onSubscribe(d: Disposable) {
            // The wait dialog opens as soon as the request is subscribed, before any reply
            // arrives.
            QuataLorConfigure.ShowDialog(this@CommodityInfoActivity, "请稍等")
        }

        // For HTTP failures the error body object is logged. Both paths close the wait dialog.
        override fun onError(e: Throwable) {
            if(e is HttpException) {
                val response = e.response()?.errorBody()
                Log.v("app", "操作错误>>>>>>>>>>>>>>>" + response.toString())
            }
            QuataLorConfigure.colse_dlog()
        }
    }
    /**
     * Receives the response to QueryGroupWorkInfo. On success it opens the spec dialog in group
     * mode for the chosen group; on failure it shows a toast and keeps the screen open.
     */
    var quergroupworkinfo=object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@CommodityInfoActivity, "请稍等")
        }

        override fun onNext(t: JSONObject) {
            try {
                val code=t.getInteger("code")
                if ( code!=null && code==0){
                    // Read as a nullable Integer and passed to updateshow as it is.
                    var buyinguserid=t.getInteger("buyinguserid")
                    //设置价格提示
                    specificationsDiaLog!!.SetPrice(commodity_info.group_price.toString())
                    specificationsDiaLog!!.state1 = false
                    specificationsDiaLog!!.updateshow(false,buyinguserid)//显示团购选择窗口
                    specificationsDiaLog!!.show()
                }else{
                    QuataLorConfigure.ShowToast(this@CommodityInfoActivity, t.getString("msg"))
                }

            }catch (e: Exception){
                Log.v("app", "操作错误>>>>>>>>>>>>>>>"+e)
            }
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }
    }
    /**
     * Reads the extras, starts the product request and wires the bottom-bar buttons. It does not
     * set up any header views.
     */
    @SuppressLint("Recycle")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive(this.window)
        commodityid= getIntent().getIntExtra("commodityid",-1)
        invitation_userid= getIntent().getIntExtra("invitation_userid",-1)
        // With no id it returns before the request and the listeners are set. The screen stays
        // open and its bottom buttons stay inert.
        if(commodityid==-1){
            QuataLorConfigure.ShowToast(this@CommodityInfoActivity,"商品不存在或已失效")
            return
        }
        // Subscribing before the listeners are attached is fine, because the reply is delivered
        // later on the main thread.
        GetCommodityInfo()//查询商品的信息

        findViewById<TextView>(R.id.textview_shoucang).setOnClickListener(this) //收藏
        findViewById<TextView>(R.id.buuton_jiarugouwuche).setOnClickListener(this)//加入购物车
        findViewById<TextView>(R.id.buuton_jiesuan).setOnClickListener(this)//结算
    }

    /**
     * Tells the tapped view apart by identity against fresh findViewById lookups. Tab indices
     * point at the four headers that initView added, in order Top0 to Top3.
     */
    @OnClick(R.id.radioButton_1_1, R.id.radioButton_1_3, R.id.radioButton_1_2, R.id.ivLeft, R.id.imageview_fenxiang, R.id.textview_kefu)
    fun clickitem(view: View) {
        // The first tab also resets the top bar, because a jump made with setSelection leaves the
        // scroll state idle and the scroll listener does nothing for it.
        if (view ==findViewById<RadioButton>(R.id.radioButton_1_1)) {//商品
            findViewById<ListView>(R.id.lv_home).setSelection(0)
            findViewById<RadioGroup>(R.id.radiogroup).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.line_bgtop).setBackgroundResource(R.color.transparent)
            findViewById<ImageView>(R.id.ivLeft).setImageResource(R.drawable.fanhuis3_1)//返回
            findViewById<ImageView>(R.id.imageview_fenxiang).setImageResource(R.drawable.fenxiang2_1)//分享

        }else if(view ==findViewById<RadioButton>(R.id.radioButton_1_2)){//详情
            findViewById<ListView>(R.id.lv_home).setSelection(2)
        }else if(view ==findViewById<RadioButton>(R.id.radioButton_1_3)){//评价
            findViewById<ListView>(R.id.lv_home).setSelection(3)
        }else if(view ==findViewById<TextView>(R.id.textview_kefu) && ::commodity_info.isInitialized){//客服icon
            var i= Intent(this,ShopCustomerServiceChatActivity::class.java)
            i.putExtra("shopid",commodity_info.shop_id)
            i.putExtra("name",commodity_info.shop_name)
            startActivity(i)
        }else if(view ==findViewById<ImageView>(R.id.ivLeft)){//返回
            finish()
        }else if(view ==findViewById<ImageView>(R.id.imageview_fenxiang) && ::commodity_info.isInitialized){//分享
            var dialogshare= FenXiangCommodityDialog(this,commodity_info)
            dialogshare.show()
        }
    }
    /**
     * 把三个标签的字体和字号恢复为未选中的样式
     */
    fun  setsizecolor(){
        /*****************************************init Tab**********************************************/
        findViewById<RadioButton>(R.id.radioButton_1_1).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        findViewById<RadioButton>(R.id.radioButton_1_2).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        findViewById<RadioButton>(R.id.radioButton_1_3).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))

        // 15sp is the unselected size. The scroll listener then raises the active tab to 16sp
        // bold.
        findViewById<RadioButton>(R.id.radioButton_1_1).setTextSize(TypedValue.COMPLEX_UNIT_SP,(15).toFloat())
        findViewById<RadioButton>(R.id.radioButton_1_2).setTextSize(TypedValue.COMPLEX_UNIT_SP,(15).toFloat())
        findViewById<RadioButton>(R.id.radioButton_1_3).setTextSize(TypedValue.COMPLEX_UNIT_SP,(15).toFloat())

    }

    /**
     * Sets the layout this screen uses.
     */
    override fun getResId(): Int {
        return R.layout.activity_commodityinfodiscount
    }

    /**
     * Builds the four list headers in order, so list position 0 is Top0 and 3 is Top3, and keeps
     * references to the views the observers fill. The header views are added before setAdapter,
     * which list headers need on older platform versions.
     */
    override fun initView(savedInstanceState: Bundle?) {
        /*****************************************Top0**********************************************/
        var  view= layoutInflater.inflate(R.layout.commodityinfo_top0, findViewById<ListView>(R.id.lv_home), false)
        line_tops1=view.findViewById(R.id.line_tops1)
        findViewById<ListView>(R.id.lv_home).addHeaderView(view)
        /*****************************************Top1**********************************************/
        view= layoutInflater.inflate(R.layout.commodityinfo_top1, findViewById<ListView>(R.id.lv_home), false)
        // These Top1 references are later replaced by activity lookups in get_commodityinfo
        // wherever those lookups find the view.
        textview_jiage = view.findViewById(R.id.textview_jiage)
        progressBar=view.findViewById(R.id.progressBar)
        textview_baifen = view.findViewById(R.id.textview_baifen)
        textview_voucher = view.findViewById(R.id.textview_voucher)
        textview_name = view.findViewById(R.id.textview_name)
        textview_baokuan = view.findViewById(R.id.textview_baokuan)

        textview_quandikou = view.findViewById(R.id.textview_quandikou)
        textview_introduce = view.findViewById(R.id.textview_introduce)
        line_click = view.findViewById(R.id.line_click)
        textview_baozhang = view.findViewById(R.id.textview_baozhang)
        textview_city = view.findViewById(R.id.textview_city)
        textview_youfei = view.findViewById(R.id.textview_youfei)
        textview_xlyue = view.findViewById(R.id.textview_xlyue)
        textview_canshu = view.findViewById(R.id.textview_canshu)
        line_canshu = view.findViewById<LinearLayout>(R.id.line_canshu)

        line_guiges = view.findViewById<LinearLayout>(R.id.line_guiges)
        textview_guige = view.findViewById(R.id.textview_guige)
        line_no_pintuan = view.findViewById<LinearLayout>(R.id.line_no_pintuan)
        recyclerview_tuangou = view.findViewById(R.id.recyclerview_tuangou)
        line_yes_pintuan = view.findViewById<LinearLayout>(R.id.line_yes_pintuan)
        textview_tuangouall= view.findViewById(R.id.textview_tuangouall)
        textview_tuangoucount = view.findViewById(R.id.textview_tuangoucount)

        findViewById<ListView>(R.id.lv_home).addHeaderView(view)
        /*****************************************Top2**********************************************/
        view= layoutInflater.inflate(R.layout.commodityinfo_top2, findViewById<ListView>(R.id.lv_home), false)
        line_pinglun = view.findViewById<LinearLayout>(R.id.line_pinglun)
        textview_commentcount= view.findViewById(R.id.textview_commentcount)
        textview_shop_name= view.findViewById(R.id.textview_shop_name)
        textview_nodatapinglun = view.findViewById(R.id.textview_nodatapinglun)
        imageview_shopimage= view.findViewById(R.id.imageview_shopimage)
        textview_shop_score1= view.findViewById(R.id.textview_shop_score1)
        textview_shop_score2 = view.findViewById(R.id.textview_shop_score2)
        textview_shop_score3 = view.findViewById(R.id.textview_shop_score3)
        textview_contentnumbr = view.findViewById(R.id.textview_contentnumbr)
        textview_jsonshop = view.findViewById(R.id.textview_jsonshop)

        findViewById<ListView>(R.id.lv_home).addHeaderView(view)
        /*****************************************Top3**********************************************/
        view= layoutInflater.inflate(R.layout.commodityinfo_top3, findViewById<ListView>(R.id.lv_home), false)
        medium_text_view = view.findViewById(R.id.medium_text_view)
        findViewById<ListView>(R.id.lv_home).addHeaderView(view)
        /*****************************************init Top**********************************************/

        findViewById<ListView>(R.id.lv_home).setOnScrollListener(object : AbsListView.OnScrollListener {
            // Remembers the last scroll state so that onScroll can tell whether the user is
            // scrolling.
            private var scrollState = 0

            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                this.scrollState = scrollState
            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // Updates happen only while scrolling or flinging, so jumps from clickitem do not
                // restyle the tabs here.
                if (this.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {//0，停止滚动；1，正在滚动；2，拖动后跳
                    return
                }else{
                    // The first header at the top makes the bar transparent, hides the tabs and
                    // gives the icons round backgrounds. Deeper headers show the tabs and bold the
                    // matching one.
                    if (firstVisibleItem == 0) {
                        findViewById<RadioGroup>(R.id.radiogroup).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.line_bgtop).setBackgroundResource(R.color.transparent)
                        findViewById<ImageView>(R.id.ivLeft).setBackgroundResource(R.drawable.circular_item)//返回
                        findViewById<ImageView>(R.id.imageview_fenxiang).setBackgroundResource(R.drawable.circular_item)//分享
                    } else if (firstVisibleItem == 1) {
                        // Showing the tabs here is matched by hiding them at position 0. Positions
                        // 2 and 3 only move the highlighted tab.
                        findViewById<RadioGroup>(R.id.radiogroup).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.line_bgtop).setBackgroundResource(R.color.hongse11)
                        findViewById<RadioButton>(R.id.radioButton_1_1).isChecked = true
                        setsizecolor()
                        findViewById<RadioButton>(R.id.radioButton_1_1).setTextSize(TypedValue.COMPLEX_UNIT_SP,(16).toFloat())
                        findViewById<RadioButton>(R.id.radioButton_1_1).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                        findViewById<ImageView>(R.id.ivLeft).setBackground(null)//返回
                        findViewById<ImageView>(R.id.imageview_fenxiang).setBackground(null)//分享
                    } else if (firstVisibleItem == 2) {
                        findViewById<RadioButton>(R.id.radioButton_1_2).isChecked = true
                        setsizecolor()
                        findViewById<RadioButton>(R.id.radioButton_1_2).setTextSize(TypedValue.COMPLEX_UNIT_SP,(16).toFloat())
                        findViewById<RadioButton>(R.id.radioButton_1_2).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                    } else if (firstVisibleItem == 3) {
                        findViewById<RadioButton>(R.id.radioButton_1_3).isChecked = true
                        setsizecolor()
                        findViewById<RadioButton>(R.id.radioButton_1_3).setTextSize(TypedValue.COMPLEX_UNIT_SP,(16).toFloat())
                        findViewById<RadioButton>(R.id.radioButton_1_3).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                    }
                }
            }
        })
        /*****************************************init end**********************************************/
        /*****************************************Top3**********************************************/
        textview_jsonshop!!.setOnClickListener(this)//查看店铺
        // Clicks on both Top2 links go to onClick, so they also pass through its login check.
        textview_commentcount!!.setOnClickListener(this)//查看评论
        /*****************************************end**********************************************/
        var adpater2= CapitalAdapter(this,this,ArrayList<Capital>())
        findViewById<ListView>(R.id.lv_home).adapter=adpater2
    }

    /**
     * Network changes are ignored on this screen.
     */
    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }

    /**
     * Any click first needs a logged-in user with a token, otherwise it opens LoginActivity. That
     * includes the comment link, which needs no user data itself.
     */
    override fun onClick(v: View) {

        var user=QuataLorConfigure.userObj
        if (user==null || user!!.token==null){
            startActivity(Intent(this, LoginActivity::class.java))
            return
        }

        if(v==findViewById<TextView>(R.id.textview_shoucang)){
            // Sends the user id, the token and the product id. The reply is handled by shoucang1,
            // which also updates the label.
            var observable=QuataLorConfigure.userInterface!!.UserCollectionCommodity(user!!.id.toString(),user!!.token,""+commodityid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            observable.subscribe(shoucang1)
        }else if(v == findViewById<TextView>(R.id.buuton_jiarugouwuche) && specificationsDiaLog!=null){
            specificationsDiaLog!!.SetPrice(commodity_info!!.price1)
            specificationsDiaLog!!.state1 = findViewById<TextView>(R.id.buuton_jiarugouwuche).text.toString().indexOf("单独购买",0,false)==-1
            specificationsDiaLog!!.updateshow(false, -1)//不显示团购，直接加入购物车
            specificationsDiaLog!!.show()

        }else if( v == findViewById<TextView>(R.id.buuton_jiesuan) && specificationsDiaLog!=null){

           // Matches the label chosen in get_commodityinfo. The group-start text opens group
           // selection (0), and any other text means a solo purchase (-1).
           if(findViewById<TextView>(R.id.buuton_jiesuan).text.toString().indexOf("发起拼单",0,false)!=-1){
               specificationsDiaLog!!.updateshow(false, 0)//显示团购选择窗口
           }else{ //单独购买
               specificationsDiaLog!!.updateshow(false, -1)
           }
            // The checkout path shows group_price and sets state1 false whichever mode was picked
            // above.
            specificationsDiaLog!!.SetPrice(commodity_info.group_price.toString())
            specificationsDiaLog!!.state1 = false
            specificationsDiaLog!!.show()
        }else if(v==textview_jsonshop && ::commodity_info.isInitialized){
            var i= Intent(this,SpShopInfoActivity::class.java)
            i.putExtra("shopid",commodity_info.shop_id)
            startActivity(i)
        }else if(v==textview_commentcount){  //查看评论
            var i= Intent(this,CommodityPingLunActivity::class.java )
            i.putExtra("commodity_id",commodityid)
            startActivity(i)
        }
    }
    /*****************************************一，查看商品信息,按照返回的参数设置值 ********************/
    private fun GetCommodityInfo() {

        // Needs QuataLorConfigure.userObj to be set, because the !! throws otherwise. The request
        // runs on the IO scheduler and the result arrives on the main thread.
        var observable=QuataLorConfigure.userInterface!!.SP_GetCommodityInfo(""+commodityid, QuataLorConfigure.userObj!!.id.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(get_commodityinfo)
    }
    /*****************************************（二）（三），获取商品下的团购信息 ********************/
    internal fun GetGroupWorkInfo() {

        // Asks for the product's group offers by id alone, with no user data. Each call gets a new
        // GroupWorkInfoObserver.
        var observable=QuataLorConfigure.userInterface!!.GetCommodityGroupWorkInfo(commodityid.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(GroupWorkInfoObserver(this))
    }
    /**
     * Rebuilds listdata from the response, restarts the countdown, puts the offers in a
     * three-column grid and starts auto-scroll. A failure code closes the screen.
     */
    var get_groupworkinfo = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(t: JSONObject) {
            try {
                val code=t.getInteger("code")
                if ( code!=null && code==0){
                    // A new list replaces the old one, and the countdown then reads the new list
                    // from the field.
                    listdata= ArrayList<TuanGou>()
                    val list=JSONArray.parseArray(t.getString("data"), TuanGou::class.java)
                    for(item: TuanGou in list){
                        listdata!!.add(item)
                    }
                    // Removing the old callbacks first keeps a single 100 ms chain. Without it,
                    // each response would add another chain and speed up the countdown.
                    mHandler.removeCallbacks(timer)//先移除旧的倒计时
                    boolean_start=true
                    mHandler.postDelayed(timer, 0)//一开始启动时执行
                    if(listdata==null || listdata!!.size==0){
                        findViewById<RecyclerView>(R.id.recyclerview_tuangou).visibility=View.GONE
                        textview_tuangouall!!.text="查看更多（"+listdata!!.size.toString()+"）" //查看更多（4）
                    }else{
                        findViewById<RecyclerView>(R.id.recyclerview_tuangou).visibility=View.VISIBLE
                        textview_tuangouall!!.text="查看更多（"+listdata!!.size.toString()+"）" //查看更多（4）

                    }
                    // Three columns. The auto-scroll targets item indices in this grid.
                    var mlayoutmanager= GridLayoutManager(this@CommodityInfoActivity, 3)
                    recyclerview_tuangou!!.layoutManager=mlayoutmanager
                    if(invitation_userid!=-1 && commodity_info.invite_type.equals("1") ){
                        tuangouitem= TuanGouAdapter(this@CommodityInfoActivity,listdata!!,onclickitems)
                    }else{
                        tuangouitem= TuanGouAdapter(this@CommodityInfoActivity,listdata!!,onclickitems)
                    }


                    recyclerview_tuangou!!.setAdapter(tuangouitem)

                    /*****************************生成一个目标点********************************/
                    mSmoothScroll= LinearSmoothScroller(this@CommodityInfoActivity)
                    //设置滚到的位置为0
                    mSmoothScroll!!.setTargetPosition(0)
                    /*****************************自动启动时样式********************************/
                    recyclerview_tuangou!!.setPadding(0, 0, 0, 0)
                    // The offer adapter is notified after setup, so the grid draws the new list.
                    recyclerview_tuangou!!.scrollBy(0, 0)
                    recyclerview_tuangou!!.adapter!!.notifyDataSetChanged()

                    if(listdata!=null || listdata!!.size!=0){ //每次都启动
                        startAuto()
                    }

                    if(listdata==null || listdata!!.size==0){
                        findViewById<RecyclerView>(R.id.recyclerview_tuangou).visibility=View.GONE
                        textview_tuangouall!!.text="查看更多（"+listdata!!.size.toString()+"）" //查看更多（4）
                    }else{
                        findViewById<RecyclerView>(R.id.recyclerview_tuangou).visibility=View.VISIBLE
                        textview_tuangouall!!.text="查看更多（"+listdata!!.size.toString()+"）" //查看更多（4）
                    }
                }else{
                    // A failure code closes the whole screen, not just the offer section.
                    QuataLorConfigure.ShowToast(this@CommodityInfoActivity, t.getString("msg"))
                    finish()
                }
            }catch (e: Exception){
                Log.v("app", "操作错误>>>>>>>>>>>>>>>"+e)
            }
        }

        // No wait dialog is opened in onSubscribe, so this only closes one still open from another
        // request.
        override fun onComplete() {
            QuataLorConfigure.colse_dlog()

        }

        override fun onError(e: Throwable) {

        }
    }
    /**
     * Stops both the countdown and the auto-scroll, so neither keeps touching views after the
     * screen is destroyed.
     */
    override fun onDestroy() {//活动离开时
        super.onDestroy()
        stopAuto()

    }
    /**
     * 开始自动定时滚动
     */
    fun startAuto() {

        // Disposes any earlier task so that only one interval runs. The first tick comes after 2 s
        // and then every 4 s. The tick count is the scroll target, so it scrolls to index 0 at 2
        // s, 1 at 6 s and 2 at 10 s.
        if (mAutoTask != null && !mAutoTask!!.isDisposed) mAutoTask!!.dispose()
        mAutoTask = Observable.interval(2, 4, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Long> {
                    override fun accept(it: Long) {
                        if(this@CommodityInfoActivity.boolean_start){
                            mSmoothScroll!!.setTargetPosition(it.toInt())
                            recyclerview_tuangou!!.layoutManager!!.startSmoothScroll(mSmoothScroll!!)
                        }else{
                            // Once the countdown has stopped, the task disposes itself, so
                            // scrolling ends with the countdown.
                            mAutoTask!!.dispose()
                        }


                    }
                })
    }
    /**
     * The timer is removed only while boolean_start is true. Any exception raised during cleanup
     * is swallowed.
     */
    fun stopAuto() {
        try {
            if (boolean_start){
                mHandler.removeCallbacks(timer)
                boolean_start=false
            }
            mSmoothScroll=null
            listdata =null
            if(mAutoTask!=null){
                mAutoTask!!.dispose()
                mAutoTask=null
            }

        }catch (e: Exception){

        }
    }
    /**
     * Splits a count of tenths of a second. For example, 37234 gives hour 37234/36000 = 1, minutes
     * 1234/600 = 2, seconds 34/10 = 3 and tenths 4, so the text is "剩余 01:02:03.4".
     */
    fun GetTime(mtime: Long):String{
        // %02d pads to at least two digits, so 100 hours or more prints three digits.
        var   hour:String     =String.format("%02d", mtime / (10 * 60 * 60)) //单位,0.1秒
        var   min:String        =String.format("%02d", (mtime - hour.toInt() * (10 * 60 * 60)) / (10*60)) //单位,0.1秒
        var   s:String           =String.format("%02d", (mtime - hour.toInt() * (10 * 60 * 60) - min.toInt() * (10*60)) / (10)) //单位,0.1秒
        var   hi:String           =String.format("%01d", mtime - hour.toInt() * (10 * 60 * 60) - min.toInt() * (10*60) - s.toInt() * (10)) //单位,0.1秒
        return "剩余 "+hour+":"+min+":"+s+"."+hi
    }
    /*****************************************四，查询团购后 ********************/
    var itemid:Int=0
    /**
     * Sends the user id, the token and the group id as strings, and needs userObj to be set. The
     * reply goes to quergroupworkinfo, which opens the spec dialog in group mode.
     */
    fun QueryGroupWorkInfo(itemid0:Int ) {
        var observable=QuataLorConfigure.userInterface!!.QueryGroupWorkInfo(QuataLorConfigure.userObj!!.id.toString(),QuataLorConfigure.userObj!!.token,itemid0.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(quergroupworkinfo)
    }

}
