/*
 * Runs a chat screen with the shop whose id comes in the "shopid" extra. History arrives in pages
 * of NubmerCount messages from userInterface.GetShopMessLogAll. GetData fetches page 0 into
 * getdata. LoadMore, started by ChatScrollListener at the top of the list, fetches the next page
 * into addnewdata, which prepends it. Each outgoing text, voice, image, video or location message
 * is an ObjNews that SenMess appends and hands to SendShopMessage, and handler_Callback takes the
 * reply; topInserted and sendOffsets let that reply find its row after pages were prepended.
 * onClick and the keyboard listener switch the input bar between text, voice, emoji and attachment
 * panels.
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
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.ChatNewsAdapter
import com.dl.quatalor.activity.view.AudioRecordButton
import com.dl.quatalor.activity.view.EmotionEditText
import com.dl.quatalor.activity.view.MyEmotionLayout
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.dbdata.ObjNews
import com.dl.quatalor.service.PlayerManager
import com.dl.quatalor.service.SendShopMessage
import com.dl.quatalor.service.SoftKeyBoardListener
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.dl.quatalor.utils.PhoneUtils
import com.lqr.emoji.LQREmotionKit
import com.tangxiaolv.telegramgallery.GalleryActivity
import com.tangxiaolv.telegramgallery.GalleryConfig

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ShopCustomerServiceChatActivity : BaseActivity(), View.OnClickListener {

    /**
     * Loaded once in initView and started on both the emoji panel and the attachment panel; null
     * until then.
     */
    var animation: Animation? = null

    /**
     * Page index sent as the third request argument. GetData resets it to 0 and LoadMore
     * increments it before each request. addnewdata steps it back on an empty page or an error.
     */
    var XiaoXiCOUNT = 0
    /**
     * Page size sent with every history request.
     */
    var NubmerCount = 20
    /**
     * Created lazily by whichever of getdata.onNext, SenMess or SenNewMess runs first; the others
     * reuse it.
     */
    var chatnewsadapter: ChatNewsAdapter? = null

    /**
     * Receives the page 0 response from GetData.
     */
    var getdata: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {


        }

        override fun onNext(t: JSONObject) {
            try {
                // Three outcomes: code 0 fills the list, code 10000 constructs ShowLogOut with the
                // username, and any other code or a missing code shows the "msg" text as a toast.
                val code = t.getInteger("code")
                if (code != null && code == 0) {
                    // The "date" array is parsed into ObjNews rows and reversed in place before
                    // display.
                    val list = JSONObject.parseArray(t.getJSONArray("date").toJSONString(), ObjNews::class.java) as ArrayList<ObjNews>
                    list.reverse()
                    // The first response creates the adapter and jumps to its last row; a later
                    // GetData replaces the rows through setNewData.
                    if (chatnewsadapter == null) {
                        chatnewsadapter = ChatNewsAdapter(this@ShopCustomerServiceChatActivity, this@ShopCustomerServiceChatActivity, list)
                        findViewById<RecyclerView>(R.id.recycler_view).adapter = chatnewsadapter
                        findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(chatnewsadapter!!.getItemCount() - 1)
                    } else {
                        chatnewsadapter!!.setNewData(list)
                    }
                } else if (code != null && code == 10000) {
                    ShowLogOut(this@ShopCustomerServiceChatActivity, this@ShopCustomerServiceChatActivity, QuataLorConfigure.userObj!!.username!!)
                } else {
                    val msg = t.getString("msg")
                    QuataLorConfigure.ShowToast(this@ShopCustomerServiceChatActivity, msg)
                }
            } catch (e: Exception) {
                // Any parse or cast failure is only logged, and the list stays as it was.
                Log.v("app", "操作错误>>>>>>>>>>>>>>>$e")
            }

        }

        override fun onError(e: Throwable) {
            findViewById<RelativeLayout>(R.id.rela_liaotian).visibility = View.VISIBLE
        }

        // RxJava does not call onComplete after onError, so onError shows the chat area as well.
        override fun onComplete() {
            findViewById<RelativeLayout>(R.id.rela_liaotian).visibility = View.VISIBLE
        }
    }
    /**
     * Receives each older page requested by LoadMore and puts it above the rows already shown.
     */
    var addnewdata: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {


        }

        override fun onNext(t: JSONObject) {
            try {
                val code = t.getInteger("code")
                if (code != null && code == 0) {
                    val list = JSONObject.parseArray(t.getJSONArray("date").toJSONString(), ObjNews::class.java) as ArrayList<ObjNews>
                    list.reverse()
                    // An empty page undoes LoadMore's increment and clears NOSHUJU, so
                    // ChatScrollListener schedules no further loads.
                    if (list.size <= 0) {
                        XiaoXiCOUNT--
                        NOSHUJU = false
                    } else {
                        // Prepending shifts every existing row down; topInserted records the shift
                        // so handler_Callback can still find pending sends.
                        chatnewsadapter!!.addData(0, list)
                        topInserted += list.size
                        // Scrolls to the last row of the new page, the one just above the old top;
                        // with 20 new rows that is position 19.
                        findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(list.size - 1)
                    }
                } else if (code != null && code == 10000) {
                    ShowLogOut(this@ShopCustomerServiceChatActivity, this@ShopCustomerServiceChatActivity, QuataLorConfigure.userObj!!.username!!)
                } else {
                    val msg = t.getString("msg")
                    QuataLorConfigure.ShowToast(this@ShopCustomerServiceChatActivity, msg)
                }
            } catch (e: Exception) {
                Log.v("app", "操作错误>>>>>>>>>>>>>>>$e")
            }

        }

        override fun onError(e: Throwable) {
            // The index goes back so the next LoadMore asks for the same page again. The spinner
            // is hidden and the gate reopened so scrolling to the top can retry.
            XiaoXiCOUNT--
            findViewById<LinearLayout>(R.id.line_topjiazai).visibility = View.GONE
            AddUpdate = true
        }

        override fun onComplete() {
            // Reopens the load gate only after the page was handled, so at most one LoadMore
            // request runs at a time.
            findViewById<LinearLayout>(R.id.line_topjiazai).visibility = View.GONE
            AddUpdate = true
        }
    }
    /**
     * Load gate: ChatScrollListener closes it before scheduling LoadMore, and addnewdata's
     * onComplete or onError reopens it.
     */
    var AddUpdate = true
    /**
     * Stays true until an empty older page arrives; while false, reaching the top no longer loads.
     */
    var NOSHUJU = true
    /**
     * Total items inserted above the list by LoadMore, and its value when each pending send started.
     */
    private var topInserted = 0
    /**
     * Keyed by the position_add that SenMess passed to SendShopMessage; each entry is removed when
     * a code-0 reply for that index arrives.
     */
    private val sendOffsets = HashMap<Int, Int>()
    var name =""
    /**
     * Stays -1 when the extra is missing, which hides the shop info button and makes its click do
     * nothing.
     */
    var shopid = -1
    /**
     * Built during construction on the main thread, so handleMessage runs there and may touch
     * views and the adapter. Replies whose "code" is not 0 change nothing.
     */
    var handler_Callback: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.data.getInt("code") == 0) {
                val index = msg.data.getInt("index")
                // Worked case: a message sent at index 5 while topInserted was 0, followed by a
                // 20-row LoadMore, gives 5 + 20 - 0 = 25. With no recorded offset the fallback is
                // topInserted, so the position stays equal to the index.
                val position = index + topInserted - (sendOffsets.remove(index) ?: topInserted)
                val item_chat = msg.data.getSerializable("item_chat") as ObjNews
                if (item_chat != null) {
                    // Replaces the pending row with the ObjNews from the reply, then scrolls to
                    // the newest row.
                    chatnewsadapter!!.UpdateItem(position, item_chat)
                    findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(chatnewsadapter!!.getItemCount() - 1)
                }
            }


        }
    }

    /****************************输入框文字变化监听 */

    private val editclick = object : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        // Trims characters up to ' ' (spaces, tabs, newlines, control characters) from both ends.
        // The send button shows only when something is left after trimming.
        override fun afterTextChanged(s: Editable) {

            val contents = findViewById<EmotionEditText>(R.id.et_msg).text.toString()
            // st walks in from the left until a non-space is found, then len walks in from the
            // right. For "  hi " this gives st 2 and len 3, leaving "hi". All-space text ends with
            // st past len and an empty result. Empty text skips the loop.
            var len = contents.length - 1
            var st = 0
            val str = contents

            var startFound = false
            while (st <= len) {
                var isSpace = false
                if (if (!startFound) str[st] <= ' ' else str[len] <= ' ') {
                    isSpace = true
                }
                if (!startFound) {
                    if (!isSpace) {
                        startFound = true
                    } else {
                        st++
                    }
                } else {
                    if (!isSpace) {
                        break
                    } else {
                        len--
                    }
                }
            }
            // Non-blank text swaps the attachment button for the send button; blank text swaps
            // them back.
            if (str.subSequence(st, len + 1).toString().isNotEmpty()) {
                findViewById<ImageView>(R.id.iv_more).visibility = View.GONE
                findViewById<Button>(R.id.button_fabiao).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.iv_more).visibility = View.VISIBLE
                findViewById<Button>(R.id.button_fabiao).visibility = View.GONE
            }


        }
    }

    /**
     * Runs findViewById right after super.onCreate, so the layout's views must already exist when
     * it returns. The four attachment icons are loaded from remote images.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive1(window)
        Glide.with(this).load("https://assets.example/icons/tupianlt.png").into(findViewById<ImageView>(R.id.image_lt1))
        Glide.with(this).load("https://assets.example/icons/xjlt.png").into(findViewById<ImageView>(R.id.image_lt2))
        Glide.with(this).load("https://assets.example/icons/hblt.png").into(findViewById<ImageView>(R.id.image_lt3))
        Glide.with(this).load("https://assets.example/icons/user_lt_address.png").into(findViewById<ImageView>(R.id.image_lt4))
    }

    override fun initView(savedInstanceState: Bundle?) {
        // On API 28 and above an extra 70 is added to the input bar's bottom margin in
        // resetSendMsgRl.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            count = 70
        }
        animation = AnimationUtils.loadAnimation(this, R.anim.jianbian)
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener(this)
        // Publishes this instance through the companion until onDestroy clears it.
        context = this
        name=intent.getStringExtra("name")
        shopid = intent.getIntExtra("shopid", -1)
        LQREmotionKit.init(this, GlideImageLoader)

        findViewById<TextView>(R.id.textView_name).text = name

        // Order matters: init_listener sets NoEditorActionListener, and initcontent then replaces
        // it. A TextView keeps only one editor action listener, so EnterKeyEditorActionListener is
        // the one in effect.
        init_listener()
        initcontent()
        GetData()
        if (shopid == -1) {
            findViewById<ImageView>(R.id.imageView_shopinfo).visibility = View.GONE
        }


    }

    /**
     * Always restarts at page 0. The request runs on the io scheduler and getdata's callbacks on
     * the main thread.
     */
    fun GetData() {
        XiaoXiCOUNT = 0
        QuataLorConfigure.userInterface!!.GetShopMessLogAll(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, XiaoXiCOUNT.toString(), NubmerCount.toString(), "0", shopid.toString()).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getdata)
    }

    /**
     * Increments the page index before asking, so each call requests the next older page. On an
     * empty page or an error, addnewdata steps the index back.
     */
    fun LoadMore() {
        XiaoXiCOUNT++
        QuataLorConfigure.userInterface!!.GetShopMessLogAll(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, XiaoXiCOUNT.toString(), NubmerCount.toString(), "0", shopid.toString()).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(addnewdata)


    }


    /**
     * Stops playback before the default back handling runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            IsPlayerManager()

        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * Stops audio only if it is playing; getManager is asserted non-null.
     */
    fun IsPlayerManager() {
        if (PlayerManager.getManager(this@ShopCustomerServiceChatActivity)!!.isPlaying) {
            PlayerManager.getManager(this@ShopCustomerServiceChatActivity)!!.stop()

        }
    }

    override fun getResId(): Int {
        return R.layout.shopliaotian_activity
    }


    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }

    /**
     * Wires all input bar controls to onClick and adds one ChatScrollListener; calling this twice
     * would register the listeners twice.
     */
    fun init_listener() {
        findViewById<EmotionEditText>(R.id.et_msg).addTextChangedListener(editclick)
        findViewById<ImageView>(R.id.iv_emoji).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_more).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_voice).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.line_senimage).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.line_sencame).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.line_senhongbao).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.line_address).setOnClickListener(this)
        findViewById<Button>(R.id.button_fabiao).setOnClickListener(this)
        findViewById<EmotionEditText>(R.id.et_msg).setOnClickListener(this)
        findViewById<ImageView>(R.id.imageView_shopinfo).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(ChatScrollListener(this))
        findViewById<AudioRecordButton>(R.id.voice_btn).setAudioFinishRecorderListener(object : AudioRecordButton.AudioFinishRecorderListener {
            override fun onFinished(seconds: Float, filePath: String) {
                // Recordings under one second only show a toast; no message is built or sent.
                if (seconds < 1) {
                    QuataLorConfigure.ShowToast(this@ShopCustomerServiceChatActivity, "录制时间过短")
                    return
                } else {
                    // Locally built messages in this class start with id -1 and state 0. Voice
                    // uses type 1, keeps the recording path in imageurl and truncates the
                    // duration, e.g. 3.7 s becomes 3.
                    val objnews = ObjNews()
                    objnews.id = -1
                    objnews.mess = ""
                    objnews.time = System.currentTimeMillis().toString()
                    objnews.yuyin_time = seconds.toInt()
                    objnews.imageurl = filePath
                    objnews.state = 0
                    objnews.type = 1
                    objnews.objectid = shopid
                    objnews.other_id = QuataLorConfigure.userObj!!.id
                    objnews.other_name = QuataLorConfigure.userObj!!.name
                    objnews.other_image = QuataLorConfigure.userObj!!.image
                    objnews.messtype = 0
                    SenMess(objnews)
                }
            }

            // Stops any playback when recording starts.
            override fun onStart() {
                IsPlayerManager()
            }
        })

        findViewById<MyEmotionLayout>(R.id.elEmotion).setEmotionSelectedListener(NoOpEmotionListener())
        // Registers the global layout listener that keeps the input bar above the keyboard.
        resetSendMsgRl()

        // Replaced moments later by initcontent; see the call order in initView.
        findViewById<EmotionEditText>(R.id.et_msg).setOnEditorActionListener(NoEditorActionListener)
        SoftKeyBoardListener.setListener(this, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            // When the keyboard opens, both panels close, the emoji icon is restored and the list
            // jumps to the newest row if an adapter exists.
            override fun keyBoardShow(height: Int) {
                if (chatnewsadapter != null) {
                    findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(chatnewsadapter!!.getItemCount() - 1)
                }
                findViewById<LinearLayout>(R.id.line_addimage).visibility = View.GONE
                findViewById<MyEmotionLayout>(R.id.elEmotion).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_emoji).setBackgroundResource(R.mipmap.ic_btn_emoji)
            }

            override fun keyBoardHide(height: Int) {


            }
        })
    }

    /**
     * Clears the text box for every message type, which also fires editclick and swaps the send
     * button back. It then appends the message and starts its send.
     */
    fun SenMess(objnews: ObjNews) {
        findViewById<EmotionEditText>(R.id.et_msg).setText("")
        findViewById<EmotionEditText>(R.id.et_msg).requestFocus()
        if (chatnewsadapter == null) {
            chatnewsadapter = ChatNewsAdapter(this@ShopCustomerServiceChatActivity, this@ShopCustomerServiceChatActivity, ArrayList<ObjNews>())
            findViewById<RecyclerView>(R.id.recycler_view).adapter = chatnewsadapter
        }
        // Captured before addData, so it equals the new item's position, e.g. 5 existing items
        // gives 5. handler_Callback shifts it by the rows LoadMore inserted above it since.
        val position_add = chatnewsadapter!!.getItemCount()
        // Records how many rows were prepended at send time; handler_Callback subtracts it to get
        // the row's current position.
        sendOffsets[position_add] = topInserted
        chatnewsadapter!!.addData(objnews)
        findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(chatnewsadapter!!.getItemCount() - 1)
        // The same position is handed to the sender; handler_Callback reads it back from the
        // reply's "index".
        SendShopMessage(handler_Callback, objnews, this@ShopCustomerServiceChatActivity, position_add).start()
    }




    /**
     * Appends a message and scrolls to it without starting any send or recording a sendOffsets
     * entry.
     */
    fun SenNewMess(objnews: ObjNews) {
        if (chatnewsadapter == null) {
            chatnewsadapter = ChatNewsAdapter(this@ShopCustomerServiceChatActivity, this@ShopCustomerServiceChatActivity, ArrayList<ObjNews>())
            findViewById<RecyclerView>(R.id.recycler_view).adapter = chatnewsadapter
        }
        chatnewsadapter!!.addData(objnews)
        findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(chatnewsadapter!!.getItemCount() - 1)
    }

    /**
     * Installs the editor action listener that stays in effect on the message box.
     */
    fun initcontent() {
        findViewById<EmotionEditText>(R.id.et_msg).setOnEditorActionListener(EnterKeyEditorActionListener)

    }


    /**
     * Identifies the clicked view by comparing it with findViewById lookups in order; the first
     * match wins.
     */
    override fun onClick(v: View) {
        if (v == findViewById<ImageView>(R.id.ivLeft)) {
            finish()

        } else if (v == findViewById<ImageView>(R.id.iv_emoji)) {
            // An open emoji panel closes and the keyboard is requested instead.
            if (findViewById<MyEmotionLayout>(R.id.elEmotion).visibility == View.VISIBLE) {
                findViewById<MyEmotionLayout>(R.id.elEmotion).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_emoji).setBackgroundResource(R.mipmap.ic_btn_emoji)
                findViewById<LinearLayout>(R.id.line_addimage).visibility = View.GONE
                showInputMethod(findViewById<EmotionEditText>(R.id.et_msg))

            } else {
                // Hides the keyboard right away, while the panel becomes visible only after the
                // 100 ms delay below.
                guanbi_jianpan()
                findViewById<ImageView>(R.id.iv_emoji).setBackgroundResource(R.mipmap.ic_btn_keybroad)

                findViewById<MyEmotionLayout>(R.id.elEmotion).startAnimation(animation)
                findViewById<RecyclerView>(R.id.recycler_view).postDelayed({
                    run {
                        findViewById<LinearLayout>(R.id.line_addimage).visibility = View.GONE
                        findViewById<MyEmotionLayout>(R.id.elEmotion).visibility = View.VISIBLE

                        if (chatnewsadapter != null) {
                            findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(chatnewsadapter!!.getItemCount() - 1)
                        }
                    }

                }, 100)
                // Opening emojis always returns the bar to text mode and links the panel to the
                // message box.
                findViewById<EmotionEditText>(R.id.et_msg).visibility = View.VISIBLE
                findViewById<AudioRecordButton>(R.id.voice_btn).visibility = View.GONE
                findViewById<MyEmotionLayout>(R.id.elEmotion).attachEditText(findViewById<EmotionEditText>(R.id.et_msg))

            }
            // Both emoji paths reset the voice icon.
            findViewById<ImageView>(R.id.iv_voice).setBackgroundResource(R.mipmap.ic_btn_voice)
        } else if (v == findViewById<EmotionEditText>(R.id.et_msg)) {

            // Tapping the text box brings up the keyboard and closes both panels and the icon
            // states.
            showInputMethod(findViewById<EmotionEditText>(R.id.et_msg))
            findViewById<MyEmotionLayout>(R.id.elEmotion).visibility = View.GONE
            findViewById<LinearLayout>(R.id.line_addimage).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_emoji).setBackgroundResource(R.mipmap.ic_btn_emoji)
            findViewById<ImageView>(R.id.iv_voice).setBackgroundResource(R.mipmap.ic_btn_voice)

        } else if (v == findViewById<ImageView>(R.id.iv_more)) {
            // An open attachment panel stays open; this click does nothing then.
            if (findViewById<LinearLayout>(R.id.line_addimage).visibility == View.VISIBLE) {

            } else {
                // Switches to text mode, hides the keyboard, shows the panel with the shared
                // animation and scrolls to the newest row 100 ms later.
                findViewById<EmotionEditText>(R.id.et_msg).visibility = View.VISIBLE
                findViewById<AudioRecordButton>(R.id.voice_btn).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_voice).setBackgroundResource(R.mipmap.ic_btn_voice)
                findViewById<ImageView>(R.id.iv_emoji).setBackgroundResource(R.mipmap.ic_btn_emoji)
                guanbi_jianpan()
                findViewById<LinearLayout>(R.id.line_addimage).startAnimation(animation)
                findViewById<MyEmotionLayout>(R.id.elEmotion).visibility = View.GONE
                findViewById<LinearLayout>(R.id.line_addimage).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.recycler_view).postDelayed({
                    if (chatnewsadapter != null) {
                        findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(chatnewsadapter!!.getItemCount() - 1)
                    }

                }, 100)
            }
        } else if (v == findViewById<ImageView>(R.id.iv_voice)) {
            // Visibility of the text box decides the toggle. Visible means switch to the record
            // button and hide everything else; hidden means return to text and show the keyboard.
            if (findViewById<EmotionEditText>(R.id.et_msg).visibility == View.VISIBLE) {
                findViewById<ImageView>(R.id.iv_voice).setBackgroundResource(R.mipmap.ic_btn_keybroad)
                findViewById<EmotionEditText>(R.id.et_msg).visibility = View.GONE
                findViewById<AudioRecordButton>(R.id.voice_btn).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_emoji).setBackgroundResource(R.mipmap.ic_btn_emoji)
                findViewById<LinearLayout>(R.id.line_addimage).visibility = View.GONE
                findViewById<MyEmotionLayout>(R.id.elEmotion).visibility = View.GONE
                guanbi_jianpan()
            } else {
                findViewById<ImageView>(R.id.iv_voice).setBackgroundResource(R.mipmap.ic_btn_voice)
                findViewById<EmotionEditText>(R.id.et_msg).visibility = View.VISIBLE
                findViewById<AudioRecordButton>(R.id.voice_btn).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_emoji).setBackgroundResource(R.mipmap.ic_btn_emoji)
                findViewById<LinearLayout>(R.id.line_addimage).visibility = View.GONE
                findViewById<MyEmotionLayout>(R.id.elEmotion).visibility = View.GONE
                showInputMethod(findViewById<EmotionEditText>(R.id.et_msg))
            }


        } else if (v == findViewById<LinearLayout>(R.id.line_address)) {
            // The picked place comes back under request code 10010 in onActivityResult.
            val intent = Intent(this@ShopCustomerServiceChatActivity, SelectLocationActivity::class.java)
            this@ShopCustomerServiceChatActivity.startActivityForResult(intent, 10010)

        } else if (v == findViewById<LinearLayout>(R.id.line_senimage)) {

           open_Xiangce()

        } else if (v == findViewById<LinearLayout>(R.id.line_sencame)) {
            // The capture result comes back under request code 10086.
            val intent = Intent(this@ShopCustomerServiceChatActivity, SenMessVideoShotActivity::class.java)
            this@ShopCustomerServiceChatActivity.startActivityForResult(intent, 10086)

        } else if (v == findViewById<LinearLayout>(R.id.line_senhongbao)) {
            // Builds a template message of type 3 for the next screen. The finished item returns
            // under request code 10011 and is shown with SenNewMess.
            val objnews = ObjNews()
            objnews.id = -1
            objnews.mess = ""
            objnews.time = System.currentTimeMillis().toString()
            objnews.state = 0
            objnews.type = 3
            objnews.objectid = shopid
            objnews.other_id = QuataLorConfigure.userObj!!.id
            objnews.other_name = QuataLorConfigure.userObj!!.name
            objnews.other_image = QuataLorConfigure.userObj!!.image
            objnews.messtype = 0
            val intent = Intent(this@ShopCustomerServiceChatActivity, SenHongBaoActivity::class.java)
            intent.putExtra("type", "0")
            intent.putExtra("messItem", objnews)
            this@ShopCustomerServiceChatActivity.startActivityForResult(intent, 10011)
        } else if (v == findViewById<LinearLayout>(R.id.line_address)) {
            val intent = Intent(this@ShopCustomerServiceChatActivity, SelectLocationActivity::class.java)
            this@ShopCustomerServiceChatActivity.startActivityForResult(intent, 10010)
        } else if (v == findViewById<ImageView>(R.id.imageView_shopinfo)) {
            // Clicks are ignored when no shop id was passed.
            if (shopid != -1) {
                val intent = Intent(this@ShopCustomerServiceChatActivity, ShopSPInfoActivity::class.java)
                intent.putExtra("shopid", shopid)
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                startActivity(intent)
            }

        } else if (v == findViewById<Button>(R.id.button_fabiao)) {
            // Text goes out through jisuankongge, which drops trailing newlines before the message
            // is built.
            val editStr = findViewById<EmotionEditText>(R.id.et_msg).text.toString()
            if (!PhoneUtils.isNull(editStr)) {
                val objnews = ObjNews()
                objnews.id = -1
                objnews.mess = jisuankongge(editStr).toString()
                objnews.time = System.currentTimeMillis().toString()
                objnews.state = 0
                objnews.type = 0
                objnews.objectid = shopid
                objnews.other_id = QuataLorConfigure.userObj!!.id
                objnews.other_name = QuataLorConfigure.userObj!!.name
                objnews.other_image = QuataLorConfigure.userObj!!.image
                objnews.messtype = 0
                SenMess(objnews)

            }

        }
    }


    /**
     * Allows up to 5 photos under request code 2. That code matches no other branch, so the photos
     * land in onActivityResult's final else.
     */
    fun open_Xiangce() {
        val config = GalleryConfig.Build().limitPickPhoto(5).singlePhoto(false).hintOfPick("最多只能选择5张图片").build()
        GalleryActivity.openActivity(this, 2, config)
    }

    /**
     * Dispatches on requestCode without checking resultCode, and swallows every exception. A
     * cancelled screen returning null data therefore throws at data!! and ends quietly.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            if (requestCode == 10086) {
                // "type" "0" produces a type 2 message and any other value type 5; both carry the
                // "mp4_file" path in imageurl.
                val type = data!!.getStringExtra("type")
                val url = data.getStringExtra("mp4_file")
                if (type == "0") {
                    val objnews = ObjNews()
                    objnews.id = -1
                    objnews.mess = ""
                    objnews.time = System.currentTimeMillis().toString()
                    objnews.state = 0
                    objnews.type = 2
                    objnews.imageurl = url
                    objnews.objectid = shopid
                    objnews.other_id = QuataLorConfigure.userObj!!.id
                    objnews.other_name = QuataLorConfigure.userObj!!.name
                    objnews.other_image = QuataLorConfigure.userObj!!.image
                    objnews.messtype = 0
                    SenMess(objnews)
                } else {
                    val objnews = ObjNews()
                    objnews.id = -1
                    objnews.mess = ""
                    objnews.time = System.currentTimeMillis().toString()
                    objnews.state = 0
                    objnews.type = 5
                    objnews.imageurl = url
                    objnews.objectid = shopid
                    objnews.other_id = QuataLorConfigure.userObj!!.id
                    objnews.other_name = QuataLorConfigure.userObj!!.name
                    objnews.other_image = QuataLorConfigure.userObj!!.image
                    objnews.messtype = 0
                    SenMess(objnews)
                }
            } else if (requestCode == 10011) {
                // The returned item is shown with SenNewMess; no send is started here.
                val item = data!!.getSerializableExtra("messItem") as ObjNews
                if (item != null) {
                    SenNewMess(item)
                }
            } else if (requestCode == 10010) {
                val address = data!!.getStringExtra("address")
                val name = data.getStringExtra("name")
                val longitude = data.getStringExtra("longitude")
                val latitude = data.getStringExtra("latitude")
                val objnews = ObjNews()
                objnews.id = -1
                objnews.mess = "$name,$address"
                objnews.time = System.currentTimeMillis().toString()
                objnews.state = 0
                objnews.type = 10
                objnews.objectid = shopid
                objnews.other_id = QuataLorConfigure.userObj!!.id
                objnews.other_name = QuataLorConfigure.userObj!!.name
                objnews.other_image = QuataLorConfigure.userObj!!.image
                objnews.messtype = 0
                objnews.latitude = latitude.toDouble()
                objnews.longitude = longitude.toDouble()
                objnews.address = "$name,$address"
                SenMess(objnews)

            } else {
                // Each photo goes through SenMess separately and gets the next position. With 10
                // rows, three photos become positions 10, 11 and 12.
                val photos = data!!.getSerializableExtra("PHOTOS") as ArrayList<String>?
                if (photos != null && photos.size > 0) {
                    for (i in photos.indices) {
                        val objnews = ObjNews()
                        objnews.id = -1
                        objnews.mess = ""
                        objnews.time = System.currentTimeMillis().toString()
                        objnews.state = 0
                        objnews.type = 2
                        objnews.imageurl = photos[i]
                        objnews.objectid = shopid
                        objnews.other_id = QuataLorConfigure.userObj!!.id
                        objnews.other_name = QuataLorConfigure.userObj!!.name
                        objnews.other_image = QuataLorConfigure.userObj!!.image
                        objnews.messtype = 0
                        SenMess(objnews)
                    }

                }
            }
            /** 防止因为返回按钮时出错  */
        } catch (e: Exception) {
        }

    }


    /**
     * Removes trailing newlines one per recursion: "hi\n\n" becomes "hi\n", then "hi". The input
     * must be non-empty, because the last-character substring throws on an empty string.
     */
    private fun jisuankongge(neirong: String): String {
        var neirong = neirong
        val str = neirong.substring(neirong.length - 1, neirong.length)
        // 判读是否有结束键
        if (str.indexOf("\n") != -1) {

            val str2 = neirong.substring(0, neirong.length - 1)

            neirong = jisuankongge(str2)
            return neirong
        }

        return neirong
    }


    /**
     * Clears the companion reference set in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        context = null
    }

    /**
     * 显示键盘
     */
    fun showInputMethod(mEdit: View) {
        // Asks the input method to show the keyboard for the given view, with no flags.
        val manager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.showSoftInput(mEdit, 0)

    }


    /**
     * 隐藏键盘
     */
    fun guanbi_jianpan() {
        // peekDecorView returns null before the window's decor exists, and the call is then a
        // no-op.
        val decorView = window.peekDecorView()
        if (decorView != null) {
            val inputmethodmanager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputmethodmanager.hideSoftInputFromWindow(decorView.windowToken, 0)
        }
    }

    /**** 根据键盘占用的高度调整底部输入栏的下边距  */

    fun resetSendMsgRl() {
        // Sets the input bar's bottom margin to the keyboard height plus count. With a 2340 px
        // screen and a visible frame ending at 1500, the margin is 840, or 910 when count is 70.
        // With no keyboard the margin is about count.
        val content = window.decorView
        content.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val rect = Rect()
                content.getWindowVisibleDisplayFrame(rect)
                // The part of the screen below the visible frame; the keyboard covers it.
                val keyHeight = screenHeight - rect.bottom
                val params =
                        findViewById<LinearLayout>(R.id.line_buttom).layoutParams as RelativeLayout.LayoutParams
                // Relayout only on a change: a relayout from here fires this listener again, endlessly.
                if (params.bottomMargin == keyHeight + count) return
                params.setMargins(0, 0, 0, keyHeight + count)
                findViewById<LinearLayout>(R.id.line_buttom).requestLayout()

            }
        })
    }

    /**
     * Extra bottom margin for the input bar: 0 by default, 70 from initView on API 28 and above.
     */
    var count = 0
    /**
     * Recomputed from the default display on every read.
     */
    val screenHeight: Int
        get() {
            val wm = windowManager
            val outMetrics = DisplayMetrics()
            wm.defaultDisplay.getMetrics(outMetrics)
            return outMetrics.heightPixels
        }

    companion object {

        /**
         * Holds the activity from initView until onDestroy, and null otherwise.
         */
        var context: Context? = null
    }
}
