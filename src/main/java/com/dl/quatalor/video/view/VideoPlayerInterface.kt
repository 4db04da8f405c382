/*
 * Wraps one AliVcMediaPlayer, reached through a lazily created shared instance, and relays its
 * state to a PlayVideoView. PlayVideoState builds and configures the player, and the player's
 * listeners start or cancel a self-reposting timer. Through mHandler, that timer pushes the scaled
 * playback position to the view every DelayMillis while START_VIDEO is true. Pause, resume, speed
 * and seek calls do nothing until a player exists. DoStopVideo releases the player, clears the
 * flag, cancels the timer and resets the view to position 0.
 */
package com.dl.quatalor.video.view

import android.content.Context
import android.os.Handler
import android.os.Message

import com.alivc.player.AliVcMediaPlayer
import com.alivc.player.MediaPlayer
import com.dl.quatalor.service.QuataLorConfigure
import com.quatalor.video.view.PlayVideoView

class VideoPlayerInterface {
    private var mPlayer: AliVcMediaPlayer? = null
    private lateinit var playvideoView: PlayVideoView
    /**
     * Gates the position updates: it is set true after prepareAndPlay and on resume, and false on
     * pause and stop.
     */
    var START_VIDEO = false
    /**
     * The runnable reposts itself before sending the message, so one post keeps it ticking until
     * removeCallbacks(timer) runs.
     */
    var timer: Runnable = object : Runnable {
        override fun run() {
            mHandler.postDelayed(this, DelayMillis)
            mHandler.sendEmptyMessage(0)
        }
    }
    /**
     * This is read on each repost, so a new value takes effect from the next tick.
     */
    var DelayMillis = 200L
    var mHandler: Handler = object : Handler() {
        override fun handleMessage(mg: Message) {
            super.handleMessage(mg)
            if (START_VIDEO) {
                // Dividing by 100 mirrors the progress * 100 in SetSeekBar, so a position of 12300
                // reaches the view as 123.
                playvideoView.Play(mPlayer!!.currentPosition / 100)
            }
        }
    }

    fun PlayVideoState(
        context: Context, urlpath: String, surface: VideoGLSurfaceView,
        playvideoView: PlayVideoView, index: Int
    ) {
        this.playvideoView = playvideoView
        // An existing player is stopped and destroyed first, which leaves mPlayer null, so the
        // recursive call builds a fresh one and recurses only one level.
        if (mPlayer == null) {
            mPlayer = AliVcMediaPlayer(context, surface)
            mPlayer!!.setPlayingCache(true, "/data/data/com.dl.quatalor/files/", 60, 300L)
            mPlayer!!.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
            //开启循环播放
            mPlayer!!.setCirclePlay(QuataLorConfigure.repeat_Play)
            mPlayer!!.setPlaySpeed(QuataLorConfigure.double_Speed)
            mPlayer!!.setPreparedListener { mPlayer!!.play() }
            // Errors cancel the ticks but leave the player and START_VIDEO as they are.
            mPlayer!!.setErrorListener { i, s ->
                playvideoView.Error(s)
                mHandler.removeCallbacks(timer)
            }
            // Completion cancels the ticks and moves the view back to 0, but does not release the
            // player.
            mPlayer!!.setCompletedListener {
                mHandler.removeCallbacks(timer)
                playvideoView.Play(0)
                playvideoView.End()
            }
            // Frame info reports the duration to the view and starts the position ticks.
            mPlayer!!.setFrameInfoListener {
                if (mPlayer != null) {
                    playvideoView.onFrameInfoListener("", mPlayer!!.duration)
                    mHandler.postDelayed(timer, DelayMillis)
                }
            }
            mPlayer!!.setDefaultDecoder(0)
            mPlayer!!.prepareAndPlay(urlpath)
            START_VIDEO = true
        } else {
            DoStopVideo()
            PlayVideoState(context, urlpath, surface, playvideoView, index)
        }
    }

    fun PauseVideo() {
        mPlayer?.let {
            // Pausing only acts while the player is playing, so a second pause does not call
            // Paused again.
            if (mPlayer!!.isPlaying) {
                mPlayer!!.pause()
                playvideoView.Paused()
                START_VIDEO = false
            }
        }
    }

    fun RecoveryVideo() {
        mPlayer?.let {
            if (!mPlayer!!.isPlaying) {
                mPlayer!!.play()
                playvideoView.Start()
                START_VIDEO = true
            }
        }
    }

    fun SetPlayer() {
        mPlayer?.let {
            // This re-reads the configured speed, so call it after QuataLorConfigure.double_Speed
            // changes.
            mPlayer!!.setPlaySpeed(QuataLorConfigure.double_Speed)
        }
    }

    fun SetSeekBar(progress: Int) {
        mPlayer?.let {
            // Negative progress is ignored; progress 123 seeks to 12300.
            if (progress < 0) return@let
            mPlayer!!.seekTo(progress * 100)
        }
    }

    fun DoStopVideo() {
        mPlayer?.let {
            // The player is released before the reference is cleared; with no player, nothing here
            // runs and the view is not reset.
            mPlayer!!.stop()
            mPlayer!!.destroy()
            mPlayer = null
            START_VIDEO = false
            mHandler.removeCallbacks(timer)
            playvideoView.Play(0)
        }
    }

    companion object {
        private var mediaplayerinterface: VideoPlayerInterface? = null
        /**
         * The getter is synchronized, so concurrent first calls create a single instance.
         */
        @get:Synchronized
        @JvmStatic
        val instance: VideoPlayerInterface
            get() {
                if (mediaplayerinterface == null) {
                    mediaplayerinterface = VideoPlayerInterface()
                }
                return mediaplayerinterface!!
            }
    }
}
