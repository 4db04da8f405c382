/*
 * Shows News rows that each have a swipe menu, and keeps the row list in step with two server
 * calls. Tapping a row opens OrderInfoActivity for its orderid. It also sends a read request, sets
 * the item's state to 1 and redraws the list. The delete button sends a delete request, closes the
 * swipe menu and removes the row. handler_nodata is told once no rows remain. Both requests run on
 * the IO scheduler, and their results go on the main thread to the shared
 * QuataLorConfigure.objectmess observer. QuataLorConfigure.userInterface and userObj must be set
 * before any tap, because both are force-unwrapped.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.OrderInfoActivity
import com.dl.quatalor.dao.News
import com.dl.quatalor.service.QuataLorConfigure
import com.mcxtzhang.swipemenulib.SwipeMenuLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Row adapter for news items. handler_nodata gets an empty Message once the last row
 * is deleted.
 */
class NewsAdaptrt(
    private val activity: Activity,
    context: Context,
    list: ArrayList<News>,
    var handler_nodata: Handler
) : ListViewAdapter<News>(
    context, list, R.layout.news_item
) {
    /**
     * These view fields are reassigned on every convert call, so they always point at the last row
     * bound. The click handlers read the captured user, position and swipe layout, not these
     * fields.
     */
    var lien_click: LinearLayout? = null
    var imageView_images: ImageView? = null
    var textView_name: TextView? = null
    var textView_biaoqian: TextView? = null
    var line_shanchu: LinearLayout? = null
    var textView_time: TextView? = null
    var iamge_news: ImageView? = null

     init {
        this.context = context
    }

    /**
     * Holds the same ArrayList object passed to the constructor, so set, removeAt and addAll here
     * also change the caller's list.
     */
    var list: MutableList<News> = list

    /**
     * Replaces the item at count without calling notifyDataSetChanged, so the row shows the new
     * item only after the next refresh. An index outside 0 until size throws
     * IndexOutOfBoundsException.
     */
    fun UpdateList(count:Int,dynamic:News){
        list.set(count,dynamic)
    }


    override fun convert(holder: ViewHolder?, user: News, position: Int) {
        lien_click = holder!!.getView<LinearLayout>(R.id.lien_click)
        imageView_images = holder!!.getView<ImageView>(R.id.imageView_images)
        textView_name = holder!!.getView<TextView>(R.id.textView_names)
        textView_biaoqian = holder!!.getView<TextView>(R.id.textView_biaoqian)
        line_shanchu = holder!!.getView<LinearLayout>(R.id.line_shanchu)
        textView_time = holder!!.getView<TextView>(R.id.textView_time)
        iamge_news = holder!!.getView<ImageView>(R.id.iamge_news)

        Glide.with(context).load(user.image).apply(QuataLorConfigure.GETRequestOptions()!!).into(imageView_images!!)
        textView_name!!.text = user.name
        textView_biaoqian!!.text = user.content
        // A state of 0 shows the iamge_news marker and any other value hides it. Opening the row
        // sets state to 1, so the marker disappears on the redraw.
        if (user.state==0) {
            iamge_news!!.visibility = View.VISIBLE
        }else {
            iamge_news!!.visibility =View.GONE
        }
        textView_time!!.text = (user.time)


        lien_click!!.setOnClickListener {
            var intent = Intent(context, OrderInfoActivity::class.java)
            intent.putExtra("orderid", user.orderid.toString())
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            activity!!.startActivity(intent)

            // The item is marked locally and redrawn straight away, without waiting for the
            // server's reply.
            RedMess(user.id)
            user.state =1
            notifyDataSetChanged()
        }

        val swipeMenuLayoutfujins =
            holder.getView<SwipeMenuLayout>(R.id.swipeMenuLayoutfujins)
        // Deletion uses the position captured when this row was bound.
        line_shanchu!!.setOnClickListener {
            deleteCollor(user.id)
            swipeMenuLayoutfujins.quickClose()
            DeleteItem(position)
        }
    }




    /**
     * With one row left, DeleteItem(0) empties the list and sends one empty Message. With two
     * rows, nothing is sent.
     */
    fun DeleteItem(indexs: Int) {
        list.removeAt(indexs)
        notifyDataSetChanged()
        if (list.size<=0){
            handler_nodata.sendMessage(Message())
        }
    }

    /**
     * Appends without checking for items already present.
     */
    fun AddView(lis1: ArrayList<News>) {
        list.addAll(lis1)
        notifyDataSetChanged()
    }



    /**
     * 删除消息记录
     */
    fun deleteCollor(id: Int) {
        // The request runs on the IO scheduler. Its result is delivered on the main thread to the
        // shared observer QuataLorConfigure.objectmess.
        val networks = QuataLorConfigure.userInterface!!
            .DleteBusinessLog(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token,id.toString()+"")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        networks.subscribe(QuataLorConfigure.objectmess)
    }

    /**
     * Sends the message id as a string, along with the user's id and token.
     */
    fun RedMess(id: Int) {
        val networks = QuataLorConfigure.userInterface!!
            .BusinessAlreadyReadInfo(
                QuataLorConfigure.userObj!!.id.toString(),
                QuataLorConfigure.userObj!!.token,
                "${id}",
                "1"
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        networks.subscribe(QuataLorConfigure.objectmess)
    }
}
