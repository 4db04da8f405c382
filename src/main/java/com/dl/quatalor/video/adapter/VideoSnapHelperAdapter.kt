/*
 * Binds each VideoBean to a full-page video item in a RecyclerView, and connects the item's GL
 * surface, overlay buttons and seek bars to a shared player and to collection and follow requests.
 * convert puts the item's VideoGLSurfaceView into the hosting VideoActivity's array_list at the
 * holder position, then hands the video URL and a PlayVideoView callback to that surface. The
 * playback callbacks drive the overlay: Start slides the controls away, Play moves both seek bars,
 * Paused brings the controls back, and End either loops the video or scrolls to the next item.
 * Pause, resume, seek and speed changes all go through the VideoPlayerInterface singleton, and the
 * speed itself is shared through QuataLorConfigure.double_Speed.
 */
package com.dl.quatalor.video.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.activity.VideoActivity
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.dao.VideoBean
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.video.AnimationVideo
import com.dl.quatalor.video.GlideCircleWithBorder
import com.dl.quatalor.video.presenter.CollectionPresenterImp
import com.dl.quatalor.video.view.CollectionView
import com.dl.quatalor.video.view.VideoGLSurfaceView
import com.dl.quatalor.video.view.VideoPlayerInterface
import com.quatalor.video.view.PlayVideoView

import java.util.ArrayList

/**
 * The same list goes to BaseQuickAdapter for binding and is kept in mDataList for the end-of-list
 * check and GetCount. The activity must be a VideoActivity, because convert casts it to that type.
 */
class VideoSnapHelperAdapter(context: Context, activity: Activity, mDataList: ArrayList<VideoBean>, slidingrecyview:RecyclerView,handle_mess: Handler) :
        BaseQuickAdapter<VideoBean, BaseViewHolder>(R.layout.recycle_pager_video_item,mDataList) {

    /**
     * This holds the same list the base adapter binds from, so adding or removing items changes
     * both the displayed rows and the last-item check in End.
     */
    var mDataList: ArrayList<VideoBean>?=null
    var context: Context? = null
    var handle_mess:Handler? = null
    var drawable1:Drawable
    var drawable2:Drawable
    var activity: Activity? = null
    var slidingrecyview:RecyclerView?=null

    /**
     * The constructor parameters are not properties, so they are copied here into the matching
     * nullable fields that the listeners read later.
     */
    init {
        this.slidingrecyview = slidingrecyview
        this.activity = activity
        this.context = context
        this.mDataList = mDataList
        this.handle_mess = handle_mess
        drawable1 = context.resources.getDrawable(R.drawable.shape_point_circular)
        drawable2= context.resources.getDrawable(R.mipmap.zanting)
    }
    override fun convert(helper: BaseViewHolder, item: VideoBean) {
        var imageview = helper.getView<ImageView>(R.id.imageview)
        var textview_shoucang = helper.getView<TextView>(R.id.textview_shoucang)
        var textview_pinglun = helper.getView<TextView>(R.id.textview_pinglun)
        var textviewshare_nub = helper.getView<TextView>(R.id.textviewshare_nub)
        var guanzhu_false = helper.getView<ImageView>(R.id.guanzhu_false)
        var imageview_myicon = helper.getView<ImageView>(R.id.imageview_myicon)
        var loading = helper.getView<ProgressBar>(R.id.progressBar1)
        var progressbar_object = helper.getView<SeekBar>(R.id.progressbar_object)
        var textview_neirong = helper.getView<TextView>(R.id.textview_neirong)
        var imageview_stop = helper.getView<ImageView>(R.id.imageview_stop)
        var linearlayout_button = helper.getView<LinearLayout>(R.id.linearlayout_button)
        var progressbar_object1 = helper.getView<SeekBar>(R.id.progressbar_object1)
        var textview_starttime = helper.getView<TextView>(R.id.textview_starttime)
        var textview_endtime = helper.getView<TextView>(R.id.textview_endtime)
        var textview_speedx = helper.getView<TextView>(R.id.textview_speedx)
        var textview_index = helper.getView<TextView>(R.id.textview_index)
        var editglsurfaceview = helper.getView<VideoGLSurfaceView>(R.id.editglsurfaceview)
        // The cast throws ClassCastException if the adapter was built with any other Activity,
        // because convert needs that activity's array_list.
        var activity = activity as VideoActivity
        var array_list = activity.array_list
        // This replaces the entry at the holder's position when one exists, else inserts there, so
        // the position must not exceed the list's current size.
        if (helper.getPosition() < array_list!!.size) {
            array_list[helper.getPosition()] = editglsurfaceview
        } else {
            array_list.add(helper.getPosition(), editglsurfaceview)
        }
        // The label shows the adapter position, so it matches the index this surface was given in
        // array_list and in SetParameter.
        textview_index.setText(helper.getPosition().toString())

        //屏蔽进度条的触摸事件
        progressbar_object.setOnTouchListener(View.OnTouchListener { v, event ->
            true
        })
        //监听进度条拖动事件
        progressbar_object1.setOnSeekBarChangeListener(object :SeekBar.OnSeekBarChangeListener{
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }
            // Seeking happens only when the drag ends, and it passes the raw progress, which is in
            // the same units as the bar's max set in onFrameInfoListener.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                VideoPlayerInterface.instance!!.SetSeekBar(seekBar!!.progress)
            }
            // This also runs when Play sets the progress from code, so the start label follows
            // playback as well as drags. Progress divided by 10 is on the same scale as the end
            // label's duration divided by 1000.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                textview_starttime.text = secondsFormat(seekBar!!.progress/10)
            }
        })
        //视频速视按钮
        textview_speedx.setText("x "+QuataLorConfigure.double_Speed)
        textview_speedx.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // Each tap moves the speed through 1 → 1.5 → 2 → 1, and any other stored value
                // resets it to 1.
                if (QuataLorConfigure.double_Speed==1f){
                    QuataLorConfigure.double_Speed=1.5f
                }else if (QuataLorConfigure.double_Speed==1.5f){
                    QuataLorConfigure.double_Speed=2f
                }else{
                    QuataLorConfigure.double_Speed=1f
                }
                // The new speed is stored in QuataLorConfigure before SetPlayer is called.
                VideoPlayerInterface.instance!!.SetPlayer()
                textview_speedx.setText("x "+QuataLorConfigure.double_Speed)
            }
        })
        //视频收藏的按钮
        textview_shoucang.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // A new presenter is created on every tap, and its callbacks capture this item and
                // this holder's views.
                var collectionpresenterimp = CollectionPresenterImp(object :CollectionView{
                    override fun Success(type: Int) {
                        item.collection_state = type
                        textview_shoucang.setSelected(type==1)
                        // The collect count shown on the button is adjusted locally and not
                        // reloaded. For example, 41 with type 1 becomes 42, and 42 with type 0
                        // becomes 41.
                        if (type==0){
                            item.fabulous = item.fabulous-1
                        }else{
                            item.fabulous = item.fabulous+1
                        }
                        textview_shoucang.setText(item.fabulous.toString())
                    }
                    override fun Fail(message: String) {
                        QuataLorConfigure.ShowToast(context!!,message)
                    }
                    override fun LoginFailure() {
                        // The user object and its username must be non-null here, or the !! throws
                        // NullPointerException.
                        ShowLogOut(context!!,this@VideoSnapHelperAdapter.activity!!,QuataLorConfigure.userObj!!.username!!)
                    }
                    override fun onError(message: String) {
                        QuataLorConfigure.ShowToast(context!!,message)
                    }
                })
                // The request sends the current user's id and token, so a null userObj throws
                // before any request is made.
                collectionpresenterimp.VideoCollection(QuataLorConfigure.userObj!!.id,QuataLorConfigure.userObj!!.token,item.id.toString())
            }
        })
        //视频关注按钮
        imageview_myicon.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // A request is sent only while the item is not followed. Once follow_state is 1,
                // taps on the avatar do nothing.
                if (item.follow_state == 0) {
                    var collectionpresenterimp = CollectionPresenterImp(object : CollectionView {
                        override fun Success(type: Int) {
                            // Only a returned type of 1 hides the follow badge, and any other type
                            // is stored without changing the badge.
                            item.follow_state = type
                            if (item.follow_state == 1) {
                                guanzhu_false.visibility = View.GONE
                            }
                        }

                        override fun Fail(message: String) {
                            QuataLorConfigure.ShowToast(context!!, message)
                        }

                        override fun LoginFailure() {
                            ShowLogOut(context!!, this@VideoSnapHelperAdapter.activity!!, QuataLorConfigure.userObj!!.username!!)
                        }

                        override fun onError(message: String) {
                            QuataLorConfigure.ShowToast(context!!, message)
                        }
                    })
                    collectionpresenterimp.VideoFollow(QuataLorConfigure.userObj!!.id, QuataLorConfigure.userObj!!.token, item.user_id.toString())
                }
            }
        })

        //视频评论按钮
        textview_pinglun.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                //显示评论框的
                QuataLorConfigure.videoComment = true
                var bundle = Bundle()
                bundle.putInt("itemid",item.id)
                bundle.putString("type","0")
                // The handler gets the item id and type "0" in the bundle, with no what code, so
                // it must tell this message apart by its data.
                var message = Message()
                message.data = bundle
                handle_mess!!.sendMessage(message)
            }
        })

        // The holder position passed last is the same index under which this surface was stored in
        // array_list.
        editglsurfaceview.SetParameter(item.video_url,object :PlayVideoView{
            override fun Stop(bean: VideoBean) {
            }
            //播放点击事件的播放控制
            override fun Start() {
                // Playing slides the side buttons left and the caption and thin progress bar up,
                // then hides the resume icon, the control row and the speed button. Paused
                // reverses each of these.
                AnimationVideo().moveToViewLeft(textview_shoucang)
                AnimationVideo().moveToViewLeft(textview_pinglun)
                AnimationVideo().moveToViewLeft(textviewshare_nub)
                AnimationVideo().moveToViewLeft(imageview_myicon)
                AnimationVideo().moveToViewLeft(guanzhu_false)
                AnimationVideo().moveToViewTop(textview_neirong)
                AnimationVideo().moveToViewTop(progressbar_object)
                imageview_stop.setVisibility(View.GONE)
                linearlayout_button.visibility = View.GONE
                textview_speedx.visibility = View.GONE
            }
            //播放过程中获取进度条的
            override fun Play(current: Int) {
                // Both bars get the same value, so the draggable bar follows playback until the
                // user drags it.
                progressbar_object.setProgress(current)
                progressbar_object1.setProgress(current)
                textview_starttime.text = secondsFormat(current/10)
            }
            //播放暂停的事件处理
            override fun Paused() {
                AnimationVideo().moveToViewLocation(textview_shoucang)
                AnimationVideo().moveToViewLocation(textview_pinglun)
                AnimationVideo().moveToViewLocation(textviewshare_nub)
                AnimationVideo().moveToViewLocation(guanzhu_false)
                AnimationVideo().moveToViewLocation(imageview_myicon)
                AnimationVideo().moveToViewBottom(textview_neirong)
                AnimationVideo().moveToViewBottom(progressbar_object)
                textview_speedx.visibility=View.VISIBLE
                imageview_stop.visibility = View.VISIBLE
                linearlayout_button.visibility = View.VISIBLE
            }
            override fun End() {
                //判断回复播放状态
                if (QuataLorConfigure.videoComment){
                    // While the comment flag is set, the video is put on loop and the list does
                    // not advance.
                    editglsurfaceview.SetLoopVideo(true)
                    return;
                }
                editglsurfaceview.SetLoopVideo(false)
                //直接调用播放下一个
                if (helper.getPosition()+1>=mDataList!!.size){
                    // The last item shows a toast and stays in place, because position + 1 reaches
                    // the list size. For example, position 4 in a 5-item list gives 5, which is
                    // not less than 5.
                    QuataLorConfigure.ShowToast(context!!,"视频已经播放完毕")
                }else{
                    //手动滑动到下一个
                    slidingrecyview!!.smoothScrollToPosition(helper.getPosition()+1)
                    // The cover and spinner are shown again on this item as it scrolls away, so it
                    // starts covered when it is next bound.
                    imageview.visibility = View.VISIBLE
                    loading.visibility = View.VISIBLE
                }
            }
            //视频播放完毕的后续操作
            override fun ManualEnd() {
                // This puts the overlay back to fully opaque and shows the cover and spinner
                // again. It does not move the animated views back.
                imageview.visibility = View.VISIBLE
                loading.visibility = View.VISIBLE
                textview_shoucang.setAlpha(1f)
                textview_pinglun.setAlpha(1f)
                textviewshare_nub.setAlpha(1f)
                imageview_myicon.setAlpha(1f)
                guanzhu_false.setAlpha(1f)
                textview_neirong.setAlpha(1f)
                progressbar_object.setAlpha(1f)
                imageview_stop.setVisibility(View.GONE)
            }
            //获取视频的总时长
            override fun onFrameInfoListener(image:String?,duration: Int) {
                // Frame info means the video is ready, so the cover, spinner and paused-state
                // controls are hidden.
                imageview.visibility = View.GONE
                loading.visibility = View.GONE
                linearlayout_button.visibility = View.GONE
                textview_speedx.visibility=View.GONE
                // For example, a duration of 95000 gives a max of 950 and an end label of
                // secondsFormat(95) = "01:35". A progress of 300 then shows 00:30.
                progressbar_object.max = duration/100
                progressbar_object1.max = duration/100
                textview_endtime.text = secondsFormat(duration/1000)
            }
            override fun Error(message: String) {
                QuataLorConfigure.ShowToast(context!!,"视频播放失败："+message)
            }
        }, helper.getPosition())

        //点击暂停播放
        editglsurfaceview.setOnClickListener(View.OnClickListener {
            // A tap anywhere on the video surface pauses playback through the shared player.
            VideoPlayerInterface.instance!!.PauseVideo()
        })
        //恢复播放点击事件
        imageview_stop.setOnClickListener(View.OnClickListener {
            // The resume icon is shown only by Paused, and a tap on it hands resumption back to
            // the shared player.
            VideoPlayerInterface.instance!!.RecoveryVideo()
        })

        //加载视频封面的图片
        val options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        Glide.with(context!!).load(item.video_image).apply(options).into(imageview)

        //根据用户的状态显示相关的收藏按钮信息
        textview_shoucang.setSelected(item.collection_state!=0)
        textview_shoucang.setText(item.fabulous.toString())
        //加载评论按钮的信息
        textview_pinglun.setText(item.comment.toString())
        //加载分享相关的点示
        textviewshare_nub.setText(item.share_nub)
        //是否存在这个内容
        if (item.content==""){
            textview_neirong.visibility = View.GONE
        }else{
            textview_neirong.setText(item.content)
            textview_neirong.visibility = View.VISIBLE
        }

        //已关注时隐藏关注按钮
        if (item.follow_state == 1) {
            guanzhu_false.visibility = View.GONE
        } else {
            guanzhu_false.visibility = View.VISIBLE
        }
        //用户头像相关的设置内容信息
        Glide.with(context!!).load(item.user_image).apply(QuataLorConfigure.GETRequestOptionsYuan2()).
                transform(GlideCircleWithBorder(3, Color.parseColor("#ccffffff"))).into(imageview_myicon)
    }

    /**
     * This converts whole seconds to minutes and seconds. Hours are removed before the minutes are
     * worked out and are left out of the result, so 3725 gives hours 01, minutes 02 and seconds
     * 05, which returns "02:05".
     */
    fun secondsFormat(time: Int):String{
        var hours = String.format("%02d",time/3600)
        var minutes = String.format("%02d",(time-Integer.parseInt(hours)*3600)/60)
        var seconds = String.format("%02d",time-Integer.parseInt(hours)*3600-Integer.parseInt(minutes)*60)
        return minutes+":"+seconds
    }
    /**
     * The count is taken from the stored list and throws if mDataList is null.
     */
    fun GetCount():Int{
        return mDataList!!.size
    }
}
