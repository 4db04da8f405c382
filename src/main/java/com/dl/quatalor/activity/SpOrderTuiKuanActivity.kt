/*
 * Lets the user apply for a refund on one order and attach an optional image. initView reads the
 * order id and total from the intent, fills the reason and type spinners, adds one row per cart
 * item, and moves a layout block up or down as the soft keyboard opens or closes. The image
 * picker's result arrives in onActivityResult, which stores the path in file_path. On submit,
 * onClick builds the multipart part and sends the spinner positions and message through TuiKuan,
 * and refundResult then handles the server reply.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.OrderCommodityItem
import com.dl.quatalor.activity.view.EaseAlertDialog
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.dao.CartItem
import com.dl.quatalor.service.SoftKeyBoardListener
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.wildma.pictureselector.PictureSelector

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class SpOrderTuiKuanActivity : BaseActivity(), View.OnClickListener {
    /**
     * Holds the picked image path. It is set only in onActivityResult and read in onClick, and it
     * stays null until an image is chosen.
     */
    var file_path: String? = null
    var orderid: String? = null  //订单id
    /**
     * Parsed from the "money_count" extra in initView and used only for the displayed amount.
     */
    var money_count = 0.0//订单总金额
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive(window)
    }

    private fun initKeyboardListener() {
        SoftKeyBoardListener.setListener(this, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
                moveUp()
            }

            override fun keyBoardHide(height: Int) {
                moveDown()
            }
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener(this)
        findViewById<ImageView>(R.id.image_addimage).setOnClickListener(this)
        findViewById<TextView>(R.id.textview_tijiao).setOnClickListener(this)
        orderid = intent.getStringExtra("orderid")
        // The "money_count" extra must be present and numeric, or this line throws before any view
        // is filled.
        money_count = intent.getStringExtra("money_count")!!.toDouble()

        // The id is trimmed first, so both "-1" and " -1 " count as a missing order.
        if (orderid == null || orderid!!.trim { it <= ' ' } == "-1") {
            EaseAlertDialog(this, "订单不存在", this).show()
        } else {
            // The reasons are sent by spinner position, not by text, so the order of this list
            // sets the values the server receives. For example, choosing "其他" sends "5".
            var list = ArrayList<String>()
            list.add("多拍/拍错/不想要");
            list.add("快递一直未送达");
            list.add("未按约定时间发货");
            list.add("快递无跟踪记录");
            list.add("空包裹/少货");
            list.add("其他");
            var adapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, list);
            findViewById<Spinner>(R.id.spinner_tuikuanyuanyin).setAdapter(adapter);

            // The refund type is also sent by position: "退款" is 0 and "退款退货" is 1.
            var list1 = ArrayList<String>()
            list1.add("退款");
            list1.add("退款退货");
            var adapter1 = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, list1);
            findViewById<Spinner>(R.id.spinner_type).setAdapter(adapter1);

            @Suppress("UNCHECKED_CAST")
            var cartItemList = intent.getSerializableExtra("cartItemList") as List<CartItem>;
            // The last argument is true only for the final item. With three items, only index 2
            // gets true, since 2 + 1 >= 3.
            for ((index, item) in cartItemList.withIndex()) {
                // 最后一项单独标记
                findViewById<LinearLayout>(R.id.lien_commoditylist).addView(OrderCommodityItem(this, this, item, index + 1 >= cartItemList.size));
            }
            findViewById<TextView>(R.id.textView_jine).setText("¥ ${money_count}")
            // The keyboard listener is registered only on the valid-order path.
            initKeyboardListener();
        }
    }

    //隐藏键盘后下移
    private fun moveDown() {
        val params: LinearLayout.LayoutParams = findViewById<LinearLayout>(R.id.line_tops1).layoutParams as LinearLayout.LayoutParams
        // This sets the top margin back to 0, which undoes the negative top margin set by moveUp.
        params.setMargins(0, 0, 0, 30)
        findViewById<LinearLayout>(R.id.line_tops1).requestLayout()
    }

    //显示键盘后 上移
    private fun moveUp() {
        val params: LinearLayout.LayoutParams = findViewById<LinearLayout>(R.id.line_tops1).layoutParams as LinearLayout.LayoutParams
        // The negative top margin lifts the block by a third-and-a-half of the screen height so
        // the keyboard does not cover it. For example, a height of 1400 gives a margin of -400.
        // The bottom margin of 30 matches moveDown, so the two calls only toggle the top.
        params.setMargins(0, -(QuataLorConfigure.height / 3.5).toInt(), 0, 30);  // left, top, right, bottom
        findViewById<LinearLayout>(R.id.line_tops1).requestLayout()
    }

    /**
     * 退款结果接收
     */
    private val refundResult: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@SpOrderTuiKuanActivity, "退款中...")
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                // A code of 0 means success and 10000 opens ShowLogOut with the current username.
                // Any other code, or no code at all, falls through to the "order does not exist"
                // toast.
                if (code != null && code == 0) {
                    EaseAlertDialog(this@SpOrderTuiKuanActivity, "申请退款成功！", this@SpOrderTuiKuanActivity).show()
                } else if (code != null && code == 10000) {
                    ShowLogOut(this@SpOrderTuiKuanActivity, this@SpOrderTuiKuanActivity, QuataLorConfigure.userObj!!.username!!)
                } else {
                    QuataLorConfigure.ShowToast(this@SpOrderTuiKuanActivity, "订单不存在，请刷新数据")
                }
            } catch (ex: java.lang.Exception) {
                System.err.println(">>>>评论订单失败$ex")
                QuataLorConfigure.colse_dlog()
            } finally {
                QuataLorConfigure.colse_dlog()
            }
        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
            QuataLorConfigure.ShowToast(this@SpOrderTuiKuanActivity, "申请退款失败，请稍后重试")
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }

    /**
     * The reason and type positions are kept as strings. Each submit overwrites the "0" defaults
     * with the current spinner positions.
     */
    var type1 = "0";

    var type = "0"

    /**
     * 退款
     */
    private fun TuiKuan(type1: String?, type: String?, comment: String?, part: MultipartBody.Part?) {
        // Each value is joined to "" to make it a string, so a null argument is sent as the text
        // "null". The request runs on the IO scheduler, results arrive on the main thread, and the
        // subscribe call below is what starts the request.
        val observable = QuataLorConfigure.userInterface!!.UserRefundCommodity("" + QuataLorConfigure.userObj!!.id, QuataLorConfigure.userObj!!.token, "" + type1, "" + type, "" + comment, orderid, part)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(refundResult)
    }

    override fun onClick(v: View) {
        // Clicks are matched by comparing object identity with each view found by id.
        if (v === findViewById<View>(R.id.ivLeft)) {
            finish()
        } else if (v === findViewById<View>(R.id.image_addimage)) {
            try {
                //图片选择器 参数：上下文、请求标识码
                PictureSelector.create(this, 21)
                        .selectPicture(false, 320, 320, 1, 1)
            } catch (ex: java.lang.Exception) {
            }
        } else if (v === findViewById<View>(R.id.textview_tijiao)) {
            val mess = findViewById<EditText>(R.id.editText_mess).text.toString()

            // The text is never null, so only the blank-after-trim check decides whether the
            // request is sent.
            if (mess != null && mess.trim { it <= ' ' } != "") {
                // With no image chosen, the request still carries a part, one with an empty name
                // and value.
                var part = MultipartBody.Part.createFormData("", "")

                if (file_path != null && file_path != "") {
                    val file = File(file_path)
                    // The file is sent as a raw binary body under the form field "file".
                    var requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file)
                    part = MultipartBody.Part.createFormData("file", file.name, requestBody)
                }

                type1 = findViewById<Spinner>(R.id.spinner_tuikuanyuanyin).selectedItemPosition.toString() + ""
                type = findViewById<Spinner>(R.id.spinner_type).selectedItemPosition.toString() + ""

                TuiKuan("" + type1, "" + type, "" + mess, part)
            } else {
                QuataLorConfigure.ShowToast(this, "退款说明不能为空！")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 21 is handled, and resultCode is not checked, so only a null data
        // Intent stops the path from being read.
        when (requestCode) {
            21 -> {
                if (data == null) {
                    return
                } else {
                    try {
                        // The picker returns the path in the "image_Path" extra, and the same path
                        // is then loaded into the add-image button as a preview.
                        file_path = data.getStringExtra("image_Path")

                        Glide.with(this@SpOrderTuiKuanActivity).load(File(file_path)).apply(QuataLorConfigure.GETRequestOptions()!!).into(findViewById<ImageView>(R.id.image_addimage))
                    } catch (ex: java.lang.Exception) {

                    }
                }
            }
        }
    }

    override fun getResId(): Int {
        // BaseActivity uses this layout id to inflate the screen.
        return R.layout.activity_shenqintuikuan
    }

    /**
     * Both network-state callbacks are left empty, so connection changes have no effect on this
     * screen.
     */
    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {
    }

}
