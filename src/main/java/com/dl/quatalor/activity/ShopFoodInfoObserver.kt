/*
 * Receives the shop-detail JSON response and fills DeliciousFoodActivity with it. A loading dialog
 * opens on subscribe and is closed by onNext's finally block, by onError or by onComplete. onNext
 * branches on the response code. On success it binds the whole response into DeliciousFood, fills
 * title, notice, banner, opening state, coupons and images, and shows the content. It then hands
 * the data to ShopCarView and to the activity's InitItem, in that order. Every failure branch
 * hides the coordinator layout instead.
 */
package com.dl.quatalor.activity

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.layout_item.Coupon_Food
import com.dl.quatalor.activity.view.ShopCarView
import com.dl.quatalor.activity.view.ShowDialog
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.activity.view.ImageDialog
import com.dl.quatalor.dao.DeliciousFood
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.GlideImageLoader
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.ArrayList
import java.util.Collections

class ShopFoodInfoObserver(private val deliciousActivity: DeliciousFoodActivity) : Observer<JSONObject> {
    override fun onSubscribe(d: Disposable) {
        // Shown before any result arrives, so every terminal path below must call colse_dlog.
        QuataLorConfigure.ShowDialog(deliciousActivity, "加载中...")
    }

    override fun onNext(jsonObject: JSONObject) {
        try {
            val code = jsonObject.getInteger("code")
            // Code 0 is success, 10000 gives a logout prompt, -2 and -3 give a blocking dialog,
            // and any other code gives a toast of msg. A missing code also falls through to the
            // toast; for example, code 5 shows msg.
            if(code == null || code != 0){
                if(code == null || code != 10000){
                    if(code == null || code != -2){
                        if(code == null || code != -3){
                            QuataLorConfigure.ShowToast(deliciousActivity, jsonObject.getString("msg"))
                        }else{
                            ShowDialog(deliciousActivity, deliciousActivity , "商家未开通外卖服务", true).show()
                            var layout = deliciousActivity.findViewById<CoordinatorLayout>(R.id.coordinator)
                            layout.visibility = View.GONE
                        }
                    }else{
                        ShowDialog(deliciousActivity, deliciousActivity , "商家不存在", true).show()
                        var layout = deliciousActivity.findViewById<CoordinatorLayout>(R.id.coordinator)
                        layout.visibility = View.GONE
                    }
                }else{
                    // If userObj or its username is null, the assertion throws and the catch block
                    // shows the load-failure dialog.
                    ShowLogOut(deliciousActivity, deliciousActivity, QuataLorConfigure.userObj!!.username!!)
                }
            }else{
                // The success fields sit at the top level of the response, so the whole object is
                // re-serialized and bound into DeliciousFood.
                deliciousActivity.delicious = JSONObject.parseObject(jsonObject.toJSONString(), DeliciousFood::class.java)
                if(deliciousActivity.delicious != null){
                    deliciousActivity.findViewById<TextView>(R.id.tvTitle).text = deliciousActivity.delicious!!.name
                    deliciousActivity.findViewById<TextView>(R.id.textview_distribution).text = "配送约 "+deliciousActivity.delicious!!.delivery+"分钟"
                    deliciousActivity.findViewById<TextView>(R.id.textview_notice).text = "公告: "+deliciousActivity.delicious!!.notice

                    deliciousActivity.findViewById<TextView>(R.id.textview_contentnub).text = deliciousActivity.delicious!!.contentnub.toString()
                    // A fresh list is built on each success, so banner images are not appended
                    // twice. The introduction splits on commas, so "a.jpg,b.jpg" gives two
                    // entries.
                    deliciousActivity.ads = ArrayList()
                    Collections.addAll(deliciousActivity.ads, *deliciousActivity.delicious!!.introduction.split( ",").toTypedArray())

                    // The loader, images, indicator, autoplay and animation are all set before
                    // start(), which shows the configured banner.
                    deliciousActivity.findViewById<Banner>(R.id.pager_lunbo).setImageLoader(GlideImageLoader(R.drawable.image_no, 12f))//图片加载器
                    deliciousActivity.findViewById<Banner>(R.id.pager_lunbo).setImages(deliciousActivity.ads)//网络图片集合
                    deliciousActivity.findViewById<Banner>(R.id.pager_lunbo).setIndicatorGravity(BannerConfig.CENTER)
                    deliciousActivity.findViewById<Banner>(R.id.pager_lunbo).isAutoPlay(true) //自动轮播
                    deliciousActivity.findViewById<Banner>(R.id.pager_lunbo).setBannerAnimation(Transformer.DepthPage) //动画效果：
                    deliciousActivity.findViewById<Banner>(R.id.pager_lunbo).start()
                    // When statetime is false, yingye2 is shown and yingye1 is hidden; when it is
                    // true, the reverse.
                    if(!deliciousActivity.delicious!!.statetime){//营业结束
                        deliciousActivity.findViewById<View>(R.id.yingye1).visibility = View.GONE
                        deliciousActivity.findViewById<RelativeLayout>(R.id.yingye2).visibility = View.VISIBLE
                    }else{//营业中
                        deliciousActivity.findViewById<View>(R.id.yingye1).visibility = View.VISIBLE
                        deliciousActivity.findViewById<RelativeLayout>(R.id.yingye2).visibility = View.GONE
                    }

                    // A null coupondata is treated as an empty coupon list.
                    if((deliciousActivity.delicious!!.coupondata?.size ?: 0) > 0){
                        for (i in 0 until deliciousActivity.delicious!!.coupondata!!.size) {
                            // Appends to whatever youhui already holds. Two coupons give
                            // "满A减B,满C减D,", and one row view is added per coupon.
                            deliciousActivity!!.youhui = deliciousActivity!!.youhui + "满"+ QuataLorConfigure.GetMoney(deliciousActivity.delicious!!.coupondata!![i].full_money) + "减" + QuataLorConfigure.GetMoney(deliciousActivity.delicious!!.coupondata!![i].discount_money) + ","
                            deliciousActivity.findViewById<LinearLayout>(R.id.line_youhuilist).addView(Coupon_Food(deliciousActivity, deliciousActivity.delicious!!.coupondata!![i]))
                        }
                        // The loop ran at least once, so youhui is non-empty here and the trailing
                        // comma can be checked and cut.
                        if(deliciousActivity!!.youhui.substring(deliciousActivity!!.youhui.length-1, deliciousActivity!!.youhui.length) == ","){
                            deliciousActivity!!.youhui = deliciousActivity!!.youhui.substring(0, deliciousActivity!!.youhui.length-1)
                        }
                    }

                    // Also runs when there are no coupons, so delicious.youhui takes the
                    // activity's existing youhui unchanged.
                    deliciousActivity!!.delicious!!.youhui = deliciousActivity!!.youhui
                    deliciousActivity.findViewById<TextView>(R.id.textview_youhui).text = deliciousActivity.delicious!!.youhui

                    // The background image falls back to shopno; the shop image goes through
                    // GETRequestOptions2 with 16.
                    Glide.with(this@ShopFoodInfoObserver.deliciousActivity).load(QuataLorConfigure.URL_FILE+deliciousActivity.delicious!!.imagebg).apply(QuataLorConfigure.GETRequestOptions3(deliciousActivity, R.drawable.shopno, 0.0f)!!).into(deliciousActivity.findViewById<ImageView>(R.id.imageview_delibg))
                    Glide.with(this@ShopFoodInfoObserver.deliciousActivity).load(QuataLorConfigure.URL_FILE+deliciousActivity.delicious!!.image).apply(QuataLorConfigure.GETRequestOptions2(16)!!).into(deliciousActivity.findViewById<ImageView>(R.id.imageview_shop))

                    var layout = deliciousActivity.findViewById<CoordinatorLayout>(R.id.coordinator)
                    // The coordinator is made visible only on this success path; every other
                    // branch sets it to GONE.
                    layout.visibility = View.VISIBLE

                    deliciousActivity.findViewById<ImageView>(R.id.imageview_shop).setOnClickListener(object : View.OnClickListener{
                        override fun onClick(v: View?) {
                            // Reads delicious at click time, so it shows the image of the latest
                            // loaded shop.
                            ImageDialog(deliciousActivity, QuataLorConfigure.URL_FILE+deliciousActivity.delicious!!.image)
                        }
                    })

                    // The cart view gets the shop data and its coupon views before InitItem builds
                    // the item lists.
                    deliciousActivity.findViewById<ShopCarView>(R.id.car_mainfl).SetDeliciousFood(deliciousActivity.delicious!!, deliciousActivity.findViewById(R.id.linerlayoutbg), deliciousActivity.findViewById(R.id.textview_youhui), deliciousActivity.findViewById(R.id.textview_youhuijian), deliciousActivity.findViewById(R.id.textview_list))
                    deliciousActivity.InitItem(deliciousActivity.delicious!!)
                }else{
                    ShowDialog(deliciousActivity, deliciousActivity , "商家资料加载失败", true).show()
                    var layout = deliciousActivity.findViewById<CoordinatorLayout>(R.id.coordinator)
                    layout.visibility = View.GONE
                }
            }
        }catch(e: Exception){
            // Any failure, including the !! assertions above, is logged, shown in a dialog, and the
            // content is hidden.
            Log.v("app", "----获取商家详情--------->>>>"+e)
            // Uses the same message and hidden layout as the null-binding branch, so all load
            // failures look alike.
            ShowDialog(deliciousActivity, deliciousActivity , "商家资料加载失败", true).show()
            deliciousActivity.findViewById<CoordinatorLayout>(R.id.coordinator).visibility = View.GONE
        }finally {
           // Runs on every outcome of onNext, including early branches and exceptions, so the
           // loading dialog never stays open.
           QuataLorConfigure.colse_dlog()
        }
    }

    override fun onError(e: Throwable) {
        // A stream error only closes the loading dialog; no message is shown and the layout is not
        // changed.
        QuataLorConfigure.colse_dlog()
    }

    override fun onComplete() {
        QuataLorConfigure.colse_dlog()
    }

}
