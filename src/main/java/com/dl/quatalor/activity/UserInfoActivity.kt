/*
 * Shows the signed-in user's avatar, nickname and phone from QuataLorConfigure.userObj, and opens
 * the related screens from its rows. Tapping the avatar row starts a picture picker with request
 * code 21. Its result comes back through onActivityResult, which sends the chosen file to
 * updateimage. updateimage uploads the file as multipart form data. On code 0 the updateimage
 * observer saves the returned image URL into userObj, sends a "MESS_ERVICE" broadcast and loads
 * the new avatar again.
 */
package com.dl.quatalor.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import butterknife.OnClick
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.wildma.pictureselector.PictureSelector
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class UserInfoActivity : BaseActivity() {
    override fun onNetworkConnected(type: NetUtils.NetType?) {
    }

    override fun onNetworkDisConnected() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //判断状态颜色
        QuataLorConfigure.Immersive1(getWindow())
    }

    override fun getResId(): Int {
        return R.layout.activity_user_info
    }

    /**
     * The avatar is loaded once here. After that it is refreshed only by a successful upload.
     */
    override fun initView(savedInstanceState: Bundle?) {
        Glide.with(this)
            .load(QuataLorConfigure.userObj!!.image).apply(QuataLorConfigure.GETRequestOptionsYuan()!!)
            .into(findViewById(R.id.imageview_icon))

    }

    /**
     * Name and phone are read again on each start, so an edit made in UpdateInfoActivity shows up
     * on return.
     */
    override fun onStart() {
        super.onStart()
        findViewById<TextView>(R.id.textview_names).setText(QuataLorConfigure.userObj!!.name)
        findViewById<TextView>(R.id.textview_phone).setText(QuataLorConfigure.userObj!!.username)
    }

    @OnClick(R.id.img_back, R.id.lien_userinfo1,R.id.lien_userinfo5,R.id.lien_userinfo6, R.id.lien_userinfo2, R.id.lien_userinfo4)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.img_back -> {
                finish()
            }
            R.id.lien_userinfo1 -> {
                try {
                    // Request code 21 must match the check in onActivityResult. Any exception
                    // thrown while starting the picker is ignored.
                    PictureSelector.create(this, 21)
                        .selectPicture(true, QuataLorConfigure.width, QuataLorConfigure.width, 1, 1)
                } catch (exception: Exception) {
                }
            }

            R.id.lien_userinfo2 -> {
                // The editor gets type "0", a title and the current nickname as its starting
                // content.
                val intent = Intent(this, UpdateInfoActivity::class.java)
                intent.putExtra("type", "0")
                intent.putExtra("name", "更改昵称")
                intent.putExtra("content", QuataLorConfigure.userObj!!.name)
                startActivity(intent)

            }
            R.id.lien_userinfo4 -> {
                var intent = Intent()
                intent.setClass(this@UserInfoActivity, QRCodeActivity::class.java)
                startActivity(intent)
            }

            R.id.lien_userinfo6->{
                var intent = Intent()
                intent.setClass(this@UserInfoActivity, UserAddressActivity::class.java)
                startActivity(intent)
            }

            R.id.lien_userinfo5->{
                var intent = Intent()
                intent.setClass(this@UserInfoActivity, UserInfoSActivity::class.java)
                startActivity(intent)
            }
        }
    }

    /**
     * Unlike the address list, this observer keeps no disposable, so an upload is not cancelled
     * when the screen stops.
     */
    private val updateimage = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) { //显示等待弹窗
            QuataLorConfigure.ShowDialog(this@UserInfoActivity, "上传中...")
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                val code = jsonObject.getInteger("code")
                if (code != null && code == 0) {
                    // The server returns the stored avatar's URL under "image".
                    val imgurl = jsonObject.getString("image")
                    QuataLorConfigure.ShowToast(this@UserInfoActivity, "上传完成")
                    //更新前后台图片
                    val intent = Intent("MESS_ERVICE")
                    intent.putExtra("error", "2")
                    sendBroadcast(intent)
                    // Changing the shared userObj lets other screens that read it see the new
                    // avatar URL.
                    QuataLorConfigure.userObj!!.image = imgurl
                    Glide.with(this@UserInfoActivity).load(imgurl).apply(QuataLorConfigure.GETRequestOptionsYuan()!!)
                        .into(findViewById(R.id.imageview_icon))

                } else {
                    QuataLorConfigure.ShowToast(this@UserInfoActivity, jsonObject.getString("msg"))
                }
            } catch (e: Exception) {
                // A malformed response is logged and reported to the user as a failed upload.
                Log.v("app", "错误>>>>>>>>>>>>>>>$e")
                QuataLorConfigure.ShowToast(this@UserInfoActivity, "上传失败")
            } finally {
                QuataLorConfigure.colse_dlog()
            }
        }

        // A network error only closes the dialog. No toast is shown.
        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
        }
    }

    fun updateimage(file: File?) {
        // With a null file, the "files" part is sent as an empty form field. Otherwise it is
        // replaced by the file's bytes under its own name, sent as application/octet-stream.
        var body: MultipartBody.Part = MultipartBody.Part.createFormData("files", "")
        if (file != null) {
            val requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file!!)
            body = MultipartBody.Part.createFormData("files", file!!.getName(), requestBody)
        }
        // The four "-1" strings are sent as fixed values next to the image part.
        QuataLorConfigure.userInterface!!.ChatUserUpdateImageInfo(
            QuataLorConfigure.userObj!!.id.toString(), QuataLorConfigure.userObj!!.token,
            body, "-1", "-1", "-1", "-1"
        )
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(updateimage)
    }

    /**
     * Only a successful result for request 21 that includes data is handled. The picked file's
     * path is read from the "image_Path" extra.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //选择图片
        if (resultCode == RESULT_OK && requestCode == 21 && data != null) {
            val pictureName = data!!.getStringExtra("image_Path")
            val picture = File(pictureName)
            //调用上传方法
            updateimage(picture)
        }
    }
}
