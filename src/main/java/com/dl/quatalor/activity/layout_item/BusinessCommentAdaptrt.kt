/*
 * Binds business-comment rows for a ListView: the commenter's avatar, the shop image, name, time,
 * content and star rating, and a strip of thumbnails from a comma-separated image string. Tapping
 * the shop area opens ShopDetailActivity and reports the comment as read. The swipe-menu delete
 * reports the removal to the server, closes the menu and drops the row from the shared list.
 * Server calls run on the io scheduler and pass results to QuataLorConfigure.objectmess on the
 * main thread.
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

import cc.shinichi.library.bean.ImageInfo

import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.ShopDetailActivity
import com.dl.quatalor.dao.BusinessComment
import com.dl.quatalor.service.QuataLorConfigure

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import me.zhanghai.android.materialratingbar.MaterialRatingBar

/**
 * List adapter for BusinessComment rows. When a delete empties the list, it posts a blank Message
 * to handler_nodata.
 */
class BusinessCommentAdaptrt(private val activity: Activity, context: Context, private val list: ArrayList<BusinessComment>, private val handler_nodata: Handler) : ListViewAdapter<BusinessComment>(context, list, R.layout.business_comment_item) {
    var imageIndex: Int = 0
    /**
     * These view references are reassigned on every convert call, so between calls they point at
     * the views of whichever row was bound last, not at any particular row.
     */
    var ratingid: MaterialRatingBar? = null
    var textView_shopname: TextView? = null
    var textView_time: TextView? = null
    var textview_content: TextView? = null
    var imageView_images: ImageView? = null
    var textView_username: TextView? = null
    var line_gengduo: LinearLayout? = null
    var line_imagelist: LinearLayout? = null
    var imageView_shop_images: ImageView? = null
    var line_clickshopinfo: LinearLayout? = null

    init {
        this.context = context
    }

    /**
     * Replaces the comment at count in place without notifyDataSetChanged, so the visible row
     * changes only after a later notify or rebind; a count outside the list throws
     * IndexOutOfBoundsException.
     */
    fun UpdateList(count: Int, dynamic: BusinessComment) {
        list[count] = dynamic
    }

    override fun convert(holder: ViewHolder?, user: BusinessComment, position: Int) {
        imageView_images = holder!!.getView(R.id.imageView_images)
        line_clickshopinfo = holder.getView(R.id.line_clickshopinfo)
        line_gengduo = holder.getView(R.id.line_gengduo)
        textView_username = holder.getView(R.id.textView_username)
        textview_content = holder.getView(R.id.textview_content)
        textView_time = holder.getView(R.id.textView_time)
        textView_shopname = holder.getView(R.id.textView_shopname)
        imageView_shop_images = holder.getView(R.id.imageView_shop_images)
        ratingid = holder.getView(R.id.ratingid)
        line_imagelist = holder.getView(R.id.line_imagelist)

        Glide.with(context).load(user.userimage).apply(QuataLorConfigure.GETRequestOptionsYuan()!!).into(imageView_images!!)

        Glide.with(context).load(user.shopimage).apply(QuataLorConfigure.GETRequestOptions1()!!).into(imageView_shop_images!!)

        textView_username!!.text = user.username
        textview_content!!.text = user.content
        textView_time!!.text = user.time
        textView_shopname!!.text = user.shopname
        ratingid!!.rating = user.star.toFloat()

        line_clickshopinfo!!.setOnClickListener {
            val intent = Intent(context, ShopDetailActivity::class.java)
            intent.putExtra("shop_id", user.shopid.toString())
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            activity.startActivity(intent)
            // Opening the shop also marks this comment as read on the server.
            RedMess(user.id)
        }
        // Swipe-menu delete, as in NewsAdaptrt.
        holder.getView<View>(R.id.line_shanchu).setOnClickListener {
            // position is captured at bind time and stays valid because DeleteItem calls
            // notifyDataSetChanged, which rebinds every row with fresh positions; the server
            // result is not awaited.
            deleteCollor(user.id)
            holder.getView<com.mcxtzhang.swipemenulib.SwipeMenuLayout>(R.id.swipeMenuLayoutfujins).quickClose()
            DeleteItem(position)
        }
        // A blank or whitespace-only image string hides the strip; otherwise the strip is cleared
        // first because list rows are recycled and would keep the previous comment's thumbnails.
        if (user.image != null && user.image!!.trim() != "") {
            line_imagelist!!.visibility = View.VISIBLE
            line_imagelist!!.removeAllViews()

            // One 46dp-square LayoutParams with 5dp top, right and bottom margins is shared by
            // every thumbnail in the row.
            val params = LinearLayout.LayoutParams(QuataLorConfigure.dip2px(context, 46f), QuataLorConfigure.dip2px(context, 46f))
            params.setMargins(0, QuataLorConfigure.dip2px(context, 5f), QuataLorConfigure.dip2px(context, 5f), QuataLorConfigure.dip2px(context, 5f))
            val infos = ArrayList<ImageInfo>()
            // For example "a.jpg,b.jpg" splits into two thumbnails, while "a.jpg" has no comma and
            // takes the single-image branch.
            if (user.image!!.indexOf(",") != -1) {
                val list = user.image!!.split(",")

                for (i in list.indices) {
                    imageIndex = i
                    val imageView = ImageView(context)
                    imageView.layoutParams = params
                    imageView.scaleType = ImageView.ScaleType.CENTER_CROP

                    Glide.with(context).load(list[i]).into(imageView)
                    line_imagelist!!.addView(imageView)

                    val imageInfo = ImageInfo()
                    imageInfo.originUrl = list[i]
                    imageInfo.thumbnailUrl = list[i]
                    infos.add(imageInfo)
                }
            } else {
                val imageView = ImageView(context)
                imageView.layoutParams = params
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP

                Glide.with(context).load(user.image).into(imageView)
                line_imagelist!!.addView(imageView)

                val imageInfo = ImageInfo()
                imageInfo.originUrl = user.image
                imageInfo.thumbnailUrl = user.image
                infos.add(imageInfo)
            }

        } else {
            line_imagelist!!.visibility = View.GONE
        }
        line_gengduo!!.setOnClickListener {
        }
    }

    /**
     * Removes the row and refreshes the whole list; an index outside the list throws
     * IndexOutOfBoundsException before any notify.
     */
    fun DeleteItem(indexs: Int) {
        list.removeAt(indexs)
        notifyDataSetChanged()

        if (list.size <= 0) {
            handler_nodata.sendMessage(Message())
        }
    }

    /**
     * Appends to the displayed list, so existing positions are unchanged.
     */
    fun AddView(lis1: ArrayList<BusinessComment>) {
        list.addAll(lis1)
        notifyDataSetChanged()
    }

    /**
     * Sends the delete with the logged-in user's id and token; userInterface and userObj must be
     * set, or the !! calls throw.
     */
    fun deleteCollor(id: Int) {
        QuataLorConfigure.userInterface!!.DleteBusinessLog(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, "" + id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(QuataLorConfigure.objectmess)
    }

    /**
     * Same pattern as deleteCollor, but calls BusinessAlreadyReadInfo with the fixed flag "1".
     */
    fun RedMess(id: Int) {
        QuataLorConfigure.userInterface!!.BusinessAlreadyReadInfo(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, "" + id, "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(QuataLorConfigure.objectmess)
    }
}
