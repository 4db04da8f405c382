/*
 * Shows a feed of Dynamic posts in a RecyclerView with a profile header, pull-to-refresh and paged
 * load-more, all fetched through QuataLorConfigure.userInterface.ChatDynamicAll. initView calls
 * init_listener, which builds the header, wires the refresh, load and scroll listeners, and
 * schedules the first UpdateData. UpdateData resets paging and feeds up_dynamlist, which replaces
 * the list and creates the adapter on the first non-empty page. AddData advances INDEX and feeds
 * add_dynamlist, which appends to that adapter. The shared state is the INDEX/MAXCOUNT page
 * cursor, findAdapter, and the scroll offset mDistance that styles the title bar; disposables
 * collects every request so onDestroyView can cancel them.
 */
package com.dl.quatalor.activity.fragment

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Unbinder

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.MainActivity
import com.dl.quatalor.R
import com.dl.quatalor.activity.FriendsDynamicActivity
import com.dl.quatalor.activity.UpdateDTBackgroundActivity
import com.dl.quatalor.activity.base.BaseFragment
import com.dl.quatalor.activity.layout_item.FindAdapter
import com.dl.quatalor.activity.receiver.SwipeRefresh
import com.dl.quatalor.activity.view.FaBuDiaLog
import com.dl.quatalor.activity.view.ImageWatcher
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.activity.view.SwipeRefreshLayout2
import com.dl.quatalor.dao.Dynamic
import com.dl.quatalor.service.QuataLorConfigure

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class FindFragment : BaseFragment(), ImageWatcher.OnPictureLongPressListener {
    var mainActivity: MainActivity? = null
    var dynamicList: ArrayList<Dynamic>? = null
    var findAdapter: FindAdapter? = null
    /**
     * Vertical scroll offset summed from onScrolled and clamped there at 0; it sets the title
     * bar's alpha and the state toggle, and add_dynamlist lowers it by 111 after each load-more.
     */
    var mDistance = 0
    /**
     * Page number sent as a string to ChatDynamicAll. UpdateData resets it to 0, AddData raises
     * it, and add_dynamlist rolls it back when a page is empty or fails.
     */
    var INDEX = 0
    /**
     * Page size sent with every request; UpdateData sets it back to 10.
     */
    var MAXCOUNT = 10
    @BindView(R.id.line_bg_biaoti)
    lateinit var line_bg_biaoti: FrameLayout
    @BindView(R.id.imageView_main4_icon)
    lateinit var imageView_main4_icon: ImageView
    @BindView(R.id.textView_text)
    lateinit var textView_text: TextView
    @BindView(R.id.lien_hhhh)
    lateinit var lien_hhhh: TextView
    @BindView(R.id.imageView_xiangji)
    lateinit var imageView_xiangji: ImageView
    @BindView(R.id.recycrView_find)
    lateinit var recycrViewfind: RecyclerView
    @BindView(R.id.refresh_widget)
    lateinit var refresh_widget: SwipeRefreshLayout2
    /**
     * Inflated in init_listener and attached to the adapter only when the adapter is first
     * created; the header's child views are looked up through it.
     */
    var listViewHeader: View? = null

    var textview_myname: TextView? = null
    var imageview_myicon: ImageView? = null
    var imageview_bg: ImageView? = null

    /**
     * 更新集合数据的集合了哦
     */
    var dynamicList_update: ArrayList<Dynamic>? = null
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView, so onDestroyView
     * assumes onCreateView ran first.
     */
    private var unbinder: Unbinder? = null
    /**
     * Each observer adds its subscription in onSubscribe. clear() disposes them but leaves the
     * container usable for later requests.
     */
    private val disposables = CompositeDisposable()
    /**
     * True while the title bar is in its scrolled style, with swapped icons and visible title
     * views; it keeps the style switch from rerunning on every scroll event.
     */
    var state = false
    override fun getResId(): Int {
        return R.layout.findfragment
    }

    override fun initView() {
        init_listener()
    }

    @OnClick(R.id.lien_fanhui)
    fun fanhui(view: View) {
        // Returns to MainActivity's previous tab, so mainActivity must already be set by
        // init_listener.
        mainActivity!!.CheckView(mainActivity!!.lastTab)
    }

    override fun initData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Binds every @BindView field and @OnClick method to the view from BaseFragment; a null
        // view throws here.
        unbinder = ButterKnife.bind(this, view!!)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels any pending feed requests so their observers do not touch views after they are
        // unbound on the next line.
        disposables.clear()
        unbinder!!.unbind()
    }

    fun init_listener() {
        // The cast throws if this fragment is hosted by any activity other than MainActivity.
        mainActivity = activity as MainActivity
        // The header is inflated without a parent, so the cover box gets its size explicitly
        // below.
        listViewHeader = LayoutInflater.from(context).inflate(R.layout.dongtai_top, null)
        textview_myname = listViewHeader!!.findViewById(R.id.textview_myname)
        imageview_myicon = listViewHeader!!.findViewById(R.id.imageview_myicon)
        imageview_bg = listViewHeader!!.findViewById(R.id.imageview_bg)
        val find_bg = listViewHeader!!.findViewById<RelativeLayout>(R.id.recycler_bgss)
        // Sizes the cover box to the configured width by width plus 20, e.g. width 1080 gives 1080
        // by 1100 pixels.
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams(QuataLorConfigure.width, QuataLorConfigure.width + 20))
        find_bg.layoutParams = layoutParams
        //        最新动态封面点击出现dialog
        imageview_bg!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val alertDialog = AlertDialog.Builder(context)
                alertDialog.setNeutralButton("更换相册封面") { dialog, which ->
                    val intent = Intent(context, UpdateDTBackgroundActivity::class.java)
                    startActivity(intent)
                }
                alertDialog.create().show()
            }
        })
//        刷新的监听
        refresh_widget.setOnRefreshListener(object : SwipeRefresh.OnRefreshListener {
            override fun onRefresh() {
                // The reload starts 1000 ms after the pull, and up_dynamlist stops the spinner.
                refresh_widget.postDelayed({ UpdateData() }, 1000)
            }
        })
//        加载监听
        refresh_widget.setOnLoadListener(object : SwipeRefreshLayout2.OnLoadListener {
            override fun onLoad() {
                // Load-more does nothing until the first page has created the adapter. The footer
                // added here is removed, and loading is cleared, in add_dynamlist's onComplete or
                // onError.
                if (findAdapter != null) {
                    refresh_widget.setLoading(true)
                    findAdapter!!.addFooterView(NoDataView())
                    refresh_widget.postDelayed({ AddData() }, 1000)
                    Log.v("OkHttp", "======加载更多")
                }
            }
        })
        recycrViewfind.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // dy is negative when scrolling up, so the sum tracks the net offset from the top.
                mDistance += dy
                if (mDistance < 0) {
                    mDistance = 0
                }
                // Alpha is offset divided by 2, so 0 to 510 maps to 0 to 255; e.g. 300 gives alpha
                // 150. Past 510 the last colour stays.
                if (mDistance <= 510) line_bg_biaoti.setBackgroundColor(Color.argb(mDistance / 2, 255, 255, 255))
                // Switches to the scrolled style once the offset reaches half the screen width,
                // e.g. 540 for width 1080. It switches back only at 0, so offsets in between keep
                // the current style.
                if (mDistance >= QuataLorConfigure.width / 2 && !state) {
                    val window = activity!!.window
                    QuataLorConfigure.Immersive1(window)
                    state = true
                    imageView_main4_icon.setImageResource(R.drawable.left_colse1)
                    imageView_xiangji.setImageResource(R.drawable.xiangji1)
                    textView_text.visibility = View.VISIBLE
                    lien_hhhh.visibility = View.VISIBLE
                } else if (mDistance <= 0 && state) {
                    val window = activity!!.window
                    QuataLorConfigure.Immersive(window)
                    state = false
                    imageView_main4_icon.setImageResource(R.drawable.left_colse)
                    imageView_xiangji.setImageResource(R.drawable.xiangji)
                    textView_text.visibility = View.GONE
                    lien_hhhh.visibility = View.GONE
                }
            }
        })
        // First load of the feed, 100 ms after the listeners are set.
        refresh_widget.postDelayed({ UpdateData() }, 100)
    }

    /**
     * Required by ImageWatcher.OnPictureLongPressListener; long presses are ignored.
     */
    override fun onPictureLongPress(v: ImageView?, url: String?, pos: Int) {}

    /**
     * 第一次进入页面更新操作的方法
     */
    private val up_dynamlist: Observer<JSONObject> = object : Observer<JSONObject> {
        // One observer instance is reused for every UpdateData call, so its state is reset here on
        // each subscription.
        override fun onSubscribe(d: Disposable) {
            disposables.add(d)
            // A fresh list for each request makes a refresh replace the feed instead of appending
            // to it.
            dynamicList_update = ArrayList()
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                // Only code 0 is treated as a data response. A missing array or field
                // throws, and the catch below drops the whole response silently.
                if (jsonObject.getInteger("code") == 0) {
                    val datelArray = jsonObject.getJSONArray("date")
                    for (i in 0 until datelArray.size) {
                        // Each entry is copied field by field into a new Dynamic; fastjson's
                        // getString and getInteger return null for absent keys.
                        val d = datelArray.getJSONObject(i)
                        val url_mp4 = d.getString("url_mp4")
                        val image = d.getString("image")
                        val city = d.getString("city")
                        val user_image = d.getString("user_image")
                        val userid = d.getInteger("user_id")
                        val user_name = d.getString("user_name")
                        val comment1 = d.getInteger("comment")
                        val content = d.getString("content")
                        val thumbs = d.getInteger("thumbs")
                        val browse = d.getInteger("browse")
                        val time = d.getString("time")
                        val id = d.getInteger("id")
                        val user_level = d.getInteger("user_level")
                        val agree = d.getInteger("agree")
                        val dynamic = Dynamic()
                        dynamic.url_mp4 = url_mp4
                        dynamic.city = city
                        dynamic.user_image = user_image
                        dynamic.userid = userid
                        dynamic.user_name = user_name
                        dynamic.comment = comment1
                        dynamic.content = content
                        dynamic.thumbs = thumbs
                        dynamic.browse = browse
                        dynamic.time = time
                        dynamic.id = id
                        dynamic.user_level = user_level
                        dynamic.agree = agree
                        dynamic.image = image
                        dynamicList_update!!.add(dynamic)
                    }
                    // An empty first page leaves the previous list and adapter as they were.
                    if (dynamicList_update!!.size > 0) {
                        // From here dynamicList and dynamicList_update refer to the same list.
                        dynamicList = dynamicList_update
                        // The adapter, header and header click listeners are set up only on the
                        // first non-empty load. Later refreshes give the existing adapter the new
                        // list.
                        if (findAdapter == null) {
                            findAdapter = FindAdapter(activity!!, context!!, dynamicList!!)
                            findAdapter!!.disableLoadMoreIfNotFullPage_setRecyclerView(recycrViewfind)
                            recycrViewfind.adapter = findAdapter
                            //首页头部推荐部分
                            findAdapter!!.setHeaderView(listViewHeader)
                            var line_text: LinearLayout
                            // This takes the first six ids from QuataLorConfigure.dynamicEntryIds, so that
                            // array must hold at least six entries that exist in the header
                            // layout.
                            for (i in 0..5) {
                                line_text = listViewHeader!!.findViewById(Integer.valueOf("" + QuataLorConfigure.dynamicEntryIds[i]))
                                line_text.setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(view: View) {
                                        val intent = Intent(context, FriendsDynamicActivity::class.java)
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        // Every header entry sends the same extra: the signed-in
                                        // user's id as a string.
                                        intent.putExtra("type", QuataLorConfigure.userObj!!.id.toString() + "")
                                        startActivity(intent)
                                    }
                                })
                            }
                        } else {
                            findAdapter!!.setNewData(dynamicList)
                        }
                    }
                } else if (jsonObject.getInteger("code") == 1) {
                    QuataLorConfigure.ShowToast(context!!, "没有更多信息了>.>")
                } else if (jsonObject.toString() == "{\"code\":-4}") {
                    ShowLogOut(context!!, activity!!, "网络当前异常!")
                }
            } catch (e: Exception) {
            }
        }

        override fun onError(e: Throwable) {
            // Both onError and onComplete stop the refresh spinner that UpdateData started.
            refresh_widget.setRefreshing(false)
            ShowLogOut(context!!, activity!!, "网络当前异常!")
        }

        override fun onComplete() {
            refresh_widget.setRefreshing(false)
        }
    }
    /**
     * Restarts paging at page 0 with size 10, shows the spinner and requests the first page;
     * up_dynamlist handles the result.
     */
    fun UpdateData() {
        INDEX = 0
        MAXCOUNT = 10
        refresh_widget.setRefreshing(true)
        val userInterface = QuataLorConfigure.userInterface!!
        // Arguments in order: user id, token, page index and page size, all as strings.
        userInterface.ChatDynamicAll(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, "" + INDEX, "" + MAXCOUNT)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(up_dynamlist)
    }

    /**
     * Moves to the next page before requesting it. add_dynamlist undoes this when the page is
     * empty or fails, so the next load-more retries the same page; e.g. INDEX 2 becomes 3, and an
     * empty reply sets it back to 2.
     */
    fun AddData() {
        INDEX++
        val userInterface = QuataLorConfigure.userInterface!!
        userInterface.ChatDynamicAll(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, "" + INDEX, "" + MAXCOUNT)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(add_dynamlist)
    }

    /**
     * 加载更多的集合
     */
    private val add_dynamlist: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            disposables.add(d)
            // dynamicList is replaced by a new list holding only this page, so after a load-more
            // it no longer holds the whole feed; the adapter keeps the full data.
            dynamicList = ArrayList()
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                if (code != null && code == 0) {
                    val datelArray = jsonObject.getJSONArray("date")
                    for (i in 0 until datelArray.size) {
                        val d = datelArray.getJSONObject(i)
                        val url_mp4 = d.getString("url_mp4")
                        val image = d.getString("image")
                        val city = d.getString("city")
                        val user_image = d.getString("user_image")
                        val userid = d.getInteger("user_id")
                        val user_name = d.getString("user_name")
                        val comment1 = d.getInteger("comment")
                        val content = d.getString("content")
                        val thumbs = d.getInteger("thumbs")
                        val browse = d.getInteger("browse")
                        val time = d.getString("time")
                        val id = d.getInteger("id")
                        val user_level = d.getInteger("user_level")
                        val agree = d.getInteger("agree")
                        val dynamic = Dynamic()
                        dynamic.url_mp4 = url_mp4
                        dynamic.city = city
                        dynamic.user_image = user_image
                        dynamic.userid = userid
                        dynamic.user_name = user_name
                        dynamic.comment = comment1
                        dynamic.content = content
                        dynamic.thumbs = thumbs
                        dynamic.browse = browse
                        dynamic.time = time
                        dynamic.id = id
                        dynamic.user_level = user_level
                        dynamic.agree = agree
                        dynamic.image = image
                        dynamicList!!.add(dynamic)
                    }
                    if (dynamicList!!.size > 0) {
                        // findAdapter must be non-null here; the load listener only calls AddData
                        // once the adapter exists.
                        findAdapter!!.addData(dynamicList!!)
                    } else {
                        INDEX = INDEX - 1
                    }
                } else if (code != null && code == 10000) {
                    // Code 10000 opens ShowLogOut with the current username, which must be
                    // non-null.
                    ShowLogOut(context!!, activity!!, QuataLorConfigure.userObj!!.username!!)
                }
            } catch (e: Exception) {
                // A parse failure also rolls the page back; the guard keeps INDEX from going below
                // 0.
                if (INDEX > 0) INDEX = INDEX - 1
                QuataLorConfigure.ShowToast(context!!, "当前网络异常!")
            }
        }

        override fun onError(e: Throwable) {
            if (INDEX > 0) INDEX = INDEX - 1
            ShowLogOut(context!!, activity!!, "当前网络异常!")
            // Both error and completion remove the loading footer and end the loading state set by
            // the load listener.
            findAdapter!!.removeAllFooterView()
            refresh_widget.setLoading(false)
            // This is not clamped here; a negative result is reset to 0 on the next onScrolled.
            mDistance -= 111
        }

        override fun onComplete() {
            findAdapter!!.removeAllFooterView()
            refresh_widget.setLoading(false)
            mDistance -= 111
        }
    }

    /**
     * Inflates a new footer view, without a parent, on each call.
     */
    fun NoDataView(): View? {
        return LayoutInflater.from(context).inflate(R.layout.listview_footer, null)
    }

    /**
     * Opens FaBuDiaLog using the host activity, so context and activity must both be present.
     */
    @OnClick(2131231486)
    fun clickNew(view: View) {
        val faBuDiaLog = FaBuDiaLog(context!!, activity!!)
        faBuDiaLog.show()
    }



}
