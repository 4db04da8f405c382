/*
 * Shows one merchant's ordering screen: initView reads the businessid extra and requests the shop,
 * and a successful reply stores delicious and calls InitItem to build a three-page ViewPager
 * driven by three radio buttons. The cart is the shared map QuataLorConfigure.purchaseVehicle,
 * reset per screen. Whenever handler_update gets a message it rereads that map to refresh the
 * detail sheet's counter, the ShopCarView totals, the cart list and orderlist. SubmiteOrderCart
 * sends orderlist to the server. GetCommodityInfo fills and expands the bottom-sheet item detail.
 * Both dereference delicious, so they need the shop reply to have arrived first.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.act.Business_ItemCommodity
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.Business_CommodityCart
import com.dl.quatalor.activity.layout_item.Business_Menu
import com.dl.quatalor.activity.layout_item.FoddCommentAdapter1
import com.dl.quatalor.activity.view.DeliciousFood1View
import com.dl.quatalor.activity.view.DeliciousFood2View
import com.dl.quatalor.activity.view.DeliciousFood3View
import com.dl.quatalor.activity.view.ShopCarView
import com.dl.quatalor.activity.view.ShowDialog
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.dao.CommodityItem
import com.dl.quatalor.dao.DeliciousFood
import com.dl.quatalor.dao.MenuCommodity
import com.dl.quatalor.dao.PurchaseVehicle
import com.dl.quatalor.dao.PurchaseVehicle1
import com.dl.quatalor.dao.ShopFood
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.GlideImageLoader
import com.dl.quatalor.utils.NetUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Registers itself as QuataLorConfigure.closeActivity while alive, and acts as the click listener
 * only for the three tab radio buttons; every other view gets its own lambda in initView.
 */
class DeliciousFoodActivity : BaseActivity(), View.OnClickListener {
    /**
     * Pager pages in tab order: index 0 is food1, 1 the DeliciousFood2View, 2 the
     * DeliciousFood3View. mPagerAdapter indexes it with !!, so it must be filled by InitItem
     * before the adapter is attached.
     */
    var pageview: ArrayList<View>? = null
    /**
     * Inflated once in initView and kept, because getcommodityinfo adds this view and delicifood2
     * as header views of the comment adapter.
     */
    lateinit var delicifood1: View
    lateinit var delicifood2: View
    /**
     * Set only by a code-0 shop reply; SubmiteOrderCart and GetCommodityInfo read it with !!, and
     * the toolbar title falls back to empty while it is null.
     */
    var delicious: DeliciousFood? = null
    var food1: DeliciousFood1View? = null
    lateinit var textview_name: TextView
    lateinit var textview_types: TextView
    lateinit var textview_yuexiao: TextView
    lateinit var textview_price: TextView
    lateinit var textview_price1: TextView
    lateinit var textview_zhekou: TextView
    lateinit var textView_mess: TextView
    lateinit var textview_commentcount: TextView
    lateinit var textview_pinglunbaifen: TextView
    lateinit var button_jiaru: Button
    lateinit var linear_layout: LinearLayout
    lateinit var imageview_jian: ImageView
    lateinit var textView_nub: TextView
    lateinit var imageview_jia: ImageView
    lateinit var pager_lunboimage: Banner
    var foddCommentAdapter: FoddCommentAdapter1? = null
    lateinit var radioButton_radio1: RadioButton
    lateinit var radioButton_radio2: RadioButton
    var activity_business_left: Business_Menu? = null
    var activity_businessClass: Business_ItemCommodity? = null
    var business_comm: Business_CommodityCart? = null
    var businessid: String? = null
    /**
     * Controls the item-detail sheet; handler_update only syncs the sheet's add/remove counter
     * while this is STATE_EXPANDED.
     */
    var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    var ads: ArrayList<String>? = null
    /**
     * Starts at -1, which no real offset equals, so the first offset callback (usually 0) always
     * repaints the toolbar.
     */
    var verticalOffset1 = -1
    var youhui = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set after super.onCreate; onDestroy clears the same field.
        QuataLorConfigure.Immersive(this.window)
        QuataLorConfigure.closeActivity = this
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing here stops QuataLorConfigure from holding a destroyed activity.
        QuataLorConfigure.closeActivity = null
    }

    override fun initView(savedInstanceState: Bundle?) {
        // isHideable is turned off, so the sheet only moves between expanded and collapsed, and
        // linearlayout_colseinfo collapses it.
        bottomSheetBehavior = BottomSheetBehavior.from<View>(findViewById<ConstraintLayout>(R.id.llContentBottomSheetcons))
        (bottomSheetBehavior as BottomSheetBehavior<View>).isHideable = false
        findViewById<LinearLayout>(R.id.linearlayout_colseinfo).setOnClickListener { (bottomSheetBehavior as BottomSheetBehavior<View>).state = BottomSheetBehavior.STATE_COLLAPSED }
        delicifood1 = LayoutInflater.from(this).inflate(R.layout.deliciousfood_top1, null)
        this.pager_lunboimage = delicifood1.findViewById(R.id.pager_lunboimage)
        val layoutParams1 = pager_lunboimage.getLayoutParams()
        // The banner is 2:3 of the screen width, e.g. width 1080 gives a height of 720.
        layoutParams1.height = (QuataLorConfigure.width / 1.5).toInt()
        layoutParams1.width = QuataLorConfigure.width
        pager_lunboimage.setLayoutParams(layoutParams1)

        delicifood2 = LayoutInflater.from(this).inflate(R.layout.deliciousfood_top2, null)
        this.textview_name = delicifood2.findViewById(R.id.textview_name)

        this.textview_types = delicifood2.findViewById(R.id.textview_types)
        this.textview_yuexiao = delicifood2.findViewById(R.id.textview_yuexiao)
        this.textview_price = delicifood2.findViewById(R.id.textview_price)
        this.textview_price1 = delicifood2.findViewById(R.id.textview_price1)
        this.textview_zhekou = delicifood2.findViewById(R.id.textview_zhekou)
        this.textView_mess = delicifood2.findViewById(R.id.textView_mess)
        textview_commentcount = delicifood2.findViewById(R.id.textview_commentcount)
        textview_pinglunbaifen = delicifood2.findViewById(R.id.textview_pinglunbaifen)
        this.button_jiaru = delicifood2.findViewById(R.id.button_jiaru)
        this.linear_layout = delicifood2.findViewById(R.id.linear_layout)
        this.imageview_jian = delicifood2.findViewById(R.id.imageview_jian)
        this.textView_nub = delicifood2.findViewById(R.id.textView_nub)
        this.imageview_jia = delicifood2.findViewById(R.id.imageview_jia)
        this.radioButton_radio1 = delicifood2.findViewById(R.id.radioButton_radio1)
        this.radioButton_radio2 = delicifood2.findViewById(R.id.radioButton_radio2)
        // Adapter positions 4 and 5 include the two header views that getcommodityinfo puts at the
        // top of recyclerview_commodityinfo.
        radioButton_radio1.setOnClickListener { findViewById<RecyclerView>(R.id.recyclerview_commodityinfo).scrollToPosition(4) }
        radioButton_radio2.setOnClickListener { findViewById<RecyclerView>(R.id.recyclerview_commodityinfo).scrollToPosition(5) }
        textview_commentcount.setOnClickListener {
            // Passes itemid as the commodityid extra.
            val intent = Intent(this@DeliciousFoodActivity, FoodCommodityCommentInfo::class.java)
            intent.putExtra("commodityid", itemid)
            startActivity(intent)
        }
        this.findViewById<ImageView>(R.id.imageview_delibg).apply {
            val layoutParams = this.layoutParams
            // The background image is width / 2.5 tall, e.g. 1080 gives 432.
            layoutParams.height = (QuataLorConfigure.width / 2.5).toInt()
            layoutParams.width = QuataLorConfigure.width
            this.layoutParams = layoutParams
        }
        businessid = intent.getStringExtra("businessid")
        // Returning here shows only the dialog and skips the cart reset and all listener setup
        // below.
        if (businessid == null) {
            ShowDialog(this, this, "商家不存在", true).show()
            return
        }
        // The reply is observed on the main thread, so it is handled after initView returns, once
        // the cart map below has been reset.
        GetShopFoodInfo(businessid!!)
        // Each opening of the screen starts with an empty cart map and drops whatever the previous
        // shop left there.
        QuataLorConfigure.purchaseVehicle = HashMap()
        findViewById<RadioButton>(R.id.radioButton_diancai).apply { this.setOnClickListener(this@DeliciousFoodActivity) }
        findViewById<RadioButton>(R.id.radioButton_pinjia).apply { this.setOnClickListener(this@DeliciousFoodActivity) }
        findViewById<RadioButton>(R.id.radioButton_shangjia).apply { this.setOnClickListener(this@DeliciousFoodActivity) }
        findViewById<TextView>(R.id.textview_qingchu).apply {
            this.setOnClickListener {
                // Replaces the map rather than clearing it; the message makes handler_update
                // rebuild totals and orderlist from the empty map, then food1 refreshes its own
                // list. food1 exists only after InitItem has run.
                QuataLorConfigure.purchaseVehicle = HashMap()
                this@DeliciousFoodActivity.handler_update.sendMessage(Message())
                food1!!.UpdateData()

            }
        }
        findViewById<LinearLayout>(R.id.linerlayoutbg).apply {
            this.setOnClickListener { this@DeliciousFoodActivity.findViewById<LinearLayout>(R.id.linerlayoutbg).visibility = View.GONE }

        }
        findViewById<TextView>(R.id.car_limit).apply {
            this.setOnClickListener {
                // Ordering is only attempted when the cart has entries, so orderlist was already
                // built by handler_update and ends in a comma.
                if (QuataLorConfigure.purchaseVehicle!!.size > 0) {
                    this@DeliciousFoodActivity.SubmiteOrderCart()
                }
            }
        }
        findViewById<ImageView>(R.id.ivLeft).apply { this.setOnClickListener { this@DeliciousFoodActivity.finish() } }

        findViewById<AppBarLayout>(R.id.appBar).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (verticalOffset1 != verticalOffset) {

                val toolbar = findViewById<Toolbar>(R.id.toolbaretail)
                // The fraction runs 0 to 1 as the bar collapses, e.g. offset -200 with
                // totalScrollRange 400 gives 0.5 and a half-transparent white toolbar.
                toolbar.setBackgroundColor(changeAlpha(
                        resources.getColor(R.color.white), Math.abs(verticalOffset * 1.0f) / appBarLayout.totalScrollRange))
                val abs = Math.abs(verticalOffset)
                // totalScrollRange / 2 is integer division. With range 400 and abs 50, alpha is
                // (200 - 50) / 200 = 0.75, and the icons use the _false drawables.
                if (abs < appBarLayout.totalScrollRange / 2) {
                    val alpha = (appBarLayout.totalScrollRange / 2 - abs * 1.0f) / (appBarLayout.totalScrollRange / 2)


                    findViewById<TextView>(R.id.textview_biaoti1).apply { this.text = "" }
                    findViewById<Toolbar>(R.id.toolbaretail).apply { this.alpha = alpha }
                    findViewById<ImageView>(R.id.ivLeft).apply { this.setImageResource(R.drawable.left10_false) }
                    findViewById<ImageView>(R.id.ivright).apply { this.setImageResource(R.drawable.gengduo_false) }
                    QuataLorConfigure.Immersive(window)
                } else if (abs > appBarLayout.totalScrollRange / 2) {
                    val alpha = (abs - appBarLayout.totalScrollRange / 2) * 1.0f / (appBarLayout.totalScrollRange / 2)
                    // The title comes from delicious and stays empty until the shop info has
                    // loaded.
                    findViewById<TextView>(R.id.textview_biaoti1).apply { this.text = delicious?.name ?: "" }
                    findViewById<Toolbar>(R.id.toolbaretail).apply { this.alpha = alpha }
                    findViewById<ImageView>(R.id.ivLeft).apply { this.setImageResource(R.drawable.left10_true) }
                    findViewById<ImageView>(R.id.ivright).apply { this.setImageResource(R.drawable.gengduo_true) }
                    QuataLorConfigure.Immersive1(window)

                }
                verticalOffset1 = verticalOffset
            }
        })


        findViewById<ImageView>(R.id.ivright).apply {
            // Shows the linerlayoutbg overlay first, whose own click hides it again, then passes
            // the click to DeliciousFoodBubbleClickListener.
            this.setOnClickListener { this@DeliciousFoodActivity.findViewById<LinearLayout>(R.id.linerlayoutbg).visibility = View.VISIBLE; DeliciousFoodBubbleClickListener(this@DeliciousFoodActivity).onClick(it) }
        }

    }

    /**
     * Only the alpha of the given color is used, and RGB is always white. For example, opaque
     * white with fraction 0.5 gives alpha 127.
     */
    fun changeAlpha(color: Int, fraction: Float): Int {
        val alpha = (Color.alpha(color) * fraction).toInt()
        return Color.argb(alpha, 255, 255, 255);
    }

    /**
     * Both listdatacommodityadd and orderlist are rebuilt on each handler_update message and sent
     * to FoodOrderInfoActivity when the order reply succeeds.
     */
    var listdatacommodityadd: ArrayList<PurchaseVehicle1>? = null
    var orderlist = ""

    /**
     * Expects orderlist to be non-empty and built by handler_update; the comma check reads its
     * last character.
     */
    fun SubmiteOrderCart() {
        // drop the trailing separator left by the cart builder
        if (orderlist.substring(orderlist.length - 1, orderlist.length) == ",") {
            orderlist = orderlist.substring(0, orderlist.length - 1)
        }
        // Uses the logged-in user's id and token plus the shop id from delicious, so userObj and
        // delicious must both be set.
        QuataLorConfigure.userInterface!!
                .GetFoodOrderInfo(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, delicious!!.id.toString(), orderlist)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getfoodorderinfo)
    }

    /**
     * The parameter is the businessid extra; the reply goes to a new ShopFoodInfoObserver for this
     * activity.
     */
    fun GetShopFoodInfo(busibessid1: String) {
        QuataLorConfigure.userInterface!!
                .GetFoodBusinessInfo(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, busibessid1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ShopFoodInfoObserver(this))
    }

    /**
     * Changes item.purchase_Quantity by one, updates the detail sheet's add button or counter,
     * then passes both positions and bt_add to activity_businessClass.UpdateItemQuantity.
     * activity_businessClass and activity_business_left must both be assigned.
     */
    fun UpdateCommodityCart(bt_add: Boolean, position_index: Int, position: Int, item: MenuCommodity.DataBean.DataListBean) {
        if (bt_add) {
            // Adding is refused when the new count would pass stock, e.g. quantity 5 with stock 5
            // shows the limit dialog and changes nothing.
            if ((item.purchase_Quantity + 1) > item.stock) {
                ShowDialog(this, this, "商品已达库存上限", false).show()
                return
            }
            item.purchase_Quantity += 1
        } else {
            if ((item.purchase_Quantity - 1) == 0) {
                item.purchase_Quantity = 0
            } else {
                item.purchase_Quantity -= 1
            }
        }
        // A positive quantity shows the counter group in place of the add button; zero restores
        // the button.
        if (item.purchase_Quantity > 0) {
            this.textView_nub.text = item.purchase_Quantity.toString()
            button_jiaru.visibility = View.GONE
            linear_layout.visibility = View.VISIBLE
        } else {
            button_jiaru.visibility = View.VISIBLE
            linear_layout.visibility = View.GONE
        }
        activity_businessClass!!.UpdateItemQuantity(position_index, bt_add, position, activity_business_left!!, activity_businessClass!!)

    }

    /**
     * Cart key of the item shown in the detail sheet; handler_update looks it up in
     * purchaseVehicle, and the comment-count click sends it on.
     */
    var itemid = -1
    /**
     * Needs delicious loaded, since its id is sent with the commodity id; getcommodityinfo handles
     * the reply.
     */
    fun GetCommodityInfo(commodityid: String) {
        QuataLorConfigure.userInterface!!
                .GetOrderCommodityInfo(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, delicious!!.id.toString(), commodityid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getcommodityinfo)
    }


    override fun onClick(v: View?) {
        // Each button selects the page of the same index; yingye1 and yingye2 are visible only on
        // page 0. MyOnPageChangeListener mirrors this for swipes.
        if (v == findViewById<RadioButton>(R.id.radioButton_diancai)) {
            findViewById<ViewPager>(R.id.viewPager_deliciousfood).currentItem = 0
            findViewById<View>(R.id.yingye1).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.yingye2).visibility = View.VISIBLE

        } else if (v == findViewById<RadioButton>(R.id.radioButton_pinjia)) {
            findViewById<ViewPager>(R.id.viewPager_deliciousfood).currentItem = 1
            findViewById<View>(R.id.yingye1).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.yingye2).visibility = View.GONE

        } else if (v == findViewById<RadioButton>(R.id.radioButton_shangjia)) {
            findViewById<ViewPager>(R.id.viewPager_deliciousfood).currentItem = 2
            findViewById<View>(R.id.yingye1).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.yingye2).visibility = View.GONE
        }
    }

    /**
     * Runs once per code-0 shop reply. The page order here has to match the radio-button indexes
     * used in onClick and onPageSelected.
     */
    fun InitItem(delicious: DeliciousFood) {
        pageview = ArrayList()
        // food1 gets handler_update, so changes it makes to the cart can trigger the totals
        // rebuild, plus a DeliciousFoodHandler for this activity.
        food1 = DeliciousFood1View(this, this, delicious.id.toString(), QuataLorConfigure.userObj!!.id.toString()
                , handler_update, DeliciousFoodHandler(this))
        val food2 = DeliciousFood2View(this, this, delicious)
        val food3 = DeliciousFood3View(this, delicious, youhui)
        pageview!!.add(food1!!)
        pageview!!.add(food2)
        pageview!!.add(food3)
        this.findViewById<ViewPager>(R.id.viewPager_deliciousfood).apply {
            this.adapter = mPagerAdapter
            this.currentItem = 0
            this.addOnPageChangeListener(MyOnPageChangeListener())
        }
    }

    /**
     * 定义PagerAdapter的内容
     */
    var mPagerAdapter: PagerAdapter = object : PagerAdapter() {
        override fun isViewFromObject(arg0: View, arg1: Any): Boolean {
            // Each page view is returned by instantiateItem as its own key, so identity comparison
            // is enough.
            return arg0 == arg1
        }

        override fun getCount(): Int {
            return pageview!!.size
        }

        // The view leaves the pager but stays in pageview, so instantiateItem can add the same
        // instance back later.
        override fun destroyItem(container: View, position: Int, `object`: Any) {
            (container as ViewPager).removeView(pageview!![position])
        }

        override fun instantiateItem(container: View, position: Int): Any {
            (container as ViewPager).addView(pageview!![position])
            return pageview!![position]
        }
    }

    /**
     * Keeps the checked radio button and the yingye views in step when the user swipes instead of
     * tapping a tab.
     */
    inner class MyOnPageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageSelected(position: Int) {
            when (position) {
                0 -> {
                    findViewById<RadioButton>(R.id.radioButton_diancai).isChecked = true
                    findViewById<View>(R.id.yingye1).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.yingye2).visibility = View.VISIBLE
                }
                1 -> {
                    findViewById<RadioButton>(R.id.radioButton_pinjia).isChecked = true
                    findViewById<View>(R.id.yingye1).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.yingye2).visibility = View.GONE

                }
                2 -> {
                    findViewById<RadioButton>(R.id.radioButton_shangjia).isChecked = true
                    findViewById<View>(R.id.yingye1).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.yingye2).visibility = View.GONE

                }
            }
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }
    }

    /**
     * Handles the order reply. The wait dialog opened in onSubscribe is closed in finally, onError
     * and onComplete.
     */
    private val getfoodorderinfo = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@DeliciousFoodActivity, "请稍等...")
        }

        override fun onNext(t: JSONObject) {
            try {
                // Code 10000 leads to ShowLogOut with the current username, and -2 shows the
                // server msg in a dialog. Any other nonzero code shows msg as a toast.
                when (t.getInteger("code")) {
                    0 -> {
                        // The whole reply is reparsed as ShopFood; a null result counts as a
                        // failed submission.
                        val order = JSONObject.parseObject(t.toJSONString(), ShopFood::class.java)
                        if (order != null) {
                            val intent = Intent(this@DeliciousFoodActivity, FoodOrderInfoActivity::class.java)
                            intent.putExtra("shopfood", order)
                            intent.putExtra("orderlist", orderlist)
                            // orderlist is sent already trimmed of its final comma by
                            // SubmiteOrderCart.
                            intent.putExtra("listdatacommodityadd", listdatacommodityadd)
                            startActivity(intent)
                        } else {
                            ShowDialog(this@DeliciousFoodActivity, this@DeliciousFoodActivity, "提交订单失败", false).show()
                        }
                    }
                    10000 -> {
                        ShowLogOut(this@DeliciousFoodActivity, this@DeliciousFoodActivity, QuataLorConfigure.userObj!!.username!!)
                    }
                    -2 -> {
                        ShowDialog(this@DeliciousFoodActivity, this@DeliciousFoodActivity, t.getString("msg"), false).show()
                    }
                    else -> {
                        QuataLorConfigure.ShowToast(this@DeliciousFoodActivity, t.getString("msg"))
                    }
                }
            } catch (e: Exception) {
                // Any parsing or view exception is only logged; the finally block still closes the
                // dialog.
                Log.v("app", "----获取商家菜单列表--------->>>>$e")
            } finally {
                QuataLorConfigure.colse_dlog()
            }
        }

        public override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }

        public override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }
    /**
     * Fills the detail sheet from a code-0 reply, then expands it. The loading dialog is closed by
     * onComplete or onError, not by onNext.
     */
    private val getcommodityinfo = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@DeliciousFoodActivity, "加载中...")
        }

        override fun onNext(t: JSONObject) {
            try {
                when (t.getInteger("code")) {
                    0 -> {
                        val item = JSONObject.parseObject(t.toJSONString(), CommodityItem::class.java)
                        // The shown comment count is the sum of comment1 and comment2, e.g. 12 + 3
                        // gives 15.
                        val count = item.comment1 + item.comment2
                        textview_name.text = item.name.toString()
                        textview_types.text = item.typemess.toString()
                        textview_yuexiao.text = "月销 " + item.sales_volume
                        textview_price.text = QuataLorConfigure.GetMoney(item.price).toString()
                        textview_commentcount.text = count.toString() + "条评论"
                        // A benefit of 0 hides the rating text instead of showing 0%.
                        if (item.benefit == 0) {
                            textview_pinglunbaifen.text = ""
                        } else {
                            textview_pinglunbaifen.text = "(" + "好评度 " + item.benefit + "%)"
                        }
                        // price1 of 0.0 means no original price, so the struck-through price and
                        // the discount stay blank.
                        if (item.price1 == 0.0) {
                            textview_price1.text = ""
                            textview_zhekou.text = ""
                        } else {
                            textview_price1.text = "¥" + QuataLorConfigure.GetMoney(item.price1)
                            textview_price1.paint.flags = textview_price1.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                            // The discount is price / price1 times ten, e.g. price 8.0 and price1
                            // 10.0 gives GetMoney(8.0) followed by 折.
                            textview_zhekou.text = QuataLorConfigure.GetMoney((item.price.div(item.price1)) * 10.0).toString() + "折"
                        }

                        if (item.introduce == "") {
                            textView_mess.text = "暂无商品说明"
                        } else {
                            textView_mess.text = item.introduce.toString()
                        }
                        // The banner is reconfigured and restarted with this item's commentimage
                        // list on every reply, and commentimage must not be null.
                        pager_lunboimage.setImageLoader(GlideImageLoader(R.drawable.image_no, 0.0f))
                        pager_lunboimage.setImages(item.commentimage!!)
                        pager_lunboimage.setIndicatorGravity(BannerConfig.CENTER)
                        pager_lunboimage.isAutoPlay(true)
                        pager_lunboimage.setBannerAnimation(Transformer.ZoomOutSlide)
                        pager_lunboimage.start()
                        // The adapter is built once with both header views; later items only swap
                        // the data, so the headers are not added twice.
                        if (foddCommentAdapter == null) {
                            foddCommentAdapter = FoddCommentAdapter1(this@DeliciousFoodActivity, this@DeliciousFoodActivity, item.commentdata!!)
                            foddCommentAdapter!!.addHeaderView(delicifood1)
                            foddCommentAdapter!!.addHeaderView(delicifood2)
                            val recyclerview_commodityinfo = findViewById<RecyclerView>(R.id.recyclerview_commodityinfo)
                            recyclerview_commodityinfo.adapter = foddCommentAdapter
                        } else {
                            foddCommentAdapter!!.setNewData(item.commentdata!!)
                        }
                        // Footers are removed first so the no-data view appears at most once, and
                        // only when commentdata is empty.
                        foddCommentAdapter!!.removeAllFooterView()
                        val commentdata1 = item.commentdata!!
                        if (commentdata1.size <= 0)
                            foddCommentAdapter!!.addFooterView(QuataLorConfigure.GeterrorNoDataView(this@DeliciousFoodActivity, "暂无评价", R.drawable.nodatas))
                        // Expanding the sheet also enables the counter sync in handler_update.
                        bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                    10000 -> {
                        ShowLogOut(this@DeliciousFoodActivity, this@DeliciousFoodActivity, QuataLorConfigure.userObj!!.username!!)
                    }
                    else -> {
                        QuataLorConfigure.ShowToast(this@DeliciousFoodActivity, t.getString("msg"))
                    }
                }
            } catch (e: Exception) {
                Log.v("app", "----获取商家详情--------->>>>$e")
            }
        }

        public override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }

        public override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }


    /**
     * Runs on the main thread whenever the cart may have changed; the message content is ignored.
     */
    var handler_update: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // The counter is synced only while the sheet is open. A missing entry or a count of 0
            // shows the add button.
            if (BottomSheetBehavior.STATE_EXPANDED == bottomSheetBehavior!!.state) {
                val purchaseVehicle = QuataLorConfigure.purchaseVehicle?.get(itemid)
                if (purchaseVehicle != null) {
                    if (purchaseVehicle.number > 0) {
                        textView_nub.text = purchaseVehicle.number.toString()
                        button_jiaru.visibility = View.GONE
                        linear_layout.visibility = View.VISIBLE
                    } else {
                        button_jiaru.visibility = View.VISIBLE
                        linear_layout.visibility = View.GONE
                    }
                } else {
                    button_jiaru.visibility = View.VISIBLE
                    linear_layout.visibility = View.GONE
                }
            }
            // Rebuilds every derived cart value from scratch, so entries removed from the map
            // disappear from totals, list and orderlist.
            val iterator1 = QuataLorConfigure.purchaseVehicle!!.keys.iterator()
            val list: ArrayList<PurchaseVehicle> = ArrayList()
            listdatacommodityadd = ArrayList()
            var lun = 0
            // prcie sums price times number, e.g. 3.5 × 2 plus 10.0 × 1 gives 17.0 with lun = 3.
            var prcie = 0.0
            orderlist = ""

            // orderlist collects "id_number," for every cart entry
            while (iterator1.hasNext()) {
                val id = iterator1.next()
                val purchaseVeh = QuataLorConfigure.purchaseVehicle!![id]!!
                lun += purchaseVeh.number
                prcie += purchaseVeh.price * purchaseVeh.number.toDouble()
                list.add(purchaseVeh)
                val purchaseVehicle = PurchaseVehicle1()
                purchaseVehicle.id = purchaseVeh.id
                purchaseVehicle.number = purchaseVeh.number
                purchaseVehicle.image = purchaseVeh.image
                purchaseVehicle.name = purchaseVeh.name
                purchaseVehicle.price = purchaseVeh.price
                purchaseVehicle.type = purchaseVeh.type
                listdatacommodityadd!!.add(purchaseVehicle)
                // Entries id 12 × 2 and id 7 × 1 give 12_2,7_1, in HashMap key order.
                orderlist += purchaseVeh.id.toString() + "_" + purchaseVeh.number + ","
            }
            // ShopCarView receives the total price and the item count.
            findViewById<ShopCarView>(R.id.car_mainfl).UpdateAmount(prcie, lun)
            // The cart list adapter is created on the first rebuild and fed new lists after that.
            if (business_comm == null) {
                business_comm = Business_CommodityCart(this@DeliciousFoodActivity, this@DeliciousFoodActivity, list)
                findViewById<RecyclerView>(R.id.recyclerview_gouwu).apply { this.adapter = business_comm }
            } else {
                business_comm!!.UpdateData(list)
            }

        }

    }
    /**
     * msg.obj must be a String; it is shown as a non-closing message dialog.
     */
    val handler_showdialog: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val message = msg.obj as String
            ShowDialog(this@DeliciousFoodActivity, this@DeliciousFoodActivity, message, false).show()
        }
    }

    /**
     * On code 0 it stores delicious, sets textview_biaoti and builds the pager through InitItem;
     * errors and completion close the wait dialog.
     */
    private val getshopfoodinfo = object : Observer<JSONObject> {

        public override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@DeliciousFoodActivity, "请稍等...")
        }

        public override fun onNext(t: JSONObject) {
            try {
                when (t.getInteger("code")) {
                    0 -> {
                        val delicious = JSONObject.parseObject(t.toJSONString(), DeliciousFood::class.java)
                        this@DeliciousFoodActivity.delicious = delicious
                        findViewById<TextView>(R.id.textview_biaoti).apply {
                            this.text = delicious.name
                        }
                        InitItem(delicious)
                    }
                    10000 -> {
                        ShowLogOut(this@DeliciousFoodActivity, this@DeliciousFoodActivity, QuataLorConfigure.userObj!!.username!!)
                    }
                    else -> {
                        QuataLorConfigure.ShowToast(this@DeliciousFoodActivity, t.getString("msg"))
                    }
                }
            } catch (e: Exception) {
                Log.v("app", "----获取商家菜单列表--------->>>>$e")
            }
        }

        public override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }

        public override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }


    /**
     * BaseActivity inflates this layout, so every findViewById in initView refers to it.
     */
    override fun getResId(): Int {
        return R.layout.deliciousfood_activity
    }

    /**
     * The screen does not react to network changes in either direction.
     */
    override fun onNetworkConnected(type: NetUtils.NetType?) {}

    override fun onNetworkDisConnected() {}

}
