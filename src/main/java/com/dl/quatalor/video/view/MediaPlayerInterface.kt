/*
 * Wraps a single MediaPlayer behind one process-wide instance from getInstance, so the GL view and
 * other callers drive the same player. initMediaPlayer builds and configures the player, and
 * PlayVideo prepares and starts it once. VideoSuspend and VideoContinue pause and resume it, and
 * doStopPlayer releases it so the next initMediaPlayer can build a fresh one. While playing, timer
 * reposts itself every 100 ms and sends message 0 to handler_time, so Sethandler_time must be
 * called before any method that posts or removes the timer.
 */
package com.dl.quatalor.video.view

import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.view.Surface

class MediaPlayerInterface {
    private var mediaPlayer: MediaPlayer? = null

    var START_VIDEO = false
    var handler_time: Handler? = null
    fun Sethandler_time(handler_time: Handler){
        this.handler_time = handler_time
    }

    /**
     * Reposts itself before signalling, so ticks continue every 100 ms until RemoveTimer cancels
     * them.
     */
    var timer: Runnable = object : Runnable {
        override fun run() {
            handler_time!!.postDelayed(this, 100)
            handler_time!!.sendEmptyMessage(0)
        }
    }
    /**
     * removeCallbacks drops every pending post of timer, which ends the tick chain.
     */
    fun RemoveTimer(){
        handler_time!!.removeCallbacks(timer)
    }
    // True once the current player has been prepared; prepare may run only once per player, so a
    // playing or paused player is left as it is.
    private var prepared = false
    fun PlayVideo() {
        if (mediaPlayer != null && !prepared) {
            handler_time!!.postDelayed(timer, 100)
            // prepare blocks the calling thread until the source is ready; from onSurfaceCreated,
            // that thread is the GL thread.
            mediaPlayer!!.prepare()
            prepared = true
            mediaPlayer!!.start()
            START_VIDEO = true
        }
    }

    /**
     * progress is the millisecond position passed to seekTo, and negative values are ignored.
     * Message 0 is sent at once rather than waiting for the next timer tick.
     */
    fun SetFastForward(progress:Int) {
        if (mediaPlayer != null) {
            if(progress >=0){
                mediaPlayer!!.seekTo(progress)
                handler_time!!.sendEmptyMessage(0)
            }

        }
    }

    fun doStopPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
            // Clearing the reference lets initMediaPlayer create a new player, and prepared is
            // reset there.
            mediaPlayer = null
            START_VIDEO = false
            RemoveTimer()
        }
    }

    var LooPingState = true //无限制循环

    //获得进度
    fun GetProgress(): Int {
        if (mediaPlayer != null) {

           return mediaPlayer!!.currentPosition
        }
        // -1 means there is no player, which no valid millisecond position can equal.
        return -1
    }
    //正在播放就暂停
    fun VideoSuspend() {
        if (mediaPlayer != null) {
            if (mediaPlayer!!.isPlaying) {
                mediaPlayer!!.pause()
                RemoveTimer()
            }
        }
        // START_VIDEO is cleared even when there is no player or it was already paused.
        START_VIDEO = false
    }

    //未播放就继续
    fun VideoContinue() {
        if (mediaPlayer != null) {
            if (!mediaPlayer!!.isPlaying) {
                mediaPlayer!!.start()
                handler_time!!.postDelayed(timer, 100)
            }
        }
        START_VIDEO = true
    }

    fun initMediaPlayer(urlpath: String, surface: Surface){
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
            prepared = false
            mediaPlayer!!.setDataSource(urlpath)
            mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mediaPlayer!!.setSurface(surface)
            mediaPlayer!!.isLooping = LooPingState
        }
    }
    companion object {
        private var mediaplayerinterface: MediaPlayerInterface ?= null
        @JvmStatic
        @Synchronized
        fun getInstance(): MediaPlayerInterface {
            if (mediaplayerinterface == null) {
                mediaplayerinterface = MediaPlayerInterface()
            }
            return mediaplayerinterface as MediaPlayerInterface
        }

    }

}
