/*
 * Shows one merchant's detail page as a ListView whose five inflated header views hold the title,
 * a banner with address and photos, a coupon list, comments, and license and contact details.
 * onCreate reads shop_id and calls getShopDetail, which starts both the detail and the coupon
 * requests. The detail observer fills the views and stores fields such as name, id, phone and
 * coordinates, and the click listeners read those fields later. A row of radio buttons in a header
 * and a matching row in the activity layout are kept checked in pairs: scrolling selects the pair
 * for the top header, and tapping one jumps the list there. The favorite icon toggles through a
 * server call whose reply sets its selected state.
 */
package com.dl.quatalor.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView

import butterknife.OnClick

import cc.shinichi.library.ImagePreview
import cc.shinichi.library.bean.ImageInfo

import com.alibaba.fastjson.JSONObject
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Poi
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviType
import com.amap.api.navi.INaviInfoCallback
import com.amap.api.navi.model.AMapNaviLocation
import com.bumptech.glide.Glide
import com.bumptech.glide.util.Util
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.Business_PL_Item
import com.dl.quatalor.activity.layout_item.Coupon_Item
import com.dl.quatalor.activity.layout_item.ShangJiaAdaptrt
import com.dl.quatalor.activity.view.SharingShopDialog
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.activity.view.TelPopupWindow
import com.dl.quatalor.dao.Coupon
import com.dl.quatalor.dao.PingLun
import com.dl.quatalor.dao.ShangJia
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.Arith
import com.dl.quatalor.utils.GlideImageLoader
import com.dl.quatalor.utils.NetUtils
import com.youth.banner.Banner
import com.youth.banner.BannerConfig

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_shop_detail.*

import java.util.ArrayList
import java.util.Collections

class ShopDetailActivity : BaseActivity(), INaviInfoCallback, View.OnClickListener {
    var tvTitle: TextView? = null
    var textView_pinfen: TextView? = null
    var textview_zhe: TextView? = null
    var pager: Banner? = null
    var tvAddress: TextView? = null
    var ivPhone: LinearLayout? = null
    /**
     * Banner image URLs, rebuilt from the comma-separated "introduction" field on each successful
     * detail response.
     */
    private var ads: ArrayList<String>? = null
    var tvBuy: TextView? = null
    var lien_pingluns: LinearLayout? = null
    var textview_pingluncount: TextView? = null
    var textview_commentcount: TextView? = null
    var line_youhuilist: LinearLayout? = null
    var textview_noyouhui: TextView? = null
    var line_pinglun: LinearLayout? = null
    var lien_zizhi: LinearLayout? = null
    var textview_jsontime: TextView? = null
    var textview_phone: TextView? = null
    var textview_phone1: TextView? = null
    var textview_jieshao: TextView? = null
    var textview_time1: TextView? = null
    /**
     * Shop image URL from the detail response. It starts empty, so the share handler does nothing
     * before the response arrives.
     */
    var image: String? = ""
    /**
     * Replaced in onCreate by the "shop_id" intent extra. It is sent with the detail, coupon,
     * comment-list and purchase requests.
     */
    var shop_id: String = "-1"
    var latitude: String = "0.0"
    var longitude: String = "0.0"
    var contact_number: String? = null
    var phone: String? = null
    var business_license1: String? = null
    var business_license2: String? = null
    var name: String? = null
    /**
     * Shop id from the detail response, stored as text. The favorite request sends it, and the
     * share dialog parses it back to an Int.
     */
    var id: String? = null
    var radioButton_1_1: RadioButton? = null
    var radioButton_1_2: RadioButton? = null
    var radioButton_1_3: RadioButton? = null
    var layImage: LinearLayout? = null
    var iv: ImageView? = null
    /**
     * Built once, on the first call to GetImageView, and shared by every thumbnail after that.
     */
    var layoutParams: LinearLayout.LayoutParams? = null
    /**
     * Preview list for the thumbnails. The index of an entry matches the index passed to
     * GetImageView, so tapping a thumbnail opens the preview at that same image.
     */
    var imageInfos: ArrayList<ImageInfo>? = null

    companion object {
        /**
         * Entry point for other screens. The id is passed as the "shop_id" extra, which onCreate
         * reads.
         */
        fun startAction(context: Context, shop_id: String?) {
            val intent = Intent(context, ShopDetailActivity::class.java)
            intent.putExtra("shop_id", shop_id)
            context.startActivity(intent)
        }
    }

    override fun getCustomMiddleView(): View? {
        return null
    }

    override fun getResId(): Int {
        // Layout handed to BaseActivity. It supplies lv_home and the sticky title and radio-button
        // row used below.
        return R.layout.activity_shop_detail
    }

    /**
     * The order of the addHeaderView calls fixes the list positions: view0 is at 0, view1 at 1,
     * the coupon header at 2, the comment header at 3 and the info header at 4. The scroll
     * listener and onClick both depend on these numbers, so reordering headers means updating
     * both. The headers are added here, before getshangjia sets an adapter.
     */
    override fun initView(state: Bundle?) {
        QuataLorConfigure.Immersive1(window)
        // Each header is inflated with lv_home as parent but not attached, so its layout params
        // fit a list row. addHeaderView then adds it.
        val view = layoutInflater.inflate(R.layout.merchant_details_0, lv_home, false)
        tvTitle = view.findViewById(R.id.tvTitle)
        lv_home.addHeaderView(view)
        val view1 = layoutInflater.inflate(R.layout.merchant_details_1, lv_home, false)
        textView_pinfen = view1.findViewById(R.id.textView_pinfen)
        textview_zhe = view1.findViewById(R.id.textview_zhe)
        pager = view1.findViewById(R.id.pager)
        tvAddress = view1.findViewById(R.id.tvAddress)
        ivPhone = view1.findViewById(R.id.ivPhone)
        layImage = view1.findViewById(R.id.layImage)
        tvBuy = view1.findViewById(R.id.tvBuy)
        lv_home.addHeaderView(view1)
        val view2 = layoutInflater.inflate(R.layout.merchant_details_2, lv_home, false)
        radioButton_1_1 = view2.findViewById(R.id.radioButton_1_1)
        radioButton_1_2 = view2.findViewById(R.id.radioButton_1_2)
        radioButton_1_3 = view2.findViewById(R.id.radioButton_1_3)
        line_youhuilist = view2.findViewById(R.id.line_youhuilist)
        textview_noyouhui = view2.findViewById(R.id.textview_noyouhui)
        lv_home.addHeaderView(view2)
        val view3 = layoutInflater.inflate(R.layout.merchant_details_3, lv_home, false)
        line_pinglun = view3.findViewById(R.id.line_pinglun)
        textview_commentcount = view3.findViewById(R.id.textview_commentcount)
        lien_pingluns = view3.findViewById(R.id.lien_pingluns)
        textview_pingluncount = view3.findViewById(R.id.textview_pingluncount)
        lv_home.addHeaderView(view3)
        val view4 = layoutInflater.inflate(R.layout.merchant_details_4, lv_home, false)
        lien_zizhi = view4.findViewById(R.id.lien_zizhi)
        textview_jsontime = view4.findViewById(R.id.textview_jsontime)
        textview_phone = view4.findViewById(R.id.textview_phone)
        textview_phone1 = view4.findViewById(R.id.textview_phone1)
        textview_jieshao = view4.findViewById(R.id.textview_jieshao)
        textview_time1 = view4.findViewById(R.id.textview_time1)
        lv_home.addHeaderView(view4)
        // Tracks the last scroll state so that onScroll only reacts while the user is actually
        // scrolling.
        lv_home.setOnScrollListener(object : AbsListView.OnScrollListener {
            private var scrollState: Int = 0
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                this.scrollState = scrollState
            }

            // Example: when the comment header (position 3) becomes the first visible item, both
            // second-position buttons are checked. While position 0 is at the top, the sticky name
            // is hidden.
            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {

                //列表未滚动时不处理
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    return
                }
                if (firstVisibleItem == 0) {
                    textView_name.visibility = View.GONE//滑动时隐藏标题
                }
                if (firstVisibleItem == 1) {
                    textView_name.visibility = View.VISIBLE//显示标题
                    tv_titile.visibility = View.GONE
                }
                if (firstVisibleItem == 2) {
                    tv_titile.visibility = View.VISIBLE
                    radioButton_1_1!!.isChecked = true
                    radioButton_2_1.isChecked = true
                }
                if (firstVisibleItem == 3) {
                    radioButton_1_2!!.isChecked = true
                    radioButton_2_2.isChecked = true
                }
                if (firstVisibleItem == 4) {
                    radioButton_1_3!!.isChecked = true
                    radioButton_2_3.isChecked = true
                }
            }
        })
        // Must run after the lookups above, because every listener is attached to a header view
        // found with !!.
        click()
    }

    /**
     * Every listener here reads fields filled by the detail response. Until it arrives, the phone
     * icon does nothing and navigation targets 0.0, 0.0.
     */
    private fun click() {
        tvAddress!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens the driving route page from the user's stored coordinates to the shop.
                // This activity is the navigation callback, and all its callback methods are
                // empty.
                AmapNaviPage.getInstance().showRouteActivity(applicationContext!!, AmapNaviParams(Poi("我的位置", LatLng(QuataLorConfigure.userObj!!.latitude.toDouble(), QuataLorConfigure.userObj!!.longitude.toDouble()), ""), null, Poi(name, LatLng(latitude.toDouble(), longitude!!.toDouble()), ""), AmapNaviType.DRIVER), this@ShopDetailActivity)
            }
        })
        lien_zizhi!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Hands both license image values to the license screen as "image1" and "image2".
                // Either one is null until the detail response arrives.
                val intent = Intent(this@ShopDetailActivity, FoodSaveFileActivity::class.java)
                intent.putExtra("image1", business_license1)
                intent.putExtra("image2", business_license2)
                startActivity(intent)
            }
        })
        ivPhone!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The popup shows both numbers and is anchored to the title header view.
                val window = TelPopupWindow(this@ShopDetailActivity, this@ShopDetailActivity.tvTitle, contact_number, phone ?: return)
                window.setListener(object : TelPopupWindow.IPhoneListener {
                    override fun confirm(phoneNumber: String?) {
                        // ACTION_CALL needs the CALL_PHONE permission. If it is missing,
                        // startActivity throws a SecurityException, and the fallback ACTION_DIAL
                        // opens the dialer with the number filled in, without calling.
                        val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber))
                        try {
                            startActivity(intent)
                        } catch (e: SecurityException) {
                            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)))
                        }
                    }
                })
                window.showAtLocation(this@ShopDetailActivity.tvTitle, Gravity.BOTTOM, 0, 0)
            }
        })
        // The comment header and its "more comments" label both open the full comment list for
        // this shop.
        lien_pingluns!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@ShopDetailActivity, ShopPingLunActivity::class.java)
                intent.putExtra("shop_id", shop_id)
                startActivity(intent)
            }
        })
        textview_commentcount!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@ShopDetailActivity, ShopPingLunActivity::class.java)
                intent.putExtra("shop_id", shop_id)
                startActivity(intent)
            }
        })
        tvBuy!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Passes the shop's name, image and id to the payment-amount screen. Before the
                // detail response, name is null and image is empty.
                val intent = Intent(this@ShopDetailActivity, CommitAmountActivity::class.java)
                intent.putExtra("shop_name", name)
                intent.putExtra("shop_image", image)
                intent.putExtra("shop_id", shop_id)
                startActivity(intent)
            }
        })
        // All six radio buttons share onClick, which treats each header button and its layout twin
        // as one choice.
        radioButton_1_1!!.setOnClickListener(this)
        radioButton_1_2!!.setOnClickListener(this)
        radioButton_1_3!!.setOnClickListener(this)
        radioButton_2_1.setOnClickListener(this)
        radioButton_2_2.setOnClickListener(this)
        radioButton_2_3.setOnClickListener(this)
    }

    /**
     * Each pair branch checks both buttons, shows the sticky name and tab bar, and jumps the list
     * to the matching header. For example, tapping radioButton_2_3 calls setSelection(4), which
     * brings the info header to the top. The favorite icon instead sends the user id, the token
     * and the shop id, and shoucang1 handles the reply.
     */
    override fun onClick(v: View) {
        if (v == radioButton_1_1 || v == radioButton_2_1) {
            radioButton_1_1!!.isChecked = true
            radioButton_2_1.isChecked = true
            textView_name.visibility = View.VISIBLE
            lv_home.setSelection(2)
            tv_titile.visibility = View.VISIBLE
        } else if (v == radioButton_1_2 || v == radioButton_2_2) {
            radioButton_1_2!!.isChecked = true
            radioButton_2_2.isChecked = true
            textView_name.visibility = View.VISIBLE
            lv_home.setSelection(3)
            tv_titile.visibility = View.VISIBLE
        } else if (v == radioButton_1_3 || v == radioButton_2_3) {
            radioButton_1_3!!.isChecked = true
            radioButton_2_3.isChecked = true
            textView_name.visibility = View.VISIBLE
            lv_home.setSelection(4)
            tv_titile.visibility = View.VISIBLE
        } else if (v == image_shoucang) {
            // The request runs on the io scheduler and its reply is delivered on the main thread,
            // because shoucang1 changes the icon and shows toasts.
            QuataLorConfigure.userInterface!!
                    .CollectionBusiness(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, id + "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(shoucang1)
        }
    }

    /**
     * Starts the data loading once per creation of the activity. shop_id must be set before
     * getShopDetail, because both requests send it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        shop_id = intent.getStringExtra("shop_id")
        getShopDetail()
        // The favorite icon lives in the activity layout rather than a header, so its listener is
        // attached here instead of in click().
        image_shoucang.setOnClickListener(this)
    }

    /**
     * The route page reports navigation events to these methods, and all of them are empty, so
     * navigation has no effect on this screen.
     */
    override fun onInitNaviFailure() {

    }

    override fun onGetNavigationText(p0: String) {

    }

    override fun onLocationChange(p0: AMapNaviLocation) {

    }

    override fun onReCalculateRoute(p0: Int) {

    }

    override fun onArriveDestination(p0: Boolean) {

    }

    override fun onArrivedWayPoint(p0: Int) {

    }

    override fun onCalculateRouteSuccess(p0: IntArray) {

    }

    override fun onExitPage(p0: Int) {

    }

    override fun onStrategyChanged(p0: Int) {

    }

    override fun onCalculateRouteFailure(p0: Int) {

    }

    override fun onStartNavi(p0: Int) {

    }

    override fun onMapTypeChanged(p0: Int) {

    }

    override fun onScaleAutoChanged(p0: Boolean) {

    }

    /**
     * No custom views are supplied to the navigation page.
     */
    override fun getCustomNaviView(): View? {
        return null
    }

    override fun getCustomNaviBottomView(): View? {
        return null
    }

    override fun onNaviDirectionChanged(p0: Int) {

    }

    override fun onDayAndNightModeChanged(p0: Int) {

    }

    override fun onBroadcastModeChanged(p0: Int) {

    }

    /**
     * Network-change notifications from BaseActivity are ignored on this screen.
     */
    override fun onNetworkConnected(netType: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }

    override fun onStopSpeaking() {

    }

    //获得商家详情
    fun getShopDetail() {

        // Sends the shop id and the user id. The reply is observed on the main thread because
        // shopDetailObserver writes to views.
        QuataLorConfigure.userInterface!!.ShopInfo(shop_id, QuataLorConfigure.userObj!!.id.toString() + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(shopDetailObserver)
        // The coupon request starts right away without waiting for the details, so the two replies
        // can arrive in either order.
        getShopCoupon()
    }

    //获得商家优惠券
    fun getShopCoupon() {
        // The coupon request sends the user id, the token and the shop id, and getCoupon receives
        // the reply.
        QuataLorConfigure.userInterface!!.ShopCouponInfo(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, shop_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getCoupon)
    }

    //获得商家详情
    private val shopDetailObserver = object : Observer<JSONObject> {

        // Only code 0 fills the page; any other code is ignored. Any exception while reading
        // fields or building views is logged, and the finally block still closes the loading
        // dialog that onSubscribe opened.
        override fun onNext(t: JSONObject) {
            try {
                val code = t.getInteger("code")
                if (code != null && code == 0) {
                    image = t.getString("image")
                    val address = t.getString("address")
                    val city = t.getString("city")
                    val introduce = t.getString("introduce")
                    latitude = t.getString("latitude")
                    longitude = t.getString("longitude")
                    val discount = t.getInteger("discount")
                    val label = t.getString("label")
                    val msg = t.getString("msg")
                    contact_number = t.getString("contact_number")
                    val score = t.getInteger("score")
                    val mailbox = t.getString("mailbox")
                    name = t.getString("name")
                    id = t.getInteger("id").toString() + ""
                    val time = t.getString("time")
                    val popularity_count = t.getInteger("popularity_count")
                    val introduction = t.getString("introduction")
                    val sales_volume = t.getString("sales_volume")
                    val diagramlist = t.getString("diagramlist")
                    business_license1 = t.getString("business_license1")
                    business_license2 = t.getString("business_license2")
                    phone = t.getString("phone")
                    val business_time = t.getString("business_time")
                    val comment_count = t.getInteger("comment_count").toString() + ""

                    val stateshop = t.getInteger("stateshop")

                    // A missing or non-zero stateshop marks the shop as a favorite; only 0 shows
                    // it as not favorited.
                    image_shoucang.isSelected = stateshop == null || stateshop != 0

                    textView_name.text = name
                    tvTitle!!.text = name
                    // The score is read as tenths. For example, 45 gives 45 / 10 = 4.5 and is
                    // shown as "4.5分".
                    textView_pinfen!!.text = (Arith.round(score!!.toDouble() / 10.toDouble(), 1)
                            ).toString() + "分"
                    // The discount is also read as tenths. For example, 85 gives 8.5 and is shown
                    // as "8.5折".
                    textview_zhe!!.text = (Arith.round((discount.toString() + "").toDouble() / 10, 1)
                            ).toString() + "折"
                    tvAddress!!.text = address
                    textview_jsontime!!.text = time
                    textview_phone!!.text = contact_number
                    textview_phone1!!.text = phone
                    textview_jieshao!!.text = introduce
                    textview_time1!!.text = business_time
                    textview_commentcount!!.text = "更多评论（" + comment_count + "条）"
                    textview_pingluncount!!.text = "查看$comment_count" + "条评论"

                    // Thumbnails come from diagramlist, while the banner uses introduction. Both
                    // are split on commas, so "a.jpg,b.jpg" gives two images.
                    val strings = diagramlist.split(",").toTypedArray()
                    ads = ArrayList()
                    val split = introduction.split(",").toTypedArray()
                    Collections.addAll(ads, *split)
                    pager!!.setImageLoader(GlideImageLoader(R.drawable.image_no, 12f))
                    pager!!.setImages(ads)
                    pager!!.setIndicatorGravity(BannerConfig.RIGHT)
                    //banner设置方法全部调用完毕时最后调用
                    pager!!.start()
                    // Removing the old thumbnails first keeps a repeated response from duplicating
                    // them.
                    layImage!!.removeAllViews()
                    // An empty diagramlist hides the row. Without this check, splitting an empty
                    // string would give a single empty element and add one blank thumbnail.
                    if (diagramlist != "") {
                        layImage!!.visibility = View.VISIBLE
                        imageInfos = ArrayList()
                        val length = strings.size
                        for (b in 0 until length) {
                            val imageInfo = ImageInfo()
                            imageInfo.originUrl = strings[b]
                            imageInfo.thumbnailUrl = strings[b]
                            imageInfos!!.add(imageInfo)
                            // Passing the loop index b links this thumbnail to entry b of
                            // imageInfos for the preview.
                            layImage!!.addView(GetImageView(imageInfos!![b].originUrl, b))
                        }
                    } else {
                        layImage!!.visibility = View.GONE
                    }

                    //加载评论
                    val comment = t.getJSONArray("comment")
                    // With no comments, a placeholder line is added, and both entries that lead to
                    // the full comment list are hidden.
                    if (comment.size <= 0) {
                        //无数据
                        val textView = TextView(this@ShopDetailActivity)
                        textView.text = "      暂无评论"
                        textView.height = 140
                        textView.gravity = Gravity.CENTER_VERTICAL.or(Gravity.LEFT)
                        textView.textSize = 15f
                        line_pinglun!!.addView(textView)
                        textview_commentcount!!.visibility = View.GONE
                        lien_pingluns!!.visibility = View.GONE
                    } else {
                        val size = comment.size
                        // Each comment object is copied into a PingLun and added as a row under
                        // line_pinglun. This order of rows follows the order of the array.
                        for (b in 0 until size) {
                            val jsonObject = comment.getJSONObject(b)
                            val image = jsonObject.getString("image")
                            val user_id = jsonObject.getInteger("user_id").toString() + ""
                            val user_image = jsonObject.getString("user_image")
                            val user_name = jsonObject.getString("user_name")
                            val user_level = jsonObject.getInteger("user_level").toString() + ""
                            val comment1 = jsonObject.getString("comment")
                            val id = jsonObject.getInteger("id").toString() + ""
                            val time1 = jsonObject.getString("time")
                            val puLun = PingLun()
                            puLun.image = image
                            puLun.user_id = user_id
                            puLun.user_image = user_image
                            puLun.user_name = user_name
                            puLun.leve = user_level
                            puLun.conten = comment1
                            puLun.id = id
                            puLun.time = time1
                            line_pinglun!!.addView(Business_PL_Item(this@ShopDetailActivity, this@ShopDetailActivity, puLun))
                        }
                    }
                    // Runs only after a successful code-0 response that threw no exception while
                    // being read.
                    getshangjia()
                }
            } catch (e: Exception) {
                Log.v("app", "----商家错误--------->>>>" + e)
            } finally {
                QuataLorConfigure.colse_dlog()
            }
        }

        override fun onComplete() {

        }

        // Any failure, not only a timeout, closes the dialog and shows the timeout toast.
        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
            QuataLorConfigure.ShowToast(this@ShopDetailActivity, "连接超时")
        }

        // Only the detail request opens the loading dialog. The coupon observer also closes it, so
        // whichever reply finishes first ends the loading state.
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@ShopDetailActivity, "加载中...")
        }
    }

    //商家优惠券列表
    private val getCoupon = object : Observer<JSONObject> {

        // Code 0 with an empty data array shows the "no coupons" label. Each coupon in the array
        // is turned into a Coupon and added as a Coupon_Item row under line_youhuilist.
        override fun onNext(t: JSONObject) {
            try {
                val code = t.getInteger("code")
                if (code != null && code == 0) {
                    val data = t.getJSONArray("data")
                    if (data.size <= 0) {
                        textview_noyouhui!!.visibility = View.VISIBLE
                    } else {
                        textview_noyouhui!!.visibility = View.GONE
                    }
                    val size = data.size
                    for (i in 0 until size) {
                        val jsonObject = data.getJSONObject(i)
                        val id = jsonObject.getInteger("id")
                        val full_money = jsonObject.getString("full_money")
                        val money = jsonObject.getString("money")
                        val end_time = jsonObject.getString("end_time")
                        val state = jsonObject.getString("state")

                        val coupon = Coupon()
                        coupon.id = id
                        coupon.full_money = full_money
                        coupon.money = money
                        coupon.end_time = end_time
                        coupon.state = state

                        line_youhuilist!!.addView(Coupon_Item(this@ShopDetailActivity, this@ShopDetailActivity, coupon))
                    }
                }
            } catch (e: Exception) {
                Log.v("app", "----商家错误--------->>>>" + e)
            } finally {
                QuataLorConfigure.colse_dlog()
            }
        }

        override fun onComplete() {
        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
            QuataLorConfigure.ShowToast(this@ShopDetailActivity, "连接超时")
        }

        override fun onSubscribe(d: Disposable) {
        }
    }

    var shoucang1: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onComplete() {
        }

        override fun onSubscribe(d: Disposable) {
        }

        // Code 0 with type 0 means the favorite was removed; any other type means it was added,
        // and the icon's selected state follows. Code 10000 opens ShowLogOut with the stored
        // username. Any other code shows the server's msg. Transport errors are ignored.
        override fun onNext(t: JSONObject) {
            try {
                val code = t.getInteger("code")
                if (code != null && code == 0) {
                    val type = t.getInteger("type")
                    if (type != null && type == 0) {
                        QuataLorConfigure.ShowToast(this@ShopDetailActivity, "取消收藏成功！")
                        this@ShopDetailActivity.findViewById<TextView>(R.id.image_shoucang).isSelected = false
                    } else {
                        QuataLorConfigure.ShowToast(this@ShopDetailActivity, "收藏成功！")
                        this@ShopDetailActivity.findViewById<TextView>(R.id.image_shoucang).isSelected = true
                    }
                } else if (code != null && code == 10000) {
                    ShowLogOut(this@ShopDetailActivity, this@ShopDetailActivity, QuataLorConfigure.userObj!!.username!!)
                } else {
                    QuataLorConfigure.ShowToast(this@ShopDetailActivity, t.getString("msg"))
                }
            } catch (e: Exception) {
                Log.v("app", "操作错误>>>>>>>>>>>>>>>"+e)
            }
        }

        override fun onError(e: Throwable) {
        }

    }

    @OnClick(R.id.image_fenxiang)
    fun click_fenxiang(view: View?) {

        if (image != null) {
            if (image!!.trim { it <= ' ' } != "") {
                var str = image
                val httpUrl = "http://oss.example/"
                if (str!!.indexOf(httpUrl) != -1) {
                    val split = str!!.split(httpUrl).toTypedArray()
                    str = split[1]
                }
                SharingShopDialog(this@ShopDetailActivity, this@ShopDetailActivity, str!!, str!!, Integer.parseInt(id!!), 8).show()
            }
        }
    }

    //设置空的商家列表适配器
    fun getshangjia() {
        val shangJias = ArrayList<ShangJia>()
        val shangJiaAdaptrt = ShangJiaAdaptrt(this, this, shangJias)
        findViewById<ListView>(R.id.lv_home).adapter = shangJiaAdaptrt
    }

    /**
     * Builds one 96×72 dp center-cropped thumbnail with 10 dp margins on the top, right and
     * bottom, and loads imageurl into it with Glide. It never returns null. count is the
     * thumbnail's index in imageInfos.
     */
    fun GetImageView(imageurl: String?, count: Int): ImageView? {
        if (layoutParams == null) {
            layoutParams = LinearLayout.LayoutParams(QuataLorConfigure.dip2px(this@ShopDetailActivity, 96f), QuataLorConfigure.dip2px(this@ShopDetailActivity, 72f))
            layoutParams!!.setMargins(0
                    , QuataLorConfigure.dip2px(this@ShopDetailActivity, 10f)
                    , QuataLorConfigure.dip2px(this@ShopDetailActivity, 10f)
                    , QuataLorConfigure.dip2px(this@ShopDetailActivity, 10f)
            )
        }
        // iv is replaced on every call. The click listener below reads only count and imageInfos,
        // so each thumbnail keeps its own index.
        iv = ImageView(this@ShopDetailActivity)
        iv!!.layoutParams = layoutParams
        iv!!.scaleType = ImageView.ScaleType.CENTER_CROP

        Glide
                .with(this)
                .load(imageurl)
                .into(iv!!)
        iv!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Reads imageInfos when the thumbnail is tapped, so the preview shows the list
                // from the latest response, starting at this thumbnail's index.
                ImagePreview.getInstance()
                        .setContext(this@ShopDetailActivity)
                        // 设置从第几张开始看（索引从0开始）
                        .setIndex(count)
                        .setImageInfoList(imageInfos!!)
                        // 加载策略
                        .setLoadStrategy(ImagePreview.LoadStrategy.AlwaysOrigin)
                        // 保存的文件夹名称
                        .setFolderName("BigImageView/Download")
                        // 缩放动画时长
                        .setZoomTransitionDuration(300)
                        //是否启用点击关闭
                        .setEnableClickClose(true)
                        //是否启用下拉关闭
                        .setEnableDragClose(false)
                        //是否显示关闭页面按钮
                        .setShowCloseButton(false)
                        //设置关闭按钮的图标资源id
                        .setCloseIconResId(R.drawable.ic_action_close)
                        //是否显示下载按钮
                        .setShowDownButton(true)
                        //设置下载按钮的图标资源id
                        .setDownIconResId(R.drawable.icon_download_new)
                        //是否显示顶部的指示器（第几张/总数）
                        .setShowIndicator(true)
                        //图片加载失败的时候展示的错误图的资源id
                        .setErrorPlaceHolder(R.drawable.load_failed)
                        .start()
            }
        })

        return iv
    }

    /**
     * Glide requests are paused only when this runs on the main thread.
     */
    override fun onDestroy() {
        super.onDestroy()
        //使用的是Application作为上下文
        if (Util.isOnMainThread()) {
            Glide.with(application).pauseRequests()
        }
    }

    /**
     * The back arrow closes the screen. No other view id is handled here.
     */
    @OnClick(R.id.ivLeft)
    fun onViewClicked(view: View) {
        if (view.id == R.id.ivLeft) {
            finish()
        }
    }
}
