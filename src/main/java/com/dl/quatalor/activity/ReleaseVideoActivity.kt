/*
 * Publishes a recorded video with a cover image, a text, a flag and a location. On setup it reads
 * the video path from the launching intent, takes a frame near the start, saves it as a JPEG and
 * posts the saved path to handler_image, which stores it in imagebg and shows it. A location
 * picked in SelectLocationActivity comes back through onActivityResult and replaces city,
 * longitude and latitude. Tapping textview_end uploads the cover and the video as multipart parts
 * on an IO thread, and addvideo handles the reply on the main thread.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.view.ShowLogOut
import com.dl.quatalor.activity.view.ShowOperationDialog
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.dl.quatalor.video.recording.AppManager

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ReleaseVideoActivity : BaseActivity(), View.OnClickListener {
    lateinit var metadataRetriever: MediaMetadataRetriever
    var progress_index: Int = 0
    var videopath: String = ""
    var imagebg: String = ""
    /**
     * The Handler is built while the activity is constructed on the main thread, so the message
     * sent in initView is handled on the main looper after initView returns.
     */
    var handler_image: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // The saved cover path goes into imagebg, which the publish tap uploads; a failed save
            // sends no path and imagebg stays empty.
            imagebg = msg.getData().getString("url") ?: return
            Glide.with(this@ReleaseVideoActivity)
                .load(imagebg)
                .apply(QuataLorConfigure.GETRequestOptions2(6)!!)
                .into(findViewById<ImageView>(R.id.imageview_bg))
        }
    }

    override fun getResId(): Int {
        return R.layout.release_video_activity
    }

    var longitude: String = "0.0"
    var latitude: String = "0.0"
    /**
     * This is read when the activity is constructed, so userObj must already be set; until a place
     * is picked, the upload sends this profile city.
     */
    var city = QuataLorConfigure.userObj!!.city
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QuataLorConfigure.Immersive(getWindow())
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.textview_colse).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        // The launching intent must carry "videopath"; if the extra is missing, the !! throws
        // before any view is wired.
        videopath = getIntent().getStringExtra("videopath")!!
        metadataRetriever = MediaMetadataRetriever()
        metadataRetriever.setDataSource(videopath)
        //截取视频开头附近的一帧作为封面
        val bitmap = metadataRetriever.getFrameAtTime(
            1L,
            MediaMetadataRetriever.OPTION_CLOSEST_SYNC
        )
        // The retriever is only used for this one frame, so it is released right after.
        metadataRetriever.release()
        // A null frame makes the !! throw.
        var url_image = saveBitmap(bitmap!!)

        var data = Bundle()
        data.putString("url", url_image);
        var msg = Message();
        msg.setData(data);
        // If saveBitmap returned null, the bundle's "url" is null, the handler returns early and
        // no cover is shown.
        handler_image!!.sendMessage(msg)
        findViewById<View>(R.id.relativelayout_bg).setOnClickListener(this)
        findViewById<View>(R.id.line_addres).setOnClickListener(this)
        findViewById<TextView>(R.id.textview_end).setOnClickListener(this)
    }

    //根据角度旋转bitmap，并缩放为0.4倍
    fun getRotateBitmap(b: Bitmap, rotateDegree: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(rotateDegree)
        matrix.postScale(0.4f, 0.4f)
        return Bitmap.createBitmap(b, 0, 0, b.width, b.height, matrix, false)
    }

    fun saveBitmap(mBitmap: Bitmap): String? {
        var file: File? = null
        try {
            // The name becomes e.g. "<external storage>/recorder/XP_123.jpg" (ShotVideoActivity makes that folder); if the recorder
            // folder is missing, createNewFile throws and null is returned.
            var dir: String = Environment.getExternalStorageDirectory().toString() + "/recorder"
            var fileUri =
                dir + GetPathName() + ".jpg"
            file = File(fileUri)
            if (!file.exists()) {
                file.createNewFile()
            }
            var fOut = FileOutputStream(file)
            // The frame is written as JPEG at quality 90, and the stream is closed before the
            // absolute path is returned.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut)
            fOut.flush()
            fOut.close()
        } catch (e: Exception) {
            Log.v("OkHttp22", "------>>" + e)
            return null
        }
        return file!!.absolutePath
    }

    /**
     * The leading slash joins the name to the folder path. Names are unique only per millisecond;
     * a second save in the same millisecond finds the file already there and overwrites its
     * contents.
     */
    fun GetPathName(): String {
        return "/XP_" + System.currentTimeMillis()
    }

    override fun onClick(v: View) {
        if (v == findViewById<View>(R.id.relativelayout_bg)) {

        } else if (v == findViewById<View>(R.id.line_addres)) {
            // The 10010 request code must match the check in onActivityResult, or the picked place
            // is ignored.
            startActivityForResult(
                Intent(
                    this@ReleaseVideoActivity,
                    SelectLocationActivity::class.java
                ), 10010
            )
        } else if (v == findViewById<View>(R.id.textview_end)) {
            // The switch state is sent as the string "1" when checked and "0" otherwise.
            var zidong = "0"
            if (findViewById<Switch>(R.id.switch1_zidong).isChecked) {
                zidong = "1"
            }
            var con = findViewById<EditText>(R.id.editext_neirong).text.toString()
            val file = File(imagebg)
            // The cover is sent under the form field "imagefile" and the video under "mp4file",
            // both as octet-stream with their own file names.
            val requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file)
            val part = MultipartBody.Part.createFormData("imagefile", file.getName(), requestBody)

            val file2 = File(videopath)
            val requestBody2 = RequestBody.create(MediaType.parse("application/octet-stream"), file2)
            val part2 = MultipartBody.Part.createFormData("mp4file", file2.getName(), requestBody2)


            // The arguments go in this order: id, token, text, longitude, latitude, flag, city,
            // cover part, video part. If no place was picked, the coordinates are "0.0".
            QuataLorConfigure.userInterface!!.ReleaseVideo(
                QuataLorConfigure.userObj!!.id.toString(),
                QuataLorConfigure.userObj!!.token, con, longitude, latitude, zidong, city, part, part2
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(addvideo)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // If the picker returns no intent, or "name", "longitude" or "latitude" is missing, the
        // exception is caught. Fields assigned before that point keep their new values, and the
        // rest keep the old ones.
        if (requestCode == 10010) {
            try {
                //主要地址
                var localadress = data!!.getStringExtra("address");
                //地点名称
                var locationname = data.getStringExtra("name")!!;

                //区域
                city = locationname;
                //经度
                longitude = data.getStringExtra("longitude")!!;
                //纬度
                latitude = data.getStringExtra("latitude")!!;

                //选择的地址
                var textview_addressselect =
                    findViewById<TextView>(R.id.textview_addressselect);
                textview_addressselect.setText(locationname)
            } catch (e: Exception) {

            }
        }
    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }

    /**
     * onSubscribe shows the "uploading" dialog. onError and onComplete close it, but onNext does
     * not.
     */
    private val addvideo: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(this@ReleaseVideoActivity, "上传中...")
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                var code = jsonObject.getInteger("code");
                // A code of 0 shows the success dialog. A code of 10000 opens ShowLogOut with the
                // username. Any other code, or no code at all, shows a failure toast.
                if (code != null && code == 0) {
                    var sowdialog = ShowOperationDialog(this@ReleaseVideoActivity, "视频上传成功，等待审核！", "确认")
                    sowdialog.SetDialogOnclickView(object : ShowOperationDialog.DialogOnclickView {
                        override fun SetDialogOnclickView(isOnclick: Boolean) {
                            // Confirming closes every activity tracked by AppManager, then those
                            // tracked by QuataLorConfigure, then this one.
                            AppManager.getInstance()!!.finishAllActivity()
                            QuataLorConfigure.CloseActivityAll()
                            finish()
                        }
                    })
                    sowdialog.show()
                } else if (code != null && code == 10000) {
                    ShowLogOut(this@ReleaseVideoActivity, this@ReleaseVideoActivity, QuataLorConfigure.userObj!!.username!!)
                } else {
                    QuataLorConfigure.ShowToast(this@ReleaseVideoActivity, "发表失败！")
                }
            } catch (e: Exception) {
                Log.v("app", "发布视频失败>>>>>>>>>>>>>>>" + e)
            }
        }

        // A failed request only closes the progress dialog and shows no message.
        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()

        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()

        }

    }
}
