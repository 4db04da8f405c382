/*
 * Holds app-wide mutable state in one singleton object, and gives helpers used across screens. The
 * state covers the logged-in user, base URLs, the open activity list, the loading dialog, the
 * toast and screen size. The helpers build Retrofit clients, Glide request options, empty-state
 * views, web-link intents, emoji spans, MD5 hex strings and chat timestamps. Several helpers read
 * fields that callers must set first, such as width, height, DEBUG and userObj. The loading dialog
 * and toast are cached in fields so that repeated calls reuse one instance instead of stacking new
 * ones.
 */
package com.dl.quatalor.service

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.dl.quatalor.R
import com.dl.quatalor.act.Business_ItemCommodity
import com.dl.quatalor.activity.WebViewActivity
import com.dl.quatalor.activity.layout_item.ListViewAdapter
import com.dl.quatalor.activity.layout_item.No_DataAdaptrt
import com.dl.quatalor.activity.layout_item.PlayButton
import com.dl.quatalor.activity.view.RoundedCornersTransform
import com.dl.quatalor.activity.view.ShowOperationDialog
import com.dl.quatalor.dao.PurchaseVehicle
import com.dl.quatalor.dao.UserObj
import com.dl.quatalor.interfaces.UserInterface
import com.lqr.emoji.EmojiManager

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.security.MessageDigest
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import java.util.regex.Matcher
import java.util.regex.Pattern

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * All members live on one process-wide instance, so every screen reads and writes the same fields
 * and the last writer wins.
 */
object QuataLorConfigure {
    var userInterface: UserInterface? = null
    var userObj: UserObj? = null//当前登陆用户信息
    /**
     * Explicit getter-style functions need distinct JVM names here, because the properties already
     * generate getUserInterface, getUserObj and getWidth on the JVM.
     */
    @JvmName("userInterfaceOf") fun getUserInterface() = userInterface
    @JvmName("userObjOf") fun getUserObj() = userObj
    @JvmName("widthOf") fun getWidth() = width
    var moneyFormat: NumberFormat? = null//小数点规格
    var closeActivity: Activity? = null//关闭的Activity
    var aName: String = ""//直接从首页点击到商家详情时商家名称
    var aImage: String = ""//直接从首页点击到商家详情时商家图片
    var amoney: String = ""//直接从首页点击到商家详情时商家金额
    @JvmName("putAmoney") fun setAmoney(s: String) { amoney = s }
    var update_DT: Boolean = false//是否需要重新获取订单状态
    @JvmName("putUpdate_DT") fun setUpdate_DT(b: Boolean) { update_DT = b }
    var videoComment: Boolean = false
    /**
     * "-1" is the unset value for types, orderid and shoporderid, matching the "-1" sentinel that
     * ClickJumpUrl treats as "no link".
     */
    var types: String = "-1"
    var orderid: String = "-1"
    var shoporderid: String = "-1"
    var repeat_Play: Boolean = false//是否主动暂停
    var startVideo: Boolean = true
    var loadingDialog: Dialog? = null//加载中
    var business_item: Business_ItemCommodity? = null//当前所在商家界面
    var update_ShoppingCart: Boolean = false//是否更新购物车
    var double_Speed = 1f
    var update_Map: Boolean = false//是否更新画地图
    var yuyin_buuton: PlayButton? = null//语音播放
    var foodOrder = false
    var activity_view: ArrayList<Activity>? = null//打开的界面
    var purchaseVehicle: HashMap<Int, PurchaseVehicle>? = null//订单集合
    var takeFood: String = ""//自提与外卖
    var paymentType = -1//选中的支付方式
    var MYORDERSTATE = false//是否从我的界面跳转到订单界面
    var loginout = false//是否退出登录
    var URL = "http://api.shop.example:8083/"
    var URL_Mall = "http://mall.shop.example/"
    var URL_FILE = "http://files.shop.example/"
    /**
     * Six view ids, in the order of the six entries they identify.
     */
    val dynamicEntryIds = intArrayOf(R.id.lien_dongtai1, R.id.lien_dongtai2, R.id.lien_dongtai3, R.id.lien_dongtai4, R.id.lien_dongtai5, R.id.lien_dongtai6)//动态头部六个入口
    //获取图片缩略图
    fun GetImageSuo(): String {
        // Builds a resize query suffix whose square size is a third of the stored screen width,
        // e.g. width 1080 gives h_360,w_360; with width still 0 it gives h_0,w_0.
        return "?x-oss-process=image/resize,m_fixed,h_${width / 3},w_${width / 3} "
    }

    /**
     * Shows one shared loading dialog: it builds the dialog only when none is cached, otherwise it
     * just updates the tip text and shows the cached one again.
     */
    fun ShowDialog(context: Context, msg: String) {
        if (loadingDialog == null) {
            val mView: View = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null)
            val dialog_loading_view: LinearLayout = mView.findViewById(R.id.dialog_loading_view)
            val tipTextView: TextView = mView.findViewById(R.id.tipTextView)
            tipTextView.setText(msg)
            // The dialog is bound to the context of the call that created it; later calls reuse it
            // even when they pass a different context.
            loadingDialog = Dialog(context, R.style.MyDialogStyle)
            loadingDialog!!.setCancelable(true)
            loadingDialog!!.setCanceledOnTouchOutside(false)
            loadingDialog!!.setContentView(dialog_loading_view, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))// 设置布局
            // A dim amount of 0 keeps the screen behind the loading dialog undimmed.
            loadingDialog!!.getWindow().setDimAmount(0f)
            // Clearing the field on dismiss makes the next ShowDialog call build a fresh dialog
            // instead of re-showing a dismissed one.
            loadingDialog!!.setOnDismissListener(DialogInterface.OnDismissListener { dialogInterface -> loadingDialog = null })
            val allenDialogWindow = loadingDialog!!.getWindow()
            val allenLayoutParams = allenDialogWindow.getAttributes()
            allenLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            allenLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            allenDialogWindow.setWindowAnimations(R.style.dialogWindowAnim)
            allenDialogWindow.setBackgroundDrawableResource(R.color.vifrification)
            allenDialogWindow.setGravity(Gravity.CENTER)
            allenDialogWindow.setAttributes(allenLayoutParams)
            allenDialogWindow.setWindowAnimations(R.style.MyDialogStyle)
            loadingDialog!!.show()
        } else {
            loadingDialog!!.findViewById<TextView>(R.id.tipTextView)?.setText(msg)
            loadingDialog!!.show()
        }
    }

    /**
     * Returns an adapter backed by a single placeholder item "no", so a list shows exactly one
     * empty-state row; a null context or message throws here.
     */
    fun GetNoData(context: Context?, mess: String?, ridimage: Int): ListViewAdapter<String> {
        val noDataList = ArrayList<String>()
        noDataList.add("no")
        return No_DataAdaptrt(context!!, noDataList, mess!!, ridimage)
    }

    fun JiaZai(context: Context): View {
        return LayoutInflater.from(context).inflate(R.layout.jiazai_load, null)
    }

    //无数据提示
    fun GetNoDataView(context: Context?, mess: String?, ridimage: Int): View {
        val mView: View = LayoutInflater.from(context).inflate(R.layout.no_data, null)
        val imageView = mView.findViewById<ImageView>(R.id.imageView)
        val textview = mView.findViewById<TextView>(R.id.textview)
        imageView.setImageResource(ridimage)
        textview.setText(mess)
        return mView
    }

    //无数据提示
    fun GetNoDataView11(context: Context?, mess: String?, ridimage: Int): View {
        val mView: View = LayoutInflater.from(context).inflate(R.layout.no_data, null)
        val imageView = mView.findViewById<ImageView>(R.id.imageView)
        val linear = mView.findViewById<LinearLayout>(R.id.linearlayouttops)
        val textview = mView.findViewById<TextView>(R.id.textview)
        imageView.setImageResource(ridimage)
        textview.setText(mess)
        val layoutParams: ViewGroup.LayoutParams = linear!!.getLayoutParams()
        // Example: height 1920 and density 3 give 1920 - dip2px(115) = 1920 - 345 = 1575 px; with
        // height still 0 the result is negative.
        layoutParams.height = height - dip2px(context!!, 115f)
        layoutParams.width = width
        linear.setLayoutParams(layoutParams)
        return mView
    }

    //无数据提示
    fun GeterrorNoDataView(context: Context?, mess: String?, ridimage: Int): View {
        val mView: View = LayoutInflater.from(context).inflate(R.layout.no_data2, null)
        val imageView = mView.findViewById<ImageView>(R.id.imageView)
        val textview = mView.findViewById<TextView>(R.id.textview)
        imageView.setImageResource(ridimage)
        textview.setText(mess)
        return mView
    }

    /**
     * Image-only empty view from no_data1; it never returns null despite the nullable type.
     */
    fun NoDataView(context: Context?, ridimage: Int): View? {
        val mView: View = LayoutInflater.from(context).inflate(R.layout.no_data1, null)
        val imageView = mView.findViewById<ImageView>(R.id.imageView)
        imageView.setImageResource(ridimage)
        return mView
    }

    /**
     * Dismisses and forgets the cached loading dialog; the reference is cleared even if dismiss
     * throws, so the next ShowDialog starts clean.
     */
    fun colse_dlog() {
        try {
            if (loadingDialog != null) {
                loadingDialog!!.dismiss()
                loadingDialog = null
            }
        } catch (e: Exception) {
            loadingDialog = null
        }
    }

    /**
     * True only when the permission is currently granted; denied and not-yet-asked both give
     * false.
     */
    fun QueryJurisdiction(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    }

    /**
     * Glide options: corners rounded by 8 px, decode size forced to 220x220, and the same default
     * image for loading, null source and failure.
     */
    fun GETRequestOptions1(): RequestOptions? {
        return RequestOptions.bitmapTransform(RoundedCorners(8)).override(220, 220).placeholder(R.drawable.msg_image_default).fallback(R.drawable.msg_image_default).error(R.drawable.msg_image_default)
    }

    var objectmess: Observer<JSONObject> = object : Observer<JSONObject> {

        override fun onSubscribe(d: Disposable) {
        }

        // Returns early when the response code is anything other than 1, including a missing code;
        // parse exceptions are logged, not rethrown.
        override fun onNext(data_: JSONObject) {
            try {
                if (data_.getInteger("code")?.toInt() != 1) {
                    return
                }
            } catch (e: Exception) {
                Log.v("app", "操作错误>>>>>>>>>>>>>>>" + e)
            }

        }

        override fun onComplete() {
        }

        override fun onError(e: Throwable) {
        }
    }

    /**
     * Builds a new Retrofit instance on each call, with 3-second read and connect timeouts, Gson
     * conversion and RxJava2 call adapters.
     */
    fun create(): Retrofit? {
        val client_bulier: OkHttpClient.Builder = OkHttpClient().newBuilder()
        client_bulier.readTimeout(3000, TimeUnit.MILLISECONDS)
        client_bulier.connectTimeout(3000, TimeUnit.MILLISECONDS)
        // DEBUG is read when create runs, so it must be set before the first client is built; full
        // request and response bodies are logged only then.
        if (DEBUG) {
            val logging = HttpLoggingInterceptor()
            logging.setLevel(HttpLoggingInterceptor.Level.BODY)
            client_bulier.addInterceptor(logging)
        }
        return Retrofit.Builder()
                .baseUrl(URL)
                .client(client_bulier.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
    }

    fun ClickJumpUrl(context: Context, url: String) {
        if (url == "-1") return
        if (url.indexOf("http://") != -1 || url.indexOf("https://") != -1) {
            val mIntent: Intent = Intent(context, WebViewActivity::class.java)
            var sb: StringBuffer = StringBuffer()
            sb.append(url)
            // User id and token are appended only for the app's own hosts, so other sites never
            // receive them; userObj must be non-null on that path or the !! throws.
            if (isAppHost(url)) {
                // Chooses the separator by whether a query already exists, e.g. a path ending in
                // "?x=1" gets "&userid=…" rather than a second "?".
                sb.append(if (url.contains("?")) "&userid=" else "?userid=").append(userObj!!.id)
                sb.append("&token=").append(userObj!!.token)
            }
            mIntent.putExtra("url", sb.toString())
            mIntent.putExtra("title", "广告")
            context.startActivity(mIntent)
        }
    }

    /**
     * Compares only the host part, case-insensitively, against the hosts of URL, URL_Mall and
     * URL_FILE, so port and path differences do not matter; a URL with no parsable host gives
     * false.
     */
    private fun isAppHost(url: String): Boolean {
        val host = Uri.parse(url).host ?: return false
        return listOf(URL, URL_Mall, URL_FILE).any { host.equals(Uri.parse(it).host, ignoreCase = true) }
    }

    /**
     * Returns the MD5 digest as 32 lowercase hex characters, or an empty string if the digest
     * algorithm cannot be obtained.
     */
    fun string2MD5(inStr: String): String {
        val md5: MessageDigest
        try {
            md5 = MessageDigest.getInstance("MD5")
        } catch (e: Exception) {
            println(e.toString())
            e.printStackTrace()
            return ""
        }
        val charArray = inStr.toCharArray()
        val byteArray = ByteArray(charArray.size)
        for (i in charArray.indices) {
            // Each char is narrowed to its low 8 bits before hashing.
            byteArray[i] = charArray[i].toByte()
        }
        val md5Bytes = md5.digest(byteArray)
        val hexValue = StringBuffer()
        for (b in md5Bytes) {
            val value = b.toInt() and 0xff
            // Pads single-digit bytes so that each byte yields exactly two characters, e.g. 0x0a
            // becomes "0a" rather than "a".
            if (value < 16) {
                hexValue.append("0")
            }
            hexValue.append(Integer.toHexString(value))
        }
        return hexValue.toString()
    }

    var DEBUG = false

    //微信是否安装
    var WEIXINICON = false
    /**
     * Shows a one-button notice dialog only while WEIXINICON is false; the click callback does
     * nothing beyond closing the dialog.
     */
    fun WeiXinApp(context: Context) {
        if (!WEIXINICON) {
            val positioneDialog = ShowOperationDialog(context, "手机未安装微信!", "确认")
            positioneDialog.SetDialogOnclickView(object : ShowOperationDialog.DialogOnclickView {
                override fun SetDialogOnclickView(suess: Boolean) {
                    return
                }
            })
            positioneDialog.show()
        }
    }

    var CITY_ADDRESS: String = "未知"//当前定位城市
    /**
     * Defaults to 1 until changed by the location and city-switch flow.
     */
    var Location_state = 1//判断用户定位与切换城市  默认为1
    var usercity = ""//用户当前所在城市

    /**
     * Registers an activity so that CloseActivityAll can finish it later; the list is created
     * lazily on first use.
     */
    fun AddActivity(activity: Activity) {
        if (activity_view == null) activity_view = ArrayList<Activity>()
        activity_view!!.add(activity)
    }

    fun CloseActivityAll() {
        // 遍历副本，避免在遍历时修改列表
        if (activity_view != null) for (act in ArrayList(activity_view!!)) {
            act.finish()
            activity_view!!.remove(act)
        }
        // Nulls the list afterwards, so the next AddActivity starts a new one.
        activity_view = null
    }

    /**
     * Formats with at most two decimals and no trailing zeros, e.g. 12.5 gives "12.5", 3.0 gives
     * "3" and 1.256 gives "1.26"; the formatter is created once and cached.
     */
    fun GetMoney(price: Double): String {
        if (moneyFormat == null) {
            moneyFormat = DecimalFormat("#.##")
        }
        return moneyFormat!!.format(price)
    }

    val REQUEST_CITY = 1003//切换城市

    /**
     * Maps levels 1 to 5 onto the leve_0 to leve_4 drawables; any other level returns -1, which is
     * not a valid resource id.
     */
    fun GetLevel(level: Int): Int {
        var images: Int = -1
        if (level == 1) {
            images = R.drawable.leve_0
        } else if (level == 2) {
            images = R.drawable.leve_1
        } else if (level == 3) {
            images = R.drawable.leve_2
        } else if (level == 4) {
            images = R.drawable.leve_3
        } else if (level == 5) {
            images = R.drawable.leve_4
        }
        return images
    }

    /**
     * Like GETRequestOptions1, but with a caller-chosen corner radius in px and a different
     * default image.
     */
    fun GETRequestOptions2(rounding: Int): RequestOptions {
        return RequestOptions.bitmapTransform(RoundedCorners(rounding)).override(220, 220).placeholder(R.drawable.discover_image_default).fallback(R.drawable.discover_image_default).error(R.drawable.discover_image_default)
    }

    /**
     * The "Yuan" variants add circleCrop and differ only in the default image.
     */
    fun GETRequestOptionsYuan(): RequestOptions {
        return RequestOptions.bitmapTransform(RoundedCorners(6)).override(220, 220).circleCrop().placeholder(R.drawable.mylocation_user_logo).fallback(R.drawable.mylocation_user_logo).error(R.drawable.mylocation_user_logo)
    }

    fun GETRequestOptionsYuan2(): RequestOptions {
        return RequestOptions.bitmapTransform(RoundedCorners(6)).override(220, 220).circleCrop().placeholder(R.mipmap.myuserimage).fallback(R.mipmap.myuserimage).error(R.mipmap.myuserimage)
    }

    fun GETRequestOptionsnodaYuan(): RequestOptions {
        return RequestOptions.bitmapTransform(RoundedCorners(6)).override(220, 220).circleCrop().placeholder(R.drawable.image_noyuan).fallback(R.drawable.image_noyuan).error(R.drawable.image_noyuan)
    }

    fun GETRequestOptionsYuan1(): RequestOptions {
        return RequestOptions.bitmapTransform(RoundedCorners(6)).override(220, 220).circleCrop().placeholder(R.drawable.discover_image_default).fallback(R.drawable.discover_image_default).error(R.drawable.discover_image_default)
    }

    /**
     * Converts the radius from dp to px and rounds all four corners; rid serves as placeholder,
     * fallback and error image.
     */
    fun GETRequestOptions3(context: Context?, rid: Int, dpValue: Float): RequestOptions {
        val numpx: Float = dip2px1(context!!, dpValue)
        val roundedCornersTransform: RoundedCornersTransform = RoundedCornersTransform(context, numpx)
        //通过这个方法来设置圆角矩形的哪些角是圆角。
        roundedCornersTransform.setNeedCorner(true, true, true, true)
        return RequestOptions().placeholder(R.color.text_color_333).placeholder(rid).fallback(rid).error(rid).transform(roundedCornersTransform)
    }

    fun GETRequestOptions_Image(context: Context?, rid: Int, dpValue: Float): RequestOptions {
        val numpx: Float = dip2px1(context!!, dpValue)
        val roundedCornersTransform: RoundedCornersTransform = RoundedCornersTransform(context, numpx)
        //通过这个方法来设置圆角矩形的哪些角是圆角。
        roundedCornersTransform.setNeedCorner(true, true, false, false)
        return RequestOptions().placeholder(R.color.text_color_333).placeholder(rid).fallback(rid).error(rid).transform(roundedCornersTransform)
    }

    fun GETRequestOptions_Imagebuttom(context: Context?, rid: Int, dpValue: Float): RequestOptions {
        val numpx: Float = dip2px1(context!!, dpValue)
        val roundedCornersTransform: RoundedCornersTransform = RoundedCornersTransform(context, numpx)
        //通过这个方法来设置圆角矩形的哪些角是圆角。
        roundedCornersTransform.setNeedCorner(false, false, true, true)
        return RequestOptions().placeholder(R.color.text_color_333).placeholder(rid).fallback(rid).error(rid).transform(roundedCornersTransform)
    }

    fun GETRequestOptions(): RequestOptions {
        return RequestOptions.bitmapTransform(RoundedCorners(12)).override(220, 220).placeholder(R.drawable.mylocation_user_logo).fallback(R.drawable.mylocation_user_logo).error(R.drawable.mylocation_user_logo)
    }

    /**
     * Reuses one Toast: later calls only swap its text, so rapid messages replace each other
     * instead of queueing; the first caller's context is kept in the cached toast.
     */
    fun ShowToast(context: Context, mess: String) {
        if (toast_tishi != null) {
            toast_tishi!!.setText(mess)
        } else {
            toast_tishi = Toast.makeText(context, mess, Toast.LENGTH_LONG)
        }
        toast_tishi!!.show()
    }

    //沉浸式
    fun Immersive(window: Window) {
        // Below API 21 nothing changes; from 21 on, the content is laid out under a transparent
        // status bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return

        }
        val decorView: View = window.getDecorView()
        val option: Int = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        decorView.setSystemUiVisibility(option)
        window.setStatusBarColor(Color.TRANSPARENT)
    }

    fun Immersive1(window: Window) {
        // On API 22 only, the status bar gets a translucent dark tint (#22000000) instead of full
        // transparency; every other level from 21 upward gets a transparent bar.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            val decorView: View = window.getDecorView()
            val option: Int = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.setSystemUiVisibility(option)
            window.setStatusBarColor(Color.parseColor("#22000000"))
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //Android 5.0 改变字体颜色
            val decorView: View = window.getDecorView()
            val option: Int = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.setSystemUiVisibility(option)
            window.setStatusBarColor(Color.TRANSPARENT)
        }
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    fun dip2px(context: Context, dpValue: Float): Int {
        // Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 115dp at density 3.0
        // gives 345.5, which becomes 345.
        val scale: Float = context.getResources().getDisplayMetrics().density
        return (dpValue * scale + 0.5f).toInt()
    }

    fun dip2px1(context: Context, dpValue: Float): Float {
        val scale: Float = context.getResources().getDisplayMetrics().density
        // Same formula as dip2px but without truncation, e.g. 8dp at density 2.0 gives 16.5f.
        return dpValue * scale + 0.5f
    }

    /**
     * Screen size in pixels; both stay 0 until assigned, and GetImageSuo and GetNoDataView11 use
     * whatever value is stored.
     */
    var width = 0
    var height = 0
    private var toast_tishi: Toast? = null

    fun InTextView(textview: View) {
        // Slides the view up from 50 px below into place over 300 ms; OutTextView runs the
        // reverse.
        val translateAnimation: TranslateAnimation = TranslateAnimation(0.0f, 0.0f, 50f, 0.0f)
        val animationSet: AnimationSet = AnimationSet(true);
        animationSet.addAnimation(translateAnimation)
        animationSet.setDuration(300);
        textview.setAnimation(animationSet)
    }

    fun OutTextView(textview: View) {
        val translateAnimation: TranslateAnimation = TranslateAnimation(0.0f, 0.0f, 0.0f, 50f)
        val animationSet: AnimationSet = AnimationSet(true);
        animationSet.addAnimation(translateAnimation)
        animationSet.setDuration(300);
        textview.setAnimation(animationSet)
    }

    fun Getreplace(context: Context, text: String): CharSequence {
        try {
            val sb: SpannableString = SpannableString(text)
            // Matches bracketed tokens made of CJK characters or word characters, such as
            // "[smile]"; each match is looked up as an emoji key.
            val pt: Pattern = Pattern.compile("\\[([\u4e00-\u9fa5\\w])+\\]", Pattern.CASE_INSENSITIVE)
            val matcher: Matcher = pt.matcher(text)

            while (matcher.find()) {// find()方法是查找有没有这样的字符串
                val key: String = matcher.group();// 获取key值
                val start: Int = matcher.start();// key值开始index
                val drawable: Drawable? = EmojiManager.getDrawable(context, key)
                if (drawable != null) {
                    // Draws the emoji at half its intrinsic size; tokens without a drawable stay
                    // as plain text.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);
                    sb.setSpan(ImageSpan(drawable), start, start + key.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return sb
        } catch (e: Exception) {
        }
        // Any failure while building spans falls back to the unstyled input text.
        return text
    }

    /**
     * Takes a millisecond timestamp as a string; a non-numeric string throws
     * NumberFormatException.
     */
    fun getNewChatTime(timesamp1: String): String {
        val timesample: Long = timesamp1.toLong()
        val nowCalendar1: Calendar = Calendar.getInstance()

        val desCalendar = Calendar.getInstance()
        desCalendar.setTimeInMillis(timesample);
        var todayString1: String = ""
        val HOUR_OF_DAY = desCalendar[Calendar.HOUR_OF_DAY]//24小时
        // Chooses a period-of-day word from the hour of the message, e.g. 14 gives "下午"; it is
        // embedded literally in the date patterns below.
        if (HOUR_OF_DAY >= 0 && HOUR_OF_DAY < 6) {//凌晨00:00-06:00
            todayString1 = "凌晨"
        } else if (HOUR_OF_DAY >= 6 && HOUR_OF_DAY < 12) {//上午06:00-12:00
            todayString1 = "早上"
        } else if (HOUR_OF_DAY == 12) {//中午12:00
            todayString1 = "中午"
        } else if (HOUR_OF_DAY > 12 && HOUR_OF_DAY < 18) {//下午12:00-18:00
            todayString1 = "下午"
        } else if (HOUR_OF_DAY >= 18) {//晚上18:00-24:00
            todayString1 = "晚上"
        }
        // Chinese characters are not pattern letters for SimpleDateFormat, so 月, 日 and the period
        // word print as literal text.
        val lastTime1 = "M月d日 ${todayString1}HH:mm"
        val lastTime2 = "yyyy年M月d日 ${todayString1}HH:mm"


        val resultDate: String
        if (nowCalendar1[Calendar.YEAR] == desCalendar[Calendar.YEAR]) {
            if (nowCalendar1[Calendar.MONTH] == desCalendar[Calendar.MONTH]) {
                // Day difference within the same month, e.g. today the 15th and a message on the
                // 13th give 2.
                val isDayDistance = nowCalendar1[Calendar.DATE] - desCalendar[Calendar.DATE]//判断天
                resultDate = when (isDayDistance) {
                    0 -> getHourAndMin(timesample)
                    1 -> "昨天 " + getHourAndMin(timesample)
                    in 2..6 -> {
                        // For 2 to 6 days back in the same calendar week, the weekday name is
                        // shown, e.g. a Tuesday at 14:05 gives dayNames[3-1] + "14:05" =
                        // "周二14:05".
                        if (desCalendar[Calendar.WEEK_OF_MONTH] == nowCalendar1[Calendar.WEEK_OF_MONTH]) {
                            // DAY_OF_WEEK 1 is Sunday, which falls back to the full month/day
                            // format instead of a weekday name.
                            if (desCalendar[Calendar.DAY_OF_WEEK] != 1) {
                                dayNames[desCalendar[Calendar.DAY_OF_WEEK] - 1] + getHourAndMin(timesample)
                            } else {
                                getTime(timesample, lastTime1)
                            }
                        } else {
                            getTime(timesample, lastTime1)
                        }
                    }
                    else -> {
                        getTime(timesample, lastTime1)
                    }
                }
            } else {
                // Same year but a different month always uses the month/day format, even when the
                // message is only one day old.
                resultDate = getTime(timesample, lastTime1)
            }
        } else {
            //不在同一年，带上年份
            resultDate = getYearTime(timesample, lastTime2)
        }
        return resultDate
    }

    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1, so index 0 is Sunday.
     */
    var dayNames = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
    /**
     * 获取时分
     */
    fun getHourAndMin(time: Long): String {
        // Formats in the default time zone and locale, as do getTime and getYearTime.
        val sdf: SimpleDateFormat = SimpleDateFormat("HH:mm")
        return sdf.format(Date(time))
    }

    /**
     * 按格式获取时间
     */
    fun getTime(time: Long, timeFormat: String): String {
        val sdf: SimpleDateFormat = SimpleDateFormat(timeFormat)
        return sdf.format(Date(time))
    }

    /**
     * 按带年份的格式获取时间
     */
    fun getYearTime(time: Long, yearTimeFormat: String): String {
        val sdf: SimpleDateFormat = SimpleDateFormat(yearTimeFormat)
        return sdf.format(Date(time))
    }

}
