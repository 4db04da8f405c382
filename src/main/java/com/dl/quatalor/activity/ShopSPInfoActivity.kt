/*
 * Shows a shop's summary screen. It reads a shop id from the launching intent and requests that
 * shop's info on an IO thread. The image, name and score views are filled on the main thread. A
 * loading dialog is shown on subscribe and colse_dlog is called on completion or error. Tapping
 * the image opens it in an ImageDialog, tapping the subject row opens SpShopInfoActivity with the
 * same id, and the left icon finishes the screen.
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
import com.dl.quatalor.activity.view.ImageDialog
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ShopSPInfoActivity : BaseActivity(),View.OnClickListener {

    override fun getResId(): Int {
        return R.layout.activity_shopinfo_notice_profile
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive(window)
    }
    /**
     * Stays -1 when the intent has no "shopid" extra; that -1 is then sent in the request and
     * forwarded to SpShopInfoActivity.
     */
    var shopid=-1
    override fun initView(savedInstanceState: Bundle?) {

        findViewById<ImageView>(R.id.ivLeft).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.line_zhuti).setOnClickListener(this)
        findViewById<ImageView>(R.id.imageView_images).setOnClickListener(this)

        // Must be read before the request below, which sends it as a string.
        shopid= intent.getIntExtra("shopid",-1)
        // The !! operators throw if userInterface or userObj is null, and then no request is made.
        val observable : Observable<JSONObject> =QuataLorConfigure.userInterface!!.GetSpShopInfo(QuataLorConfigure.userObj!!.id.toString(),QuataLorConfigure.userObj!!.token,shopid.toString())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(getshopinfo)
    }

    /**
     * Holds the image path from the last successful response and is read later by the image click
     * handler.
     */
    var shop_image=""
    var getshopinfo: Observer<JSONObject> =object : Observer<JSONObject> {
        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }

        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@ShopSPInfoActivity,"加载中...")
        }

        // Only code 0 fills the views; any other or missing code shows the server's msg as a
        // toast. Exceptions while parsing or binding are logged and swallowed, so the views keep
        // their layout defaults.
        override fun onNext(jsonObject: JSONObject) {
            try {

                val code= jsonObject.getInteger("code")
                // getInteger gives null when "code" is absent, so that case goes to the toast
                // branch.
                if (code!=null && code==0){
                    val shop_id= jsonObject.getInteger("shop_id")
                    val shop_state= jsonObject.getInteger("shop_state")
                    val shop_count= jsonObject.getInteger("shop_count")
                    val shop_score= jsonObject.getString("shop_score")
                    val shop_html= jsonObject.getString("shop_html")
                    val shop_number= jsonObject.getString("shop_number")
                    val shop_name= jsonObject.getString("shop_name")
                    shop_image= jsonObject.getString("shop_image")
                    val shop_introduce_image= jsonObject.getString("shop_introduce_image")

                    Glide.with(this@ShopSPInfoActivity).load(QuataLorConfigure.URL_FILE+shop_image).apply(QuataLorConfigure.GETRequestOptions3(this@ShopSPInfoActivity,R.drawable.image_no,4.0f)).into(findViewById<ImageView>(R.id.imageView_images))
                    findViewById<TextView>(R.id.textView_name).text=shop_name
                    findViewById<TextView>(R.id.textView_username).text="综合评分: "+shop_score
                }
                else{
                    val msg=jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(this@ShopSPInfoActivity,msg)
                }
            }
            catch (e : java.lang.Exception){
                Log.v("app","操作错误>>>>>>>>>>>>>>>"+e)
            }
        }
        // On error only the dialog is closed; nothing is shown to the user.
        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }
    }

    override fun onClick(v: View) {
        // The clicked view is matched against fresh findViewById lookups of the three views
        // registered in initView.
        if(v==findViewById<ImageView>(R.id.ivLeft)){
            finish()
        }
        else if (v==findViewById<LinearLayout>(R.id.line_zhuti)){
            val intent= Intent(this,SpShopInfoActivity::class.java)
            intent.putExtra("shopid",shopid)
            startActivity(intent)
        }
        else if(v==findViewById<ImageView>(R.id.imageView_images)){
            // Reads shop_image at click time, so a tap before a successful response uses its
            // initial value.
            ImageDialog(this, QuataLorConfigure.URL_FILE+shop_image)
        }
    }

    /**
     * Connectivity changes are ignored here; a failed request surfaces only through onError.
     */
    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }
}
