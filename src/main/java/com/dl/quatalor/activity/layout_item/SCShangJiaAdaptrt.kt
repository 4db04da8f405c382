/*
 * Lists the user's saved shops in swipe-menu rows. convert binds each ShangJia to a row, showing
 * image, name, address, discount and straight-line distance from the user's stored coordinates,
 * and attaches handlers that open ShopDetailActivity or delete the entry. Deleting sends a
 * CollectionBusiness request, whose reply goes to the shared observer shoucang1, and removes the
 * row locally right away without waiting for that reply. When the list becomes empty, an empty
 * Message is sent to handler_delele. QuataLorConfigure.userObj must be set before rows are bound
 * or deleted, because both the distance and the request read it.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.ShopDetailActivity
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.dao.ShangJia
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.Arith
import com.dl.quatalor.utils.PhoneUtils
import com.mcxtzhang.swipemenulib.SwipeMenuLayout

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

//我的收藏-商家
class SCShangJiaAdaptrt(var activity: Activity, context: Context, var list: ArrayList<ShangJia>,
                        var handler_delele: Handler) : ListViewAdapter<ShangJia>(context, list, R.layout.sc_shangjia_item) {

    /**
     * Each convert call looks the row views up again, so these fields hold the views of the most
     * recently bound row.
     */
    var lien_click: LinearLayout? = null
    var swipeMenuLayoutfujin: SwipeMenuLayout? = null
    var imageView_images: ImageView? = null
    var textView_name: TextView? = null
    var textView_biaoqian: TextView? = null
    var textView_km: TextView? = null
    var textView_zhekou: TextView? = null
    var textView_zhe: TextView? = null
    var line_shanchu: LinearLayout? = null
    /**
     * Shared by every deleteCollor call. It only reports problems, because the row is already gone
     * locally by then.
     */
    var shoucang1: Observer<JSONObject>

    init {
        this.context = context
        shoucang1 = object : Observer<JSONObject> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(jsonObject: JSONObject) {
                try {
                    val code = jsonObject.getInteger("code")
                    // Code 0 needs no action. Code 10000 builds ShowLogOut with the current
                    // username. Any other code shows the server's msg as a toast.
                    if (code != null && code == 0) {
                    } else if (code != null && code == 10000) {//token失效，重新登录
                        ShowLogOut(context, activity, QuataLorConfigure.userObj!!.username!!)
                    } else {
                        val msg = jsonObject.getString("msg")
                        QuataLorConfigure.ShowToast(context, msg)
                    }
                } catch (e: Exception) {
                    // Any exception while reading the reply is logged only, not shown to the user.
                    Log.v("app", "操作错误>>>>>>>>>>>>>>>" + e)
                }

            }

            // Request failures land here and show a fixed network-error toast.
            override fun onError(e: Throwable) {
                Log.v("app", "操作错误>>>>>>>>>>>>>>>" + e)
                QuataLorConfigure.ShowToast(context, "当前网络异常!")
            }

            override fun onComplete() {

            }
        }
    }

    /**
     * Replaces the item at count in place, without calling notifyDataSetChanged.
     */
    fun UpdateList(count: Int, dynamic: ShangJia) {
        list[count] = dynamic
    }

    override fun convert(viewHolder: ViewHolder?, user: ShangJia, position: Int) {
        this.lien_click = viewHolder!!.convertView.findViewById(R.id.lien_click)
        this.imageView_images = viewHolder.convertView.findViewById(R.id.imageView_images)
        this.textView_name = viewHolder.convertView.findViewById(R.id.textView_name)
        this.textView_biaoqian = viewHolder.convertView.findViewById(R.id.textView_biaoqian)
        this.textView_km = viewHolder.convertView.findViewById(R.id.textView_km)
        this.textView_zhekou = viewHolder.convertView.findViewById(R.id.textView_zhekou)//折扣
        this.textView_zhe = viewHolder.convertView.findViewById(R.id.textView_zhe)//折
        this.line_shanchu = viewHolder.convertView.findViewById(R.id.line_shanchu)
        this.swipeMenuLayoutfujin = viewHolder.convertView.findViewById(R.id.swipeMenuLayoutfujin)

        Glide.with(context).load(user.image).apply(QuataLorConfigure.GETRequestOptions()!!).into(imageView_images!!)
        textView_name!!.text = user.name
        // Discount is a string. "100" hides both labels; anything else is parsed as a number, so
        // "85" passes 85 / 10 = 8.5 to Arith.round with 1.
        if (user.discount == "100") {
            textView_zhekou!!.visibility = View.GONE
            textView_zhe!!.visibility = View.GONE
        } else {
            val converdis: Double
            converdis = user.discount!!.toDouble()
            textView_zhekou!!.visibility = View.VISIBLE
            textView_zhe!!.visibility = View.VISIBLE
            textView_zhekou!!.text = "" + Arith.round(converdis / 10, 1)
        }

        // Coordinates arrive as strings and are parsed here; a null or non-numeric value throws.
        val x = user.latitude!!.toDouble()
        val y = user.longitude!!.toDouble()
        // The distance comes back in metres, so 2345 m becomes 2.345 before
        // PhoneUtils.getTwoNumber formats it and "km" is appended.
        val km = PhoneUtils.getTwoNumber(getkm(x, y).toDouble() / 1000.0) + "km"
        textView_biaoqian!!.text = "[" + user.address + "] "
        textView_km!!.text = "距离: $km"

        lien_click!!.setOnClickListener {
            //店铺id传递到下页面
            val intent = Intent(context, ShopDetailActivity::class.java)
            intent.putExtra("shop_id", user.id + "")
            // REORDER_TO_FRONT brings an existing ShopDetailActivity instance forward instead of
            // stacking another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            activity.startActivity(intent)
        }


        line_shanchu!!.setOnClickListener {
            swipeMenuLayoutfujin!!.smoothClose()
            // The server request and the local removal run back to back. position is the index
            // captured when this row was bound.
            deleteCollor(user.id!!.toInt())
            DeleteItem(position)

        }

    }

    /**
     * Returns the straight-line distance in metres, as given by AMapUtils, from the stored user
     * location to the point (x, y).
     */
    private fun getkm(x: Double, y: Double): Float {
        return AMapUtils.calculateLineDistance(LatLng(QuataLorConfigure.userObj!!.latitude!!.toDouble(),
                QuataLorConfigure.userObj!!.longitude!!.toDouble()), LatLng(x, y))

    }

    //删除商家
    fun DeleteItem(indexs: Int) {
        list.removeAt(indexs)
        this.notifyDataSetChanged()
        // Sends an empty Message only when the last item is removed, so handler_delele hears only
        // about the list becoming empty.
        if (list.size <= 0) {
            handler_delele.sendMessage(Message())
        }
    }

    /**
     * Appends more shops to the held list and refreshes the rows.
     */
    fun AddView(lis1: ArrayList<ShangJia>) {
        list.addAll(lis1)
        this.notifyDataSetChanged()
    }

    //删除收藏
    fun deleteCollor(id: Int) {
        // Sends the user's id, token and the shop id. The request runs on the IO scheduler and
        // results arrive on the main thread, where shoucang1 can show toasts.
        val subscriberInfoObservable = QuataLorConfigure.userInterface!!.CollectionBusiness(QuataLorConfigure.userObj!!
                .id.toString(),
                QuataLorConfigure.userObj!!.token, "" + id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        subscriberInfoObservable.subscribe(shoucang1)
    }
}
