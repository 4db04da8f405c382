/*
 * Shows a scrolling feed of Dynamic posts under a header with a cover picture, an avatar and a
 * name. It shows the full feed when the intent's "type" extra is missing or "-1", and one user's
 * feed otherwise. The startup path and pull-to-refresh call UpdateData, which resets paging to
 * index 0 with size 10 and sends the reply to a refresh observer that rebuilds the list and fills
 * the header. Load-more calls AddData, which advances INDEX and sends the reply to an append
 * observer. type picks the endpoint and observer pair for the life of the screen, and the shared
 * flag QuataLorConfigure.update_DT gates the reloads in onStart and onActivityResult, each
 * clearing it when it fires.
 */
package com.dl.quatalor.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.UserDynamicItemAdapter
import com.dl.quatalor.activity.receiver.SwipeRefresh
import com.dl.quatalor.activity.view.FaBuDiaLog
import com.dl.quatalor.activity.view.ImageWatcher
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.activity.view.SwipeRefreshLayout3
import com.dl.quatalor.dao.Dynamic
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.friendsdynamic_activity.*

class FriendsDynamicActivity : BaseActivity(), View.OnClickListener, ImageWatcher.OnPictureLongPressListener, AbsListView.OnScrollListener {
    // Header views found inside listViewHeader by init_listener and later written by the refresh
    // observers; they stay null until init_listener has run.
    var imageview_myicon: ImageView? = null
    var imageview_bg: ImageView? = null
    var textview_myname: TextView? = null
    var listViewHeader: View? = null
    // True while the title bar is in its opaque, scrolled form; onScroll flips it so each style
    // change runs once instead of on every scroll event.
    var state: Boolean = false
     // Holds one load-more page; the append observers give it a new list in onSubscribe before
     // filling it.
     var dynamicList:ArrayList<Dynamic>? =null
     // Holds the latest refresh result; onSubscribe gives it a new list, so each refresh starts
     // empty instead of adding to the previous one.
     var dynamicList_update:ArrayList<Dynamic>? =null
     // Created by the first successful refresh and reused after that; the append observers
     // dereference it with !!, so load-more depends on a refresh having succeeded first.
     var userDynamicItemAdapter: UserDynamicItemAdapter?=null
     // Given to the adapter. Built as a field initializer on the main thread, this Handler runs on
     // the main looper; any message, whatever its contents, sends the "MESS_ERVICE" broadcast with
     // error "1" and then reloads the first page through UpdateData.
     var handler_lod: Handler=object : Handler(){
         override fun handleMessage(msg: Message) {
             var intent=  Intent("MESS_ERVICE")
             intent.putExtra("error","1")
             sendBroadcast(intent);
             UpdateData()
         }
     }
     // Page number sent as the index argument: UpdateData sets it to 0, AddData raises it, and a
     // failed load-more lowers it again.
     var INDEX:Int=0
     // Page size; the only write is UpdateData setting it back to 10, so it stays 10 throughout.
     var MAXCOUNT:Int=10
    // "-1" selects the full feed; any other value is passed as the last argument of
    // ChatUserDynamicAll. onCreate turns a missing extra into "-1".
    var type:String?="-1";
    override fun onPause() {
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        // onCreate sets update_DT to true, so the first onStart always loads page 0. On later
        // starts a load happens only if the flag was set again elsewhere, and clearing it stops
        // the same request from repeating.
        if (QuataLorConfigure.update_DT) {
            UpdateData()
            QuataLorConfigure.update_DT=false;
        }

    }

    override fun onResume() {
        super.onResume()
    }

    // Layout for this screen; the synthetic views are read right after super.onCreate, so that
    // layout has to be in place by then.
    override fun getResId(): Int {
            return R.layout.friendsdynamic_activity
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Setting the flag here makes the onStart that follows run the first UpdateData.
        QuataLorConfigure.update_DT=true
        type=intent.getStringExtra("type")
        if(type==null){
            type="-1"
        }
        // The camera icon shows only on the full feed; any user feed hides it, even one whose type
        // is the signed-in user's own id.
        if(type.equals("-1")){
            imageView_xiangji.visibility=View.VISIBLE
        }else{
            imageView_xiangji.visibility=View.GONE
        }
        QuataLorConfigure.Immersive(window)
        // init_listener inflates and attaches the header, so it has to run before any reply
        // arrives and before the adapter is set.
        init_listener()
        // Shows the spinner before the first request; a refresh observer's onComplete or onError
        // turns it off.
        refresh_widget3.isRefreshing=true
    }
    private fun init_listener() {
        line_colse.setOnClickListener(this)
        line_fabu.setOnClickListener(this)
        // Inflated with the list as parent but not attached, so the list's layout params apply;
        // addHeaderView below makes it list position 0, which onScroll relies on.
        listViewHeader = layoutInflater.inflate(R.layout.dongtai_top, listview_data, false)
        textview_myname = listViewHeader!!.findViewById<TextView>(R.id.textview_myname)
        imageview_myicon = listViewHeader!!.findViewById<ImageView>(R.id.imageview_myicon)
        imageview_bg=listViewHeader!!.findViewById<ImageView>(R.id.imageView_512893)
        var layout_RelativeLayout=listViewHeader!!.findViewById<RelativeLayout>(R.id.recycler_bgss)
        var layoutParams=layout_RelativeLayout.getLayoutParams();
        // The cover area is sized from QuataLorConfigure.width, 20 taller than it is wide. For
        // example, a width of 1080 gives a 1080 x 1100 header.
        layoutParams.height=QuataLorConfigure.width+20
        layoutParams.width=QuataLorConfigure.width
        layout_RelativeLayout.setLayoutParams(layoutParams)
        listview_data.addHeaderView(listViewHeader)

        // The cover can be changed only on the full feed or when type equals the signed-in user's
        // id; other users' feeds get no click listener. userObj has to be non-null here or the !!
        // throws.
        if(type.equals("-1")||type.equals("${QuataLorConfigure.userObj!!.id}")){
          imageview_bg!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    var  builder=AlertDialog.Builder(this@FriendsDynamicActivity);
                    // The dialog's single neutral button opens UpdateDTBackgroundActivity; it has
                    // no other buttons.
                    builder.setNeutralButton("更换相册封面",object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface?, i: Int) {
                            val intent = Intent(this@FriendsDynamicActivity, UpdateDTBackgroundActivity::class.java)
                            startActivity(intent)
                        }
                    })
                    builder.create().show();
                }
            })
        }

        refresh_widget3.setOnRefreshListener(object : SwipeRefresh.OnRefreshListener {
            override fun onRefresh() {
                // The refresh starts 1000 ms after the gesture; UpdateData then resets paging, so
                // a refresh always returns to the first page.
                refresh_widget3.postDelayed(object : Runnable {
                    override fun run() {
                        UpdateData()
                    }
                }, 1000)
            }

        })
        refresh_widget3.setOnLoadListener(object : SwipeRefreshLayout3.OnLoadListener{
            override fun onLoad() {
                // Load-more waits 1500 ms before calling AddData, which moves to the next page.
                refresh_widget3!!.postDelayed(object : Runnable {
                    override fun run() {
                        AddData()
                    }

                }, 1500)
            }

        })
        // The activity itself handles scroll events to switch the title bar style.
        listview_data.setOnScrollListener(this)
    }
    // i is the first visible position and position 0 is the header, so i > 0 means the header has
    // scrolled out of view: the bar turns opaque white with the alternate icons and the title
    // text. At i = 0 the bar goes back to transparent (alpha 0) with the original icons. state
    // makes each branch run only on a change, so scrolling from position 3 to 4 does nothing.
    override fun onScroll(absListView: AbsListView, i: Int, i1: Int, i2: Int) {
        if(i>0&&!state){
            QuataLorConfigure.Immersive1(window)
            line_bg_biaoti.setBackgroundColor(Color.argb(255,255,255,255))
            state=true
            imageView_main4_icon.setImageResource(R.drawable.left_colse1)
            imageView_xiangji.setImageResource(R.drawable.xiangji1)
            textView_text.visibility=View.VISIBLE
            lien_hhhh.visibility=View.VISIBLE
        }else if(i<=0&&state){
            line_bg_biaoti.setBackgroundColor(Color.argb(0,227,29,26))
            QuataLorConfigure.Immersive(window)
            state=false
            imageView_main4_icon.setImageResource(R.drawable.left_colse)
            imageView_xiangji.setImageResource(R.drawable.xiangji)
            textView_text.visibility=View.GONE
            lien_hhhh.visibility=View.GONE
        }
    }
    override fun onScrollStateChanged(absListView: AbsListView, i: Int) {

    }
    // Refresh observer for the full feed. The same instance is subscribed on every refresh, so
    // onSubscribe resets dynamicList_update each time.
    private var up_dynamlist: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            dynamicList_update=ArrayList()
        }

        override fun onNext(jsonObject: JSONObject) {
            try{
                val code = jsonObject.getInteger("code")
                // Only code 0 is parsed. Code 10000 shows the logout prompt, and any other or
                // missing code is ignored, after which onComplete still stops the spinner.
                if (null != code && code == 0) {
                    // Posts come under the key "date", and each element becomes one Dynamic in
                    // reply order.
                    val jsonArray = jsonObject.getJSONArray("date")
                    for (i in 0 until jsonArray.size) {
                        val jsonObject3 = jsonArray.getJSONObject(i)
                        val url_mp4 = jsonObject3.getString("url_mp4")
                        val image = jsonObject3.getString("image")
                        val city = jsonObject3.getString("city")
                        val user_image = jsonObject3.getString("user_image")
                        val user_id = jsonObject3.getInteger("user_id")
                        val user_name = jsonObject3.getString("user_name")
                        val comment = jsonObject3.getInteger("comment")
                        val content = jsonObject3.getString("content")
                        val thumbs = jsonObject3.getInteger("thumbs")
                        val browse = jsonObject3.getInteger("browse")
                        val time = jsonObject3.getString("time")
                        val id = jsonObject3.getInteger("id");
                        val agree = jsonObject3.getInteger("agree");

                        val user_level = jsonObject3.getInteger("user_level");

                        val dongtai = Dynamic()
                        dongtai.setUrl_mp4(url_mp4)
                        dongtai.setCity(city)
                        dongtai.setUser_image(user_image)
                        dongtai.setUserid(user_id)
                        dongtai.setUser_name(user_name)
                        dongtai.setComment(comment)
                        dongtai.setContent(content)
                        dongtai.setThumbs(thumbs)
                        dongtai.setBrowse(browse);
                        dongtai.setTime(time)
                        dongtai.setId(id)
                        dongtai.setAgree(agree)
                        dongtai.setUser_level(user_level)
                        dongtai.setImage(image)
                        dynamicList_update!!.add(dongtai)
                    }

                    // The first successful refresh creates the adapter with this list and
                    // handler_lod; later refreshes pass the new list to UpdateDta instead of
                    // building another adapter.
                    if(userDynamicItemAdapter==null){
                        userDynamicItemAdapter=UserDynamicItemAdapter(this@FriendsDynamicActivity,this@FriendsDynamicActivity,dynamicList_update!!,handler_lod);
                        listview_data.adapter=userDynamicItemAdapter
                    }else{
                        userDynamicItemAdapter!!.UpdateDta(dynamicList_update)
                    }

                    // Header data comes from top-level keys of the same reply, so the header is
                    // refreshed along with the list.
                    val my_name=jsonObject.getString("my_name")

                    val  my_image=jsonObject.getString("my_image")
                    val my_id=jsonObject.getInteger("my_id");

                    val  user_bg=jsonObject.getString("user_bg")


                    // user_bg is a path appended to URL_FILE, while my_image is loaded as given.
                    Glide.with(this@FriendsDynamicActivity).load(QuataLorConfigure.URL_FILE.toString()+user_bg).into(imageview_bg!!)
                    textview_myname!!.setText(my_name)
                        Glide.with(this@FriendsDynamicActivity).load(my_image).apply(QuataLorConfigure.GETRequestOptionsYuan()!!).into(imageview_myicon!!)

                }else if(code!=null&&code==10000){
                        ShowLogOut(this@FriendsDynamicActivity,this@FriendsDynamicActivity,QuataLorConfigure.userObj!!.username!!)
                }
            }catch (e:Exception){
                // Any parse or view error is logged and dropped; onComplete still runs afterwards,
                // so the spinner stops.
                Log.v("app","发布动态失败>>>>>>>>>>>>>>>"+e)
            }


        }

        // On a network failure, shows a toast and stops the spinner; the list keeps what it
        // already showed.
        override fun onError(e: Throwable) {
            Log.v("app","发布动态失败>>>>>>>>>>>>>>>"+e)
            QuataLorConfigure.ShowToast(this@FriendsDynamicActivity,"当前网络异常!")
            if (refresh_widget3.isRefreshing()) {
                refresh_widget3.setRefreshing(false)
            }
        }

        // Stops the spinner after a reply, whatever its code; for one request either onError or
        // onComplete runs, never both.
        override fun onComplete() {
            if (refresh_widget3.isRefreshing()) {
                refresh_widget3.setRefreshing(false)
            }
        }
    }
    // Same parsing and header filling as up_dynamlist, used when type names a user feed.
    private val up_user_dynamlist: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            dynamicList_update=ArrayList()
        }

        override fun onNext(jsonObject: JSONObject) {
            try{
                val code = jsonObject.getInteger("code")
                if (null != code && code == 0) {
                    val jsonArray = jsonObject.getJSONArray("date")
                    for (i in 0 until jsonArray.size) {
                        val jsonObject3 = jsonArray.getJSONObject(i)
                        val url_mp4 = jsonObject3.getString("url_mp4")
                        val image = jsonObject3.getString("image")
                        val city = jsonObject3.getString("city")
                        val user_image = jsonObject3.getString("user_image")
                        val user_id = jsonObject3.getInteger("user_id")
                        val user_name = jsonObject3.getString("user_name")
                        val comment = jsonObject3.getInteger("comment")
                        val content = jsonObject3.getString("content")
                        val thumbs = jsonObject3.getInteger("thumbs")
                        val browse = jsonObject3.getInteger("browse")
                        val time = jsonObject3.getString("time")
                        val id = jsonObject3.getInteger("id");
                        val agree = jsonObject3.getInteger("agree");

                        val user_level = jsonObject3.getInteger("user_level");

                        val dongtai = Dynamic()
                        dongtai.setUrl_mp4(url_mp4)
                        dongtai.setCity(city)
                        dongtai.setUser_image(user_image)
                        dongtai.setUserid(user_id)
                        dongtai.setUser_name(user_name)
                        dongtai.setComment(comment)
                        dongtai.setContent(content)
                        dongtai.setThumbs(thumbs)
                        dongtai.setBrowse(browse);
                        dongtai.setTime(time)
                        dongtai.setId(id)
                        dongtai.setAgree(agree)
                        dongtai.setUser_level(user_level)
                        dongtai.setImage(image)
                        dynamicList_update!!.add(dongtai)
                    }

                    if(userDynamicItemAdapter==null){
                        userDynamicItemAdapter=UserDynamicItemAdapter(this@FriendsDynamicActivity,this@FriendsDynamicActivity,dynamicList_update!!,handler_lod);
                        listview_data.adapter=userDynamicItemAdapter
                    }else{
                        userDynamicItemAdapter!!.UpdateDta(dynamicList_update)
                    }


                    val my_name=jsonObject.getString("my_name")

                    val  my_image=jsonObject.getString("my_image")
                    val my_id=jsonObject.getInteger("my_id");

                    val  user_bg=jsonObject.getString("user_bg")


                    Glide.with(this@FriendsDynamicActivity).load(QuataLorConfigure.URL_FILE.toString()+user_bg).into(imageview_bg!!)
                    textview_myname!!.setText(my_name)
                    Glide.with(this@FriendsDynamicActivity).load(my_image).apply(QuataLorConfigure.GETRequestOptionsYuan()!!).into(imageview_myicon!!)
                    imageview_myicon!!.setOnClickListener(object : View.OnClickListener{
                        override fun onClick(v: View?) {
                        }

                    })

                }else if(code!=null&&code==10000){
                    ShowLogOut(this@FriendsDynamicActivity,this@FriendsDynamicActivity,QuataLorConfigure.userObj!!.username!!)
                }
            }catch (e:Exception){
                Log.v("app","发布动态失败>>>>>>>>>>>>>>>"+e)
            }


        }

        override fun onError(e: Throwable) {
            Log.v("app","发布动态失败>>>>>>>>>>>>>>>"+e)
            QuataLorConfigure.ShowToast(this@FriendsDynamicActivity,"当前网络异常!")
            if (refresh_widget3.isRefreshing()) {
                refresh_widget3.setRefreshing(false)
            }
        }

        override fun onComplete() {
            if (refresh_widget3.isRefreshing()) {
                refresh_widget3.setRefreshing(false)
            }
        }
    }

    // Append observer for the full feed; onSubscribe starts a new dynamicList for each page.
    private val add_dynamlist: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
           dynamicList=ArrayList()
        }
        override fun onNext(t: JSONObject) {
            try {

                val code=t.getInteger("code")
                // Posts are parsed into Dynamic objects field by field, as in the refresh
                // observers.
                if(null!=code&&code==0){
                    val jsonArray=t.getJSONArray("date")
                    for (i in 0..jsonArray.size-1){
                        val jsonObject=jsonArray.getJSONObject(i)
                        val url_mp4=jsonObject.getString("url_mp4")
                        val image=jsonObject.getString("image")
                        val city=jsonObject.getString("city")
                        val user_image=jsonObject.getString("user_image")
                        val user_id=jsonObject.getInteger("user_id")
                        val user_name=jsonObject.getString("user_name")
                        val comment=jsonObject.getInteger("comment")
                        val content=jsonObject.getString("content")
                        val thumbs=jsonObject.getInteger("thumbs")
                        val browse=jsonObject.getInteger("browse")
                        val time=jsonObject.getString("time")
                        val id=jsonObject.getInteger("id");
                        val user_level=jsonObject.getInteger("user_level");
                        val agree=jsonObject.getInteger("agree");

                        val dongtai1= Dynamic()
                        dongtai1.setUrl_mp4(url_mp4)
                        dongtai1.setCity(city)
                        dongtai1.setUser_image(user_image)
                        dongtai1.setUserid(user_id)
                        dongtai1.setUser_name(user_name)
                        dongtai1.setComment(comment)
                        dongtai1.setContent(content)
                        dongtai1.setThumbs(thumbs)
                        dongtai1.setBrowse(browse);
                        dongtai1.setTime(time)
                        dongtai1.setId(id)
                        dongtai1.setUser_level(user_level)
                        dongtai1.setAgree(agree)
                        dongtai1.setImage(image)
                        dynamicList!!.add(dongtai1)
                    }
                    // An empty page adds nothing. AddView relies on the adapter from an earlier
                    // refresh; if it is still null, the !! throws and the catch below swallows it.
                    if(dynamicList!!.size>0){
                        userDynamicItemAdapter!!.AddView(dynamicList)
                    }
                }else if(code!=null&&code==10000){
                    // Code 10000 shows the logout prompt with the signed-in username.
                    ShowLogOut(this@FriendsDynamicActivity,this@FriendsDynamicActivity,QuataLorConfigure.userObj!!.username!!)
                }
            } catch (e: Exception) {
            }
        }

        // Undoes AddData's increment so the next load-more asks for the same page; the > 0 check
        // keeps INDEX from going below 0.
        override fun onError(e: Throwable) {
            if (INDEX > 0) INDEX--
            QuataLorConfigure.ShowToast(this@FriendsDynamicActivity,"当前网络异常!")
            // Ends the loading footer on failure, as onComplete does on success.
            refresh_widget3.setLoading(false)
        }

        override fun onComplete() {
            refresh_widget3.setLoading(false)
        }
    }
    // Same as add_dynamlist, used when type names a user feed.
    private val add_user_dynamlist: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            dynamicList=ArrayList()
        }
        override fun onNext(t: JSONObject) {
            try {

                val code=t.getInteger("code")
                if(null!=code&&code==0){
                    val jsonArray=t.getJSONArray("date")
                    for (i in 0..jsonArray.size-1){
                        val jsonObject=jsonArray.getJSONObject(i)
                        val url_mp4=jsonObject.getString("url_mp4")
                        val image=jsonObject.getString("image")
                        val city=jsonObject.getString("city")
                        val user_image=jsonObject.getString("user_image")
                        val user_id=jsonObject.getInteger("user_id")
                        val user_name=jsonObject.getString("user_name")
                        val comment=jsonObject.getInteger("comment")
                        val content=jsonObject.getString("content")
                        val thumbs=jsonObject.getInteger("thumbs")
                        val browse=jsonObject.getInteger("browse")
                        val time=jsonObject.getString("time")
                        val id=jsonObject.getInteger("id");
                        val user_level=jsonObject.getInteger("user_level");
                        val agree=jsonObject.getInteger("agree");

                        val dongtai1= Dynamic()
                        dongtai1.setUrl_mp4(url_mp4)
                        dongtai1.setCity(city)
                        dongtai1.setUser_image(user_image)
                        dongtai1.setUserid(user_id)
                        dongtai1.setUser_name(user_name)
                        dongtai1.setComment(comment)
                        dongtai1.setContent(content)
                        dongtai1.setThumbs(thumbs)
                        dongtai1.setBrowse(browse);
                        dongtai1.setTime(time)
                        dongtai1.setId(id)
                        dongtai1.setUser_level(user_level)
                        dongtai1.setAgree(agree)
                        dongtai1.setImage(image)
                        dynamicList!!.add(dongtai1)
                    }
                        if(dynamicList!!.size>0){
                            userDynamicItemAdapter!!.AddView(dynamicList)
                        }

                }else if(code!=null&&code==10000){
                    ShowLogOut(this@FriendsDynamicActivity,this@FriendsDynamicActivity,QuataLorConfigure.userObj!!.username!!)
                }
            } catch (e: Exception) {
            }
        }

        override fun onError(e: Throwable) {
            if (INDEX > 0) INDEX--
            QuataLorConfigure.ShowToast(this@FriendsDynamicActivity,"当前网络异常!")
            refresh_widget3.setLoading(false)
        }

        override fun onComplete() {
            refresh_widget3.setLoading(false)
        }
    }
    // line_colse closes the screen and line_fabu opens a FaBuDiaLog bound to this activity; other
    // clicks do nothing.
    override fun onClick(view: View) {
         if(view==line_colse){
             finish()
        }else if(view==line_fabu){
              var faBuDiaLog=FaBuDiaLog(this@FriendsDynamicActivity,this@FriendsDynamicActivity)
            faBuDiaLog.show()
        }
    }

    // Long presses on pictures do nothing on this screen.
    override fun onPictureLongPress(v: ImageView?, url: String?, pos: Int) {

    }

    // Network changes start no reload; reloading is left to the gestures and to update_DT.
    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
          // Acts only for request code 10011, and only while update_DT is still set, which it
          // clears first.
          if (requestCode == 10011) {

            try {
                if(QuataLorConfigure.update_DT){
                    QuataLorConfigure.update_DT=false;
                    if(type.equals("-1")){
                        // Reloads everything shown so far in one request: index "0" with size
                        // MAXCOUNT*(INDEX+1). With INDEX 2 that asks for 30 posts, and since INDEX
                        // is not reset, the next load-more asks for index 3 with size 10. The
                        // reply goes to a refresh observer, which replaces the whole list.
                        QuataLorConfigure.userInterface!!.ChatDynamicAll(
                            QuataLorConfigure.userObj!!.id.toString(),
                            QuataLorConfigure.userObj!!.token,
                            "0",
                            "${(MAXCOUNT*(INDEX+1))}"
                        )
                            .subscribeOn(Schedulers.io()).observeOn(
                                AndroidSchedulers.mainThread()
                            ).subscribe(up_dynamlist)
                    }else{
                        QuataLorConfigure.userInterface!!.ChatUserDynamicAll(
                            QuataLorConfigure.userObj!!.id.toString(),
                            QuataLorConfigure.userObj!!.token,
                            "0",
                            "${(MAXCOUNT*(INDEX+1))}",
                            type
                        )
                            .subscribeOn(Schedulers.io()).observeOn(
                                AndroidSchedulers.mainThread()
                            ).subscribe(up_user_dynamlist)
                    }
                }
            }catch (e:Exception){
            }
        }
    }

    // Starts a refresh: paging goes back to index 0 and size 10, then the endpoint chosen by type
    // is called. The reply lands in a refresh observer, which replaces the list. It is called from
    // onStart, the refresh gesture and handler_lod.
    fun UpdateData(){
        INDEX=0
        MAXCOUNT=10
        if(type.equals("-1")){
            // The request runs on an io thread and the observer on the main thread, where it can
            // touch the views.
            QuataLorConfigure.userInterface!!.ChatDynamicAll(
                QuataLorConfigure.userObj!!.id.toString(),
                QuataLorConfigure.userObj!!.token,
                "${INDEX}",
                "${MAXCOUNT}"
            ).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe(up_dynamlist)
        }else{
            QuataLorConfigure.userInterface!!.ChatUserDynamicAll(
                QuataLorConfigure.userObj!!.id.toString(),
                QuataLorConfigure.userObj!!.token,
                "${INDEX}",
                "${MAXCOUNT}",
                type
            ).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe(up_user_dynamlist)
        }
    }
    // INDEX is raised before the request, so the first load-more sends 1 with MAXCOUNT 10. A
    // network error lowers it again, so the failed page is asked for on the next attempt.
    fun AddData(){
            INDEX+=1;
        // Same endpoint choice as UpdateData, but the reply goes to an append observer, which adds
        // the page below the posts already shown.
        if(type.equals("-1")){
            QuataLorConfigure.userInterface!!.ChatDynamicAll(
                QuataLorConfigure.userObj!!.id.toString(),
                QuataLorConfigure.userObj!!.token,
                "${INDEX}",
                "${MAXCOUNT}"
            )
                .subscribeOn(Schedulers.io()).observeOn(
                    AndroidSchedulers.mainThread()
                ).subscribe(add_dynamlist)
        }else{
            QuataLorConfigure.userInterface!!.ChatUserDynamicAll(
                QuataLorConfigure.userObj!!.id.toString(),
                QuataLorConfigure.userObj!!.token,
                "${INDEX}",
                "${MAXCOUNT}",
                type
            )
                .subscribeOn(Schedulers.io()).observeOn(
                    AndroidSchedulers.mainThread()
                ).subscribe(add_user_dynamlist)
        }
    }

}
