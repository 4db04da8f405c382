/*
 * Plays the URL passed as the mp4url extra full screen, using AliVcMediaPlayer on a SurfaceView.
 * The player is built when the surface appears and starts playing once it reports that it is
 * prepared. It is stopped and destroyed when the surface goes away or the screen is destroyed.
 * startPlay rebuilds the player whenever mPlayer is null. The header icons close the screen or
 * open a collection or share dialog, and textview_bofang replays the video after it ends.
 */
package com.dl.quatalor.activity

import android.os.Bundle
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alivc.player.AliVcMediaPlayer
import com.alivc.player.MediaPlayer
import com.dl.quatalor.R
import com.dl.quatalor.activity.view.CollectionDialog
import com.dl.quatalor.activity.view.ShareUserDialog
import com.dl.quatalor.dao.MMCollection
import com.dl.quatalor.service.QuataLorConfigure

class DynamicVideoActivity : AppCompatActivity() , View.OnClickListener{
    var  eduu:SurfaceView? = null;
    var   mPlayer:AliVcMediaPlayer?=null
    var  mp4url:String?=null

    override fun  onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(
            R.layout.video_activity
        )
        QuataLorConfigure.Immersive(window)
        mp4url = intent.getStringExtra("mp4url")
        eduu=findViewById(R.id.eduu)
        eduu!!.getHolder().addCallback(SurfaceCallback())
        findViewById<ImageView>(R.id.imageview_fanhui).setOnClickListener(this)
        findViewById<ImageView>(R.id.imageview_gengduo).setOnClickListener(this)
        findViewById<ImageView>(R.id.imageview_fenxiang).setOnClickListener(this)
        findViewById<TextView>(R.id.textview_bofang).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.line_jiazai).setVisibility(View.VISIBLE)
        eduu!!.setOnClickListener(this)

    }

    private inner class SurfaceCallback : SurfaceHolder.Callback {

        override fun surfaceCreated(holder: SurfaceHolder) {
            preparePlay()
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            if (mPlayer!=null){
                // Releases the player. startPlay rebuilds the player whenever it is null.
                mPlayer!!.stop()
                mPlayer!!.destroy()
                mPlayer=null
            }
        }

    }

    override fun onClick(v: View) {
        if(v==findViewById<ImageView>(R.id.imageview_fanhui)){
            finish();
        }else if(v==findViewById<ImageView>(R.id.imageview_gengduo)){
            // Builds a type 0 collection record for this video. Its thumbnail is the video URL
            // with an image-processing query appended, and its time is the current milliseconds as
            // text.
            val collection: MMCollection = MMCollection();
            collection.content = mp4url!!
            collection.image = mp4url+"?x-oss-process=video/snapshot,t_1000,f_jpg,w_120,h_120"
            collection.name = "视频";
            collection.time = ""+System.currentTimeMillis().toString();
            collection.type = 0;
            CollectionDialog( this,this,collection).show();
        }else if(v==findViewById<ImageView>(R.id.imageview_fenxiang)){

            var urlfile:String=mp4url!!
            var urlfenge:Array<String>;
            // When the URL contains QuataLorConfigure.URL_FILE, the second share argument is the
            // text after its first occurrence, up to any second one. Otherwise the full URL is
            // passed twice.
            if (urlfile.indexOf(
                    QuataLorConfigure.URL_FILE
                ) != -1
            ) {
                urlfenge = urlfile.split(
                    QuataLorConfigure.URL_FILE as String
                ).toTypedArray()
                urlfile=urlfenge[1]
            }
            ShareUserDialog(this,this,mp4url!!,urlfile).show()
        }else if(v==findViewById<TextView>(R.id.textview_bofang)){
            // Hides the replay label once playback is requested; the completion listener shows it
            // again when the video ends.
            startPlay(mp4url);
            findViewById<TextView>(R.id.textview_bofang).setVisibility(View.GONE)
        }
    }

    private fun preparePlay() {
        // The player is bound to the eduu surface, so this runs only from surfaceCreated or from
        // startPlay after a teardown.
        mPlayer=AliVcMediaPlayer(this, eduu)
        mPlayer!!.setPlayingCache(
            true,
            "/data/data/com.dl.quatalor/files/",
            60,
            300
        )
        mPlayer!!.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT)
        mPlayer!!.setCirclePlay(false)
        mPlayer!!.setPreparedListener(object :
            MediaPlayer.MediaPlayerPreparedListener {
            // Playback itself starts here, once the player reports that preparation has finished.
            override fun onPrepared() {
                mPlayer!!.play()
            }
        })
        startPlay(mp4url)

        mPlayer!!.setCompletedListener(object : MediaPlayer.MediaPlayerCompletedListener {
            override fun onCompleted() {
                findViewById<TextView>(R.id.textview_bofang).setVisibility(View.VISIBLE)
            }

        })
        mPlayer!!.setFrameInfoListener(object : MediaPlayer.MediaPlayerFrameInfoListener {
            override fun onFrameInfoListener() {
                findViewById<LinearLayout>(R.id.line_jiazai).setVisibility(View.GONE)
            }
        })

    }

    /**
     * preparePlay sets mPlayer before it calls back into this method, so that nested call skips
     * this branch and does not recurse further.
     */
    private fun startPlay(videoUrl:String?) {
        if (mPlayer==null){
            preparePlay();
        }
        mPlayer!!.setDefaultDecoder(0)
        mPlayer!!.prepareAndPlay(videoUrl)

    }

    override fun onPause() {
        super.onPause()
        stopPlay();
    }

    override fun onResume() {
        super.onResume()
        stopPlay();
    }

    /**
     * A player that stopPlay skipped because it was not playing is stopped and destroyed here.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopPlay();
        if (mPlayer != null) {
            mPlayer!!.stop()
            mPlayer!!.destroy()
            mPlayer=null
        }
    }
    /**
     * Tears the player down only while it is playing; a player that is prepared but idle is kept.
     */
    private fun  stopPlay(){
        if (mPlayer != null) {
            if (mPlayer!!.isPlaying()) {
                mPlayer!!.stop()
                mPlayer!!.destroy()
                mPlayer=null
            }
        }
    }

}
