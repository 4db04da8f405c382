/*
 * Builds one chat-message row from an ObjNews and inflates a right-hand or left-hand layout
 * depending on the message's state. It then uses the numeric type to pick one content section,
 * fills it and attaches the click behaviour for that type, and finally loads the sender avatar.
 * Text, voice, image, red packet, animated image, short video, four kinds of share card and
 * location are handled; any other type shows a fallback section. Opening a red packet goes through
 * gethong, which calls the server on an IO thread and shows the outcome in a dialog on the main
 * thread. The constructor does all binding once, so a changed message needs a new item.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.DynamicVideoActivity
import com.dl.quatalor.activity.FriendsDynamicInfoActivity
import com.dl.quatalor.activity.HongBaoListActivity
import com.dl.quatalor.activity.ShopDetailActivity
import com.dl.quatalor.activity.WebViewActivity
import com.dl.quatalor.activity.view.EaseAlertDialog
import com.dl.quatalor.activity.view.HongBaoDialog
import com.dl.quatalor.activity.view.ImageDialog
import com.dl.quatalor.dbdata.ObjNews
import com.dl.quatalor.service.PlayerManager
import com.dl.quatalor.service.QuataLorConfigure

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

class ChatNews_Item : LinearLayout, View.OnClickListener {
    lateinit var line_tx_left_text: LinearLayout
    lateinit var chat_item_imleft_image_view: ImageView
    lateinit var line_left_yuyin: LinearLayout
    lateinit var line_left_hongbao: LinearLayout
    lateinit var line_left_gifimage: LinearLayout
    lateinit var line_left_mp4: RelativeLayout
    /**
     * Shared card container for types 6 to 9; setImageByUrlOBJ labels it with a type name and
     * icon.
     */
    lateinit var line_left_6: LinearLayout//分享
    lateinit var line_left_7: RelativeLayout
    lateinit var line_left_n: LinearLayout
    lateinit var chat_item_audio_yuyinleft_duration_view: TextView
    lateinit var chat_item_yuyinleft_audio_play_btn: PlayButton
    lateinit var chat_txleft_text_tv_content: TextView
    lateinit var image_left_user: ImageView
    lateinit var gv_leftgifimage: ImageView
    lateinit var imageView_left_videoimages: ImageView
    lateinit var textview_left_6: TextView
    lateinit var imageview_left_6: ImageView
    lateinit var textview_left_type: TextView
    lateinit var textView_lefthb: TextView
    lateinit var line_left3: TextView
    lateinit var line_left1: LinearLayout
    lateinit var line_left2: TextView
    lateinit var textview_left_7: TextView
    lateinit var textview_left_77: TextView
    lateinit var image_left_7: ImageView
    lateinit var line_left_7_mapinfo: TextView

    /**
     * Message being shown; the click listeners read it when clicked, not when built.
     */
    var objNews: ObjNews
     /**
      * Used to start the red-packet list screen and passed to the dialogs that gethong opens;
      * other screens are started from the view context.
      */
     var activity: Activity

    constructor(context: Context, activity: Activity, objNews: ObjNews) : super(context) {
        this.objNews = objNews
        this.activity = activity
        val layout: View
        // State 0 selects right_newsitem and any other value selects left_newsitem. Both layouts
        // are searched with the same ids below, so every id looked up must exist in whichever
        // layout was inflated.
        if (objNews.state == 0) {//右边
            layout = LayoutInflater.from(context).inflate(R.layout.right_newsitem, null)
        } else {//左边
            layout = LayoutInflater.from(context).inflate(R.layout.left_newsitem, null)
        }
        // The inflated row is given full width and wrap-content height before being added to this
        // LinearLayout.
        val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        layout.layoutParams = params
        line_tx_left_text = layout.findViewById(R.id.line_tx_left_text)
        chat_item_imleft_image_view = layout.findViewById(R.id.chat_item_imleft_image_view)
        line_left_yuyin = layout.findViewById(R.id.line_left_yuyin)
        line_left_hongbao = layout.findViewById(R.id.line_left_hongbao)
        line_left_gifimage = layout.findViewById(R.id.line_left_gifimage)
        line_left_mp4 = layout.findViewById(R.id.line_left_mp4)
        line_left_6 = layout.findViewById(R.id.line_left_6)
        line_left_7 = layout.findViewById(R.id.line_left_7)
        line_left_n = layout.findViewById(R.id.line_left_n)

        chat_item_audio_yuyinleft_duration_view = layout.findViewById(R.id.chat_item_audio_yuyinleft_duration_view)
        chat_item_yuyinleft_audio_play_btn = layout.findViewById(R.id.chat_item_yuyinleft_audio_play_btn)
        chat_txleft_text_tv_content = layout.findViewById(R.id.chat_txleft_text_tv_content)
        image_left_user = layout.findViewById(R.id.image_left_user)
        gv_leftgifimage = layout.findViewById(R.id.gv_leftgifimage)
        imageView_left_videoimages = layout.findViewById(R.id.imageView_left_videoimages)
        textview_left_6 = layout.findViewById(R.id.textview_left_6)
        imageview_left_6 = layout.findViewById(R.id.imageview_left_6)
        textview_left_type = layout.findViewById(R.id.textview_left_type)
        textView_lefthb = layout.findViewById(R.id.textView_lefthb)
        line_left3 = layout.findViewById(R.id.line_left3)
        line_left1 = layout.findViewById(R.id.line_left1)
        line_left2 = layout.findViewById(R.id.line_left2)

        textview_left_7 = layout.findViewById(R.id.textview_left_7)
        textview_left_77 = layout.findViewById(R.id.textview_left_77)
        image_left_7 = layout.findViewById(R.id.image_left_7)
        line_left_7_mapinfo = layout.findViewById(R.id.line_left_7_mapinfo)


        // Only the section that matches type is made visible here. Types 0 to 10 each have a
        // branch, and any other value falls through to line_left_n.
        if (this.objNews.type == 0) {//文字
            line_tx_left_text.visibility = View.VISIBLE
            chat_txleft_text_tv_content.text = QuataLorConfigure.Getreplace(context!!, this.objNews.mess)
        } else if (this.objNews.type == 1) {//语音
            line_left_yuyin.visibility = View.VISIBLE
            // The duration is followed by two apostrophes, so a yuyin_time of 5 shows as 5''.
            chat_item_audio_yuyinleft_duration_view.text = objNews.yuyin_time.toString() + "''"
            // imageurl is treated as a local file path first; a null imageurl throws here.
            val filename = File(objNews.imageurl!!)
            // The local-versus-remote check runs once while the row is built. If the file exists,
            // the player gets the local path; if not, it gets URL_FILE plus the stored value.
            if (filename.exists()) {
                chat_item_yuyinleft_audio_play_btn.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        PlayerManager.getManager(context)!!.play(this@ChatNews_Item.objNews.imageurl!!, chat_item_yuyinleft_audio_play_btn, this@ChatNews_Item.objNews.yuyin_time)
                    }
                })
            } else {
                chat_item_yuyinleft_audio_play_btn.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        PlayerManager.getManager(context)!!.play(QuataLorConfigure.URL_FILE + this@ChatNews_Item.objNews.imageurl, chat_item_yuyinleft_audio_play_btn, this@ChatNews_Item.objNews.yuyin_time)
                    }
                })
            }

        } else if (this.objNews.type == 2) {//图片
            chat_item_imleft_image_view.visibility = View.VISIBLE
            val filename = File(this.objNews.imageurl!!)
            if (filename.exists()) {
                // A local image is loaded straight from the file, and tapping it opens ImageDialog
                // with that same path.
                Glide.with(context).load(filename).apply(QuataLorConfigure.GETRequestOptions1()!!).into(chat_item_imleft_image_view)
                chat_item_imleft_image_view.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        ImageDialog(context, this@ChatNews_Item.objNews.imageurl!!)
                    }
                })
            } else {
                // A remote image is requested with a 1200-pixel-wide resize parameter for the
                // preview. The dialog opened on tap gets the plain URL without that parameter.
                Glide.with(context).load(QuataLorConfigure.URL_FILE + this.objNews.imageurl + "?x-oss-process=image/resize,w_1200").apply(QuataLorConfigure.GETRequestOptions1()!!).into(chat_item_imleft_image_view)
                chat_item_imleft_image_view.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        ImageDialog(context, QuataLorConfigure.URL_FILE + this@ChatNews_Item.objNews.imageurl)
                    }
                })
            }

        } else if (this.objNews.type == 3) {//红包
            line_left_hongbao.visibility = View.VISIBLE
            textView_lefthb.setText(objNews.money_name.toString())

            // money_state 0 shows the unopened text and artwork; any other value shows the viewed
            // look.
            if (this.objNews.money_state == 0) {
                line_left3.setText("查看红包")

                line_left1.setBackgroundResource(R.drawable.hongbao_top)
                line_left2.setBackgroundResource(R.drawable.hongbao_regt)
            } else {
                line_left3.setText("已查看")
                line_left1.setBackgroundResource(R.drawable.hongbao_top1)
                line_left2.setBackgroundResource(R.drawable.hongbao_regt1)
            }
            line_left1.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The list screen opens only when the row is on the right side and messtype is
                    // 0. Every other combination claims the packet through gethong with type_mode
                    // 0.
                    if (this@ChatNews_Item.objNews.state == 0 && this@ChatNews_Item.objNews.messtype == 0) {//领取列表
                        val intent = Intent(context, HongBaoListActivity::class.java)
                        intent.putExtra("hongbaoid", this@ChatNews_Item.objNews.id.toString() + "")
                        intent.putExtra("user_image", this@ChatNews_Item.objNews.other_image.toString() + "")
                        intent.putExtra("user_name", this@ChatNews_Item.objNews.other_name.toString() + "")
                        this@ChatNews_Item.activity.startActivity(intent)
                    } else {//点击后直接弹窗，不查看列表
                        gethong(this@ChatNews_Item.objNews, 0)
                    }
                    // The viewed look is applied right after the click, whatever the server later
                    // answers. Only these views change; objNews.money_state is not updated here.
                    line_left1.setBackgroundResource(R.drawable.hongbao_top1)
                    line_left2.setBackgroundResource(R.drawable.hongbao_regt1)
                    line_left3.setText("已查看")
                }
            })
        } else if (this.objNews.type == 4) {//动态表情 gif
            line_left_gifimage.visibility = View.VISIBLE
            // Unlike the other media types, the animated image is loaded from imageurl as given,
            // without the URL_FILE prefix.
            Glide.with(context).load( objNews.imageurl).into(gv_leftgifimage)
        } else if (this.objNews.type == 5) {// 小视频
            line_left_mp4.visibility = View.VISIBLE
            // The cover is a frame snapshot generated by the server from the video, sized to
            // QuataLorConfigure.width by height.
            Glide.with(context).load(QuataLorConfigure.URL_FILE + this.objNews.imageurl + "?x-oss-process=video/snapshot,t_1000,f_jpg,w_" + QuataLorConfigure.width + ",h_" + QuataLorConfigure.height + ",m_fast,ar_auto").apply(QuataLorConfigure.GETRequestOptions1()!!).into(imageView_left_videoimages)
            imageView_left_videoimages.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val intent = Intent(context, DynamicVideoActivity::class.java)
                    // The player is told not to use its cache and gets the full file URL built
                    // from URL_FILE and imageurl.
                    intent.putExtra("useCache", false)
                    intent.putExtra("mp4url", QuataLorConfigure.URL_FILE + this@ChatNews_Item.objNews.imageurl)
                    context?.startActivity(intent)
                }
            })
        } else if (this.objNews.type == 6) {//分享视频
            line_left_6.visibility = View.VISIBLE
            // Types 6 to 9 share this card: mess is the title and imageurl the thumbnail path, and
            // only the click target and label differ.
            textview_left_6.setText(objNews.mess.toString() + "")
            line_left_6.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val intent = Intent(context, WebViewActivity::class.java)
                    intent.putExtra("url", QuataLorConfigure.URL_FILE + this@ChatNews_Item.objNews.imageurl)
                    intent.putExtra("title", "分享视频")
                    context.startActivity(intent)
                }
            })
            Glide.with(context).load(QuataLorConfigure.URL_FILE + this.objNews.imageurl).into(imageview_left_6)
            // yuyin_time is passed as the id argument here, as in the other share branches.
            setImageByUrlOBJ(6, objNews.yuyin_time.toString() + "", textview_left_type, R.drawable.shipins1)

        } else if (this.objNews.type == 7) {//人脉分享
            line_left_6.visibility = View.VISIBLE
            textview_left_6.setText(objNews.mess.toString() + "")
            line_left_6.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val intent = Intent(context, FriendsDynamicInfoActivity::class.java)
                    // For a contact share, yuyin_time is reused as the id of the item to open, not
                    // as a duration.
                    intent.putExtra("id", this@ChatNews_Item.objNews.yuyin_time.toString() + "")
                    context?.startActivity(intent)
                }
            })
            Glide.with(context).load(QuataLorConfigure.URL_FILE + this.objNews.imageurl).into(imageview_left_6)
            setImageByUrlOBJ(7, objNews.yuyin_time.toString() + "", textview_left_type, R.drawable.pengyouq1)
        } else if (this.objNews.type == 8) {//商家分享
            line_left_6.visibility = View.VISIBLE
            textview_left_6.setText(objNews.mess.toString() + "")
            line_left_6.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Shop shares and product shares (type 9 below) both open ShopDetailActivity
                    // with yuyin_time as shop_id.
                    val intent = Intent(context, ShopDetailActivity::class.java)
                    intent.putExtra("shop_id", this@ChatNews_Item.objNews.yuyin_time.toString() + "")
                    context?.startActivity(intent)
                }
            })
            Glide.with(context).load(QuataLorConfigure.URL_FILE + this.objNews.imageurl).into(imageview_left_6)
            setImageByUrlOBJ(8, objNews.yuyin_time.toString() + "", textview_left_type, R.drawable.shangjia1)
        } else if (this.objNews.type == 9) {//商品分享
            line_left_6.visibility = View.VISIBLE
            textview_left_6.setText(objNews.mess.toString() + "")
            line_left_6.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val intent = Intent(context, ShopDetailActivity::class.java)
                    intent.putExtra("shop_id", this@ChatNews_Item.objNews.yuyin_time.toString() + "")
                    context?.startActivity(intent)
                }
            })
            Glide.with(context).load(QuataLorConfigure.URL_FILE + this.objNews.imageurl).into(imageview_left_6)
            setImageByUrlOBJ(9, objNews.yuyin_time.toString() + "", textview_left_type, R.drawable.shangpin1)
        } else if (this.objNews.type == 10) {//位置信息
            line_left_7.visibility = View.VISIBLE
            var mess = this.objNews.mess

            // mess holds comma-separated parts: for "Place,Street" the first line shows Place and
            // the second shows Street. A null mess throws here, outside the try.
            val address = mess!!.split(",")
            // If mess has no comma, address[1] throws. The empty catch then leaves the map image
            // and the tap handler unset, while the first text line is already filled in.
            try {
                textview_left_7.setText(address[0] + "")
                textview_left_77.setText(address[1] + "")
                // The map preview is loaded from imageurl as given, using rounded-bottom options
                // with image_no as the placeholder.
                Glide.with(context).load(objNews.imageurl + "").apply(QuataLorConfigure.GETRequestOptions_Imagebuttom(context, R.drawable.image_no, 6f)!!).into(image_left_7)
                line_left_7_mapinfo.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        try {
                            val intent = Intent()
                            // Builds a map-app URI from the first address part and the message's
                            // latitude and longitude. If no installed app can handle it,
                            // startActivity throws and the catch shows a toast.
                            intent.data = Uri.parse("androidamap://viewMap?sourceApplication=appname&poiname=" + address[0] + "&lat=" + this@ChatNews_Item.objNews.latitude + "&lon=" + this@ChatNews_Item.objNews.longitude + "&dev=0")
                            context.startActivity(intent)
                        } catch (e: Exception) {
                            QuataLorConfigure.ShowToast(context, "手机未安装浏览器！")
                        }
                    }
                })
            } catch (e: Exception) {

            }
        } else {//不支持
            line_left_n.visibility = View.VISIBLE
        }
        // The avatar is loaded for every type, including the fallback, with round-image options.
        Glide.with(context).load(objNews.other_image).apply(QuataLorConfigure.GETRequestOptionsYuan()!!).into(image_left_user)
        // The inflated row becomes this view's only child, so nothing above is visible until this
        // line runs.
        addView(layout)
    }

    /**
     * Claims the red packet objNews.id for the logged-in user, taking the id and token from
     * QuataLorConfigure.userObj. type_mode is passed unchanged to HongBaoDialog; the caller in
     * this class always passes 0.
     */
    fun gethong(objNews: ObjNews, type_mode: Int) {
        QuataLorConfigure.userInterface!!
                .ChatUserReceiveHBState("" + QuataLorConfigure.userObj!!.id, QuataLorConfigure.userObj!!.token, "" + objNews.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()!!)
                .subscribe(object : Observer<JSONObject> {
                    // The loading dialog opens on subscription. It is closed in onComplete or
                    // onError; onNext does not close it.
                    override fun onSubscribe(d: Disposable) {

                        QuataLorConfigure.ShowDialog(this@ChatNews_Item.context, "加载中...")
                    }

                    override fun onNext(t: JSONObject) {
                        try {
                            val code = t.getInteger("code")
                            // A missing code counts as neither success nor expired login and falls
                            // to the last branch. That branch shows the server's msg in
                            // HongBaoDialog with its flag set to true.
                            if (code != null && code == 0) {//领取成功
                                // On success the dialog shows the packet's money_name with the
                                // flag false.
                                HongBaoDialog(context, activity, objNews.other_image, objNews.other_name, 0, type_mode, objNews.money_name, false, objNews.id).show()
                            } else if (code != null && code == 10000) {
                                // Code 10000 is treated as an expired login and opens
                                // EaseAlertDialog with the current username.
                                EaseAlertDialog(context, "登录失效", activity, true, QuataLorConfigure.userObj!!.username).show()
                            } else {
                                val msg = t.getString("msg")
                                HongBaoDialog(context, activity, objNews.other_image, objNews.other_name, 0, type_mode, msg, true, objNews.id).show()
                            }
                        } catch (e: Exception) {
                            // A parse or dialog error inside onNext is only logged. The stream
                            // still completes, so onComplete closes the loading dialog.
                            Log.v("app", "" + "领取红包错误>>>>>>>>>>>>>>>" + e)
                        }
                    }

                    override fun onError(e: Throwable) {
                        QuataLorConfigure.colse_dlog()
                        QuataLorConfigure.ShowToast(this@ChatNews_Item.context, "加载失败，请重试")
                    }

                    override fun onComplete() {
                        QuataLorConfigure.colse_dlog()
                    }
                })
    }

    /**
     * Sets the share card's type label for types 6 to 9 and puts ridimage at the start of that
     * label. Any other type leaves the label text unchanged but still sets the icon.
     */
    fun setImageByUrlOBJ(type: Int, id: String, textView_mess: TextView, ridimage: Int) {
        when (type) {
            6 -> textView_mess.text = "视频分享"//分享
            7 -> {
                textView_mess.text = "人脉分享"
            }//分享
            8 -> {
                textView_mess.text = "商家分享"
            }//分享
            9 -> textView_mess.text = "商品分享"//分享

        }

        val drawable = resources.getDrawable(ridimage)
        //必须设置图片大小，否则不显示
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        // setCompoundDrawables uses the bounds set just above, so the icon is drawn at its minimum
        // size to the left of the text.
        textView_mess.setCompoundDrawables(drawable, null, null, null)
    }

    /**
     * Each clickable child gets its own anonymous listener in the constructor, so this body is
     * never reached through them.
     */
    override fun onClick(v: View) {

    }

}
