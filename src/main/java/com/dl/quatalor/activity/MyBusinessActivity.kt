/*
 * Shows the signed-in user's avatar and name, fetches a news count for a badge, and sends taps on
 * nine views to other screens or closes the screen. initView first fills the header through
 * setData from QuataLorConfigure.userObj, then calls getGroupBuyingInfo, which runs the request on
 * the io scheduler and hands the JSON to objectmess1 on the main thread. objectmess1 then shows or
 * hides the badge. Both network callbacks are empty, so connectivity changes do nothing on this
 * screen.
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
import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Business profile screen. The header comes from QuataLorConfigure.userObj, and the news badge
 * comes from the GroupBuyingInfo request.
 */
class MyBusinessActivity : BaseActivity(), View.OnClickListener {
    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }

    override fun getResId(): Int {
        return R.layout.activity_mybusiness
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)//设置沉浸式

    }
    override fun initView(savedInstanceState: Bundle?) {
        // setData and getGroupBuyingInfo dereference userObj with !!, so this screen can only open with a
        // logged-in user; otherwise initView throws.
        setData()
        getGroupBuyingInfo()
        // Nine views share this activity as their click listener, and onClick tells them apart by
        // comparing the clicked view with a fresh lookup by id.
        findViewById<LinearLayout>(R.id.line_a1).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.line_a2).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.line_a3).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.line_a4).setOnClickListener(this)
        findViewById<TextView>(R.id.textview_t4).setOnClickListener(this)
        findViewById<TextView>(R.id.textview_t3).setOnClickListener(this)
        findViewById<TextView>(R.id.textview_t2).setOnClickListener(this)
        findViewById<TextView>(R.id.textview_t1).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.line_fanhui).setOnClickListener(this)
    }

    fun setData(){
        // GETRequestOptionsYuan() is asserted non-null with !!, so a null options object throws
        // here before any image load starts.
        Glide.with(this).load(QuataLorConfigure.userObj!!.image).apply(QuataLorConfigure.GETRequestOptionsYuan()!!).into(findViewById<ImageView>(R.id.ivAvatar))//加载图片
        findViewById<TextView>(R.id.tvNickname).text=QuataLorConfigure.userObj!!.name
        // initView also gives textview_t4 this same listener, so setting it again here only
        // replaces it with itself.
        findViewById<TextView>(R.id.textview_t4).setOnClickListener(this)
    }
    /**
     * v is compared by reference with each view found by id, and the first match decides the
     * action; a view outside these nine does nothing.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<LinearLayout>(R.id.line_fanhui)) {
            finish()
        }else if(v==findViewById<TextView>(R.id.textview_t4)){
            startActivity(Intent(this,AboutUsActivity::class.java))
        }else if(v==findViewById<LinearLayout>(R.id.line_a1)){
            startActivity(Intent(this,CollectionBusinessListActivity::class.java))
        }else if(v==findViewById<LinearLayout>(R.id.line_a3)){
            startActivity(Intent(this,CardTicketActivity::class.java))
        }else if(v==findViewById<LinearLayout>(R.id.line_a4)){
            startActivity(Intent(this,NewsTGListActivity::class.java))
        }else if(v==findViewById<TextView>(R.id.textview_t3)){
            val intent = Intent(this, WebViewActivity::class.java)
            // The page title and address travel as string extras under the keys title and url.
            intent.putExtra("title", "个税计算")
            intent.putExtra("url", "https://www.gerensuodeshui.cn/")
            startActivity(intent)
        }else if(v==findViewById<LinearLayout>(R.id.line_a2)){
            startActivity(Intent(this,BusinessCommentListActivity::class.java))
        }else if(v==findViewById<TextView>(R.id.textview_t2)){
            startActivity(Intent(this,OpenShopOnlineActivity::class.java))
        }else if(v==findViewById<TextView>(R.id.textview_t1)){
            startActivity(Intent(this,InvoiceActivity::class.java))
        }

    }
    /**
     * Only onNext has a body, and the Disposable is not kept, so a failed request leaves the badge
     * in its layout default and the subscription is never cancelled from here.
     */
    var objectmess1: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {

        }
        override fun onNext(jsonObject: JSONObject) {
            try {
                var code = jsonObject.getInteger("code")
                // Only a code of 0 touches the badge; a missing or non-zero code leaves it
                // unchanged.
                if (code != null && code==0) {
                    // order_count is read, but its value is discarded.
                    jsonObject.getInteger("order_count")
                    val news_count = jsonObject.getInteger("news_count")
                    // The badge is hidden when the count is zero or less, for example 0 gives GONE
                    // and 3 gives VISIBLE. If news_count is absent, the comparison throws and the
                    // catch below logs it.
                    if(news_count<=0){
                        findViewById<TextView>(R.id.textview_newsnub).visibility =View.GONE
                    }else{
                        findViewById<TextView>(R.id.textview_newsnub).visibility =View.VISIBLE
                    }
                    // The text is set even when the badge is hidden, so a count of 0 still writes
                    // "0".
                    findViewById<TextView>(R.id.textview_newsnub).text= ""+news_count.toString()
                }
            } catch (e: Exception) {
                Log.v("app", "操作错误>>>>>>>>>>>>>>>" + e)

            }

        }
        override fun onError(e: Throwable) {
        }
        override fun onComplete() {

        }
    }
    fun getGroupBuyingInfo() {
        // The user id is sent as a string along with the token. Each call starts a new
        // subscription to objectmess1.
        val orderget =
                QuataLorConfigure.userInterface!!.GroupBuyingInfo(
                    QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        orderget.subscribe(objectmess1)
    }

}
