/*
 * Draws one shopping-cart row for a CartItem as a LinearLayout: title, spec, price, count, check
 * state, image and a divider. Taps change the shared CartItem in place. Each toggle or count
 * change posts an empty Message to handler_shoping, so the receiver has to read the new state from
 * the cart objects. Count changes are sent to the server through UpdateShoppinCart. Going below 1
 * calls DeleteShopping instead, and a successful delete posts to handler_update. The count is kept
 * between 1 and 999, and the minus and plus icons grey out at those limits.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.CommodityInfoActivity
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.dao.CartItem
import com.dl.quatalor.service.QuataLorConfigure

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class Shop_CommodityItem(private var context1: Context, private var activity: Activity, private var cart: CartItem,
                         private var handler_shoping: Handler,
                         private var handler_update: Handler,
                         private var index: Int, private var index_size: Int): LinearLayout(context1), View.OnClickListener
{
    lateinit var imageView_images: ImageView
    lateinit var textView_biaoti: TextView
    lateinit var textview_guige: TextView
    lateinit var textView_qian1: TextView
    lateinit var textView_nub: TextView
    lateinit var imageview_jian: ImageView
    lateinit var imageview_jia: ImageView
    lateinit var line_fanhuidata: LinearLayout
    lateinit var textview_line: TextView
    lateinit var imageView_chlcik: ImageView
    lateinit var linearlayout_click: LinearLayout
    init {
        // The layout is inflated with no parent, so its layout params are set by hand. It is then
        // added as this view's only child.
        val view = LayoutInflater.from(context).inflate(R.layout.shopping_commodityitem, null)
        view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        imageView_images = view.findViewById(R.id.imageView_images)
        textView_biaoti = view.findViewById(R.id.textView_biaoti)
        textview_guige = view.findViewById(R.id.textview_guige)
        textView_qian1 = view.findViewById(R.id.textView_qian1)
        textView_nub = view.findViewById(R.id.textView_nub)
        imageview_jian = view.findViewById(R.id.imageview_jian)
        imageview_jia = view.findViewById(R.id.imageview_jia)
        line_fanhuidata = view.findViewById(R.id.line_fanhuidata)
        textview_line = view.findViewById(R.id.textview_line)
        imageView_chlcik = view.findViewById(R.id.imageView_chlcik)
        linearlayout_click = view.findViewById(R.id.linearlayout_click)

        textView_biaoti.text = cart.commodity_name
        if (cart.specifications == null) {
            textview_guige.text = ""
        } else {
            textview_guige.text = cart.specifications
        }

        // The divider shows under every row except the last. For example, index 2 with index_size
        // 3 gives 3 < 3, so the divider is hidden.
        if (index + 1 < index_size) {
            textview_line.visibility = View.VISIBLE
        } else {
            textview_line.visibility = View.GONE
        }

        // The minus icon is greyed at a count of 1 or less. The plus icon is greyed at 999 or
        // more, matching the limits enforced in onClick.
        if (cart.nub <= 1) {
            imageview_jian.setImageResource(R.drawable.nubmerjian1)
        } else {
            imageview_jian.setImageResource(R.drawable.nubmerjian)
        }

        if (cart.nub >= 999) {
            imageview_jia.setImageResource(R.drawable.nubmerjia1)
        } else {
            imageview_jia.setImageResource(R.drawable.nubmerjia)
        }
        textView_qian1.text = QuataLorConfigure.GetMoney(cart.commodity_price!!.toDouble()).toString()
        textView_nub.text = "" + cart.nub
        imageView_chlcik.isSelected = cart.isLabel

        var imageUrl = ""
        // An image path containing "http" anywhere is used as it is. Any other path, such as
        // "img/a.png", becomes URL_FILE + "img/a.png".
        if (cart.commodity_image!!.indexOf("http") != -1) {
            imageUrl = cart.commodity_image.toString()
        } else {
            imageUrl = QuataLorConfigure.URL_FILE + cart.commodity_image
        }

        Glide.with(context).load(imageUrl).apply(QuataLorConfigure.GETRequestOptions1()!!).into(imageView_images)
        addView(view)

        // All five clickable views share this listener, and onClick tells them apart by reference
        // identity.
        line_fanhuidata.setOnClickListener(this)
        imageView_chlcik.setOnClickListener(this)
        imageview_jian.setOnClickListener(this)
        imageview_jia.setOnClickListener(this)
        linearlayout_click.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // The row area and the check icon both flip isLabel. The message is sent after the flip,
        // so the receiver sees the new value.
        if (line_fanhuidata === v || imageView_chlcik === v) {
            if (cart.isLabel) {
                cart.isLabel = false
                imageView_chlcik.isSelected = cart.isLabel
                handler_shoping.sendMessage(Message())
            } else {
                cart.isLabel = true
                imageView_chlcik.isSelected = cart.isLabel
                handler_shoping.sendMessage(Message())
            }
        } else if (linearlayout_click === v) {
            val intent = Intent(context1, CommodityInfoActivity::class.java)
            intent.putExtra("commodityid", cart.commodity_id)
            context1.startActivity(intent)
        } else if (imageview_jian === v) {
            // Worked case: from 3, the handler is notified, nub becomes 2 and an update is sent.
            // From 1, nub is kept at 1 and a delete is requested. The row is not removed here;
            // removal is left to whoever receives handler_update after the server succeeds.
            var nub = cart.nub
            nub -= 1
            if (nub <= 1) {
                imageview_jian.setImageResource(R.drawable.nubmerjian1)
            }
            if (nub <= 0) {
                cart.nub = 1
                DeleteShopping(cart.id.toString())
            } else {
                handler_shoping.sendMessage(Message())
                cart.nub = nub
                UpdateShoppinCart(cart.id, cart.nub)
            }
            textView_nub.text = cart.nub.toString()
        } else if (imageview_jia === v) {
            val nub = cart.nub
            // The minus icon is re-enabled on any plus tap, because the count is at least 2 after
            // an increment and stays at 999 or more when capped.
            imageview_jian.setImageResource(R.drawable.nubmerjian)
            imageview_jia.setImageResource(R.drawable.nubmerjia)

            // At 999 the count stays as it is and the plus icon is greyed; reaching 999 also
            // greys it.
            if (nub >= 999) {
                imageview_jia.setImageResource(R.drawable.nubmerjia1)
            } else {
                handler_shoping.sendMessage(Message())
                cart.nub = nub + 1
                UpdateShoppinCart(cart.id, cart.nub)
                if (cart.nub >= 999) imageview_jia.setImageResource(R.drawable.nubmerjia1)
            }
            textView_nub.text = cart.nub.toString()
        }
    }

    // Sends the user id, token, cart id and new count as strings. QuataLorConfigure.userInterface
    // and userObj must be set before this is called. The response goes to the shared objectmess
    // observer.
    private fun UpdateShoppinCart(cartid: Int, nub: Int) {
        QuataLorConfigure.userInterface!!.UpdateShoppingCart(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, "" + cartid, "" + nub)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(QuataLorConfigure.objectmess)
    }

    // values is the cart id as a string. The response is handled by deleteorder.
    fun DeleteShopping(values: String) {
        QuataLorConfigure.userInterface!!.DleteShoppingCart(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, values)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deleteorder)
    }

    // Shows a loading dialog when subscribed. The dialog is closed by onComplete, by onError, or
    // when the response fails to parse. A successful onNext leaves it for onComplete to close.
    private val deleteorder: Observer<JSONObject> = object : Observer<JSONObject>
    {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(context1, "加载中...")
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                // Code 0 means success and triggers handler_update. Code 10000 shows the log-out
                // view. Any other or missing code shows the server's msg as a toast.
                if (code == null || code != 0) {
                    if (code != null && code == 10000) {
                        ShowLogOut(context1, activity, QuataLorConfigure.userObj!!.username!!)
                    } else {
                        QuataLorConfigure.ShowToast(context1, jsonObject.getString("msg"))
                    }
                } else {
                    handler_update.sendMessage(Message())
                }
            } catch (e: Exception) {
                QuataLorConfigure.colse_dlog()
                Log.v("app", "----1消息错误1--------->>>>$e")
            }
        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()
        }
    }
}
