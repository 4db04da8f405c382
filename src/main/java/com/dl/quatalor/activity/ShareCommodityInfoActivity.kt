/*
 * Shows one shared product. initView reads a product id from the launching intent and calls
 * GetCommodityInfo, which requests the product on an io thread and hands the response to
 * objectmess1 on the main thread. A code of 0 stores the parsed ShareProduct in shareproduct and
 * fills the text, price, image and button views. The purchase button's listener later reads
 * shareproduct and opens ShareSubmitOrderActivity only when the product loaded and its state is 0.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.activity.view.ShowOperationDialog
import com.dl.quatalor.dao.ShareProduct
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ShareCommodityInfoActivity : BaseActivity(),View.OnClickListener {

    /**
     * Stays null until a response with code 0 arrives, so every later reader must allow for the
     * request failing or still being in flight.
     */
    var shareproduct: ShareProduct?=null
    /**
     * The value -1 marks a missing intent extra; initView then shows a dialog instead of making
     * any request.
     */
    var commodityid=-1
    /**
     * Runs on the main thread because of observeOn in GetCommodityInfo, so onNext can touch views
     * directly.
     */
    var objectmess1: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {}
        override fun onNext(jsonObject: JSONObject) {
            try{
                val code: Int? = jsonObject.getInteger("code")
                if (code != null && code == 0) {
                    // Parses the whole response object, not a nested field, into ShareProduct.
                    shareproduct= JSONObject.parseObject(jsonObject.toJSONString(), ShareProduct::class.java)
                    findViewById<TextView>(R.id.textview_name).text=shareproduct!!.name.toString()
                    findViewById<TextView>(R.id.textview_jiage).text=shareproduct!!.price1.toString()
                    // ORs in the strike-through flag so the existing paint flags are kept, and the
                    // ¥ text set next, built from price, is drawn crossed out beside price1.
                    findViewById<TextView>(R.id.textview_voucher).paint.flags = findViewById<TextView>(R.id.textview_voucher).paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                    findViewById<TextView>(R.id.textview_voucher).text='¥'.toString()+QuataLorConfigure.GetMoney(shareproduct!!.price)
                    // State 0 picks the buyable background and label, and any other value picks
                    // the disabled one; the click listener in initView tests the same condition.
                    if(shareproduct!!.state==0)
                    {
                        findViewById<TextView>(R.id.buuton_jiesuan).setBackgroundResource(R.drawable.orders_shape)
                        findViewById<TextView>(R.id.buuton_jiesuan).text="立即购买"
                    }else
                    {
                        findViewById<TextView>(R.id.buuton_jiesuan).setBackgroundResource(R.drawable.orders_shape1)
                        findViewById<TextView>(R.id.buuton_jiesuan).text="无法购买"
                    }
                    Glide.with(this@ShareCommodityInfoActivity).load(shareproduct!!.image).into(findViewById<ImageView>(R.id.imageview_bg))
                    // An empty string hides the slot; the same show-or-hide rule repeats for
                    // image2, image3 and image4.
                    if(shareproduct!!.image1=="")
                        findViewById<ImageView>(R.id.imageview_introduction1).visibility=View.GONE
                    else
                    {
                        findViewById<ImageView>(R.id.imageview_introduction1).visibility=View.VISIBLE
                        Glide.with(this@ShareCommodityInfoActivity).load(shareproduct!!.image1).into(findViewById<ImageView>(R.id.imageview_introduction1))
                    }
                    if(shareproduct!!.image2=="")
                        findViewById<ImageView>(R.id.imageview_introduction2).visibility=View.GONE
                    else
                    {
                        findViewById<ImageView>(R.id.imageview_introduction2).visibility=View.VISIBLE
                        Glide.with(this@ShareCommodityInfoActivity).load(shareproduct!!.image2).into(findViewById<ImageView>(R.id.imageview_introduction2))
                    }
                    if(shareproduct!!.image3=="")
                        findViewById<ImageView>(R.id.imageview_introduction3).visibility=View.GONE
                    else
                    {
                        findViewById<ImageView>(R.id.imageview_introduction3).visibility=View.VISIBLE
                        Glide.with(this@ShareCommodityInfoActivity).load(shareproduct!!.image3).into(findViewById<ImageView>(R.id.imageview_introduction3))
                    }
                    if(shareproduct!!.image4=="")
                        findViewById<ImageView>(R.id.imageview_introduction4).visibility=View.GONE
                    else
                    {
                        findViewById<ImageView>(R.id.imageview_introduction4).visibility=View.VISIBLE
                        Glide.with(this@ShareCommodityInfoActivity).load(shareproduct!!.image4).into(findViewById<ImageView>(R.id.imageview_introduction4))
                    }
                }else if (code != null && code == 10000) {
                    // The !! on userObj and username throws if either is null, and the catch below
                    // only logs that.
                    ShowLogOut(this@ShareCommodityInfoActivity, this@ShareCommodityInfoActivity, QuataLorConfigure.userObj!!.username!!)
                } else {
                    val msg = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(this@ShareCommodityInfoActivity, msg)
                }
            }catch (e: Exception)
            {
                Log.v("app","操作错误>>>>>>>>>>>>>>>"+e)
            }
        }
        // Network and stream errors are dropped here, so the user sees no message and the views
        // stay empty.
        override fun onError(e: Throwable) {
        }
        override fun onComplete() {}
    }
    public override fun initView(savedInstanceState: Bundle?) {
        commodityid=intent.getIntExtra("commodityid",-1)
        if(commodityid==-1)
        {
            // The callback finishes the activity whatever value click carries, so the screen
            // cannot stay open without an id.
            val builder = ShowOperationDialog(this@ShareCommodityInfoActivity,"商品不存在！","返回")
            builder.SetDialogOnclickView(object : ShowOperationDialog.DialogOnclickView {
                override fun SetDialogOnclickView(click: Boolean) {
                    finish()
                }
            })
            builder.show()
        }else {
            findViewById<ImageView>(R.id.ivLeft).setOnClickListener(this@ShareCommodityInfoActivity)
            var bg= findViewById<ImageView>(R.id.imageview_bg)
            var layoutParams: ViewGroup.LayoutParams = bg.layoutParams
            // Makes the main image a square as wide as QuataLorConfigure.width.
            layoutParams.height=QuataLorConfigure.width
            layoutParams.width=QuataLorConfigure.width
            bg.layoutParams=layoutParams
            // The request starts after the back listener and image sizing are set up, and the buy
            // listener is attached right after the request is issued.
            GetCommodityInfo()
            findViewById<TextView>(R.id.buuton_jiesuan).setOnClickListener(object: View.OnClickListener{

                override fun onClick(view: View) {
                    // A tap before the response arrives, or when state is not 0, does nothing.
                    if(shareproduct !=null&&shareproduct!!.state==0)
                    {
                        val intent = Intent(this@ShareCommodityInfoActivity, ShareSubmitOrderActivity::class.java)
                        intent.putExtra("commodityid",shareproduct!!.id)
                        intent.putExtra("money",shareproduct!!.price1)
                        intent.putExtra("name",shareproduct!!.name)
                        startActivity(intent)
                    }
                }

            })
        }
    }

    /**
     * Sends the user id, token and product id as strings; the !! calls throw if userInterface or
     * userObj is null.
     */
    fun GetCommodityInfo()
    {
        QuataLorConfigure.userInterface!!.ShareCommodityInfo(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, commodityid.toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(objectmess1)
    }

    override fun getResId(): Int {
        return R.layout.activity_share_commodityinfo
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }



    override fun onNetworkDisConnected() {

    }
    /**
     * Matches the clicked view by comparing it with the ivLeft view, the only view given this
     * listener in initView.
     */
    override fun onClick(v: View?) {
        when (v) {
            findViewById<View>(R.id.ivLeft) -> finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies Immersive1 to the window after super.onCreate has run.
        QuataLorConfigure.Immersive1(getWindow())
    }

}
