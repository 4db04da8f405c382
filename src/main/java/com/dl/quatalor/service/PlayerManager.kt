/*
 * Plays one voice clip at a time through a single shared MediaPlayer, and keeps the matching
 * PlayButton animating while the clip plays. Callers get the one instance from getManager and call
 * play with a path, the button and the clip length in seconds. play resets the player, loads the
 * new source, swaps the animated button tracked in QuataLorConfigure.yuyin_buuton and schedules a
 * delayed stop. Both stop and the scheduled runnable end playback and the tracked button's
 * animation. stopHandler is the state that lets the next play cancel a stop still pending from the
 * previous clip.
 */
package com.dl.quatalor.service

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.util.Log

import com.dl.quatalor.activity.ShopCustomerServiceChatActivity
import com.dl.quatalor.activity.layout_item.PlayButton

import java.io.IOException

/**
 * 说明:播放管理类,语音播放统一管理
 */

class PlayerManager
/**
 * Private, so the only instance comes from getManager.
 */
private constructor() {

    //播放文件地址
    private var filePath: String? = null
    var playButton:PlayButton?=null
    private val mediaPlayer: MediaPlayer
    var am: AudioManager? = null
    //播放回调
    private var callback: PlayCallback? = null
    // Clip length in seconds, which sets how long playback runs before the delayed stop.
    var time:Int = 0
    private var stopHandler: Handler? = null

    private var context: Context? = null  //定义成员变量


    init {
        try {

            // Read once at construction and used only for the toast shown when a clip cannot be
            // loaded.
            context = ShopCustomerServiceChatActivity.context
        }catch (e:Exception){

        }
        mediaPlayer = MediaPlayer()
    }

    /**
     * 设置播放地址
     */
    fun play(path: String,playButton:PlayButton? , time:Int) {
        filePath=path
        this.playButton=playButton
        this.time=time
        // Cancels the previous clip's pending stop, so it cannot cut the new clip short.
        stopHandler?.removeCallbacksAndMessages(null)
        try{
            mediaPlayer.setVolume(1.0f, 1.0f)
            // Looping keeps the clip repeating, so playback ends through the delayed stop rather
            // than through completion.
            mediaPlayer.setLooping(true)
            // If a clip is still playing, the previous button's animation is stopped before the
            // new button takes over QuataLorConfigure.yuyin_buuton.
            if(mediaPlayer.isPlaying()){
                QuataLorConfigure.yuyin_buuton!!.stopRecordAnimation()
                QuataLorConfigure.yuyin_buuton =playButton
                playButton!!.startRecordAnimation()

            }else{

                QuataLorConfigure.yuyin_buuton =playButton
                playButton!!.startRecordAnimation()
            }

            // Returns the player to its idle state, so setDataSource is accepted whatever state
            // the previous clip left it in.
            mediaPlayer.reset()

            mediaPlayer!!.setDataSource(path)
            // 准备播放
            mediaPlayer!!.prepare()
            // 监听准备
            mediaPlayer!!.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                override fun onPrepared(mp: MediaPlayer) {
                    mediaPlayer!!.start()
                    // The stop fires after the clip length plus 500 ms; for example, time 3 gives
                    // 3 * 1000 + 500 = 3500 ms.
                    val handler = Handler()
                    stopHandler = handler
                    // 语音时长结束后停止动画和播放
                    handler.postDelayed(object : Runnable {
                        override fun run() {
                            if (playButton != null) {
                                playButton.stopRecordAnimation()
                            }


                            stop()
                        }
                    }, (time * 1000).toLong() + 500)
                }
            })

        }catch (e:IOException){
            // On a load failure the button just set is still the tracked one, so its animation is
            // stopped and a toast is shown.
            Log.v("app", "eroor:$e")
            mediaPlayer.stop()
           QuataLorConfigure.yuyin_buuton!!.stopRecordAnimation()
            QuataLorConfigure.ShowToast(context!!,"语音已失效无法播放")

        }

    }

    /**
     * 停止播放
     */
    fun stop() {
        // Guarded so that a stop with nothing playing leaves the tracked button's animation alone.
        if (isPlaying) {
            try {
                mediaPlayer!!.stop()
                QuataLorConfigure.yuyin_buuton!!.stopRecordAnimation()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }

        }
    }


    interface PlayCallback {

        fun onPrepared()

        fun onComplete()

        fun onStop()

    }

    val isPlaying: Boolean
        get() = mediaPlayer.isPlaying

    companion object {

        private var playerManager: PlayerManager? = null

        /**
         * Creates the shared instance on the first call and returns that same instance afterwards.
         */
        fun getManager(context: Context): PlayerManager? {
            if (playerManager == null) {
                synchronized(PlayerManager::class.java) {
                    playerManager = PlayerManager()
                }
            }
            return playerManager

        }
    }
}
