/*
 * Shows a local video for editing. initView reads the video's width, height and duration, then
 * starts playback in an EditVideoGLSurfaceView. A background thread grabs FrameDiagramImage
 * frames, saves each as a small JPEG and posts its path to handler_image, which builds the
 * horizontal frame strip once the last frame arrives. Playback ticks from the MediaPlayerInterface
 * singleton reach handler_uptime, which moves the time label and seek bar, while dragging the bar
 * pauses the video and seeks. The end button hands the path and thumbnails to
 * ReleaseVideoActivity, and onDestroy stops the player and deletes the thumbnail files.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.view.ShowOperationDialog
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.dl.quatalor.video.adapter.ImageAdapter
import com.dl.quatalor.video.adapter.VideoImage
import com.dl.quatalor.video.view.EditVideoGLSurfaceView
import com.dl.quatalor.video.view.MediaPlayerInterface
import com.dl.quatalor.video.view.TouchProgressView
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList

class EditVideoActivity : BaseActivity(), View.OnClickListener {
    /**
     * Width, height and duration are kept as the metadata strings and are parsed wherever they are
     * used; width and height stay "0" until initView reads them.
     */
    var videopath: String = ""
    var dir: String = ""
    var width: String = "0"
    var height: String = "0"
    var times: String = ""
    /**
     * Number of thumbnails to extract; it also sets the frame interval, the completion check in
     * handler_image and the seek bar's line height.
     */
    var FrameDiagramImage: Int = 20
    /**
     * Only handler_image adds to this list, on the main thread; the list is passed on to
     * ReleaseVideoActivity, and its files are deleted in onDestroy.
     */
    var imagedata = ArrayList<VideoImage>()

    /**
     * A failed save sends a null url, so that frame is left out of the list but its arg1 still
     * counts toward completion.
     */
    var handler_image: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val url = msg.data.getString("url")
            if (url != null) {
                imagedata.add(VideoImage(width, height, url))
            }
            // The list and seek bar are shown only once the message for the last of the
            // FrameDiagramImage frames has arrived. Messages run one by one on the main thread,
            // in order.
            if (msg.arg1 >= FrameDiagramImage) {
                // Closes the loading dialog opened in initView before the frames were requested.
                QuataLorConfigure.colse_dlog()
                val mLayoutManager = LinearLayoutManager(
                    this@EditVideoActivity,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
                findViewById<RecyclerView>(R.id.recyclerview_frame).layoutManager = mLayoutManager
                val adapter = ImageAdapter(this@EditVideoActivity, imagedata)
                findViewById<RecyclerView>(R.id.recyclerview_frame).adapter = adapter
                findViewById<RecyclerView>(R.id.recyclerview_frame).visibility = View.VISIBLE
                findViewById<TouchProgressView>(R.id.videoseebar).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Receives playback ticks once it is registered through Sethandler_time; the message content
     * is ignored and the progress in milliseconds is read directly, e.g. 7450 ms shows "00:07".
     */
    val handler_uptime: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val time = MediaPlayerInterface.getInstance()!!.GetProgress()
            findViewById<TextView>(R.id.textview_time).text =
                "00:" + String.format("%02d", time / 1000)
            findViewById<TouchProgressView>(R.id.videoseebar).setProgress(time, false)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive(window)
        // Thumbnails are written into a "recorder" folder on external storage, which is created
        // here if it is missing.
        dir = Environment.getExternalStorageDirectory().toString() + File.separator + "recorder"
        val dirs = File(dir)
        if (!dirs.exists()) {
            dirs.mkdirs()
        }
        findViewById<ImageView>(R.id.textview_colse).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })
        // Registers this screen with QuataLorConfigure, whose CloseActivityAll is called in
        // onDestroy.
        QuataLorConfigure.AddActivity(this)
    }

    override fun getResId(): Int {
        return R.layout.edit_video_activity;
    }

    override fun initView(savedInstanceState: Bundle?) {
        //获取界面传值
        videopath = intent.getStringExtra("videopath")!!
        Log.v(
            "OkHttp22",
            "地址:${videopath}"
        )
        val file = File(videopath)
        // Returning early leaves width and height at "0" and starts neither frame extraction nor
        // playback.
        if (!file.exists()) {
            ShowOperationDialog(this, "视频文件不存在！", "确认").show()
            return
        }

        //根据路径获取宽高和时长
        val media = MediaMetadataRetriever()
        media.setDataSource(videopath)
        // Each extractMetadata result is asserted non-null, so a file that lacks one of these keys
        // throws here.
        width =
            media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)!!
        height =
            media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)!!
        times =
            media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!
        //视频播放控件宽高
        val videogllayoutparams = findViewById<EditVideoGLSurfaceView>(
            R.id.editglsurfaceview
        ).layoutParams
        // Scales the view to the video's size divided by 1.7, e.g. 1080x1920 becomes 635x1129.
        videogllayoutparams.height = (height.toFloat() / 1.7).toInt()
        videogllayoutparams.width = (width.toFloat() / 1.7).toInt()
        findViewById<EditVideoGLSurfaceView>(
            R.id.editglsurfaceview
        ).layoutParams = videogllayoutparams

        //计算每帧时间
        var average = times.toFloat() / FrameDiagramImage
        //读取帧图 线程
        QuataLorConfigure.ShowDialog(this, "加载中...")
        var b: Bitmap? = null
        // The request time is in microseconds: i * average * 1000 minus duration * 18. For a 10000
        // ms video, average is 500, so i=1 asks for 500000 - 180000 = 320000 and i=20 asks for
        // 9820000. OPTION_CLOSEST_SYNC returns the nearest sync frame. The retriever is released
        // only after the loop, because this thread is its only user once started.
        Thread(object : Runnable {
            override fun run() {
                for (i in 1..FrameDiagramImage) {
                    b = media.getFrameAtTime(
                        (i * average * 1000).toLong() - times.toLong() * 18,
                        MediaMetadataRetriever.OPTION_CLOSEST_SYNC
                    )
                    val url = saveBitmap(b!!)
                    val data = Bundle()
                    data.putString("url", url)
                    val msg = Message()
                    msg.data = data
                    // The frame index rides in arg1 so that handler_image can tell when the last
                    // frame has been delivered.
                    msg.arg1 = i
                    handler_image.sendMessage(msg)
                }
                media.release()
            }
        }).start()

        //播放视频
        findViewById<EditVideoGLSurfaceView>(
            R.id.editglsurfaceview
        ).SetParameter(videopath)
        // From here on, progress ticks drive handler_uptime.
        MediaPlayerInterface.getInstance()!!.Sethandler_time(handler_uptime)
        findViewById<TextView>(R.id.textview_end).isSelected = true
        findViewById<LinearLayout>(R.id.linearlayout_video).setOnClickListener(this)
        findViewById<TextView>(R.id.textview_end).setOnClickListener(this)
        // The seek bar range is the duration in milliseconds, the same unit that GetProgress and
        // SetFastForward use.
        findViewById<TouchProgressView>(R.id.videoseebar).setPROGRESS_MAX(times.toInt())
        // Line height is (screen width - 20dp) * 1.6 / FrameDiagramImage; with width 1080 and 20dp
        // = 60 px this gives 1020 * 1.6 / 20 = 81.6, truncated to 81. The bar height below adds
        // 7dp on top of that.
        findViewById<TouchProgressView>(R.id.videoseebar).setLineHeight(
            ((QuataLorConfigure.width - QuataLorConfigure.dip2px(
                this,
                20f
            )) * 1.6 / FrameDiagramImage).toInt()
        )
        val barlayoutparams = findViewById<TouchProgressView>(
            R.id.videoseebar
        ).layoutParams
        barlayoutparams.height =
            ((QuataLorConfigure.width - QuataLorConfigure.dip2px(
                this,
                20f
            )) * 1.6 / FrameDiagramImage + QuataLorConfigure.dip2px(this, 7f)).toInt()
        findViewById<TouchProgressView>(
            R.id.videoseebar
        ).layoutParams = barlayoutparams
        //视频快进
        findViewById<TouchProgressView>(R.id.videoseebar).setOnProgressChangedListener(object :
            TouchProgressView.OnProgressChangedListener {
            override fun onProgressChanged(seekbar: View?, progress: Int) {
                // Pauses first, shows the start icon, then seeks, so the video stays paused at the
                // new position.
                MediaPlayerInterface.getInstance()!!.VideoSuspend()
                findViewById<ImageView>(R.id.imageview_start).setImageResource(R.drawable.video_start1)
                MediaPlayerInterface.getInstance()!!.SetFastForward(progress)
            }
        })
    }

    //保存图片
    fun saveBitmap(mBitmap1: Bitmap): String? {
        // The thumbnail is a tenth of the video's size, e.g. 1080x1920 gives 108x192, saved as a
        // JPEG at quality 50.
        val bitmap = Bitmap.createScaledBitmap(
            mBitmap1, width.toInt() / 10, height.toInt() / 10,
            true
        )
        // GetPathName supplies the leading slash. Two saves in the same millisecond get the same
        // name, and FileOutputStream truncates the file, so the later frame replaces the earlier
        // one.
        val f = File(dir + GetPathName() + ".jpg")
        try {
            if (!f.exists()) {
                f.createNewFile()
            }
            val fOut = FileOutputStream(f)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fOut)
            fOut.flush()
            fOut.close()
        } catch (e: IOException) {
            Log.v("OkHttp22", "------>>$e")
            // Returning null on failure makes handler_image skip this frame.
            return null
        }
        return f.absolutePath
    }

    //取当前时间的文件名称
    fun GetPathName(): String {
        return "/XP_" + System.currentTimeMillis()
    }

    override fun onClick(view: View?) {
        if (view == findViewById<LinearLayout>(R.id.linearlayout_video)) {
            // START_VIDEO selects the action: playing pauses and shows video_start1, paused
            // resumes and shows video_stop1.
            if (MediaPlayerInterface.getInstance()!!.START_VIDEO) {
                MediaPlayerInterface.getInstance()!!.VideoSuspend()
                findViewById<ImageView>(R.id.imageview_start).setImageResource(R.drawable.video_start1)
            } else {
                MediaPlayerInterface.getInstance()!!.VideoContinue()
                findViewById<ImageView>(R.id.imageview_start).setImageResource(R.drawable.video_stop1)
            }
        } else if (view == findViewById<TextView>(R.id.textview_end)) {
            val intent = Intent(this, ReleaseVideoActivity::class.java)
            intent.putExtra("videopath", videopath)
            // The thumbnail list goes to the next screen, although onDestroy here deletes the same
            // files.
            intent.putExtra("imagedata", imagedata)
            startActivity(intent)
        }
    }

    override fun onPause() {
        super.onPause()
        // Forwards the lifecycle to the surface view; both onPause and onResume reset the icon to
        // video_stop1.
        findViewById<EditVideoGLSurfaceView>(R.id.editglsurfaceview).onPause()
        findViewById<ImageView>(R.id.imageview_start).setImageResource(R.drawable.video_stop1)
    }

    override fun onResume() {
        super.onResume()
        findViewById<EditVideoGLSurfaceView>(R.id.editglsurfaceview).onResume()
        findViewById<ImageView>(R.id.imageview_start).setImageResource(R.drawable.video_stop1)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the shared player before the other screens are closed and the thumbnails are
        // cleaned up.
        MediaPlayerInterface.getInstance()!!.doStopPlayer()
        QuataLorConfigure.CloseActivityAll()
        //删除封面图片
        if (imagedata.size > 0) {
            for (i in imagedata) {
                // Errors are caught per file, so one failed delete does not stop the remaining
                // ones.
                try {
                    File(i.urlimage).delete()
                } catch (e: Exception) {
                }

            }
        }
    }

    /**
     * Network state changes are ignored on this screen.
     */
    override fun onNetworkConnected(type: NetUtils.NetType?) {
    }

    override fun onNetworkDisConnected() {
    }
}
