/*
 * Wraps one shared android.hardware.Camera and MediaRecorder behind a lazily created singleton
 * that takes JPEG photos and records clips. Callers supply the RecordingVideo state, seek bar,
 * context and timing Handler through SetRecordingVideo and Sethandler_time before opening the
 * camera, because direction, flash and time are read from that state. The expected order is
 * doOpenCamera, then doStartPreview (which runs initCamera and sets dir), then
 * doVideoStart/doVideoStop or doTakePicture. A successful stop appends the clip path and elapsed
 * seconds to RecordingVideo and redraws the seek bar.
 */
package com.dl.quatalor.video.view

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.PixelFormat
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.media.CamcorderProfile
import android.media.MediaRecorder
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.util.Log

import com.dl.quatalor.dao.RecordingVideo
import com.dl.quatalor.service.QuataLorConfigure

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * 相机接口 单例设计模式
 */
class CameraInterface private constructor() {
    /**
     * Null until doOpenCamera or QieHuan opens a camera; doStopCamera releases it and sets it back
     * to null.
     */
    var mCamera: Camera? = null
    private var mParams: Camera.Parameters? = null
    /**
     * Set true after startPreview calls here and false in doStopCamera and the photo callback;
     * doTakePicture only fires while it is true.
     */
    var isPreviewing = false
        private set
    private var mediaRecorder: MediaRecorder? = null
    /*
        摄录机的状态
     */
    var MediaRecorderState: Boolean = false
    var recordingVideo: RecordingVideo? = null
    var viewseebar: ViewSeekBar? = null
    var context: Context? = null
    var surface: SurfaceTexture? = null
    var handler_time: Handler? = null
    /*
        时间更新 计时
     */
    var timer: Runnable = object : Runnable {
        // Reschedules itself every 1000 ms and sends current_Time as the message code before
        // incrementing it, so the first tick, one second after start, sends 0 and leaves
        // current_Time at 1.
        override fun run() {
            handler_time!!.postDelayed(this, 1000)
            handler_time!!.sendEmptyMessage(recordingVideo!!.current_Time)
            recordingVideo!!.current_Time = recordingVideo!!.current_Time + 1

        }
    }
    /*
    录像视频保存的位置
     */
    var filename = ""
    /**
     * Set by initCamera; photo and video names are built by appending GetPathName to it, so it
     * stays empty until a preview has been initialised.
     */
    var dir = ""

    val mShutterCallback = Camera.ShutterCallback { }
    /**
     * Decodes the JPEG, rotates it 90 degrees, saves it into dir and broadcasts a media scan for
     * the new file; preview is restarted at the end even when data was null.
     */
    val mJpegPictureCallback = Camera.PictureCallback { data, camera ->
        var b: Bitmap? = null
        if (data != null) {
            b = BitmapFactory.decodeByteArray(data, 0, data!!.size)
            mCamera!!.stopPreview()
            isPreviewing = false
        }
        if (b != null) {
            val rotateBitmap = getRotateBitmap(b, 90.0f)
            val path = saveBitmap(rotateBitmap)
            if (path != null) {
                QuataLorConfigure.ShowToast(context!!, "照片已保存相册")
                val uri = Uri.fromFile(File(path))
                val intent = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri)
                context!!.sendBroadcast(intent)
            } else {
                QuataLorConfigure.ShowToast(context!!, "拍照失败")
            }
        }
        mCamera!!.startPreview()
        isPreviewing = true
    }

    companion object {
        private var mCameraInterface: CameraInterface? = null
        @JvmStatic
        @Synchronized
        fun getInstance(): CameraInterface {
            if (null == mCameraInterface) {
                mCameraInterface = CameraInterface()
            }
            return mCameraInterface!!

        }
    }

    /*
    开启或者关闭相机
     */
    fun doOpenCamera() {
        // Acts as a toggle: opens the camera for recordingVideo.direction if none is open,
        // otherwise releases the open one and leaves mCamera null.
        mCamera = if (mCamera == null) {
            Camera.open(recordingVideo!!.direction)
        } else {
            doStopCamera()
            return
        }
    }

    fun SetRecordingVideo(recordingVideo: RecordingVideo, viewseebar: ViewSeekBar, context: Context) {
        this@CameraInterface.recordingVideo = recordingVideo
        this@CameraInterface.viewseebar = viewseebar
        this@CameraInterface.context = context
    }

    fun Sethandler_time(handler_time: Handler) {
        this@CameraInterface.handler_time = handler_time
    }

    fun doStartPreview(surface: SurfaceTexture?) {
        this@CameraInterface.surface = surface
        // If a preview is already running it is stopped and the method returns without
        // re-initialising, leaving isPreviewing true.
        if (isPreviewing) {
            mCamera!!.stopPreview()
            return
        }
        if (null != mCamera) {
            try {
                mCamera!!.setPreviewTexture(surface)
            } catch (e: IOException) {
                // a failed preview texture is ignored
            }
            // initCamera applies parameters, starts preview and creates dir; it still runs if
            // setPreviewTexture threw.
            initCamera()

        }
    }

    /*
    切换摄像头
     */
    fun QieHuan() {
        // Opens the camera for the direction already stored in recordingVideo and reuses the
        // surface saved by the last doStartPreview.
        mCamera = Camera.open(recordingVideo!!.direction)
        doStartPreview(surface)
    }

    /**
     * 停止预览，释放Camera
     */
    fun doStopCamera() {
        if (null != mCamera) {
            mCamera!!.setPreviewCallback(null)
            mCamera!!.stopPreview()
            // Cleared before release so doTakePicture and doStartPreview treat the camera as idle.
            isPreviewing = false
            mCamera!!.release()
            mCamera = null
        }
    }

    fun doVideoStart() {
        if (!MediaRecorderState) {
            //是否开启了
            MediaRecorderState = true
            try {
                initMediaRecoder()
                mediaRecorder!!.prepare()
                mediaRecorder!!.start()
            } catch (e: Exception) {
                MediaRecorderState = false
                mediaRecorder?.release()
                mediaRecorder = null
                // initMediaRecoder unlocks the camera for the recorder, so a failed setup locks it
                // back before the exception is rethrown.
                mCamera?.lock()
                throw e
            }
            // The timer starts only once the recorder has started, first ticking one second later.
            handler_time!!.postDelayed(timer, 1000)
        }
    }

    fun doVideoStop() {
        try {
            if (mediaRecorder != null && MediaRecorderState) {
                // The timer is removed first so current_Time stays at the recorded length.
                handler_time!!.removeCallbacks(timer)
                mediaRecorder!!.stop()
                mediaRecorder!!.reset()
                mediaRecorder!!.release()
                mediaRecorder = null
                MediaRecorderState = false
                // Each finished clip appends its file path and elapsed seconds to parallel lists
                // in recordingVideo.
                recordingVideo!!.videopath.add(filename)
                recordingVideo!!.viewseebar.add(recordingVideo!!.current_Time)
                //如果录制未达到最大时间
                if (recordingVideo!!.current_Time < recordingVideo!!.end_Time) {
                    // Redrawn only while current_Time is below end_Time, e.g. 8 with end_Time 15
                    // updates it, 15 does not.
                    viewseebar!!.setProgressBars(recordingVideo!!.viewseebar)
                    viewseebar!!.invalidate()
                }

            }
        } catch (e: Exception) {
            // Any failure during stop discards the recorder and clears the flag without adding the
            // clip to the lists.
            MediaRecorderState = false
            mediaRecorder?.reset()
            mediaRecorder?.release()
            mediaRecorder = null
        }
    }

    fun RemoveTimer() {
        handler_time!!.removeCallbacks(timer)
    }

    @Suppress("DEPRECATION")
    private fun initCamera() {
        if (mCamera != null) {
            mParams = mCamera!!.parameters
            mParams!!.pictureFormat = PixelFormat.JPEG
            // 这是摄像头宽、高
            val profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH)

            // Picture size comes from the high-quality camcorder profile's video frame size, the
            // same size initMediaRecoder records at.
            mParams!!.setPictureSize(profile.videoFrameWidth, profile.videoFrameHeight)
            recordingVideo!!.direction
            //设置连续对焦
            if (recordingVideo!!.direction == 0) {
                // Continuous video focus is set only when direction is 0.
                mParams!!.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
            }
            mCamera!!.parameters = mParams
            mCamera!!.startPreview()
            isPreviewing = true
            //要保存的文件位置
            dir = (Environment.getExternalStorageDirectory().toString() + File.separator + "recorder")
            val file = File(dir)
            if (!file.exists()) {
                file.mkdirs()
            }
        }
    }

    /*
    开启闪关灯
     */
    fun SetFlashMode() {
        // Relies on mParams set by initCamera; flashLamp 0 turns the flash off and any other value
        // switches the torch on.
        if (recordingVideo!!.flashLamp == 0) {
            mParams!!.flashMode = Camera.Parameters.FLASH_MODE_OFF
        } else {
            mParams!!.flashMode = Camera.Parameters.FLASH_MODE_TORCH
        }
        mCamera!!.parameters = mParams
    }

    fun initMediaRecoder() {
        // The camera must be unlocked before MediaRecorder.setCamera can use it; doVideoStart
        // relocks it if setup fails.
        mCamera!!.unlock()
        mediaRecorder = MediaRecorder()
        mediaRecorder!!.setCamera(mCamera)
        if (recordingVideo!!.direction == 0) {
            mediaRecorder!!.setOrientationHint(90)
        } else {
            mediaRecorder!!.setOrientationHint(270)
        }
        //设置从哪里得到视频，一般为摄像头
        mediaRecorder!!.setVideoSource(MediaRecorder.VideoSource.CAMERA)
        mediaRecorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)
        //设置视频文件的输出格式
        mediaRecorder!!.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
        //设置视频的编码格式
        mediaRecorder!!.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
        mediaRecorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
        val profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH)
        mediaRecorder!!.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight)
        mediaRecorder!!.setVideoFrameRate(15)
        // 4 * 1024 * 1024 is 4194304 bits per second.
        mediaRecorder!!.setVideoEncodingBitRate(4 * 1024 * 1024)
        // end_Time is in seconds; e.g. 15 gives a 15000 ms limit.
        mediaRecorder!!.setMaxDuration(recordingVideo!!.end_Time * 1000)
        // Gives dir plus "/XP_<current millis>.mp4"; saveBitmap uses the same millisecond stamp
        // for photos.
        filename = dir + GetPathName() + ".mp4"
        mediaRecorder!!.setOutputFile(filename)
    }

    fun GetPathName(): String {
        return "/XP_" + System.currentTimeMillis()
    }


    fun doTakePicture() {

        if (isPreviewing && mCamera != null) {
            mCamera!!.takePicture(mShutterCallback, null, mJpegPictureCallback)
        }
    }

    fun getRotateBitmap(b: Bitmap, rotateDegree: Float): Bitmap {
        var matrix = Matrix()
        matrix.postRotate(rotateDegree)
        // A 90-degree rotation swaps output width and height, e.g. 1920x1080 becomes 1080x1920.
        return Bitmap.createBitmap(b, 0, 0, b.width, b.height, matrix, false)
    }

    fun saveBitmap(mBitmap: Bitmap): String? {
        val savePath: String
        val filePic: File
        savePath = dir + GetPathName() + ".jpg"
        // Returns the absolute path of the JPEG written at quality 100, or null on any
        // IOException, which the photo callback turns into a failure toast.
        try {
            filePic = File(savePath)
            if (!filePic.exists()) {
                filePic.createNewFile()
            }
            val fos = FileOutputStream(filePic)
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()
        } catch (e: IOException) {
            Log.v("OkHttp22", "------>>$e")
            return null
        }

        return filePic.absolutePath
    }

}
