/*
 * Binds a feed of Dynamic posts to rows of the dynamic_item layout. Each row shows the avatar, the
 * name, the time, the level, the like and comment counts, the city and the text, followed by
 * either an image grid or a video thumbnail. A like tap first updates the row's Dynamic, then
 * dianzuan1 sends the request. If the request fails, flipAgree undoes the change and rebinds every
 * row. UpdateDta and AddView change mDataList and then tell the adapter which rows to redraw, and
 * UpdateItem repaints one like TextView from a given Dynamic.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cc.shinichi.library.ImagePreview
import cc.shinichi.library.bean.ImageInfo

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.activity.DynamicVideoActivity
import com.dl.quatalor.activity.FriendsDynamicInfoActivity
import com.dl.quatalor.activity.view.AutoLinefeedLayout
import com.dl.quatalor.dao.Dynamic
import com.dl.quatalor.service.VideoImageView_save1
import com.dl.quatalor.service.QuataLorConfigure

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The row layout is fixed to R.layout.dynamic_item. The activity is kept so that rows can start
 * other screens from their click listeners.
 */
class FindAdapter(activity: Activity, context: Context, mDataList: ArrayList<Dynamic>) : BaseQuickAdapter<Dynamic, BaseViewHolder>(
        R.layout.dynamic_item, mDataList) {

    /**
     * All image views built in one pass share this params object. Each bind assigns a new one,
     * sized either for a grid cell or for a single image.
     */
    var layoutParams: LinearLayout.LayoutParams? = null
    var context: Context? = context
    var mDataList: ArrayList<Dynamic>? = mDataList
    var activity: Activity? = activity
    /**
     * These liked and not-liked icons are shared by every row. Their bounds are set once in init
     * because setCompoundDrawables draws a drawable at the bounds it already has.
     */
    var top1_true: Drawable?
    var top1_false: Drawable?
    var width_pp: Int

    init {
        top1_true = context.resources.getDrawable(R.drawable.dianzan_true)
        top1_true!!.setBounds(0, 0, top1_true!!.minimumWidth, top1_true!!.minimumHeight)
        top1_false = context.resources.getDrawable(R.drawable.dianzan_false)
        top1_false!!.setBounds(0, 0, top1_false!!.minimumWidth, top1_false!!.minimumHeight)
        // This is the side of a square grid cell: the screen width, minus the pixels for 140dp,
        // split into three. For example, with a width of 1080 and a 140dp conversion of 420, each
        // cell is (1080 - 420) / 3 = 220 pixels.
        width_pp = (QuataLorConfigure.width - QuataLorConfigure.dip2px(context, 140f)) / 3
    }

    /**
     * Holders are reused as the list scrolls, so every view and listener in the row is set again
     * here from this item. None of them is left from the row's previous item.
     */
    override fun convert(helper: BaseViewHolder, user: Dynamic) {
        //显示头像
        Glide.with(context!!).load(user.user_image).apply(QuataLorConfigure.GETRequestOptionsYuan()!!).into(helper.getView<ImageView>(R.id.imageView_usergtx))

        //显示点赞
        val thumbsView = helper.getView<TextView>(R.id.textview_dianzuan)
        // The counts come from the item itself, so a like tap that changes user.thumbs shows up
        // the next time the row is bound.
        thumbsView.text = user.thumbs.toString()

        //显示评论数项
        val commentsView = helper.getView<TextView>(R.id.textview_mess)
        commentsView.text = user.comment.toString()

        //显示用户名称
        val nameView = helper.getView<TextView>(R.id.textView_name)
        nameView.text = user.user_name.toString()

        //显示时间项
        val timeView = helper.getView<TextView>(R.id.textView_time)
        timeView.text = user.time.toString()

        //显示用户等级图
        val levelView = helper.getView<ImageView>(R.id.imageView_userlevel)
        // GetLevel turns the numeric level into a drawable resource id for the badge.
        levelView.setImageResource(QuataLorConfigure.GetLevel(user.user_level))
        //显示点赞点击+通知服务器
        helper.getView<TextView>(R.id.textview_dianzuan).setOnClickListener(View.OnClickListener {
            // The click toggles agree and thumbs on the local item first. The same request is then
            // sent for both like and unlike, and the local count is reverted if the request fails.
            if (user.agree == 0) {
                user.agree = 1
                user.thumbs = user.thumbs + 1
                val thumbsView = helper.getView<TextView>(R.id.textview_dianzuan)

                // The like branch calls OutTextView and the unlike branch calls InTextView.
                // UpdateItem uses the same pairing.
                QuataLorConfigure.OutTextView(thumbsView)

                helper.getView<TextView>(R.id.textview_dianzuan).setCompoundDrawables(top1_true, null, null, null)
                helper.getView<TextView>(R.id.textview_dianzuan).setTextColor(context!!.resources.getColor(R.color.white3))
            } else {
                user.agree = 0
                user.thumbs = user.thumbs - 1
                val thumbsView = helper.getView<TextView>(R.id.textview_dianzuan)

                QuataLorConfigure.InTextView(thumbsView)

                helper.getView<TextView>(R.id.textview_dianzuan).setCompoundDrawables(top1_false, null, null, null)
                helper.getView<TextView>(R.id.textview_dianzuan).setTextColor(context!!.resources.getColor(R.color.white2))
            }
            // The request is sent only after the local toggle, so when it fails, flipAgree
            // reverses the state the user now sees.
            dianzuan1(user)
            // The text is written after dianzuan1 returns. Because the request runs on the IO
            // scheduler, this line shows the optimistic count, not the server's answer.
            helper.getView<TextView>(R.id.textview_dianzuan).text = user.thumbs.toString()
        })

        //消息点击事件
        helper.getView<LinearLayout>(R.id.line_clickitem).setOnClickListener {
            // The post id goes out as a string extra. REORDER_TO_FRONT brings an existing instance
            // of the detail screen forward instead of stacking a new one.
            val intent_deliverycomment = Intent(context, FriendsDynamicInfoActivity::class.java)
            intent_deliverycomment.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            intent_deliverycomment.putExtra("id", "" + user.id)
            // Request code 10000 lets the host activity recognise the result when the detail
            // screen closes.
            activity!!.startActivityForResult(intent_deliverycomment, 10000)
        }

        // The icon and colour are set on every bind, not only on click. Otherwise a reused holder
        // would keep the previous item's liked look.
        if (user.agree != 0) {
            helper.getView<TextView>(R.id.textview_dianzuan).setCompoundDrawables(top1_true, null, null, null)
            helper.getView<TextView>(R.id.textview_dianzuan).setTextColor(context!!.resources.getColor(R.color.white3))
        } else {
            helper.getView<TextView>(R.id.textview_dianzuan).setCompoundDrawables(top1_false, null, null, null)
            helper.getView<TextView>(R.id.textview_dianzuan).setTextColor(context!!.resources.getColor(R.color.white2))
        }

        //判断是否为视频
        if (user.url_mp4 == null || user.url_mp4!!.trim() == "") {
            helper.getView<ImageView>(R.id.imageView_videoimages).visibility = View.GONE
            //显示内容图片项
            if (user.image == "") {
                helper.getView<AutoLinefeedLayout>(R.id.line_images).visibility = View.GONE
            } else {
                helper.getView<AutoLinefeedLayout>(R.id.line_images).visibility = View.VISIBLE
                // A reused holder may still hold the image views of an earlier item, so they are
                // cleared before new ones are added.
                helper.getView<AutoLinefeedLayout>(R.id.line_images).removeAllViews()
                // One list is shared by all the click listeners of this row. It is fully built
                // before any tap, so the preview always gets every image.
                val imageInfoList = ArrayList<ImageInfo>()
                // A comma means several urls. For example, "a.jpg,b.jpg" gives two 220-pixel
                // square cells. A value with no comma is shown as one larger square.
                if (user.image!!.indexOf(",") != -1) {
                    layoutParams = LinearLayout.LayoutParams(width_pp, width_pp)
                    val image = user.image!!.split(",").toTypedArray()
                    for (i in image.indices) {
                        val image_view = ImageView(context)
                        image_view.layoutParams = layoutParams
                        image_view.scaleType = ImageView.ScaleType.CENTER_CROP
                        Glide.with(context!!).load(image[i]).into(image_view)
                        helper.getView<AutoLinefeedLayout>(R.id.line_images).addView(image_view)
                        //把图片添加进图片放大显示器
                        val info = ImageInfo()
                        //【可选】原图地址
                        info.originUrl = image[i]
                        // The preview gets the bare url as the original, and the same url with the
                        // GetImageSuo suffix as its thumbnail.
                        info.thumbnailUrl = image[i] + QuataLorConfigure.GetImageSuo()
                        imageInfoList.add(info)

                        val index = i
                        // Each listener opens the preview at the image that was tapped, and the
                        // preview can move through the whole list.
                        image_view.setOnClickListener { v ->
                            ImagePreview.getInstance()
                                    // 上下文
                                    .setContext(context!!)
                                    // 设置从第几张开始看（索引从0开始）
                                    .setIndex(index)
                                    //批量添加
                                    .setImageInfoList(imageInfoList)
                                    //开启预览
                                    .start()
                        }
                    }
                } else {
                    // A single image takes a square half the screen wide. For example, a width of
                    // 1080 gives 540 by 540.
                    val width = QuataLorConfigure.width / 2
                    val height = QuataLorConfigure.width / 2

                    layoutParams = LinearLayout.LayoutParams(width, height)
                    val image_view = ImageView(context)
                    image_view.layoutParams = layoutParams
                    image_view.scaleType = ImageView.ScaleType.CENTER_CROP
                    Glide.with(context!!).load(user.image).into(image_view)
                    helper.getView<AutoLinefeedLayout>(R.id.line_images).addView(image_view)

                    //把图片添加进图片放大显示器
                    val info = ImageInfo()
                    //【可选】原图地址
                    info.originUrl = user.image
                    info.thumbnailUrl = user.image + QuataLorConfigure.GetImageSuo()
                    imageInfoList.add(info)

                    image_view.setOnClickListener { v ->
                        ImagePreview.getInstance()
                                // 上下文
                                .setContext(context!!)
                                // 设置从第几张开始看（索引从0开始）
                                .setIndex(0)
                                //批量添加
                                .setImageInfoList(imageInfoList)
                                //开启预览
                                .start()
                    }
                }
            }
        } else {
            //显示视频项
            helper.getView<ImageView>(R.id.imageView_videoimages).visibility = View.VISIBLE
            helper.getView<AutoLinefeedLayout>(R.id.line_images).visibility = View.GONE

            //在一个窗口里面显示完整
            val width = (QuataLorConfigure.width - 230) / 2
            // The thumbnail is 1.2 times as tall as it is wide. For example, a width of 1080 gives
            // (1080 - 230) / 2 = 425 wide and 510 tall.
            val height = (width * 1.2).toInt()

            // The thumbnail keeps its existing params and only their size is changed, so the other
            // layout settings from the row layout stay in place.
            val layoutParams = helper.getView<ImageView>(R.id.imageView_videoimages).layoutParams
            layoutParams.height = height
            layoutParams.width = width
            helper.getView<ImageView>(R.id.imageView_videoimages).layoutParams = layoutParams

            // The activity, the context, the video url and the thumbnail view are handed over, and
            // the work is started on every bind of a video row.
            VideoImageView_save1(activity!!, context!!, user.url_mp4!!, helper.getView(R.id.imageView_videoimages)).start()

            helper.getView<ImageView>(R.id.imageView_videoimages).setOnClickListener {
                val intent_DynamicVideo = Intent(context, DynamicVideoActivity::class.java)
                // The player screen is told not to use its cache and gets the url as a string
                // extra.
                intent_DynamicVideo.putExtra("useCache", false)
                intent_DynamicVideo.putExtra("mp4url", user.url_mp4 + "")
                activity!!.startActivity(intent_DynamicVideo)
            }
        }

        //显示地址项
        if (user.city!! == "-1") {
            helper.getView<TextView>(R.id.textview_address).visibility = View.GONE
        } else {
            helper.getView<TextView>(R.id.textview_address).text = "" + user.city
            helper.getView<TextView>(R.id.textview_address).visibility = View.VISIBLE
        }

        //显示动态项
        if (user.content == "") {
            helper.getView<TextView>(R.id.textView_neirong1).visibility = View.GONE
        } else {
            helper.getView<TextView>(R.id.textView_neirong1).text = user.content
            helper.getView<TextView>(R.id.textView_neirong1).visibility = View.VISIBLE
        }
    }

    /**
     * 更新数据的方法
     */
    fun UpdateDta(lists: ArrayList<Dynamic>?) {
        // Passing null for lists throws here.
        mDataList!!.clear()
        mDataList!!.addAll(lists!!)
        // The whole list is replaced, so every row is rebound.
        this.notifyDataSetChanged()
    }

    /**
     * 添加数据
     */
    fun AddView(addDataList: ArrayList<Dynamic>) {
        mDataList!!.addAll(addDataList)
        // The inserted range starts at the old size. With 20 items and 10 added, it starts at
        // position 20.
        this.notifyItemRangeInserted(itemCount - footerLayoutCount - addDataList.size, addDataList.size)
    }

    /**
     * 更改item的状态
     */
    fun UpdateItem(position: Int, dynamic: Dynamic, textview_dianzuan: TextView) {
        // This only redraws the given TextView from dynamic's agree and thumbs and never changes
        // dynamic. It loads fresh drawables rather than the shared ones.
        if (dynamic.agree == 0) {
            val top1_false = context!!.resources.getDrawable(R.drawable.dianzan_false)
            top1_false.setBounds(0, 0, top1_false.minimumWidth, top1_false.minimumHeight)
            textview_dianzuan.setCompoundDrawables(top1_false, null, null, null)
            textview_dianzuan.setTextColor(context!!.resources.getColor(R.color.white2))
            // The animation call follows the icon change, matching the unlike branch of the click
            // handler in convert.
            QuataLorConfigure.InTextView(textview_dianzuan)
        } else {
            val top1_true = context!!.resources.getDrawable(R.drawable.dianzan_true)
            top1_true.setBounds(0, 0, top1_true.minimumWidth, top1_true.minimumHeight)
            textview_dianzuan.setCompoundDrawables(top1_true, null, null, null)
            textview_dianzuan.setTextColor(context!!.resources.getColor(R.color.white3))
            QuataLorConfigure.OutTextView(textview_dianzuan)
        }

        // The count is written last, after the icon, the colour and the animation.
        textview_dianzuan.text = dynamic.thumbs.toString()
    }

    /**
     * 点赞网络通知
     */
    fun dianzuan1(user: Dynamic) {
        // Both QuataLorConfigure.userInterface and QuataLorConfigure.userObj must already be set
        // before any like tap, or these non-null assertions throw.
        val userInterface = QuataLorConfigure.userInterface!!
        // The request runs on the IO scheduler, and the observer receives its result on the main
        // thread. The user id and the dynamic id are both sent as strings.
        val observable = userInterface.ChatDynamicAgreeState(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, "" + user.id.toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        // A network error or a missing or non-zero code flips agree and thumbs back and redraws.
        observable.subscribe(object : Observer<JSONObject> {
            override fun onSubscribe(d: Disposable) {}
            // A missing code reads as null, which is not 0, so it also counts as a failure.
            override fun onNext(jsonObject: JSONObject) { if (jsonObject.getInteger("code") != 0) flipAgree(user) }
            override fun onError(e: Throwable) { flipAgree(user) }
            override fun onComplete() {}
        })
    }

    /**
     * This undoes the optimistic toggle made in convert's click handler. For example, a failed
     * like turns agree 1 and thumbs 6 back into agree 0 and thumbs 5.
     */
    private fun flipAgree(user: Dynamic) {
        user.agree = if (user.agree == 0) 1 else 0
        user.thumbs = if (user.agree == 1) user.thumbs + 1 else user.thumbs - 1
        // The holder of the changed item is not kept, so every row is rebound, and convert redraws
        // this item's icon, colour and count from the reverted values.
        notifyDataSetChanged()
    }
}
