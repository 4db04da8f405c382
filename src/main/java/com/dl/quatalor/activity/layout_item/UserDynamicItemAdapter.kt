/*
 * Binds each post of a user's feed into a list row and handles its taps: the row opens the post's
 * detail screen, the name opens that user's feed, the more icon opens a dialog, and the media area
 * shows either a video thumbnail or a grid of images with a full-screen preview. The constructor's
 * list backs the row index lookups in the like handler, and UpdateList and AddView change it.
 * convert stores the row's position as text in a hidden view and tags the like view with the row's
 * holder, so the one shared supportListener can find the tapped post. A like tap flips agree and
 * thumbs at once, sends the request through dianzuan, and its observer flips them back and redraws
 * the list if the reply reports failure.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cc.shinichi.library.ImagePreview
import cc.shinichi.library.bean.ImageInfo

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.DynamicVideoActivity
import com.dl.quatalor.activity.FriendsDynamicActivity
import com.dl.quatalor.activity.FriendsDynamicInfoActivity
import com.dl.quatalor.activity.view.AutoLinefeedLayout
import com.dl.quatalor.activity.view.DynamicDiaLog
import com.dl.quatalor.dao.Dynamic
import com.dl.quatalor.service.VideoImageView_save1
import com.dl.quatalor.service.QuataLorConfigure
import com.xujiaji.happybubble.BubbleLayout
import com.xujiaji.happybubble.Util

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The same list object, cast to ArrayList<Any>, goes to the base class, and the init block also
 * keeps it in list.
 */
class UserDynamicItemAdapter(private val activity:Activity,context: Context, list: ArrayList<Dynamic>,private val handler_lod:Handler) : ListViewAdapter<Any>(context, list as ArrayList<Any>,R.layout.userdynamic_item) {
    /**
     * Side length in pixels of each square image in a multi-image post; recomputed on every
     * convert call.
     */
    var width_pp = 0

    /**
     * The view fields below are reassigned on every convert call, so they only point at the row
     * bound most recently; listeners that must reach a given row use the holder or captured values
     * instead.
     */
    var line_clickitem:LinearLayout?=null
    /**
     * Set before the image views of one row are built and shared by all of them.
     */
    var layoutParams:LinearLayout.LayoutParams?=null

    var adapter: TestAdapter?=null

    var textview_days: TextView? = null
    var textview_ends: TextView? = null
    var textview_address: TextView? = null

    var imageView_gengduo:ImageView?=null

    var textView_id: TextView? = null
    var textView_name: TextView? = null
    var textView_tag: TextView? = null
    var textView_neirong1: TextView? = null
    var line_images: AutoLinefeedLayout? = null
    var imageView_videoimages: ImageView? = null
    var textview_mess: TextView? = null
    var textview_dianzuan: TextView? = null

    /**
     * Indexed by the row position stored in textview_id, so its order has to match the displayed
     * rows.
     */
    private val list: MutableList<Dynamic>

    init {
        this.context = context
        this.list = list
    }

    /**
     * Swaps in a new data set for the base class and redraws; a null argument throws at the !!
     * check.
     */
    fun UpdateDta(lists: List<Dynamic>?) {
        mDatas.clear()
        mDatas.addAll(lists!!)
        notifyDataSetChanged()
    }

    /**
     * Replaces the post at count without notifying the adapter; an index outside the list throws
     * IndexOutOfBoundsException.
     */
    fun UpdateList(count: Int,dynamic:Dynamic){
        list.set(count,dynamic)
    }

    override fun convert(holder: ViewHolder, _item: Any?, position: Int) {
        val dynamic = _item as Dynamic
        // With a screen width of 1080 and dip2px returning 420 for 140dp, this gives (1080 - 420)
        // / 3 = 220.
        width_pp=(QuataLorConfigure.width-QuataLorConfigure.dip2px(context!!,140f))/3

        this.line_images = holder.getView<AutoLinefeedLayout>(R.id.line_images)
        this.imageView_videoimages = holder.getView<ImageView>(R.id.imageView_videoimages)
        textView_tag = holder.getView<TextView>(R.id.textView_tag)
        this.textView_neirong1 = holder.getView<TextView>(R.id.textView_neirong1)
        this.textView_name = holder.getView<TextView>(R.id.textView_name)
        this.textview_mess = holder.getView<TextView>(R.id.textview_mess)
        this.textview_dianzuan = holder.getView<TextView>(R.id.textview_dianzuan)
        this.textView_id = holder.getView<TextView>(R.id.textview_id)
        this.textview_address = holder.getView<TextView>(R.id.textview_address)

        this.line_clickitem=holder.getView<LinearLayout>(R.id.line_clickitem)
        this.textview_days=holder.getView<TextView>(R.id.textview_days)
        this.textview_ends=holder.getView<TextView>(R.id.textview_ends)
        this.imageView_gengduo=holder.getView<ImageView>(R.id.imageView_gengduo)



        this.line_clickitem!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(context,FriendsDynamicInfoActivity ::class.java)
                intent.addFlags(Intent .FLAG_ACTIVITY_REORDER_TO_FRONT)
                intent.putExtra("id", dynamic.id.toString())
                activity.startActivityForResult(intent, 10011);
            }

        })

        // A time holding 月 is split around it: "3月12" shows "12" as the day and "3月" as the
        // ending; any other text is shown whole with an empty ending.
        if(dynamic.time!!.indexOf("月")!=(-1)){
            val ss=dynamic.time!!.split("月").toTypedArray()
            textview_days!!.setText(ss.get(1))
            textview_ends!!.setText(ss.get(0)+"月")
        }else{
            textview_days!!.setText(dynamic.time)
            textview_ends!!.setText("")
        }


        // The position is written into a view so supportListener can read it back and find the
        // post in list.
        textView_id!!.setText("" + position.toString())
        textView_name!!.setText(dynamic.user_name + "")


        // The city is shown unless it is blank or the value "-1"; city must not be null.
        if (dynamic.city!!.trim().toString()!="" && dynamic.city!="-1"){
            textview_address!!.visibility=View.VISIBLE
            textview_address!!.setText(""+dynamic.city)
        }else{
            textview_address!!.visibility=View.GONE
        }

        textView_name!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startInfo(dynamic.userid.toString())
            }

        })


        // Only an exactly empty string hides the text, so whitespace-only content still takes up a
        // visible line.
        if (dynamic.content == "") {
            textView_neirong1!!.visibility = View.GONE
        } else {
            textView_neirong1!!.visibility = View.VISIBLE
            textView_neirong1!!.setText(dynamic.content)
        }

        imageView_gengduo!!.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                DynamicDiaLog(context,activity,dynamic.id,handler_lod).show()
            }

        })

        textview_mess!!.setText(dynamic.comment.toString())
        textview_dianzuan!!.setText(dynamic.thumbs.toString())
        // A non-blank video URL takes precedence: the image grid is hidden and only the video
        // thumbnail is shown.
        if (dynamic.url_mp4!=null && dynamic.url_mp4!!.trim().toString()!=""){
            imageView_videoimages!!.visibility=View.VISIBLE
            line_images!!.visibility=View.GONE
            // This local value shadows the field; with width 1080 it is (1080 - 230) / 2 = 425
            // wide and 510 high.
            val width_pp=(QuataLorConfigure.width-230)/2
            val height_pp=(width_pp.toDouble()*1.2).toInt()
            val layoutParams=imageView_videoimages!!.layoutParams
            layoutParams.height=height_pp
            layoutParams.width=width_pp
            imageView_videoimages!!.layoutParams=layoutParams
            VideoImageView_save1(activity,context,dynamic.url_mp4!!,imageView_videoimages!!).start()
            imageView_videoimages!!.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    val intent=Intent(context,DynamicVideoActivity::class.java)
                    intent.putExtra("useCache", false)
                    intent.putExtra("mp4url", dynamic.url_mp4 + "")
                    activity.startActivity(intent)
                }

            })
        }else{
            imageView_videoimages!!.visibility=View.GONE
            // Posts without a video show images when image is non-empty; several URLs are
            // separated by commas.
            if (dynamic.image == "") {
                line_images!!.visibility = View.GONE
            } else {
                line_images!!.visibility = View.VISIBLE
                // Row views are reused, so images left from an earlier post must be removed before
                // adding this post's.
                line_images!!.removeAllViews()
                val imageInfoList:ArrayList<ImageInfo> = ArrayList()
                if(dynamic.image!!.indexOf(",")!=(-1)){
                    layoutParams= LinearLayout.LayoutParams(width_pp,width_pp)
                    val dynamicImages=dynamic.image!!.split(",").toTypedArray()
                    // Each view's listener captures its own index i and the shared imageInfoList,
                    // which is full by the time a tap happens; for "a,b,c", tapping the second
                    // image opens the preview at index 1.
                    for(i in dynamicImages.indices){
                        var imageView = ImageView(context)
                        imageView.setLayoutParams(layoutParams)
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP)
                        Glide.with(context!!).load(dynamicImages.get(i)).into(imageView)
                        line_images!!.addView(imageView)
                        val imageInfo=ImageInfo()
                        imageInfo.setOriginUrl(dynamicImages.get(i))
                        // The preview's thumbnail URL is the original URL with the suffix from
                        // GetImageSuo appended.
                        imageInfo.setThumbnailUrl(dynamicImages.get(i) + QuataLorConfigure.GetImageSuo())
                        imageInfoList.add(imageInfo)
                        imageView.setOnClickListener(object :View.OnClickListener{
                            override fun onClick(v: View?) {
                                ImagePreview.getInstance()
                                        .setContext(context!!)
                                        .setIndex(i)
                                        .setImageInfoList(imageInfoList)
                                        .start()
                            }

                        })
                    }
                }else{
                    // A single image is shown as a square half the screen width, 540 pixels on a
                    // 1080-wide screen.
                    layoutParams= LinearLayout.LayoutParams(QuataLorConfigure.width/2,QuataLorConfigure.width/2)
                    var imageView = ImageView(context)
                    imageView.setLayoutParams(layoutParams)
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP)
                    Glide.with(context!!).load(dynamic.image).into(imageView)
                    line_images!!.addView(imageView)
                    val imageInfo=ImageInfo()
                    imageInfo.setOriginUrl(dynamic.image)
                    imageInfo.setThumbnailUrl(dynamic.image + QuataLorConfigure.GetImageSuo())
                    imageInfoList.add(imageInfo)
                    imageView.setOnClickListener(object :View.OnClickListener{
                        override fun onClick(v: View?) {
                            ImagePreview.getInstance()
                                    .setContext(context!!)
                                    .setIndex(0)
                                    .setImageInfoList(imageInfoList)
                                    .start()
                        }

                    })
                }
            }
        }


        // agree 0 means the user has not liked the post; any other value is shown as liked.
        if (dynamic.agree == 0) {
            val top = context.getResources().getDrawable(R.drawable.dianzan_false)
            // setCompoundDrawables draws using the drawable's bounds, so they are set to its
            // minimum size first.
            top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight())
            textview_dianzuan!!.setCompoundDrawables(top, null, null, null)
            textview_dianzuan!!.setTextColor(context.getResources().getColor(R.color.white2))
        } else {
            val top = context.getResources().getDrawable(R.drawable.dianzan_true)
            top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight())
            textview_dianzuan!!.setCompoundDrawables(top, null, null, null)
            textview_dianzuan!!.setTextColor(context.getResources().getColor(R.color.white3))
        }

        // One listener serves all rows; the holder in the tag tells it which row was tapped.
        textview_dianzuan!!.setOnClickListener(supportListener)
        textview_dianzuan!!.setTag(holder)
    }


    /**
     * Appends more posts to list and redraws; a null argument throws at the !! check.
     */
    fun AddView(lis1: ArrayList<Dynamic>?) {
        list.addAll(lis1!!)
        notifyDataSetChanged()
    }

    // Toggles the like state of the tapped item; the row position is read from its hidden id view
    private val supportListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            // The holder put in the tag by convert leads to this row's views, not the view fields,
            // which hold whichever row was bound last.
            val vh = v.tag as ViewHolder
            val positionView = vh.getView<TextView>(R.id.textview_id)
            // Reads back the position written by convert to pick the post from list.
            val position = positionView.text.toString().toInt()
            val dy = list.get(position)
            val bubbleLayout = BubbleLayout(context)
            bubbleLayout.setBubbleColor(context.getResources().getColor(R.color.bgcolose1))
            bubbleLayout.setLookLength(Util.dpToPx(context!!, 10f))
            bubbleLayout.setLookWidth(Util.dpToPx(context!!, 10f))

            val textView_dianzuan = vh.getView<TextView>(R.id.textview_dianzuan)
            // The request is sent and the local like state flips right away, without waiting for
            // the reply. A failed reply flips agree and thumbs back.
            dianzuan(dy)
            // With agree 0 and thumbs 5 the post becomes agree 1 and thumbs 6; tapping again
            // brings it back to 0 and 5.
            dy.agree = if (dy.agree == 0) 1 else 0
            dy.thumbs = if (dy.agree == 1) dy.thumbs + 1 else dy.thumbs - 1

            list.set(position, dy)
            textView_dianzuan.setText(dy.thumbs.toString())

            // The tapped view is redrawn directly here, rather than by notifying the adapter,
            // using the same icon and color rules as convert.
            if (dy.agree == 0) {
                val top = context.getResources().getDrawable(R.drawable.dianzan_false)
                top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight())
                textView_dianzuan.setCompoundDrawables(top, null, null, null)
                textView_dianzuan.setTextColor(context.getResources().getColor(R.color.white2))
                QuataLorConfigure.InTextView(textView_dianzuan)
            } else {
                val top = context.getResources().getDrawable(R.drawable.dianzan_true)
                top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight())
                textView_dianzuan.setCompoundDrawables(top, null, null, null)
                textView_dianzuan.setTextColor(context.getResources().getColor(R.color.white3))
                QuataLorConfigure.OutTextView(textView_dianzuan)
            }
        }

    }

    /**
     * Needs userInterface and userObj to be set; the request runs on an IO thread and its result
     * comes back on the main thread, so a revert from the observer always runs after the click
     * handler has finished its local flip.
     */
    fun dianzuan(dy: Dynamic) {
        QuataLorConfigure.userInterface!!.ChatDynamicAgreeState(QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token, dy.id.toString() + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dianzuanObserver(dy))
    }

    /**
     * One observer per like request. A network error or a missing or nonzero code shows a toast
     * and flips dy's agree and thumbs back; errors while parsing the reply are ignored.
     */
    private fun dianzuanObserver(dy: Dynamic): Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {

        }

        // Undoes the local flip that was already made when the like was tapped.
        override fun onError(e: Throwable) {
            flipAgree(dy)
            QuataLorConfigure.ShowToast(context, "当前网络异常!")
        }

        override fun onComplete() {

        }

        override fun onNext(jsonObject:JSONObject) {
            try {
                // Code 0 means success; a missing code gives null here and is handled as a
                // failure.
                val code = jsonObject.getInteger("code")
                if (code == null || code !=0) {
                    flipAgree(dy)
                    QuataLorConfigure.ShowToast(context,jsonObject.getString("msg"))
                }
            } catch (ex:Exception){
            }

        }


    }

    /**
     * Applies the same toggle as the click handler, so a second flip restores the earlier values
     * (agree 1 and thumbs 6 become 0 and 5), then redraws the rows so convert shows the restored
     * icon and count.
     */
    private fun flipAgree(dy: Dynamic) {
        dy.agree = if (dy.agree == 0) 1 else 0
        dy.thumbs = if (dy.agree == 1) dy.thumbs + 1 else dy.thumbs - 1
        notifyDataSetChanged()
    }

    /**
     * The user id is sent under the extra key "type".
     */
    fun startInfo(userid: String) {
        val intent = Intent(context, FriendsDynamicActivity::class.java)
        intent.putExtra("type", userid)
        activity.startActivity(intent)
    }


}
