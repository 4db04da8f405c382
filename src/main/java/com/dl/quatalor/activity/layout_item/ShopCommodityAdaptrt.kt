/*
 * Binds each ShopCommodity to a swipe-menu row showing its name, introduction, price, a
 * struck-through second price, stock, sales and image, and wires the row's shelf, delete and edit
 * buttons. Shelf and delete clicks close the menu and call QuataLorConfigure.userInterface with
 * the stored user's id and token, running on an io thread and delivering to the main thread. Two
 * shared Observer fields handle the replies: each shows a waiting dialog on subscribe, posts an
 * empty Message to handler_update on code 0 so its owner can refresh, and opens ShowLogOut on code
 * 10000. Edit starts ShopAddCommodityActivity with the commodity id.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Handler
import android.os.Message
import android.util.Log
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.activity.ShopAddCommodityActivity
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.dao.ShopCommodity
import com.dl.quatalor.service.QuataLorConfigure
import com.mcxtzhang.swipemenulib.SwipeMenuLayout

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

//商品管理适配器
class ShopCommodityAdaptrt(
    activity: Activity,
    context: Context,
    mDataList: ArrayList<ShopCommodity>,
    handler_update: Handler
) : BaseQuickAdapter<ShopCommodity,BaseViewHolder>(R.layout.item_shopcommodity,mDataList) {
    /**
     * Dereferenced with !! for Glide, dialogs and toasts, so it must stay non-null while rows bind
     * or requests are pending.
     */
    var context: Context? = context
    var mDataList: ArrayList<ShopCommodity>? = mDataList
    var activity: Activity? = activity
    /**
     * Gets a bare Message after each successful shelf or delete reply; no what or data is set, so
     * the receiver cannot tell which action succeeded.
     */
    var handler_update: Handler? = handler_update
    /**
     * Runs for each bound row; rows are recycled, so every text, background and listener is set
     * again on each call rather than only once.
     */
    override fun convert(helper: BaseViewHolder, item: ShopCommodity) {
        val icon = helper.getView<ImageView>(R.id.imageview_icon1)
        val name = helper.getView<TextView>(R.id.textview_name1)
        val voucher = helper.getView<TextView>(R.id.textview_voucher)
        val price = helper.getView<TextView>(R.id.textview_price)
        val price1 = helper.getView<TextView>(R.id.textview_price1)
        val kucun = helper.getView<TextView>(R.id.textview_kucun)
        val shoumai = helper.getView<TextView>(R.id.textview_shoumai)
        val xiajia = helper.getView<TextView>(R.id.textview_xiajia)
        val update = helper.getView<TextView>(R.id.textview_update)
        val delete = helper.getView<TextView>(R.id.textview_delete)
        val swipeMenuLayoutfujin = helper.getView<SwipeMenuLayout>(R.id.swipeMenuLayoutfujin)
        // upper_shelf 1 means the item is on sale, so the button offers 下架; any other value, such
        // as 0, shows 上架 with the base colour.
        if(item.upper_shelf == 1){
            xiajia.text = "下架"
            xiajia.setBackgroundResource(R.color.hongbao3)
        }else{
            xiajia.text = "上架"
            xiajia.setBackgroundResource(R.color.base)
        }
        kucun.text = "库存: " + item.stock.toString()
        shoumai.text = "销量: " + item.sales_volume.toString()
        price.text = item.money.toString()
        name.text = item.name.toString()
        voucher.text = item.introduce.toString()
        //中间横线
        price1.paint.setFlags(price1.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG)
        // The struck price is money1 passed through GetMoney with a ¥ prefix, while price above
        // shows money unformatted.
        price1.text = "¥"+ QuataLorConfigure.GetMoney(item.money1)
        Glide.with(context!!).load(item.image)
            .apply(QuataLorConfigure.GETRequestOptions3(context!!,R.drawable.image_no,6f)).into(icon)
        //添加类似隐藏下拉框功能          加滑出和收回功能
        xiajia.setOnClickListener{
            swipeMenuLayoutfujin.quickClose()
            // The id is sent as a String; the server reply, not this row, decides whether the item
            // goes up or down.
            ShelfCommodity(item.id.toString())
        }
        delete.setOnClickListener{
            swipeMenuLayoutfujin.quickClose()
            DeleteCommodity(item.id.toString())
        }
        update.setOnClickListener{
            swipeMenuLayoutfujin.quickClose()
            val intent = Intent(context!!,ShopAddCommodityActivity::class.java)
            // The edit screen receives item.id unconverted under the key "commodityid".
            intent.putExtra("commodityid",item.id)
            activity!!.startActivity(intent)
        }
    }

    /**
     * 上架下架商品
     */
    fun ShelfCommodity(commodityid:String){
        // Needs userInterface and userObj set, otherwise !! throws inside the click. Every call
        // subscribes the same shelfcommodity instance.
        QuataLorConfigure.userInterface!!.ShopShelfCommodity(QuataLorConfigure.userObj!!.id.toString(),QuataLorConfigure.userObj!!.token,commodityid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(shelfcommodity)
    }

    /**
     * One observer shared by all shelf requests from every row, so overlapping requests report
     * into the same callbacks.
     */
    var shelfcommodity: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(context!!, "请稍等...")
        }

        // On code 0 the refresh message is sent first, then type picks the toast: 0 means taken
        // off the shelf, any other or missing value reports it as put on.
        override fun onNext(jsonObject: JSONObject) {
            try {
                val jsonObject1 = jsonObject
                val code = jsonObject1.getInteger("code")
                if (code != null && code == 0) {
                    val type = jsonObject1.getInteger("type")
                    handler_update!!.sendMessage(Message())
                    if (type != null && type == 0) {
                        QuataLorConfigure.ShowToast(
                            context!!,
                            "商品下架成功"
                        )
                    } else {
                        QuataLorConfigure.ShowToast(
                            context!!,
                            "商品上架成功"
                        )
                    }
                } else if (code != null && code == 10000) {
                    // Code 10000 hands the stored username to ShowLogOut and skips any toast.
                    ShowLogOut(
                        context!!,
                        activity!!,
                        QuataLorConfigure.userObj!!.username!!
                    )
                    return
                } else {
                    // For any other code, the server's msg text is shown as-is.
                    val s = jsonObject1.getString("msg")
                    QuataLorConfigure.ShowToast(context!!, s)
                }
            } catch (e: Exception) {
                // Parse errors and failed !! checks are logged and swallowed, so the user sees no
                // message.
                Log.v("app", "操作错误>>>>>>>>>>>>>>>" + e.toString())
            }
        }

        // Completion triggers nothing here.
        override fun onError(e: Throwable) {
            // The waiting dialog is closed before the generic network-error toast.
            QuataLorConfigure.colse_dlog()
            Log.v("app", "操作错误>>>>>>>>>>>>>>>" + e.toString())
            QuataLorConfigure.ShowToast(context!!, "网络错误，请稍后重试")
        }
        override fun onComplete() {}
    }

    /**
     * 删除商品
     */
    fun DeleteCommodity(commodityid:String){
        QuataLorConfigure.userInterface!!.ShopDeleteCommodity(QuataLorConfigure.userObj!!.id.toString(),QuataLorConfigure.userObj!!.token,commodityid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(deletecommodity)
    }
    /**
     * Same reply handling as shelfcommodity, but a code 0 reply always reports a deletion.
     */
    var deletecommodity: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(context!!, "请稍等...")
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val jsonObject1 = jsonObject
                val code = jsonObject1.getInteger("code")
                if (code != null && code == 0) {
                    jsonObject1.getInteger("type")
                    handler_update!!.sendMessage(Message())
                    QuataLorConfigure.ShowToast(
                        context!!,
                        "商品删除成功"
                    )
                } else if (code != null && code == 10000) {
                    ShowLogOut(
                        context!!,
                        activity!!,
                        QuataLorConfigure.userObj!!.username!!
                    )
                    return
                } else {
                    val s = jsonObject1.getString("msg")
                    QuataLorConfigure.ShowToast(context!!, s)
                }
            } catch (e: Exception) {
                Log.v("app", "操作错误>>>>>>>>>>>>>>>" + e.toString())
            }
        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
            Log.v("app", "操作错误>>>>>>>>>>>>>>>" + e.toString())
            QuataLorConfigure.ShowToast(context!!, "网络错误，请稍后重试")
        }
        override fun onComplete() {}
    }
}
