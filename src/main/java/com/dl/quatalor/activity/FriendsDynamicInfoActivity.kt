/*
 * Shows one dynamic post with its comments and lets the user comment on it or reply to a comment.
 * onCreate reads the post id from the intent. initView then fetches the post through
 * ChatUserDynamicInfo, and init_dynamlist builds a header item and a CommentAdapter from the
 * response. The header and the adapter both get handler_huifu, which sets you_id and the input
 * hint when the user starts a reply. Submitting calls pinglun; on success, dianzuan clears the
 * reply target and calls update, which refetches the post and refreshes the list. A global layout
 * listener keeps the input bar above the soft keyboard.
 */
package com.dl.quatalor.activity

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.OnClick

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.CommentAdapter
import com.dl.quatalor.activity.layout_item.Dynamic_Item
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.dao.Dynamic
import com.dl.quatalor.dao.PingLun
import com.dl.quatalor.service.DiffCommentCallback
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.net.URLEncoder

import kotlin.text.Charsets

class FriendsDynamicInfoActivity :BaseActivity(),View.OnClickListener{
    /**
     * Post id taken from the "id" intent extra; it stays "-1" until onCreate runs. Both the fetch
     * and the comment request send it as a string.
     */
    var id:String = "-1"

    /**
     * Header view for the post, created only by the first successful fetch; up_dynamlist updates
     * it only when it exists.
     */
    var dynamicItem: Dynamic_Item? = null
    var adaptercomment: CommentAdapter? = null
    var my_image:String?=null
    /**
     * Id of the user being replied to, or "-1" for a plain comment on the post. handler_huifu sets
     * it, every comment request sends it, and a successful post resets it.
     */
    var you_id:String = "-1"
    override fun getResId(): Int {
        return R.layout.friendsdynamicinfo_activity
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }
    override fun onPause() {
        super.onPause()
    }
    override fun onResume() {
        super.onResume()
    }


    /**
     * Extra pixels added to the keyboard height when placing the input bar. It is 0 by default and
     * 30 on API 28 and above. The layout listener reads it on every pass, so setCount takes effect
     * at the next layout.
     */
    private  var count:Int = 0
    fun getCount():Int{
        return count
    }
    fun setCount(c:Int){
        count=c
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(this@FriendsDynamicInfoActivity.window)
        // The !! throws if the activity is started without an "id" extra.
        id = intent.getStringExtra("id")!!

        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
           count=30
        }

        initView()
        initlis()
        resetSendMsgRl()
    }


    /**
     * Registers a listener that runs on every global layout of the decor view. Keyboard height is
     * the screen height minus the bottom of the visible frame. For example, a screenHeight of 2000
     * with rect.bottom at 1200 gives 800; with count 30 the input bar gets a bottom margin of 830.
     */
    private fun resetSendMsgRl() {
        window.decorView.viewTreeObserver
                .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        val rect = Rect()

                        //1、获取当前界面视图在窗口中的可视区域
                        window.decorView.getWindowVisibleDisplayFrame(rect)

                        //2、获取屏幕的高度
                        val screenHeight = screenHeight

                        //3、计算键盘的高度
                        val keyboardHeight = screenHeight - rect.bottom // 输入法的高度
                        val bottomMargin = keyboardHeight+count
                        // The cast requires line_itemclick to sit directly inside a
                        // RelativeLayout; any other parent makes it throw.
                        val layoutParams1 = findViewById<LinearLayout>(R.id.line_itemclick)
                            .layoutParams as RelativeLayout.LayoutParams
                        // Relayout only on a change: a relayout from here fires this listener again, endlessly.
                        if (layoutParams1.bottomMargin == bottomMargin) return
                        layoutParams1.setMargins(0, 0, 0, bottomMargin)
                        findViewById<LinearLayout>(R.id.line_itemclick).requestLayout()
                    }
                })
    }

    /**
     * Read again on every access from the default display's metrics, so it follows display
     * changes.
     */
    private val screenHeight: Int
        private get() {
            val wm = windowManager
            val dm = DisplayMetrics()
            wm.defaultDisplay.getMetrics(dm)
            return dm.heightPixels
        }

    /* 点击事件 */
    private fun initlis() {
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener(this)
    }
    private fun initView() {
        // The dialog closes either in init_dynamlist's onError or in the finally block of its
        // onNext, whatever the response code.
        QuataLorConfigure.ShowDialog(this,"加载中...")
        val call = QuataLorConfigure.getUserInterface()!!
            .ChatUserDynamicInfo(QuataLorConfigure.getUserObj()!!.getId().toString(),QuataLorConfigure.getUserObj()!!.getToken(), ""+id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        call.subscribe(init_dynamlist)
        // The submit button's click is handled in onClick, which posts the comment.
        findViewById<TextView>(R.id.button_submit).setOnClickListener(this)
    }

    /**
     * Observer for the first load. Unlike up_dynamlist, it creates the header item and always sets
     * a new adapter.
     */
    private val init_dynamlist =  object : Observer<JSONObject> {

        override fun onSubscribe(d: Disposable) {

        }

        override fun onError(e: Throwable) {
            Log.v("app","动态详情>>>>>>>>>>>>>>>$e")
            QuataLorConfigure.ShowToast(this@FriendsDynamicInfoActivity,"连接网络超时!")
            QuataLorConfigure.colse_dlog()
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                // Only code 0 builds the screen. Any other code leaves the list empty, though the
                // loading dialog still closes.
                val code:Int? = jsonObject.getInteger("code")
                if (code!=null && code==0){
                    val url_mp4: String? = jsonObject.getString("url_mp4")
                    val image = jsonObject.getString("image")
                    val city: String? = jsonObject.getString("city")
                    my_image= jsonObject.getString("my_image")
                    val my_id = jsonObject.getInteger("my_id")
                    val my_name: String? = jsonObject.getString("my_name")
                    val comment = jsonObject.getInteger("comment")
                    val content: String? = jsonObject.getString("content")
                    val thumbs = jsonObject.getInteger("thumbs")
                    val browse = jsonObject.getInteger("browse")
                    val time: String? = jsonObject.getString("time")
                    // This local id shadows the activity's id property, so the property keeps the
                    // value from the intent.
                    val id = jsonObject.getInteger("id")
                    val agree = jsonObject.getInteger("agree")
                    val user_level = jsonObject.getInteger("user_level")
                    val comment_list = jsonObject.getJSONArray("comment_list");
                    val dynamic: Dynamic = Dynamic()
                    dynamic.url_mp4= url_mp4
                    dynamic.city= city
                    dynamic.user_image= my_image
                    dynamic.userid= my_id
                    dynamic.user_name= my_name
                    dynamic.comment= comment
                    dynamic.content= content
                    dynamic.thumbs= thumbs
                    dynamic.browse= browse
                    dynamic.time= time
                    dynamic.id= id
                    dynamic.comment_list= comment_list
                    dynamic.agree = agree
                    dynamic.user_level = user_level
                    dynamic.image = image
                    // Handing handler_huifu to the header lets a tap on the post start a plain
                    // comment or a reply through the same input box.
                    dynamicItem = Dynamic_Item(this@FriendsDynamicInfoActivity,this@FriendsDynamicInfoActivity,dynamic,
                            handler_huifu!!
                        )
                    val list: ArrayList<PingLun> = ArrayList()
                    // Each array element becomes a PingLun. If user_id is missing, the !! throws,
                    // the catch below logs it and no adapter is set.
                    var len = comment_list.size
                    for (i in 0 until len) {
                        val objct = comment_list.getJSONObject(i)
                        val user_name: String? = objct.getString("user_name")
                        val user_id: Int? = objct.getInteger("user_id")
                        val user_image: String? = objct.getString("user_image")
                        val connent: String? = objct.getString("connent")
                        val time: String? = objct.getString("time")
                        val user_leve: String? = objct.getString("user_leve")
                        val id: String? = objct.getString("id")
                        var you_userid = objct.getInteger("you_userid");
                        var you_name: String? = objct.getString("you_name");
                        val lun_obj: PingLun = PingLun()
                        // In Kotlin, a null id concatenated with "" becomes the text "null".
                        lun_obj.id = id+""
                        lun_obj.user_id = user_id!!.toString()+""
                        lun_obj.conten = connent
                        lun_obj.user_image = user_image
                        lun_obj.user_name = user_name
                        lun_obj.time = time
                        lun_obj.leve = user_leve
                        lun_obj.you_userid = you_userid
                        lun_obj.you_name = you_name
                        list.add(lun_obj)
                    }
                    adaptercomment = CommentAdapter(this@FriendsDynamicInfoActivity,this@FriendsDynamicInfoActivity,list,
                            handler_huifu!!
                        )
                    // The header is added before the adapter is attached, so the post scrolls
                    // above its comments in the same RecyclerView.
                    adaptercomment!!.addHeaderView(dynamicItem!!.GetView())
                    findViewById<RecyclerView>(R.id.recycrViewfind).adapter = adaptercomment
                }
            }catch (e:Exception){
                Log.v("app","动态详情>>>>>>>>>>>>>>>$e")
            }finally {
                QuataLorConfigure.colse_dlog()
            }
        }

        override fun onComplete() {

        }

    }

    @OnClick(R.id.btn_fenxiang)
    fun click_fenxiang(view:View){
    }

    /**
     * Reads "you_id" and "you_name" from the message bundle. A null or "-1" id switches the input
     * back to a plain comment; any other id makes the next comment a reply to that user. The
     * keyboard is shown in both cases. The no-argument Handler binds to the looper of the thread
     * that creates the activity.
     */
    var handler_huifu: Handler =  object : Handler() {
        override fun handleMessage(msg: Message) {
            val you_id: String? = msg.getData().getString("you_id")
            val you_name: String? = msg.getData().getString("you_name")
            if (you_id == null || you_id == "-1") {
                findViewById<EditText>(R.id.editText_pinglun).hint = "留点儿你想说的..."
                this@FriendsDynamicInfoActivity!!.you_id = "-1"
            } else {
                this@FriendsDynamicInfoActivity!!.you_id = you_id
                findViewById<EditText>(R.id.editText_pinglun).hint = "回复：$you_name"
            }
            this@FriendsDynamicInfoActivity!!.you_id = this@FriendsDynamicInfoActivity!!.you_id
            //显示键盘
            showInputMethod(findViewById(R.id.editText_pinglun))
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // editclick switches the submit button's background as the input becomes blank or
        // non-blank.
        findViewById<EditText>(R.id.editText_pinglun).addTextChangedListener(editclick)
    }

    /*
    重新刷新动态
     */
    private fun update() {
        // Same request as initView but without a loading dialog; its result goes to up_dynamlist.
        val call = QuataLorConfigure.getUserInterface()!!
            .ChatUserDynamicInfo(QuataLorConfigure.getUserObj()!!.getId().toString(),QuataLorConfigure.getUserObj()!!.getToken(), ""+id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        call.subscribe(up_dynamlist)
    }


    private val up_dynamlist =  object : Observer<JSONObject> {

        override fun onSubscribe(d: Disposable) {

        }

        override fun onError(e: Throwable) {
            Log.v("app","动态详情>>>>>>>>>>>>>>>$e")
            QuataLorConfigure.ShowToast(this@FriendsDynamicInfoActivity,"连接网络超时!")
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code: Int? = jsonObject.getInteger("code")
                if (code != null && code == 0) {
                    val comment_list = jsonObject.getJSONArray("comment_list");
                    val comments: Int? = jsonObject.getInteger("comment")
                    // The count is passed as text, so a missing "comment" field shows as "null".
                    dynamicItem?.UpdateView(comments.toString()+"")
                    val list: ArrayList<PingLun> = ArrayList()
                    val len = comment_list.size
                    for (i in 0 until len) {
                        val objct = comment_list.getJSONObject(i)
                        val user_name: String? = objct.getString("user_name")
                        val user_id: Int? = objct.getInteger("user_id")
                        val user_image: String? = objct.getString("user_image")
                        val connent: String? = objct.getString("connent")
                        val time: String? = objct.getString("time")
                        val user_leve: String? = objct.getString("user_leve")
                        val id: String? = objct.getString("id")
                        var you_userid = objct.getInteger("you_userid");
                        var you_name: String? = objct.getString("you_name");
                        val lun_obj = PingLun()
                        lun_obj.id = id+""
                        lun_obj.user_id = user_id!!.toString()+""
                        lun_obj.conten = connent
                        lun_obj.user_image = user_image
                        lun_obj.user_name = user_name
                        lun_obj.time = time
                        lun_obj.leve = user_leve
                        lun_obj.you_userid = you_userid
                        lun_obj.you_name = you_name
                        list.add(lun_obj)
                    }
                    // The adapter is still null if the first load failed or returned a non-zero
                    // code. It is then created without a header, because dynamicItem may not exist
                    // either.
                    if (adaptercomment==null){
                        adaptercomment = CommentAdapter(this@FriendsDynamicInfoActivity,this@FriendsDynamicInfoActivity,list,
                                handler_huifu!!)
                        findViewById<RecyclerView>(R.id.recycrViewfind).adapter = adaptercomment
                    }else{
                        // Later refreshes keep the same adapter and header and hand the new list
                        // over through DiffCommentCallback.
                        adaptercomment!!.setNewDiffData(DiffCommentCallback(list))
                    }
                }
            }catch (e:Exception){
                Log.v("app","动态详情>>>>>>>>>>>>>>>$e")
            }
        }

        override fun onComplete() {

        }
    }

    /**
     * Back sets result code 10000 for the caller before finishing; super still handles the key
     * afterwards.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(10000, Intent());
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }
    override fun onClick(view: View) {
        if (view == findViewById<ImageView>(R.id.ivLeft)){
            setResult(10000, Intent());
            finish()
        }else if (view==findViewById<TextView>(R.id.button_submit)){
            var neirong:String = findViewById<EditText>(R.id.editText_pinglun).text.toString()
            var neirong_no:String? = neirong.trim()
            // Input that is blank after trimming is ignored. Otherwise the untrimmed text is sent,
            // and pinglun strips only trailing newlines from it.
            if (neirong_no=="") return
            guanbi_jianpan()
            pinglun(id,neirong)
        }
    }
    /**
     * Only the trimmed length matters: a text of spaces or newlines keeps the inactive
     * fabiaos_shapefalse background.
     */
    private val editclick: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            var vlaue:String? = findViewById<EditText>(R.id.editText_pinglun).text.toString()
            if (vlaue!!.trim().length>0){
                findViewById<TextView>(R.id.button_submit).setBackgroundResource(R.drawable.fabiaos_shape)
            }else{
                findViewById<TextView>(R.id.button_submit).setBackgroundResource(R.drawable.fabiaos_shapefalse)
            }
        }
    }

    /**
     * Removes trailing newline characters one at a time by recursion, so "hi\n\n" becomes "hi\n"
     * and then "hi". An empty string makes substring throw. onClick passes only non-blank text, so
     * the recursion always stops at a non-whitespace character first.
     */
    private fun jisuankongge(neirong:String):String{
        var len = neirong.length-1
        var len1 = neirong.length
        var weihou:String? = neirong.substring(len,len1)
        if (weihou!!.indexOf("\n")!=-1){
            var len2 = neirong.length-1
            var jiequzf:String? = neirong.substring(0,len2)
            return jisuankongge(jiequzf!!)
        }
        return neirong
    }

    // 显示输入法键盘
    fun showInputMethod(view: View?) {
        val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(view, 0)
    }

    /* 关闭键盘 */
    fun guanbi_jianpan() {
        // peekDecorView returns null before the window has a decor view, in which case nothing is
        // hidden.
        val view = this@FriendsDynamicInfoActivity.window.peekDecorView()
        if (view != null) {
            val inputmanger =getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputmanger.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /*
    发表评论
     */
    fun pinglun(id: String, conent: String) {
        // Starts empty. If any step below throws, the request is still sent with this empty
        // content.
        var conent_f = ""//编码信息
        try {
            val conent_t = jisuankongge(conent)
            // The UTF-8 round trip gives back the same string, which is then URL-encoded: "好 a"
            // becomes "%E5%A5%BD+a", with the space encoded as "+".
            var conent_1 = conent_t.toByteArray(Charsets.UTF_8)
            conent_f =  conent_1.toString(charset("utf-8"))
            conent_f = URLEncoder.encode(conent_f,"UTF-8")
        } catch (e: Exception) {
        }
        // Sending you_id decides whether the server stores a plain comment ("-1") or a reply to
        // that user.
        val call = QuataLorConfigure.getUserInterface()!!
            .ChatDynamicComment(QuataLorConfigure.getUserObj()!!.getId().toString(),QuataLorConfigure.getUserObj()!!.getToken(),"" + id, conent_f,you_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        call.subscribe(dianzuan)
    }
    /**
     * Observer for posting a comment. Network errors only show a toast; the typed text and the
     * reply target are kept.
     */
    private val dianzuan =  object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {

        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.ShowToast(this@FriendsDynamicInfoActivity,"当前网络异常!")
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code: Int? = jsonObject.getInteger("code")
                // On success the input is cleared, the post is refetched, and the reply target is
                // reset, so the next comment goes to the post unless the user picks a reply again.
                if (code != null && code == 0) {
                    findViewById<EditText>(R.id.editText_pinglun).setText("")
                    update()
                    /*发送广播*/
                    val it2 = Intent("MESS_ERVICE")
                    it2.putExtra("error", "1")
                    sendBroadcast(it2)
                    QuataLorConfigure.setUpdate_DT(true)
                    findViewById<EditText>(R.id.editText_pinglun).setHint("留点儿你想说的...")
                    you_id = "-1"
                } else if (code != null && code == 10000) {
                    ShowLogOut(this@FriendsDynamicInfoActivity,this@FriendsDynamicInfoActivity,QuataLorConfigure.getUserObj()!!.getUsername()!!)
                }
            }catch (e:Exception){
                Log.v("app","评论>>>>$e")
            }
        }

        override fun onComplete() {

        }

    }

}
