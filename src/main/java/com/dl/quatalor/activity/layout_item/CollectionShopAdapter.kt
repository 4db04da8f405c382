/*
 * Binds each collected shop into a swipeable list row: an image loaded with Glide, the shop name,
 * and a collector count. Tapping the icon opens SpShopInfoActivity for that shop. The swipe menu's
 * delete button sends the delete request off the main thread through RxJava and removes the row
 * locally at the same time, without waiting for the reply. When the last row is removed, the
 * ListView's adapter is swapped for a no-data adapter.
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
import com.dl.quatalor.activity.SpShopInfoActivity
import com.dl.quatalor.dao.CollectionShop
import com.dl.quatalor.service.QuataLorConfigure
import com.mcxtzhang.swipemenulib.SwipeMenuLayout

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CollectionShopAdapter(var activity: Activity, var context1: Context, var mContactList: ArrayList<CollectionShop>, var refreshlistview: ListView) : ListViewAdapter<CollectionShop>(context1, mContactList, R.layout.item_collection_shop) {
    /**
     * These view fields are reassigned on every convert call, so they only ever hold the views of
     * the most recently bound row.
     */
    var line_shanchu: LinearLayout? = null
    var textview_shou111: TextView? = null
    var textview_name1: TextView? = null
    var imageview_icon1: ImageView? = null
    var line_1111: LinearLayout? = null

    init {
        this.mContactList = mContactList
        this.refreshlistview = refreshlistview
    }

    override fun convert(holder: ViewHolder?, shop: CollectionShop, position: Int) {
        val convertView = holder!!.convertView
        imageview_icon1 = convertView.findViewById(R.id.imageview_icon1)
        textview_name1 = convertView.findViewById(R.id.textview_name1)
        textview_shou111 = convertView.findViewById(R.id.textview_shou111)
        line_shanchu = convertView.findViewById(R.id.line_shanchu)
        line_1111 = convertView.findViewById(R.id.line_1111)
        // The `!!` on the request options throws a NullPointerException if QuataLorConfigure
        // returns null for them.
        Glide.with(context1).load(shop.shop_image).apply(QuataLorConfigure.GETRequestOptionsYuan()!!).into(imageview_icon1!!)

        textview_name1!!.text = shop.shop_name
        // Appends the suffix to the count; a count of 12 displays as "12人收藏".
        textview_shou111!!.text = shop.count.toString() + "人收藏"

        val swipeMenuLayoutfujins: SwipeMenuLayout = convertView.findViewById(R.id.swipeMenuLayoutfujins)

        line_shanchu!!.setOnClickListener {
            //进行删除操作
            deleteCollor(shop.id)
            // The request above is asynchronous, so the swipe menu closes and the row is removed
            // immediately. If the delete fails, the user only sees the toast, and the row stays
            // gone until the list is reloaded.
            swipeMenuLayoutfujins.quickClose()
            this@CollectionShopAdapter.DeleteItem(position)
        }

        imageview_icon1!!.setOnClickListener {
            Intent(context, SpShopInfoActivity::class.java).apply {
                // The receiving activity reads the shop under the extra key "shopid"; the value is
                // shop_id, not the collection record's id.
                this.putExtra("shopid", shop.shop_id)
                activity.startActivity(this)
            }
        }
    }

    //进行删除操作
    fun deleteCollor(id: Int) {
        // Sends the user id, the token and the collection id as strings. The `!!` on userInterface
        // and userObj throws if no user object has been set.
        QuataLorConfigure.userInterface!!.DleteCollectionShop(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, "" + id.toString())
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(objectmess)
    }

    /**
     * One observer is shared by every delete call; it only logs a code of 0, and errors are
     * shown to the user as a toast.
     */
    var objectmess: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                // fastjson returns null for a missing "code" key, which the null check handles.
                // Any non-zero code is ignored without feedback.
                val coudess = jsonObject.getInteger("code")
                if (coudess != null) {
                    if (coudess == 0) {
                        Log.v("app", ">>>>操作成功")
                    }
                }
            } catch (e: Exception) {
                Log.v("app", "操作错误>>>>>>>>>>>>>>>$e")
            }
        }

        override fun onError(e: Throwable) {
            Log.v("app", "操作错误>>>>>>>>>>>>>>>$e")
            QuataLorConfigure.ShowToast(context1, "删除失败")
        }

        override fun onComplete() {
        }
    }

    /**
     * removeAt throws IndexOutOfBoundsException if indexs is outside the list, so the position
     * must still match the current data.
     */
    fun DeleteItem(indexs: Int) {
        with(mContactList) {
            mContactList.removeAt(indexs)
            this@CollectionShopAdapter.notifyDataSetChanged()
            //检测是否需要清空数据
            if (mContactList.size <= 0) {
                //列表为空时显示无数据提示
                refreshlistview.adapter = QuataLorConfigure.GetNoData(context, "~没有收藏店铺", R.drawable.nodatas)
            }
        }
    }

    fun AddData(lists: ArrayList<CollectionShop>) {
        with(lists) {
            mContactList.addAll(lists)
            this@CollectionShopAdapter.notifyDataSetChanged()
        }
    }

    fun setContactList(contactList: ArrayList<CollectionShop>) {
        with(contactList) {
            // Replaces the reference rather than copying, so later removals and updates act on the
            // caller's list object.
            this@CollectionShopAdapter.mContactList = contactList
            this@CollectionShopAdapter.notifyDataSetChanged()
        }
    }

    fun UpdateDta(lists: ArrayList<CollectionShop>) {
        with(lists) {
            // Clears the current list and copies in the new entries; the list object itself stays
            // the same.
            mContactList.clear()
            mContactList.addAll(lists)
            this@CollectionShopAdapter.notifyDataSetChanged()
        }
    }

}
