/*
 * Hosts a camera view that lets the user either take a photo or record a video, then hands the
 * captured file's location back to the calling screen and closes. A photo arrives as a Bitmap and
 * is first written to a JPEG file by saveBitmap; a video arrives as a path already written by the
 * camera view. Both are returned under the "mp4_file" extra with result code 10086, and the "type"
 * extra tells them apart. The activity's resume and pause calls are passed on to the camera view.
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

class SenMessVideoShotActivity : BaseActivity(), View.OnClickListener {
    /**
     * Used as the photo folder when external storage is mounted.
     */
    private val SD_PATH = "/sdcard/dskqxt/pic/"
    /**
     * Appended to the app's internal files directory when external storage is not mounted.
     */
    private val IN_PATH = "/dskqxt/pic/"
    /**
     * Holds the path of the last recorded video; it is set in recordSuccess.
     */
    var mp4_file=""
    override fun getResId(): Int {
        return R.layout.video_shot_activity
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive(this.window)
    }

    override fun initView(savedInstanceState: Bundle?) {
        this.initdata()
    }

    override fun onClick(v: View) {
    }

    fun initdata() {

        // Recorded videos go into a "JCamera" folder at the external storage root.
        findViewById<JCameraView>(R.id.jcameraview)!!.setSaveVideoPath(Environment.getExternalStorageDirectory().getPath() + File.separator + "JCamera")

        findViewById<JCameraView>(R.id.jcameraview)!!.setFeatures(JCameraView.BUTTON_STATE_BOTH)//设置拍照或录视频
        // 1600 * 1000 passes a quality value of 1,600,000.
        findViewById<JCameraView>(R.id.jcameraview)!!.setMediaQuality(1600 * 1000)
        findViewById<JCameraView>(R.id.jcameraview)!!.setJCameraLisenter(object : JCameraListener {
            override fun captureSuccess(bitmap: Bitmap) {
                //获取图片bitmap
                Log.i("app", "bitmap = " + bitmap.getWidth())
                // This is null when saving fails, and the screen then closes with the default
                // cancelled result.
                var path = saveBitmap(this@SenMessVideoShotActivity, bitmap)  //路径
                if (path == null) {
                    finish();
                    return
                }

                var intent = Intent();
                intent.putExtra("type", "0") //"0"为图片
                intent.putExtra("mp4_file", path)
                // The photo path travels under the same "mp4_file" key as a video, so callers must
                // read "type" to know which one they got.
                setResult(10086, intent);
                finish();
            }

            override fun recordSuccess(url: String, firstFrame: Bitmap) {
                //获取视频路径
                Log.i("app", "url = " + url)
                mp4_file = url
                var intent = Intent();
                intent.putExtra("type", "1") //"1"为视频
                intent.putExtra("mp4_file", url)
                setResult(10086, intent);
                finish();
            }

        })


        // Closing here sets no result, so the caller sees the default cancelled result.
        findViewById<JCameraView>(R.id.jcameraview)!!.setLeftClickListener(object : ClickListener {
            override fun onClick() {
                finish();
            }
        })
        findViewById<JCameraView>(R.id.jcameraview)!!.setRightClickListener(object : ClickListener {
            override fun onClick() {

            }

        })
    }

    /**
     * For example, with storage mounted this returns "/sdcard/dskqxt/pic/<uuid>.jpg". The photo is
     * written as a JPEG at quality 100. Any IOException while creating or writing the file makes
     * it return null.
     */
    fun saveBitmap(context: Context, mBitmap: Bitmap): String? {
        val sdStatus = Environment.getExternalStorageState()
        val path: String?
        if (sdStatus != Environment.MEDIA_MOUNTED) {
            path = context.applicationContext.filesDir.absolutePath.toString() + IN_PATH
        } else {
            path = SD_PATH
        }
        try {
            val file = File(path + generateFileName() + ".jpg")

            // The name is a fresh UUID, so the file normally does not exist yet, and its parent
            // folders are created first.
            if (!file.exists()) {
                file.parentFile.mkdirs()
                file.createNewFile()
            }

            val fOut = FileOutputStream(file)
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut)

            fOut.flush()
            fOut.close()

            return file.absolutePath
        } catch (e: IOException) {
            e.printStackTrace()

            return null
        }

    }

    /**
     * A random UUID gives each capture its own file name, so earlier photos are not overwritten.
     */
    private fun generateFileName(): String {

        return UUID.randomUUID().toString()

    }

    /**
     * Keeps the camera view in step with the activity lifecycle.
     */
    override fun onResume() {
        super.onResume()
        findViewById<JCameraView>(R.id.jcameraview)!!.onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<JCameraView>(R.id.jcameraview)!!.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
