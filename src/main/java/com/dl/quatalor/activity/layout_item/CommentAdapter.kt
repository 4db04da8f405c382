/*
 * Shows a list of PingLun comments as item_dtpinglun rows through BaseQuickAdapter, each with
 * time, name, a Glide-loaded avatar, a level icon and coloured HTML content. A comment aimed at
 * another user gets a grey "回复" label and the target's name in front of the content. Tapping the
 * avatar or name calls startInfo, which opens FriendsDynamicActivity with the commenter's id.
 * Tapping the content of a comment written by someone other than the logged-in user sends a
 * Message carrying "you_id" and "you_name" to the handler passed in, so the owning screen decides
 * how to start the reply. convertPayloads repeats the same binding as convert and then defers to
 * the base class.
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
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.activity.FriendsDynamicActivity
import com.dl.quatalor.dao.PingLun
import com.dl.quatalor.service.QuataLorConfigure

class CommentAdapter(
    activity: Activity,
    context: Context,
    mContactList: ArrayList<PingLun>,
    handler_huifu: Handler
) : BaseQuickAdapter<PingLun, BaseViewHolder>(
    R.layout.item_dtpinglun, mContactList
) {

    /**
     * These constructor values are stored as nullable vars, but the binding code and startInfo
     * dereference context, activity and handler_huifu with !!, so they must stay non-null while
     * rows are bound or clicked.
     */
    var mContactList: ArrayList<PingLun>? = mContactList
    var handler_huifu: Handler? = handler_huifu
    var context: Context? = context
    var activity: Activity? = activity

    /**
     * Binds a row from scratch and replaces its listeners, so each lambda captures the comment
     * currently shown in that row.
     */
    protected override fun convert(helper: BaseViewHolder, user: PingLun) {
        val textView_timelj = helper.getView<TextView>(R.id.textview_time)
        textView_timelj.setText(user.getTime())
        val username = helper.getView<TextView>(R.id.textView_name)
        username.setText(user.getUser_name())
        // A you_userid of -1 marks a plain comment. Any other value is treated as a reply: with
        // you_name "A" and content "hi", the row reads "回复A：hi" in grey, blue and dark grey.
        if (user.getYou_userid() != -1) {
            val huifu = helper.getView<TextView>(R.id.textView_neirong1)
            // Names and content are HTML-escaped, so markup characters inside them show as typed.
            huifu.setText(
                Html.fromHtml(
                    "<font color='#" + "B7B7B7" + "'>回复</font>"
                            + "<font color='#" + "566B91" + "'>"
                            + TextUtils.htmlEncode(user.getYou_name().toString())
                            + "</font>" + "："
                            + "<font color='#" + "212121" + "'>"
                            + TextUtils.htmlEncode(user.getConten().toString())
                            + "</font>"
                )
            )
        } else {
            val huifu = helper.getView<TextView>(R.id.textView_neirong1)
            huifu.setText(
                Html.fromHtml(
                    "<font color='#" + "212121" + "'>"
                            + TextUtils.htmlEncode(user.getConten().toString())
                            + "</font>"
                )
            )
        }

        // The Glide request is tied to the stored context, so the avatar load follows that
        // context's lifecycle.
        Glide.with(context!!).load(user.getUser_image())
            .apply(QuataLorConfigure.GETRequestOptionsYuan()!!)
            .into(helper.getView<ImageView>(R.id.imageView_user))
        val imageView_userlevel = helper.getView<ImageView>(R.id.imageView_userlevel)
        // The level is parsed with toInt, so a null or non-numeric level throws here, before any
        // of the click listeners below are attached.
        imageView_userlevel.setImageResource(QuataLorConfigure.GetLevel(user.getLeve()!!.toInt()))
        //头像图片
        helper.getView<ImageView>(R.id.imageView_user).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                startInfo(user.getUser_id())
            }
        })
        //用户名
        helper.getView<TextView>(R.id.textView_name).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startInfo(user.getUser_id())
            }
        })

        //评论内容
        helper.getView<TextView>(R.id.textView_neirong1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The commenter id string is compared with the logged-in user's id turned into a
                // string. This means userObj must be set before any content is tapped, and tapping
                // your own comment does nothing.
                if (user.getUser_id() != QuataLorConfigure.userObj!!.id.toString()) {

                    val bundle = Bundle()
                    bundle.putString("you_id", user.getUser_id())
                    bundle.putString("you_name", user.getUser_name())
                    // The message carries only the bundle, and its what field stays at the default
                    // 0.
                    val message = Message()

                    message.data = bundle
                    // sendMessage queues the message on the handler's looper, so the reply is
                    // handled later and not inside this click.
                    handler_huifu!!.sendMessage(message)

                }
            }
        })

    }

    /**
     * Re-applies the text, avatar, level and the avatar, name and content listeners from convert,
     * so a reused row replies to the comment it now shows. The payloads are then passed on to the
     * base class.
     */
    protected override fun convertPayloads(helper: BaseViewHolder, item: PingLun, payloads: List<Any>) {

        val textView_timelj = helper.getView<TextView>(R.id.textview_time)
        textView_timelj.setText(item.getTime())
        val username = helper.getView<TextView>(R.id.textView_name)
        username.setText(item.getUser_name())
        // This uses the same -1 rule as convert: any other you_userid renders the reply prefix.
        if (item.getYou_userid() != -1) {
            val huifu = helper.getView<TextView>(R.id.textView_neirong1)
            huifu.setText(
                Html.fromHtml(
                    "<font color='#" + "B7B7B7" + "'>回复</font>"
                            + "<font color='#" + "566B91" + "'>"
                            + TextUtils.htmlEncode(item.getYou_name().toString())
                            + "</font>" + "："
                            + "<font color='#" + "212121" + "'>"
                            + TextUtils.htmlEncode(item.getConten().toString())
                            + "</font>"
                )
            )
        } else {
            val huifu = helper.getView<TextView>(R.id.textView_neirong1)
            huifu.setText(
                Html.fromHtml(
                    "<font color='#" + "212121" + "'>"
                            + TextUtils.htmlEncode(item.getConten().toString())
                            + "</font>"
                )
            )
        }
        Glide.with(context!!).load(item.getUser_image())
            .apply(QuataLorConfigure.GETRequestOptionsYuan()!!)
            .into(helper.getView<ImageView>(R.id.imageView_user))
        val imageView_userlevel = helper.getView<ImageView>(R.id.imageView_userlevel)
        imageView_userlevel.setImageResource(QuataLorConfigure.GetLevel(item.getLeve()!!.toInt()))

        //头像图片
        helper.getView<ImageView>(R.id.imageView_user).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                startInfo(item.getUser_id())
            }
        })
        //用户名
        helper.getView<TextView>(R.id.textView_name).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startInfo(item.getUser_id())
            }
        })
        //评论内容
        helper.getView<TextView>(R.id.textView_neirong1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Like convert, this listener captures the item bound in this call, so a recycled
                // row replies to its current comment.
                if (item.getUser_id() != QuataLorConfigure.userObj!!.id.toString()) {
                    val bundle = Bundle()
                    bundle.putString("you_id", item.getUser_id())
                    bundle.putString("you_name", item.getUser_name())
                    val message = Message()
                    message.data = bundle
                    handler_huifu!!.sendMessage(message)
                }
            }
        })

        super.convertPayloads(helper, item, payloads)
    }

    /**
     * The user id is passed under the "type" extra, and a null id is stored as a null extra. The
     * activity is started from the stored activity, which must be non-null.
     */
    fun startInfo(userid: String?) {
        val intent = Intent(context, FriendsDynamicActivity::class.java)
        intent.putExtra("type", userid)
        activity!!.startActivity(intent)
    }
}
