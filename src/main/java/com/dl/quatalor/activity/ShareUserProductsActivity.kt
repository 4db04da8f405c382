/*
 * Shows the user's shared products as a list under a header image, filled by one network request
 * that can be repeated. initView inflates the header, wires the back, order and refresh controls,
 * then calls GetData. GetData runs the request on the io scheduler and hands each result to
 * objectmess1 on the main thread. objectmess1 either shows ShowLogOut, fills the header and list,
 * or shows the server message. listViewHeader and imageview_bg must be set by initView before any
 * response arrives.
 */
package com.dl.quatalor.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.ProductCommAdapter
import com.dl.quatalor.activity.view.FenXiangShareDialog
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.dao.ProductComm
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ShareUserProductsActivity : BaseActivity(), View.OnClickListener {

    /**
     * Inflated once in initView and added to the adapter only when the adapter is first created.
     */
    var listViewHeader: View? = null
    var productcommadapter: ProductCommAdapter? = null
    /**
     * Image inside listViewHeader; onNext resizes it with !!, so a response arriving before
     * initView would throw into the catch block.
     */
    var imageview_bg: ImageView? = null

    @SuppressLint("HandlerLeak")
    val handler_up = object : Handler() {
        override fun handleMessage(msg: Message) {
            QuataLorConfigure.ShowToast(this@ShareUserProductsActivity, "请先加入会员！")
            val textview_yaoqing = this@ShareUserProductsActivity.findViewById<TextView>(R.id.textview_yaoqing)
            textview_yaoqing.visibility = View.GONE
        }
    }

    /**
     * onError and onComplete are empty, so a failed request changes nothing on screen. The refresh
     * spinner still stops on its own timer.
     */
    var objectmess1: Observer<JSONObject> = object : Observer<JSONObject> {

        override fun onError(e: Throwable) {
        }

        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                // Code 10000 opens ShowLogOut with the current username. If there is no user, the
                // !! throws and the catch below logs it.
                if (code != null && code == 10000) {
                    ShowLogOut(this@ShareUserProductsActivity, this@ShareUserProductsActivity, QuataLorConfigure.getUserObj()!!.username!!)
                } else if (code != null && code == 0) {
                    val state = jsonObject.getInteger("state")
                    // State 1 shows the invite text and sets a click listener that opens the share
                    // dialog. Each such response sets a new listener, which replaces the previous
                    // one.
                    if (state != null && state == 1) {
                        val textview_yaoqing = this@ShareUserProductsActivity.findViewById<TextView>(R.id.textview_yaoqing)
                        textview_yaoqing.visibility = View.VISIBLE
                        this@ShareUserProductsActivity.findViewById<TextView>(R.id.textview_yaoqing).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                val dialog_showhb = FenXiangShareDialog(this@ShareUserProductsActivity, this@ShareUserProductsActivity, handler_up)
                                dialog_showhb.show()
                            }
                        })
                    } else {
                        val textview_yaoqing = this@ShareUserProductsActivity.findViewById<TextView>(R.id.textview_yaoqing)
                        textview_yaoqing.visibility = View.GONE
                    }

                    val image = jsonObject.getString("image")
                    val url = jsonObject.getString("url")
                    // The header fills the screen width minus 20dp, with a 1.8 aspect ratio. For
                    // example, w = 1080 gives height (1080 / 1.8) = 600.
                    val w = QuataLorConfigure.getWidth() - QuataLorConfigure.dip2px(this@ShareUserProductsActivity, 20f)
                    val lp = imageview_bg!!.getLayoutParams()
                    lp.height = (w / 1.8).toInt()
                    lp.width = w
                    imageview_bg!!.setLayoutParams(lp)
                    Glide.with(this@ShareUserProductsActivity).load(image).apply(QuataLorConfigure.GETRequestOptions3(this@ShareUserProductsActivity,R.drawable.image_no,6f)!!).into(imageview_bg!!)
                    // commdata is serialized back to a string and parsed into ProductComm objects.
                    // The cast assumes parseArray returns an ArrayList.
                    val productlist = JSONObject.parseArray(jsonObject.getJSONArray("commdata").toJSONString(), ProductComm::class.java) as ArrayList<ProductComm>
                    // The first successful response creates the adapter and attaches the header.
                    // Later responses only swap the data, so the header is never added twice.
                    if (productcommadapter == null) {
                        productcommadapter = ProductCommAdapter(this@ShareUserProductsActivity,this@ShareUserProductsActivity,productlist)
                        this@ShareUserProductsActivity.findViewById<RecyclerView>(R.id.recyclerviewlist).adapter = productcommadapter
                        productcommadapter?.addHeaderView(listViewHeader!!)
                    } else {
                        productcommadapter?.setNewData(productlist)
                    }
                    // Footers are cleared on every response so placeholders do not stack. The
                    // no-data view is added back only for an empty list.
                    productcommadapter?.removeAllFooterView()
                    if (productlist.size <= 0) {
                        productcommadapter?.addFooterView(QuataLorConfigure.GetNoDataView(this@ShareUserProductsActivity, "", R.drawable.nodata1))
                    }
                } else {
                    val msg = jsonObject.getString("msg")
                    QuataLorConfigure.ShowToast(this@ShareUserProductsActivity, msg)
                }
            } catch (e: Exception) {
                // Any exception is only logged, and the screen keeps its previous state. This
                // covers missing fields, a null user and a null view.
                Log.v("app", "操作错误>>>>>>>>>>>>>>>$e")
            }

        }

        override fun onComplete() {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
    }

    override fun getResId(): Int {
        return R.layout.activity_shareuser_products
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {
    }

    override fun onNetworkDisConnected() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.ivLeft).setOnClickListener(this)
        findViewById<View>(R.id.imageview_order).setOnClickListener(this)
        listViewHeader = LayoutInflater.from(this).inflate(R.layout.shareimage, null)
        imageview_bg = listViewHeader!!.findViewById(R.id.imageview_bg)
        // A pull starts a new request and plays the animation. The refresh ends when the
        // animation's duration elapses, not when the response arrives.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                GetData()
                findViewById<LottieAnimationView>(R.id.lottie_likeanim).playAnimation()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).postDelayed({
                    findViewById<LottieAnimationView>(R.id.lottie_likeanim).cancelAnimation()
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                }, findViewById<LottieAnimationView>(R.id.lottie_likeanim).getDuration())
            }
        })
        // Load-more is off; the whole list comes in a single response.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadmore(false)
        GetData()
    }

    /**
     * 获取数据
     */
    fun GetData() {
        // Sends the stored user's id and token. This call sits outside any try, so a null
        // interface or user throws here.
        QuataLorConfigure.getUserInterface()!!.GetShareProductList(QuataLorConfigure.getUserObj()!!.getId().toString(), QuataLorConfigure.getUserObj()!!.token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(objectmess1)
    }

    override fun onClick(v: View?) {
        // Compares the clicked view with the two views registered in initView; clicks on any other
        // view do nothing.
        when(v){
            findViewById<ImageView>(R.id.ivLeft)->{
                finish()
            }
            findViewById<ImageView>(R.id.imageview_order)->{
                startActivity(Intent(this@ShareUserProductsActivity,MyShareOrderListActivity::class.java))
            }
        }
    }

}
