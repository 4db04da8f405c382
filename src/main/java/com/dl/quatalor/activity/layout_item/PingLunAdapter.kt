/*
 * Binds each comment (PingLun) to an item_dtpinglun row showing author name, time, avatar, level
 * badge and content, with replies prefixed by the replied-to name. Tapping someone else's comment
 * text sends a Message with that author's id and name to the handler passed in, so the owning
 * screen can start a reply. Tapping the avatar or name opens FriendsDynamicActivity for that
 * author. The list methods change mContactList in place, or replace it, then call
 * notifyDataSetChanged.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.FriendsDynamicActivity
import com.dl.quatalor.dao.PingLun
import com.dl.quatalor.service.QuataLorConfigure

import java.util.ArrayList

/**
 * 评论适配器
 */
class PingLunAdapter(private  val activity: Activity,private  var context1: Context,private var mContactList: ArrayList<PingLun> ,private  val handler_huifu: Handler) : ListViewAdapter<PingLun>(context1,mContactList, R.layout.item_dtpinglun) {

    override fun convert(holder: ViewHolder?, user: PingLun, position: Int) {
        val textView_name = holder!!.getView<TextView>(R.id.textView_name)
        val textView_neirong = holder.getView<TextView>(R.id.textView_neirong1)
        val imageView_userlevel = holder.getView<ImageView>(R.id.imageView_userlevel)
        val images = holder.getView<ImageView>(R.id.imageView_images)
        val textview_time = holder.getView<TextView>(R.id.textview_time)
        textview_time.setText(user.time)
        textView_name.setText(user.user_name)

        //回复
        if(user.you_userid !=-1){
            // A reply (you_userid not -1) shows a grey 回复 label, the target name in blue, then the
            // content. Both user strings go through htmlEncode first, so any tags they contain
            // show as text instead of being read by Html.fromHtml.
            textView_neirong.setText(Html.fromHtml("<font color='#B7B7B7'>回复</font><font color='#566B91'>" + TextUtils.htmlEncode(user.you_name.toString()) + "</font>：<font color='#212121'>" + TextUtils.htmlEncode(user.conten.toString()) + "</font>"))
        }else{
            textView_neirong.setText(Html.fromHtml("<font color='#212121'>" + TextUtils.htmlEncode(user.conten.toString()) + "</font>"))
        }
        textView_neirong.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                //判断是不是自己的评论  不是就传送数据去评论
                if(user.user_id !=  QuataLorConfigure.userObj!!.id.toString()){
                    // Only reached when the comment author's id differs from the logged-in user's
                    // id. The handler gets you_id and you_name in the message data, with what left
                    // at 0.
                    val bundle = Bundle()
                    bundle.putString("you_id", user.user_id)
                    bundle.putString("you_name", user.user_name)
                    val message = Message()
                    message.data = bundle
                    handler_huifu.sendMessage(message)
                }
            }
        })
        val requestBuilder = Glide.with(context)
                .load(user.user_image)
                .apply(QuataLorConfigure.GETRequestOptionsYuan()!!)
        requestBuilder.into(images)
        // GetLevel maps the numeric leve string to a drawable id, with -1 meaning no badge. leve
        // must be non-null and numeric or toInt throws.
        val level = QuataLorConfigure.GetLevel(user.leve!!.toInt())
        if (level == -1) {
            imageView_userlevel.visibility = View.GONE
        } else {
            imageView_userlevel.visibility = View.VISIBLE
            imageView_userlevel.setImageResource(level)
        }
        images.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startInfo(user.user_id)
            }
        })
        textView_name.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startInfo(user.user_id)
            }
        })

    }


    fun DeleteItem(indexs:Int){
        mContactList.removeAt(indexs)
        notifyDataSetChanged()
    }


    fun AddData(lists: ArrayList<PingLun>){
        mContactList.addAll(lists)
        notifyDataSetChanged()
    }

    fun setContactList( contactList: ArrayList<PingLun>) {
        mContactList=contactList
        notifyDataSetChanged()
    }

    /**
     * Refills the same list object, so other holders of it see the new contents.
     */
    fun UpdateDta(lists:ArrayList<PingLun>){
        mContactList.clear()
        mContactList.addAll(lists)
        notifyDataSetChanged()
    }
    /**
     * The author id travels under the extra key type. The activity is started from the Activity
     * passed in, while context1 only builds the Intent.
     */
    fun startInfo(userid: String?) {
        val intent = Intent(context1, FriendsDynamicActivity::class.java)
        intent.putExtra("type", userid)
        activity.startActivity(intent)
    }
}
