/*
 * Collects a rating, text and image list for each item of an order and submits them all in one
 * request. initView seeds one default CommodityComment per CartItem, and updatelist builds one
 * OrderPingLun_Item row per item, passing the row's list index as its key. Rows report edits back
 * through handler_senimage, which writes them into comments at that index. A picked image comes
 * back through onActivityResult and is appended to the row last recorded in imagekey, so a type
 * "3" message must arrive before the picker result. Submit sends the comments as a JSON array, and
 * the pinglun observer handles the server's reply code.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.layout_item.OrderPingLun_Item
import com.dl.quatalor.activity.view.ShowDialog
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.dao.CartItem
import com.dl.quatalor.dao.CommodityComment
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 商城订单评论：每个商品一行 OrderPingLun_Item（评分、内容、最多3张图），提交 UserSpCommentCommodity。
 * extras "orderid" 与 "cartItemList"(ArrayList<CartItem>)；成功后 RESULT_OK 关闭。
 */
class SpOrderPingLunActivity : BaseActivity(), View.OnClickListener {
    /**
     * Stays "-1" when the launching intent carries no "orderid" extra, and is then sent to the
     * server unchanged.
     */
    var orderid = "-1"
    var cartItemList: List<CartItem> = ArrayList()
    /** 与 cartItemList 同下标，行的 key 即下标 */
    var comments: ArrayList<CommodityComment> = ArrayList()
    /** 正在添加图片的行 */
    var imagekey = 0

    override fun getResId(): Int {
        return R.layout.activity_sporder_pinglun
    }

    override fun initView(savedInstanceState: Bundle?) {
        QuataLorConfigure.Immersive1(window)
        orderid = intent.getStringExtra("orderid") ?: "-1"
        // The launcher must supply this extra: a missing extra gives null, and casting null to the
        // non-null List type throws.
        cartItemList = intent.getSerializableExtra("cartItemList") as List<CartItem>
        // Every item starts with a rating of "5", empty text and an empty image list, so a row the
        // user never touches still submits a complete entry.
        for (i in 0 until cartItemList.size) {
            val comment = CommodityComment()
            comment.level = "5"
            comment.content = ""
            comment.stringList = ArrayList()
            comments.add(comment)
        }
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener(this)
        findViewById<TextView>(R.id.textview_tijiao).setOnClickListener(this)
        updatelist()
    }

    /**
     * Rebuilds all rows from the comments model. The row key "$i" is the index that rows send back
     * under "orderid".
     */
    fun updatelist() {
        val line = findViewById<LinearLayout>(R.id.line_commoditylist)
        // Clearing first keeps rows from piling up, since this runs again after each image is
        // added or removed.
        line.removeAllViews()
        for (i in 0 until cartItemList.size) {
            line.addView(OrderPingLun_Item(this, this, cartItemList[i], handler_senimage, "$i", comments[i]))
        }
    }

    /** 行发来的消息：type 0 内容，1 评分，3 将添加图片，4 删除第 values 张图片 */
    var handler_senimage: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // The row key travels under the "orderid" data key and is parsed back into the
            // comments index. A message without it, or without "values", throws here.
            val key = msg.data.getString("orderid")!!.toInt()
            val values = msg.data.getString("values")!!
            // Types 0 and 1 only update the model, with no redraw. Type 3 just records the row for
            // onActivityResult. Type 4 removes an image by position and then redraws. Other types
            // are ignored. Example: row 2 sends type "4" with values "1", so comments[2] drops its
            // second image.
            when (msg.data.getString("type")) {
                "0" -> comments[key].content = values
                "1" -> comments[key].level = values
                "3" -> imagekey = key
                "4" -> {
                    comments[key].stringList!!.removeAt(values.toInt())
                    updatelist()
                }
            }
        }
    }

    override fun onClick(v: View) {
        // Each branch compares v by identity with a fresh lookup of that id.
        if (v == findViewById<ImageView>(R.id.ivLeft)) {
            finish()
        } else if (v == findViewById<TextView>(R.id.textview_tijiao)) {
            // [{"commodityid":..,"level":..,"content":..,"image":"a,b"}]
            val commentlist = JSONArray()
            // Builds one object per item, in list order and matched by index. Image names are
            // joined with commas, so an item with no images sends an empty string.
            for (i in 0 until cartItemList.size) {
                val item = JSONObject()
                item["commodityid"] = cartItemList[i].commodity_id
                item["level"] = comments[i].level
                item["content"] = comments[i].content
                item["image"] = comments[i].stringList!!.joinToString(",")
                commentlist.add(item)
            }
            // The request runs on the IO scheduler, and the result is delivered to pinglun on the
            // main thread, where dialogs and toasts can be shown.
            QuataLorConfigure.userInterface!!.UserSpCommentCommodity(QuataLorConfigure.userObj!!.id.toString(),
                    QuataLorConfigure.userObj!!.token, commentlist.toJSONString(), orderid)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(pinglun)
        }
    }

    /**
     * onSubscribe opens the progress dialog. onNext and onError each close it.
     */
    private val pinglun = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@SpOrderPingLunActivity, "评论中...")
        }

        override fun onNext(response: JSONObject) {
            try {
                // Code 0 sets RESULT_OK before showing the success dialog. Code 10000 shows the
                // logout prompt. A missing or other code shows the server's "msg" as a toast.
                val code: Int? = response.getInteger("code")
                if (code != null && code == 0) {
                    setResult(RESULT_OK)
                    ShowDialog(this@SpOrderPingLunActivity, this@SpOrderPingLunActivity, "评论成功", true).show()
                } else if (code != null && code == 10000) {
                    ShowLogOut(this@SpOrderPingLunActivity, this@SpOrderPingLunActivity, QuataLorConfigure.userObj!!.username)
                } else {
                    QuataLorConfigure.ShowToast(this@SpOrderPingLunActivity, response.getString("msg"))
                }
            } catch (e: Exception) {
                Log.v("app", "评论失败>>>>>>>>>>>>>>>$e")
            } finally {
                // Runs on every onNext outcome, including a parse exception caught above, so the
                // progress dialog never stays open.
                QuataLorConfigure.colse_dlog()
            }
        }

        override fun onError(e: Throwable) {
            // Any failure, of whatever kind, is reported with the same timeout toast.
            QuataLorConfigure.colse_dlog()
            QuataLorConfigure.ShowToast(this@SpOrderPingLunActivity, "网络连接超时!")
        }

        override fun onComplete() {}
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 21 is handled. The value given to the callback is appended to the row
        // chosen by imagekey, and then all rows are redrawn to show it.
        if (requestCode == 21) uploadPicture(data) {
            comments[imagekey].stringList!!.add(it)
            updatelist()
        }
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {}
    override fun onNetworkDisConnected() {}
}
