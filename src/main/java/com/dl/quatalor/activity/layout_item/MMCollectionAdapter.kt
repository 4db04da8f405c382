/*
 * Binds each MMCollection entry to an item_collection row showing its name, label, time and a
 * Glide-loaded image. Tapping the row either opens an ImageDialog (type 1) or starts an Activity
 * whose class is looked up from the item's classname; if that lookup fails, the row gets no click
 * action. The delete button first sends a server delete through Dlete, which runs on the io
 * scheduler and reports to QuataLorConfigure.objectmess. It then closes the swipe menu and removes
 * the row locally without waiting for the server reply. The list object given to the base adapter
 * is the same one kept in mDataList, so DeleteItem's removal changes what the adapter shows.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.activity.view.ImageDialog
import com.dl.quatalor.dao.MMCollection
import com.dl.quatalor.service.QuataLorConfigure
import com.mcxtzhang.swipemenulib.SwipeMenuLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MMCollectionAdapter(
        context: Context,
        mDataList: ArrayList<MMCollection>) : BaseQuickAdapter<MMCollection, BaseViewHolder>(R.layout.item_collection, mDataList) {
    /**
     * Every use below asserts this with !!, so a null context throws during bind or click.
     */
    var context: Context? = context
    /**
     * Same list reference passed to BaseQuickAdapter; DeleteItem removes rows from it by index.
     */
    var mDataList: ArrayList<MMCollection>? = mDataList

    override fun convert(helper: BaseViewHolder, item: MMCollection) {
        val imageView = helper.getView<ImageView>(R.id.imageView)
        val textView_time = helper.getView<TextView>(R.id.textView_time)
        val textview_title = helper.getView<TextView>(R.id.textview_title)
        val textview_child_title = helper.getView<TextView>(R.id.textview_child_title)
        val line_shanchu = helper.getView<LinearLayout>(R.id.line_shanchu)
        val line_click_userinfo = helper.getView<LinearLayout>(R.id.line_click_userinfo)
        val swipeMenuLayoutfujin = helper.getView<SwipeMenuLayout>(R.id.swipeMenuLayoutfujin)
        textview_title.text = item.name.toString()
        textview_child_title.text = item.label.toString()
        textView_time.text = item.time.toString()
        var requestBuilder: RequestBuilder<Drawable>
        requestBuilder = Glide.with(context!!).load(item.image)
        // Options come from GETRequestOptions3 with image_no and 2f as arguments; the !! throws if
        // that call returns null.
        requestBuilder.apply(QuataLorConfigure.GETRequestOptions3(context, R.drawable.image_no, 2f)!!).into(imageView)
        // Covers the class lookup: an unknown classname or a class that is not an Activity
        // subclass throws here and lands in the catch.
        try {
            if (item.type == 1) {
                // Type 1 rows only construct an ImageDialog with the item's image; no activity
                // class is resolved for them.
                line_click_userinfo.setOnClickListener { v: View? -> ImageDialog(context!!, item.image) }
            } else {
                // The target activity class is resolved from the class name stored with the item
                val activityClass = Class.forName(item.classname, false, context!!.classLoader)
                        .asSubclass(Activity::class.java)
                // The class is resolved at bind time, before the listener exists, so a bad
                // classname is caught here instead of failing on tap.
                line_click_userinfo.setOnClickListener { v: View? ->
                    val intent = Intent(context, activityClass)
                    intent.putExtra("mp4url", item.content)
                    // classid is sent under both "id" and "commodityid", so a target reading
                    // either key gets the same value.
                    intent.putExtra("id", item.classid)
                    intent.putExtra("commodityid", item.classid)
                    context!!.startActivity(intent)
                }
            }
        } catch (ex: Exception) {
            // Clearing the listener stops a recycled row from keeping the previous item's click
            // action.
            line_click_userinfo.setOnClickListener(null)
            Log.w("MMCollectionAdapter", "Cannot resolve target activity: " + item.classname, ex)
        }
        line_shanchu.setOnClickListener { v: View? ->
            Dlete(item.id.toString())
            swipeMenuLayoutfujin.smoothClose()
            // helper.position is read when the button is clicked, not when the row was bound.
            DeleteItem(helper.position)
        }
    }

    /**
     * An index outside mDataList throws IndexOutOfBoundsException; notifyDataSetChanged rebinds
     * every row instead of animating one removal.
     */
    fun DeleteItem(indexs: Int) {
        mDataList!!.removeAt(indexs)
        notifyDataSetChanged()
    }

    /**
     * Sends the logged-in user's id and token with the collection id; userInterface or userObj
     * being null throws before any request is made.
     */
    fun Dlete(id: String) {
        val userInterface = QuataLorConfigure.userInterface
        val redult = userInterface!!.DeleteCollectionContent(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, id)
        redult.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(QuataLorConfigure.objectmess)
    }
}
