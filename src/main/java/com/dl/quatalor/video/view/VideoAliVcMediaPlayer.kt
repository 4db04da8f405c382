/*
 * A SurfaceView that owns an AliVcMediaPlayer and mirrors its playback into a PlayVideoView. The
 * player is created when the surface appears and is stopped and destroyed when the surface goes
 * away. Once frame info arrives, timer reposts itself every DelayMillis and messages mHandler,
 * which pushes the scaled position to the view while STATE_ISPLAYING is true. SetPlayVideoView
 * must run before any callback or control method, since they dereference playvideoView and
 * videoBean with !!.
 */
package com.dl.quatalor.video.view

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.alivc.player.AliVcMediaPlayer
import com.alivc.player.MediaPlayer
import com.dl.quatalor.dao.VideoBean
import com.dl.quatalor.service.QuataLorConfigure
import com.quatalor.video.view.PlayVideoView

/**
 * 播放阿里云采用SurfaceView
 * 所以计时器也要写在这
 */
class VideoAliVcMediaPlayer : SurfaceView, SurfaceHolder.Callback {

    var mPlayer: AliVcMediaPlayer? = null

    var playvideoView:PlayVideoView?=null

    var videoBean: VideoBean? = null

    var STATE_ISPLAYING = true

    /**
     * Reposts itself before signalling, so ticks continue until removeCallbacks(timer), which
     * clears every pending post of it; each extra postDelayed(timer) starts another chain.
     */
    var timer: Runnable = object : Runnable {
        override fun run() {
            mHandler.postDelayed(this, DelayMillis)
            mHandler.sendEmptyMessage(0)
        }
    }

    var DelayMillis = 200L

    var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (STATE_ISPLAYING) {
                if (null == mPlayer) {
                    StopPlay()
                } else {
                    // Integer division by 100 is the scale SetSeekBar reverses: a position of
                    // 12345 gives 123, and seeking to 123 requests 12300.
                    playvideoView!!.Play(mPlayer!!.currentPosition / 100)
                }
            }
        }
    }

    constructor(content: Context) : super(content) {
        holder.addCallback(this)
    }

    constructor(content: Context, attrs: AttributeSet) : super(content, attrs) {
        holder.addCallback(this)
    }

    constructor(content: Context, attrs: AttributeSet, defStyleAttr: Int) : super(content, attrs, defStyleAttr) {
        holder.addCallback(this)
    }

    fun SetPlayVideoView(playvideoView: PlayVideoView,videoBean: VideoBean){
        this.playvideoView=playvideoView
        this.videoBean=videoBean
        setZOrderOnTop(true);
        // 设置播放界面在surfaceview的上面
        setZOrderMediaOverlay(true)

    }

    /**
     * Ticks are stopped and the view reset before the player is released and nulled, so the next
     * surfaceCreated builds a fresh player.
     */
    override fun surfaceDestroyed(p0: SurfaceHolder) {
        playvideoView!!.ManualEnd()
        mHandler.removeCallbacks(timer)
        playvideoView!!.Play(0)
        if (null != mPlayer) {
            mPlayer!!.stop()
            mPlayer!!.destroy()
            mPlayer = null
        }
    }

    override fun surfaceCreated(p0: SurfaceHolder) {
        if(null==mPlayer){
            InitPlay()
        }
        // Reset on every surface creation, so ticks update the view again even after a pause.
        STATE_ISPLAYING=true
    }

    override fun surfaceChanged(sh: SurfaceHolder?, format: Int, width: Int, height: Int) {

    }

    fun VideoPlay() {
        if (null == mPlayer) {
            InitPlay()
        }
        mPlayer!!.setDefaultDecoder(0)
        // Playback itself starts in the prepared listener set in InitPlay, which calls play().
        mPlayer!!.prepareAndPlay(videoBean!!.video_url)
        QuataLorConfigure.startVideo = false
    }

    /**
     * Acts only while the player is playing; a paused player stays alive and the timer keeps
     * posting.
     */
    fun StopPlay(): Unit {
        if (null != mPlayer) {
            if (mPlayer!!.isPlaying) {
                mPlayer!!.stop()
                mPlayer!!.destroy()
                mPlayer = null
                mHandler.removeCallbacks(timer)
                playvideoView!!.Play(0)
            }
        }
    }

    /**
     * Pauses rather than releases; clearing STATE_ISPLAYING makes each tick skip the view update
     * while the timer still runs.
     */
    fun StopVideo(): Unit {
        if (null != mPlayer) {
            if (mPlayer!!.isPlaying) {
                mPlayer!!.pause()
                playvideoView!!.Paused()
                STATE_ISPLAYING = false
            }
        }
    }

    fun SetSeekBar(progress: Int): Unit {
        if (null != mPlayer) {
            // Negative progress is ignored; the value is multiplied by 100 to undo the handler's
            // division.
            if (progress >= 0)
                mPlayer!!.seekTo(progress * 100)
        }
    }

    fun RecoveryVideo(): Unit {
        if (null != mPlayer) {
            if (!mPlayer!!.isPlaying) {
                mPlayer!!.play()
                playvideoView!!.Start()
                STATE_ISPLAYING = true
            }
        }
    }

    /**
     * Reapplies the shared speed to a live player; InitPlay applies the same value when building
     * one.
     */
    fun SetPlayer(): Unit {
        if (null != mPlayer) {
            mPlayer!!.setPlaySpeed(QuataLorConfigure.double_Speed)
        }

    }

    /**
     * Only stores the flag; it reaches a player through setCirclePlay when InitPlay next runs.
     */
    fun SetRepeat_Play(boolean: Boolean) {
        QuataLorConfigure.repeat_Play = boolean
    }

    fun InitPlay(): Unit {
        // The player is bound to this view, so it renders into this surface.
        mPlayer = AliVcMediaPlayer(context, this)
        // 设置本地缓存路径和缓存配置
        mPlayer!!.setPlayingCache(
                true,
                "/data/data/com.dl.quatalor/files/",
                60,
                300)
        mPlayer!!.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
        mPlayer!!.setCirclePlay(QuataLorConfigure.repeat_Play)
        mPlayer!!.setPlaySpeed(QuataLorConfigure.double_Speed)
        mPlayer!!.setPreparedListener(object : MediaPlayer.MediaPlayerPreparedListener {
            override fun onPrepared() {
                mPlayer!!.play()
            }
        })
        // On completion the view is ended and reset and ticks stop, but the player is kept.
        mPlayer!!.setCompletedListener(object : MediaPlayer.MediaPlayerCompletedListener {
            override fun onCompleted() {
                playvideoView!!.End()
                playvideoView!!.Play(0)
                mHandler.removeCallbacks(timer)
            }
        })
        mPlayer!!.setFrameInfoListener(object : MediaPlayer.MediaPlayerFrameInfoListener {
            override fun onFrameInfoListener() {
                if (null != mPlayer) {
                    playvideoView!!.onFrameInfoListener("", mPlayer!!.duration)
                }
                // The progress timer starts only here, once the player reports frame info.
                mHandler.postDelayed(timer, DelayMillis)
            }
        })
    }
}
