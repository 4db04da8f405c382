/*
 * Binds each favourited commodity row to its image, name, price and favourite-count views. Tapping
 * the image opens the detail screen, and the swipe-menu delete button removes the row. Deleting
 * sends a request on an IO thread, observed on the main thread by one shared Observer that
 * broadcasts when the server answers code 0. The row leaves the local list at once, whatever the
 * server says. When the list empties, the ListView gets a no-data adapter instead. View fields are
 * looked up again on every convert, so they always point at the row bound last.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.CommodityInfoActivity
import com.dl.quatalor.dao.CollectionCommodity
import com.dl.quatalor.service.QuataLorConfigure
import com.mcxtzhang.swipemenulib.SwipeMenuLayout

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CollectionCommodityAdapter: ListViewAdapter<CollectionCommodity> {
    var context1:Context
    var mContactList:ArrayList<CollectionCommodity>
    lateinit var activity:Activity
    constructor(activity: Activity,context1: Context,mContactList:ArrayList<CollectionCommodity>, refreshlistview: ListView): super(context1, mContactList, R.layout.item_commoditycc){
        this.activity=activity
        this.context1=context1
        this.mContactList=mContactList
        context=context
        this.mContactList=mContactList
        this.refreshlistview=refreshlistview
    }
    var imageview_icon1:ImageView?=null
    var textview_name1:TextView?=null
    var textview_price1:TextView?=null
    var textview_shou111:TextView?=null
    var line_shanchu:LinearLayout?=null
    var swipeMenuLayoutfujins:SwipeMenuLayout?=null
    var line_click:LinearLayout?=null
    private val refreshlistview:ListView
    override fun convert(holder: ViewHolder?, commodity: CollectionCommodity, position: Int) {
        // A null holder fails fast with NullPointerException rather than binding nothing.
        val holders = holder ?: throw NullPointerException()
        val itemView = holders.convertView
        imageview_icon1=itemView.findViewById<ImageView>(R.id.imageview_icon1)
        textview_name1=itemView.findViewById<TextView>(R.id.textview_name1)
        textview_price1=itemView.findViewById<TextView>(R.id.textview_price1)
        textview_shou111=itemView.findViewById<TextView>(R.id.textview_shou111)
        line_shanchu=itemView.findViewById<LinearLayout>(R.id.line_shanchu)
        line_click=itemView.findViewById<LinearLayout>(R.id.line_click)
        swipeMenuLayoutfujins=itemView.findViewById<SwipeMenuLayout>(R.id.swipeMenuLayoutfujins)
        // GETRequestOptions1() is asserted non-null, so a null result throws here before the image
        // loads.
        Glide.with(context1).load(commodity.comm_image).apply(QuataLorConfigure.GETRequestOptions1()!!).into(imageview_icon1!!)
        textview_name1!!.text= commodity.comm_name
        textview_price1!!.text= commodity.comm_price
        // The count is placed before the suffix, so a count of 12 shows as "12人收藏".
        textview_shou111!!.text= "${commodity.count}"+"人"+"收藏"
        imageview_icon1!!.setOnClickListener {
            val intent = Intent(context, CommodityInfoActivity::class.java)
            intent.putExtra("commodityid", commodity.comm_id)
            activity.startActivity(intent)

        }
        // The position is captured when the row is bound. The local removal does not wait for the
        // server reply, so the row disappears even if the request fails.
        line_shanchu!!.setOnClickListener {
            deleteCollor(commodity.id)
            swipeMenuLayoutfujins!!.quickClose()
            DeleteItem(position)
        }
    }
    fun  deleteCollor(id:Int)
    {
        // Both userInterface and userObj are asserted non-null, so calling this with either unset
        // throws. The id goes as text, for example 7 becomes "7".
        val observable = QuataLorConfigure.userInterface!!.DleteCollection(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token,"" + id.toString())
            .subscribeOn(Schedulers.io())//请求网络在后台执行
            .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程更显UI
        observable.subscribe(objectmess)
    }
    fun DeleteItem(indexs:Int)
    {
        // Throws IndexOutOfBoundsException if the captured position is no longer below the list
        // size.
        mContactList.removeAt(indexs)
        notifyDataSetChanged()
        // Only the empty case acts; a non-empty list keeps this adapter.
        if(mContactList.size>0)
        {

        }else{
            refreshlistview.adapter = QuataLorConfigure.GetNoData(context,"~没有收藏商品",R.drawable.nodatas)
        }
    }

    /**
     * One Observer instance serves every delete request. Only onNext acts: a missing or non-zero
     * code does nothing, and parse exceptions are only logged.
     */
    var objectmess: Observer<JSONObject> = object : Observer<JSONObject>{
        override fun onNext(jsonObject: JSONObject) {
            try {
                val codeint: Int? = jsonObject.getInteger("code")
                if (codeint != null && codeint!!.toInt() == 0) {
                    Log.v("app",">>>>操作成功")

                    val intents= Intent("COMMODITY_ERVICE")
                    intents.putExtra("error","3")
                    activity.sendBroadcast(intents)
                }
            } catch (e: Exception) {
                Log.v("app", "操作错误>>>>>>>>>>>>>>>" + e)
            } finally {
            }
        }
        override fun onSubscribe(d: Disposable) {
        }
        override fun onError(e: Throwable) {
        }
        override fun onComplete() {
        }
    }
    fun AddData(lists:ArrayList<CollectionCommodity>){
        mContactList.addAll(lists)
        notifyDataSetChanged()
    }
    /**
     * Swaps the reference itself, so it does not clear or change the list this adapter was built
     * with.
     */
    fun setContactList(contactList: ArrayList<CollectionCommodity>) {
        mContactList = contactList
        notifyDataSetChanged()
    }
    /**
     * Clears and refills the same list object, so anything already holding that list sees the new
     * rows.
     */
    fun UpdateDta(lists:ArrayList<CollectionCommodity>){
        mContactList.clear()
        mContactList.addAll(lists)
        notifyDataSetChanged()
    }
}
