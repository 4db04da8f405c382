/*
 * Binds reply rows under one video comment: name, time, avatar, an author label and coloured HTML
 * text. A reply to a named user puts a grey prefix and that user's name before the content.
 * Tapping the text of another user's reply opens VideoCommentDialog, using the video id, handler
 * and parent comment id from the constructor.
 */
package com.dl.quatalor.video.adapter

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.activity.view.VideoCommentDialog
import com.dl.quatalor.dao.ReplyComment
import com.dl.quatalor.service.QuataLorConfigure

import java.util.ArrayList

class VideoCommentItemAdapter : BaseQuickAdapter<ReplyComment, BaseViewHolder> {
    override fun convert(helper: BaseViewHolder, item: ReplyComment) {

        val textview_name = helper.getView<TextView>(R.id.textview_name)
        val textview_zuozhe = helper.getView<TextView>(R.id.textview_zuozhe)
        val textview_neirong = helper.getView<TextView>(R.id.textview_neirong)
        val textView_time = helper.getView<TextView>(R.id.textView_time)
        val imageView_imagesicon = helper.getView<ImageView>(R.id.imageView_imagesicon)
        textview_name.setText(item.item_user_name)
        textView_time.setText(item.item_time)
        // item_youuser_id -1 marks a plain reply; any other value adds the replied-to user's name
        // before the content.
        if (item.item_youuser_id!=-1){
            var one ="<font color='#B7B7B7'>回复</font>"
             // htmlEncode escapes user text, so markup in names or content shows as text instead
             // of being parsed by Html.fromHtml.
             var two = "<font color='#7782b8'>" + TextUtils.htmlEncode(item.item_youuser_name.toString()) + "</font>"
             var three =  "："
             var four="<font color='#212121'>" + TextUtils.htmlEncode(item.item_content.toString()) + "</font>"

            textview_neirong.setText(Html.fromHtml(one+two+three+four))
        }else{
            var one="<font color='#212121'>" + TextUtils.htmlEncode(item.item_content.toString()) + "</font>"
            textview_neirong.setText(Html.fromHtml(one))

        }
        Glide.with(context!!).load(item.item_user_image).apply(QuataLorConfigure.GETRequestOptionsYuan2()).into(imageView_imagesicon)

        // author 0 hides the author label; any other value shows it. Both branches set visibility,
        // since recycled row views keep their old state.
        if(item.author==0){
            textview_zuozhe.visibility=View.GONE
        }else{
            textview_zuozhe.visibility=View.VISIBLE
        }

        textview_neirong.setOnClickListener {
            // getUserObj()!! throws if no user object is held, so a tap assumes a signed-in user.
            // Replies written by the current user open no dialog.
            if (item.item_user_id!=QuataLorConfigure.getUserObj()!!.id) {
                // commentid!!.toInt() throws NumberFormatException if the stored id is not an
                // integer string.
                VideoCommentDialog(context!!,activity!!,videoid.toString(), handle_mess!!,item.item_user_id,commentid!!.toInt(),item.item_user_name.toString()).show()
            }
        }


    }

    /**
     * Set once by the constructor and read in convert and its click handler.
     */
    var context: Context?
    var activity: Activity?
    var mDataList: ArrayList<ReplyComment>?
    var videoid: String?
    var handle_mess: Handler?
    var commentid:String?
    constructor(context: Context,activity:Activity, mDataList: ArrayList<ReplyComment>, videoid: String,handle_mess: Handler,commentid:String) : super(R.layout.videocomment_item_item, mDataList) {
        this.context = context
        this.activity=activity
        this.mDataList = mDataList
        this.videoid = videoid
        this.handle_mess = handle_mess
        this.commentid=commentid

    }
}
