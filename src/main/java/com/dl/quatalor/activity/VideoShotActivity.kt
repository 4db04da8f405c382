/*
 * Runs a camera screen that takes a photo or records a video and hands the result to
 * FabuDongTaiActivity. onCreate calls init_data, which configures the JCameraView (video save
 * folder, both capture modes, media quality) and installs its listeners. onResume and onPause
 * forward the lifecycle to the same view. Photos are first written out as JPEG files by
 * saveBitmap, while videos arrive from the camera view as a path. Either way, the path goes in the
 * "mp4_file" extra, with "type" set to "0" for a photo or "1" for a video, and this activity
 * finishes.
 */
package com.dl.quatalor.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View

import com.cjt2325.cameralibrary.JCameraView
import com.cjt2325.cameralibrary.listener.ClickListener
import com.cjt2325.cameralibrary.listener.JCameraListener
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

class VideoShotActivity : BaseActivity(), View.OnClickListener {
    var mp4_file: String = "";
    override fun getResId(): Int = R.layout.video_shot_activity
    override fun onNetworkConnected(type: NetUtils.NetType?) {
    }
    override fun onNetworkDisConnected() {
    }
    override fun onClick(view: View) {
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive(window)
        init_data()
    }

    override fun initView(savedInstanceState: Bundle?) {
    }


    private fun init_data() {
        // Recorded videos are saved in a JCamera folder at the root of external storage.
        findViewById<JCameraView>(R.id.jcameraview)!!.setSaveVideoPath(Environment.getExternalStorageDirectory().getPath() + File.separator + "JCamera");

        //设置只能录像或只能拍照或两种都可以（默认两种都可以）
        findViewById<JCameraView>(R.id.jcameraview)!!.setFeatures(JCameraView.BUTTON_STATE_BOTH);

        //设置视频质量
        findViewById<JCameraView>(R.id.jcameraview)!!.setMediaQuality(1600000);
        findViewById<JCameraView>(R.id.jcameraview)!!.setJCameraLisenter(object : JCameraListener {
            // Photo result: saved as a JPEG and passed on with type "0"; a failed save stays on
            // the camera.
            override fun captureSuccess(bitmap: Bitmap) {
                //获取图片bitmap
                Log.i("app", "bitmap = " + bitmap.getWidth());
                val file = saveBitmap(this@VideoShotActivity, bitmap);
                if (file == null) return
                var intent: Intent = Intent(this@VideoShotActivity, FabuDongTaiActivity::class.java);
                intent.putExtra("type", "0");
                intent.putExtra("mp4_file", file);
                startActivity(intent);
                finish()
            }

            override fun recordSuccess(url: String, firstFrame: Bitmap?) {
                //获取视频路径
                Log.i("app", "url = " + url);
                // The video path is also kept in the mp4_file field before it is sent on.
                mp4_file = url;
                var intent: Intent = Intent(this@VideoShotActivity, FabuDongTaiActivity::class.java);
                intent.putExtra("type", "1");
                intent.putExtra("mp4_file", mp4_file);
                startActivity(intent)
                finish()
            }
        })
        findViewById<JCameraView>(R.id.jcameraview)!!.setLeftClickListener(object : ClickListener {
            override fun onClick() {
                // The left button closes the camera screen without starting another activity.
                this@VideoShotActivity.finish()
            }

        })
        findViewById<JCameraView>(R.id.jcameraview)!!.setRightClickListener(object : ClickListener {
            override fun onClick() {

            }

        })
    }


    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        // Forwards the activity's resume to the camera view; onPause below does the same for
        // pausing.
        findViewById<JCameraView>(R.id.jcameraview)!!.onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<JCameraView>(R.id.jcameraview)!!.onPause()
    }

    companion object {
        private const val SD_PATH = "/sdcard/dskqxt/pic/"
        private const val IN_PATH = "/dskqxt/pic/"

        /***********
         * 随机生产文件名
         */
        private fun generateFileName(): String {
            return UUID.randomUUID().toString()
        }

        /***** 保存图片  */
        fun saveBitmap(context: Context, mBitmap: Bitmap): String? {
            val savePath: String
            // A mounted external medium selects the fixed SD_PATH. Otherwise the file goes under
            // IN_PATH inside the app's internal files directory.
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                savePath = SD_PATH
            } else {
                savePath = context.getApplicationContext().getFilesDir().getAbsolutePath() + IN_PATH
            }
            val filePic: File
            try {
                // The random UUID name gives a new file on each call, so the exists check normally
                // fails, and the parent folders and an empty file are created first.
                filePic = File(savePath + generateFileName() + ".jpg")
                if (!filePic.exists()) {
                    filePic.getParentFile().mkdirs()
                    filePic.createNewFile()
                }
                val fos = FileOutputStream(filePic)
                // Compresses at JPEG quality 100, the highest setting.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
                fos.close()
            } catch (e: IOException) {
                e.printStackTrace()
                return null
            }

            // On success, returns the absolute path of the new .jpg file.
            return filePic.getAbsolutePath()
        }
    }
}
