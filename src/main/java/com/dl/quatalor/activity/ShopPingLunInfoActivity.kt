/*
 * Shows one comment, passed in through the launching Intent, as a list header above its replies,
 * and lets the user post a new reply. onCreate reads shop_id and builds the header and adapter,
 * then update() fetches the replies and huifu_list loads them into the adapter. handler_huifu is
 * given to the adapter; its messages choose which user the next post answers, held in you_id. The
 * submit branch of onClick posts through pinglun(), and commentResult clears the input, resets
 * you_id and reloads the list. A global layout listener keeps the input bar above the soft
 * keyboard.
 */
package com.dl.quatalor.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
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
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.Business_PL1_Item
import com.dl.quatalor.activity.layout_item.PingLunAdapter
import com.dl.quatalor.dao.PingLun
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.net.URLEncoder

class ShopPingLunInfoActivity : BaseActivity()
		,View.OnClickListener{

	var headerView : View? = null
	var adapter_da : PingLunAdapter? = null
	/**
	 * Stays "-1" until onCreate reads the "shop_id" extra; it is the id sent with both the
	 * reply-list request and the new post.
	 */
	var shop_id = "-1"
	var pingLun : PingLun? = null
	/**
	 * Target user of the next post. "-1" means a plain comment with no addressee; handler_huifu
	 * sets it and a successful post resets it.
	 */
	var you_id = "-1"

	/**
	 * Reads "you_id" and "you_name" from the message. A missing or "-1" id restores the default
	 * hint and a plain comment; any other id shows "回复：name" and makes the next post a reply to
	 * that user. In both cases the keyboard is raised on the input.
	 */
	var handler_huifu : Handler = object : Handler() {
		override fun handleMessage(msg: Message) {
			val you_id_data = msg.data.getString("you_id")
			val you_name_data = msg.data.getString("you_name")
			if (you_id_data != null && you_id_data != "-1") {
				you_id=you_id_data
				val editText: EditText = findViewById<EditText>(R.id.editText_pinglun)
				editText.setHint("回复："+ you_name_data)
			} else {
				val editText: EditText = findViewById<EditText>(R.id.editText_pinglun)
				editText.setHint("留点儿你想说的...")
				you_id = "-1"
			}
			you_id = you_id
			showInputMethod(findViewById(R.id.editText_pinglun))
		}
	}

	override fun getResId(): Int {
		return R.layout.shoppingluninfo_activity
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
	 * shop_id must be read before initView(), because initView() ends with update(), which sends
	 * shop_id.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		QuataLorConfigure.Immersive1(getWindow())
		shop_id = getIntent().getStringExtra("shop_id")
		initView()
		initlis()
		resetSendMsgRl()
	}

	fun showInputMethod(view: View?) {
		val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
		imm.showSoftInput(view, 0)
	}

	private fun resetSendMsgRl() {
		val window = window
		val decorView = window.decorView
		decorView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
			override fun onGlobalLayout() {
				val rect = Rect()
				decorView.getWindowVisibleDisplayFrame(rect)
				// The keyboard's height is how far the visible frame ends above the screen bottom.
				// On a 1920 px screen whose visible frame ends at 1100, the bar gets an 820 px
				// bottom margin; once the keyboard closes, the frame reaches the bottom and the
				// margin drops back toward 0.
				val heightDifference = getScreenHeight() - rect.bottom
				val linearLayout = findViewById<LinearLayout>(R.id.line_itemclick)
				val layoutParams = linearLayout.layoutParams as RelativeLayout.LayoutParams
				// Relayout only on a change: a relayout from here fires this listener again, endlessly.
				if (layoutParams.bottomMargin == heightDifference) return
				layoutParams.setMargins(0, 0, 0, heightDifference)
				findViewById<LinearLayout>(R.id.line_itemclick).requestLayout()
			}
		})
	}

	private fun getScreenHeight(): Int {
		val windowManager = windowManager
		val metrics = DisplayMetrics()
		windowManager.defaultDisplay.getMetrics(metrics)
		return metrics.heightPixels
	}

	private fun initlis() {
		findViewById<ImageView>(R.id.ivLeft).setOnClickListener(this)
	}

	private fun initView() {
		// The header is built from the "pingLun" extra. The list starts empty and only fills when
		// update() answers.
		pingLun = getIntent().getSerializableExtra("pingLun") as PingLun
		headerView = Business_PL1_Item(this, this, pingLun!!)
		findViewById<ListView>(R.id.listview_data).addHeaderView(headerView)
		val da_list = ArrayList<PingLun>()
		adapter_da = PingLunAdapter(this, this, da_list,handler_huifu)
		findViewById<ListView>(R.id.listview_data).setAdapter(adapter_da)
		update()
	}

	override fun initView(savedInstanceState: Bundle?) {
		findViewById<EditText>(R.id.editText_pinglun).addTextChangedListener(editclick)
	}

	/**
	 * Back closes the screen with RESULT_OK and an empty Intent, the same result the ivLeft click
	 * gives.
	 */
	override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(Activity.RESULT_OK, Intent())
			finish()
		}
		return super.onKeyDown(keyCode, event)
	}

	override fun onClick(view: View) {
		if (view == findViewById<ImageView>(R.id.ivLeft)) {
			setResult(Activity.RESULT_OK, Intent())
			finish()
		} else if (view == findViewById<TextView>(R.id.button_submit)) {
				val inputStr = findViewById<EditText>(R.id.editText_pinglun).getText().toString();
				// The trim lambda strips spaces and control characters, so whitespace-only input
				// sends nothing. The untrimmed text is what gets posted.
				val strNoBlank = inputStr.trim { it <= ' ' }
				if (strNoBlank == "") {
					return
				}
				guanbi_jianpan()
				pinglun(shop_id, inputStr)
		}
	}

	/**
	 * Recursively drops trailing newlines, one per call; for example "hi\n\n" becomes "hi".
	 * Newlines inside the text are kept.
	 */
	private fun jisuankongge(neirong: String): String {
		var neirong = neirong
		val str = neirong.substring(neirong.length - 1, neirong.length)
		if (str.indexOf("\n") != -1) {
			neirong = jisuankongge(neirong.substring(0, neirong.length - 1))
		}
		return neirong
	}

	/**
	 * Hides the keyboard through the decor view's window token. It does nothing if the decor view
	 * does not exist yet.
	 */
	fun guanbi_jianpan() {
		val view = window.peekDecorView()
		if (view != null) {
			val inputmanger = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
			inputmanger.hideSoftInputFromWindow(view.windowToken, 0)
		}
	}


	/**
	 * 填写回复
	 */
	private val editclick: TextWatcher = object : TextWatcher {
		override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
		override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
		// Uses the same trim rule as onClick, so the submit button looks enabled exactly when a
		// post would be sent.
		override fun afterTextChanged(s: Editable) {
			val pingluns: String = findViewById<EditText>(R.id.editText_pinglun).getText().toString()
			val strNoBlank = pingluns.trim { it <= ' ' }
			if (strNoBlank.length > 0) {
				findViewById<TextView>(R.id.button_submit).setBackgroundResource(R.drawable.fabiaos_shape)
			} else {
				findViewById<TextView>(R.id.button_submit).setBackgroundResource(R.drawable.fabiaos_shapefalse)
			}
		}
	}

	fun pinglun(id: String, conent: String) {
		var neirong = ""
		try {
			// Trailing newlines are removed, then the text is URL-encoded as UTF-8. If encoding
			// throws, neirong stays "" and that empty value is what gets sent.
			neirong = URLEncoder.encode(String(jisuankongge(conent).toByteArray(), charset("utf-8")), "UTF-8")
		} catch (e: Exception) {
		}
		// Sends the user id, token, shop_id, the encoded text and you_id. The call runs on the io
		// scheduler, and its result reaches commentResult on the main thread.
		QuataLorConfigure.userInterface!!.ChatDynamicComment(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, "" + id, neirong, you_id)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(commentResult)
	}

	/**
	 * 发表评论结果
	 */
	private val commentResult: Observer<JSONObject> = object : Observer<JSONObject> {
		override fun onSubscribe(d: Disposable) {}
		// Code 0 means the post was accepted: the input is cleared, the replies are reloaded, a
		// "MESS_ERVICE" broadcast with error "1" goes out, QuataLorConfigure.update_DT is set, and
		// the hint and you_id return to the plain-comment state. Any other code shows the server's
		// "msg" as a toast. Parse errors are only logged.
		override fun onNext(jsonObject: JSONObject) {
			try {
				val code = jsonObject.getInteger("code")
				if (code != null && code == 0) {
					findViewById<EditText>(R.id.editText_pinglun).setText("")
					update()
					val mIntent = Intent("MESS_ERVICE")
					mIntent.putExtra("error", "1")
					sendBroadcast(mIntent)
					QuataLorConfigure.update_DT = true
					findViewById<EditText>(R.id.editText_pinglun).setHint("留点儿你想说的...")
					you_id = "-1"
				} else {
					val msg: String = jsonObject.getString("msg")
					QuataLorConfigure.ShowToast(this@ShopPingLunInfoActivity, msg)
				}
			} catch (e: Exception) {
				Log.v("app", "评论>>>>$e")
			} finally {
			}
		}

		// A transport failure leaves the typed text and the reply target unchanged, so the user
		// can submit again.
		override fun onError(e: Throwable) {
			QuataLorConfigure.ShowToast(this@ShopPingLunInfoActivity, "当前网络异常!")
		}

		override fun onComplete() {}
	}

	/**
	 * 重新加载这条评论的回复
	 */
	private fun update() {
		// Reloads all replies for shop_id. The result goes to huifu_list, which replaces the
		// adapter's contents.
		QuataLorConfigure.userInterface!!.ChatUserDynamicInfo(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, "" + shop_id)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(huifu_list)
	}

	private val huifu_list: Observer<JSONObject> = object : Observer<JSONObject> {
		override fun onSubscribe(d: Disposable) {}
		// Only code 0 is handled; other codes are ignored without a message. Each entry of
		// "comment_list" becomes a PingLun: the text comes from the "connent" key and the integer
		// user_id becomes a string. The adapter is updated only after every entry parses, so one
		// bad entry leaves the old list on screen.
		override fun onNext(jsonObject: JSONObject) {
			try {
				val code = jsonObject.getInteger("code")
				if (code != null && code == 0) {
					val comment_list = jsonObject.getJSONArray("comment_list")
					val list = ArrayList<PingLun>()
					for (i in 0 until comment_list.size) {
						val objct = comment_list.getJSONObject(i)
						val lun_obj = PingLun()
						lun_obj.id = objct.getString("id")
						lun_obj.user_id = objct.getInteger("user_id").toString()
						lun_obj.user_name = objct.getString("user_name")
						lun_obj.user_image = objct.getString("user_image")
						lun_obj.conten = objct.getString("connent")
						lun_obj.time = objct.getString("time")
						lun_obj.leve = objct.getString("user_leve")
						lun_obj.you_userid = objct.getInteger("you_userid")
						lun_obj.you_name = objct.getString("you_name")
						list.add(lun_obj)
					}
					adapter_da!!.UpdateDta(list)
				}
			} catch (e: Exception) {
				Log.v("app", "回复>>>>$e")
			}
		}

		// Both observers show the same network toast on failure; the list keeps what it showed
		// before.
		override fun onError(e: Throwable) {
			QuataLorConfigure.ShowToast(this@ShopPingLunInfoActivity, "当前网络异常!")
		}

		override fun onComplete() {}
	}

}
