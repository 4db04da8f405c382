/*
 * Builds and binds one feed row for a Dynamic post. GetView inflates the layout and fills in the
 * author, time, city, text, comment count and like count, then shows either a video cover or a
 * grid of images. Tapping the like count flips agree and thumbs on the shared Dynamic object right
 * away and sends the request through dianzuan(). The dianzuan observer calls flipAgree() to undo
 * that flip when the request fails or the server answers with anything other than code 0. GetView
 * must run before onClick, UpdateView or flipAgree, because those methods use the views that
 * GetView finds.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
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
import com.dl.quatalor.activity.view.AutoLinefeedLayout
import com.dl.quatalor.activity.view.ShowLogOut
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
 * Nearly every method dereferences context and activity with !!, so both must be non-null. Like
 * taps change dynamic in place, so whoever owns this object sees the new agree and thumbs values.
 */
class Dynamic_Item(
    private var context: Context?,
    private var activity: Activity?,
    private var dynamic : Dynamic?,
    private  var handler_huifu:Handler?

): View.OnClickListener {

    /**
     * All view fields stay null until GetView runs, and each GetView call points them at the newly
     * inflated view.
     */
    var imageView_images: ImageView? = null;//头像
    var textView_id: TextView? = null;//编号
    var textView_name: TextView? = null//名字
    var textView_time: TextView? = null;//时间
    var textview_address: TextView? = null;//地址
    var textView_neirong1: TextView? = null;//内容
    var imageView_videoimages: ImageView? = null;//视频封面
    var textview_mess : TextView? = null//信息
    var textview_dianzuan : TextView? = null//点赞
    var imageView_userlevel: ImageView? = null
    var line_images: AutoLinefeedLayout? = null


    /**
     * This is computed at construction, so context must already be non-null when the item is
     * built. Screen width minus 140dp is split into three square tiles. For example, with width
     * 1080 and dip2px giving 420, each tile is (1080-420)/3 = 220 px.
     */
    var width_pp : Int = (QuataLorConfigure.width-QuataLorConfigure.dip2px(context!!,140f))/3;
     /**
      * Within one multi-image row, every tile shares this single params object.
      */
     var layoutParams: LinearLayout.LayoutParams ?= null;

    /**
     * Runs on the main thread because dianzuan() observes on AndroidSchedulers.mainThread(). It
     * flips agree and thumbs back when the request fails or the server answers with a non-zero code.
     */
    private val dianzuan : Observer<JSONObject> = object : Observer<JSONObject> {
        // Code 0 keeps the local toggle, broadcasts "MESS_ERVICE" with error "1" and sets the
        // update flag. Code 10000 reverts the toggle and shows the logout prompt. A null code or
        // any other code reverts the toggle and shows the server's msg.
        override fun onNext(jsonObject: JSONObject ) {
            // An exception thrown inside this block is caught and dropped, so the local toggle
            // stays and no message is shown.
            try {
                var code = jsonObject.getInteger("code");
                if(code != null && code == 0){
                    var intent = Intent("MESS_ERVICE");
                    intent.putExtra("error", "1");    //动态更新UI数据
                    activity!!.sendBroadcast(intent);
                    QuataLorConfigure.setUpdate_DT(true)
                }else if(code != null && code == 10000){
                    flipAgree()
                    ShowLogOut(context!!,activity!!, QuataLorConfigure.userObj!!.username!!)
                }else{
                    flipAgree()
                    QuataLorConfigure.ShowToast(context!!,jsonObject.getString("msg"))
                }
            }catch (exception: Exception){
            }
        }
        // A network or request failure reverts the toggle in the same way a non-zero code does.
        override fun onError(e: Throwable) {
            flipAgree()
            QuataLorConfigure.ShowToast(context!!,"当前网络异常!")
        }

        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {
        }
    }
    /**
     * Each call inflates a fresh view with no parent and binds every field from dynamic.
     */
    fun GetView():View{
        var view =  LayoutInflater.from(context).inflate(R.layout.dynamic_item, null);
        imageView_videoimages = view.findViewById<ImageView>(R.id.imageView_videoimages)
        textView_time = view.findViewById<TextView>(R.id.textView_time)
        imageView_images = view.findViewById<ImageView>(R.id.imageView_images)
        textView_time = view.findViewById<TextView>(R.id.textView_time)
        textView_neirong1 = view.findViewById<TextView>(R.id.textView_neirong1)
        textView_name =  view.findViewById<TextView>(R.id.textView_name)
        imageView_userlevel = view.findViewById<ImageView>(R.id.imageView_userlevel)
        textview_mess = view.findViewById<TextView>(R.id.textview_mess);
        textview_dianzuan = view.findViewById<TextView>(R.id.textview_dianzuan);
        textView_id = view.findViewById<TextView>(R.id.textView_id);
        textview_address = view.findViewById<TextView>(R.id.textview_address);
        line_images = view.findViewById<AutoLinefeedLayout>(R.id.line_images);
        textView_time!!.setText(dynamic!!.time.toString());
        textView_name!!.setText(dynamic!!.user_name.toString());
        // The address is hidden when city is blank after trimming or is exactly "-1".
        if(dynamic!!.city!!.trim { it <= ' ' }.toString() == ""|| dynamic!!.city == "-1" ){
            textview_address!!.setVisibility(View.GONE)
        }else {
            textview_address!!.setVisibility(View.VISIBLE)
            textview_address!!.setText(dynamic!!.city.toString())
        }

        textView_name!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startInfo(dynamic!!.userid.toString())
            }
        });
        // Only an exactly empty string hides the content. Text made only of whitespace stays
        // visible.
        if(dynamic!!.content == ""){
            textView_neirong1!!.setVisibility(View.GONE)
        }else{

            textView_neirong1!!.setText(dynamic!!.content)
        }
        imageView_userlevel!!.setImageResource(QuataLorConfigure.GetLevel(dynamic!!.user_level));
        textview_mess!!.setText(dynamic!!.comment.toString());
        textview_dianzuan!!.setText(dynamic!!.thumbs.toString());

        textview_mess!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The Message has no what or arg set, so the handler learns only that a comment
                // tap happened, not which post was tapped.
                var msg = Message();
                handler_huifu!!.sendMessage(msg)
            }
        });
        // A non-blank url_mp4 takes the video branch. Otherwise the image field decides what is
        // shown.
        if(dynamic!!.url_mp4 == null || dynamic!!.url_mp4!!.trim().toString() == ""){//无视频
            imageView_videoimages!!.setVisibility(View.GONE)
            if(dynamic!!.image == "" ){
                line_images!!.setVisibility(View.GONE)
            }else{//图片集合
                line_images!!.setVisibility(View.VISIBLE)
                line_images!!.removeAllViews()	//先清掉所有子view再添加，防止重复显示
                var imageinfo : MutableList<ImageInfo> = ArrayList<ImageInfo>();
                // A comma marks several URLs. For example, "a.jpg,b.jpg" splits into two tiles,
                // and each thumbnail URL is the original with GetImageSuo() appended.
                if(dynamic!!.image!!.indexOf(",") != -1){//有多张图片
                    layoutParams = LinearLayout.LayoutParams(width_pp, width_pp)
                    var imageurl = dynamic!!.image!!.split(",")
                    // Each listener captures its own index, so a tile opens the preview at its own
                    // position. The preview reads imageinfo, which is fully filled by the time any
                    // tile can be tapped.
                    for (index: Int in 0 until imageurl.size){
                        val image = ImageView(context)
                        image.setLayoutParams(layoutParams)
                        image.setScaleType(ImageView.ScaleType.CENTER_CROP)
                        Glide.with(context!!).load(imageurl[index]).into(image)
                        line_images!!.addView(image)
                        var value = ImageInfo()
                        value.setOriginUrl(imageurl[index])
                        value.setThumbnailUrl(imageurl[index] + QuataLorConfigure.GetImageSuo())
                        imageinfo.add(value)
                        image.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                ImagePreview
                                    .getInstance()
                                    .setContext(context!!)
                                    //设置从第几张开始看（索引从0开始）
                                    .setIndex(index)
                                    .setImageInfoList(imageinfo)
                                    .start()
                                }
                        });
                    }
                }else{//一张图片
                    // A single image gets a square half the screen width. For example, width 1080
                    // gives 540 x 540.
                    layoutParams = LinearLayout.LayoutParams(QuataLorConfigure.width/2, QuataLorConfigure.width/2)
                    val image = ImageView(context)
                    image.setLayoutParams(layoutParams)
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP)
                    Glide.with(context!!).load(dynamic!!.image).into(image)
                    line_images!!.addView(image)
                    var value = ImageInfo()
                    value.setOriginUrl(dynamic!!.image)
                    value.setThumbnailUrl(dynamic!!.image + QuataLorConfigure.GetImageSuo())
                    imageinfo.add(value)
                    image.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            ImagePreview
                                .getInstance()
                                .setContext(context!!)
                                //设置从第几张开始看（索引从0开始）
                                .setIndex(0)
                                .setImageInfoList(imageinfo)
                                .start()
                        }
                    });
                }
            }
        }else{//有视频
            imageView_videoimages!!.setVisibility(View.VISIBLE)
            line_images!!.setVisibility(View.GONE)
            // The cover's width is half of the screen width minus 230 px, and its height is 1.2
            // times that width. For example, width 1080 gives 425 wide and 510 tall.
            var width = (QuataLorConfigure.width-230)/2;
            var hegight = (width*1.2).toInt();
            val params = imageView_videoimages!!.layoutParams
            params.height = hegight;
            params.width = width;
            imageView_videoimages!!.layoutParams = params;
            var videoimages = VideoImageView_save1(activity!!,context!!,dynamic!!.url_mp4!!,imageView_videoimages!!)
            videoimages.start()
            imageView_videoimages!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val intent = Intent(context, DynamicVideoActivity::class.java)
                    intent.putExtra("useCache", false);
                    intent.putExtra("mp4url", dynamic!!.url_mp4 + "");
                    activity!!.startActivity(intent)
                }
            });
        }


        // Only agree == 0 shows the not-liked icon and colour. Any other value shows the liked
        // state.
        if (dynamic!!.agree == 0 ) {
            var drawable = context!!.resources.getDrawable(R.drawable.dianzan_false);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
            textview_dianzuan!!.setCompoundDrawables(drawable, null, null, null);
            textview_dianzuan!!.setTextColor(context!!.resources.getColor(R.color.white2));
        } else {
            var drawable = context!!.resources.getDrawable(R.drawable.dianzan_true);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
            textview_dianzuan!!.setCompoundDrawables(drawable, null, null, null);
            textview_dianzuan!!.setTextColor(context!!.resources.getColor(R.color.white3));
        }

        // Routes the like tap to this class's onClick, which checks the view against
        // textview_dianzuan.
        textview_dianzuan!!.setOnClickListener(this);
        Glide.with(context!!).load(dynamic!!.user_image).apply(QuataLorConfigure.GETRequestOptionsYuan()!!).into(imageView_images!!);
        return view
    }
    //更新评论数
    fun UpdateView(nubmer:String){
        // Only the comment count text changes. This must come after GetView, or textview_mess is
        // still null.
        textview_mess!!.setText(""+nubmer)
    }
    override fun onClick(v: View) {
        if(v == textview_dianzuan){
            val bubbleLayout = BubbleLayout(context)
            bubbleLayout.setBubbleColor(context!!.resources.getColor(R.color.bgcolose1))
            bubbleLayout.setLookLength(Util.dpToPx(context, 10f))
            bubbleLayout.setLookWidth(Util.dpToPx(context, 10f))
            // The request is sent before the local toggle. Its response arrives later on the main
            // thread, so the toggle below finishes first, and any revert in the observer starts
            // from the toggled state.
            dianzuan(dynamic!!.id);
            dynamic!!.agree = if(dynamic!!.agree == 0)  1 else  0;
            // The count follows the new agree value. For example, agree 0 and thumbs 5 become
            // agree 1 and thumbs 6.
            dynamic!!.thumbs = if(dynamic!!.agree == 1) dynamic!!.thumbs + 1 else dynamic!!.thumbs - 1;
            textview_dianzuan!!.setText(dynamic!!.thumbs.toString());
            if (dynamic!!.agree == 0 ) {
                var drawable = context!!.resources.getDrawable(R.drawable.dianzan_false);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                textview_dianzuan!!.setCompoundDrawables(drawable, null, null, null);
                textview_dianzuan!!.setTextColor(context!!.resources.getColor(R.color.white2));
                // Unliking runs InTextView on the count view, while liking runs OutTextView.
                QuataLorConfigure.InTextView(textview_dianzuan!!)
            } else {
                var drawable = context!!.resources.getDrawable(R.drawable.dianzan_true);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
                textview_dianzuan!!.setCompoundDrawables(drawable, null, null, null);
                textview_dianzuan!!.setTextColor(context!!.resources.getColor(R.color.white3));
                QuataLorConfigure.OutTextView(textview_dianzuan!!)
            }
        }

    }
    //点赞
    fun dianzuan(id:Int){
        // The user id, token and post id are all sent as strings. The work runs on the io
        // scheduler and the result comes back on the main thread.
        var observable = QuataLorConfigure.userInterface!!.ChatDynamicAgreeState(QuataLorConfigure.userObj!!.id.toString(),QuataLorConfigure.userObj!!.token,id.toString()+"")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        // Every request from this item reports to the same observer, so several quick taps each
        // toggle and, on failure, each revert on their own.
        observable.subscribe(dianzuan);
    }


    /**
     * Undoes one optimistic toggle with the same arithmetic as onClick. For example, after a
     * failed like, agree 1 and thumbs 6 return to agree 0 and thumbs 5, and the icon and colour
     * are redrawn to match.
     */
    private fun flipAgree() {
        dynamic!!.agree = if(dynamic!!.agree == 0)  1 else  0;
        dynamic!!.thumbs = if(dynamic!!.agree == 1) dynamic!!.thumbs + 1 else dynamic!!.thumbs - 1;
        textview_dianzuan!!.setText(dynamic!!.thumbs.toString());
        var drawable = context!!.resources.getDrawable(if (dynamic!!.agree == 0) R.drawable.dianzan_false else R.drawable.dianzan_true);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
        textview_dianzuan!!.setCompoundDrawables(drawable, null, null, null);
        textview_dianzuan!!.setTextColor(context!!.resources.getColor(if (dynamic!!.agree == 0) R.color.white2 else R.color.white3));
    }

    fun startInfo(userid:String) {
        val intent = Intent(context, FriendsDynamicActivity::class.java)
        // The target activity receives the author's user id under the extra key "type".
        intent.putExtra("type", userid)
        activity!!.startActivity(intent)
    }
}
