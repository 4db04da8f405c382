/*
 * Shows a bottom share sheet that sends a video page link to WeChat or opens ShareActivity with a
 * page url. The constructor inflates the layout, routes every option row to onClick, and creates
 * and registers the WeChat API handle that fenxiang later sends through. onClick dispatches by
 * row: two rows close the dialog, two call fenxiang with a scene flag, and one starts
 * ShareActivity. fenxiang builds a web-page message whose thumbnail comes from
 * GetLocalOrNetBitmap, or from the app icon when that returns null, and turns it into bytes with
 * bmpToByteArray.
 */
package com.dl.quatalor.activity.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.dl.quatalor.R
import com.dl.quatalor.activity.ShareActivity
import com.dl.quatalor.service.QuataLorConfigure
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.URL

class ShareUserDialog : Dialog, View.OnClickListener {
    lateinit var line_dissmdialog: LinearLayout
    lateinit var line_queren: LinearLayout
    lateinit var lien_haoyou: LinearLayout
    lateinit var lien_pyquan: LinearLayout
    lateinit var lien_quatalor_user: LinearLayout

    /**
     * WeChat API handle, assigned at the end of the constructor and used by fenxiang for every
     * share request.
     */
    private val msgApi: IWXAPI
    private val context1: Context
    private val activity: Activity
    /**
     * mp4url becomes the shared web page link, while url is only handed to ShareActivity.
     */
    private val mp4url: String;
    private val url: String;

    constructor(context1: Context, activity: Activity, mp4url: String, url: String) : super(
        context1,
        R.style.MyDialog
    ) {
        this.context1 = context1
        this.activity = activity
        this.mp4url = mp4url
        this.url = url
        val contentView = LayoutInflater.from(context).inflate(R.layout.share_user_dialog, null)
        line_dissmdialog = contentView.findViewById(R.id.line_dissmdialog)
        line_queren = contentView.findViewById(R.id.line_queren)
        lien_haoyou = contentView.findViewById(R.id.lien_haoyou)
        lien_pyquan = contentView.findViewById(R.id.lien_pyquan)
        lien_quatalor_user = contentView.findViewById(R.id.lien_quatalor_user)
        setContentView(contentView)
        windowDeploy(0, 0)
        setCanceledOnTouchOutside(true)
        line_dissmdialog.setOnClickListener(this)
        line_queren.setOnClickListener(this)
        lien_haoyou.setOnClickListener(this)
        lien_pyquan.setOnClickListener(this)
        lien_quatalor_user.setOnClickListener(this)
        // Created with a null app id; the registerApp call on the next line registers it, and that
        // has to happen before fenxiang calls sendReq.
        msgApi = WXAPIFactory.createWXAPI(context, null)
        msgApi.registerApp("YOUR_WECHAT_APP_ID")
    }

    /**
     * Pins the dialog to the bottom edge, stretches it to full screen width with content-wrapping
     * height, and applies the slide animation style.
     */
    fun windowDeploy(x: Int, y: Int) {
        window!!.setGravity(Gravity.BOTTOM)
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window!!.setWindowAnimations(R.style.main_menu_animstyle)
    }

    override fun onClick(v: View) {
        // Matches the clicked view against the stored rows by equality, so a click on any other
        // view falls through without effect.
        when (v) {
            line_dissmdialog, line_queren -> this.dismiss()
            lien_haoyou ->
                fenxiang(true)
            lien_pyquan ->
                fenxiang(false)
            lien_quatalor_user -> {
                val intent = Intent(context, ShareActivity::class.java)
                // Hands the page url to ShareActivity under type "6"; the activity is started from
                // the host activity passed in, not from the dialog.
                intent.putExtra("type", "6")
                intent.putExtra("url", "" + url)
                activity.startActivity(intent)
            }
        }
    }




    /**
     * 分享至微信
     */
    private fun fenxiang(state: Boolean) {
        val webpage = WXWebpageObject()
        webpage.webpageUrl = mp4url
        val msg = WXMediaMessage(webpage)
        msg.title = "袭品"
        // Needs a logged-in user, because userObj is force-unwrapped and a null user throws here.
        msg.description = QuataLorConfigure.userObj!!.name.toString() + "分享一个视频"
        var thumbBmp = GetLocalOrNetBitmap("")
        // 获取不到网络图片时使用应用图标作为缩略图
        if (thumbBmp == null) {
            thumbBmp = BitmapFactory.decodeResource(context.resources, R.mipmap.iconxiaopin)
        }
        // Passing true recycles the bitmap after encoding; thumbBmp is not touched again after
        // this call.
        msg.thumbData = bmpToByteArray(
            thumbBmp, true
        )
        val req = SendMessageToWX.Req()
        // The transaction id is "webpage" followed by the current millisecond clock value, so two
        // requests made in different milliseconds get different ids.
        req.transaction = buildTransaction("webpage")
        req.message = msg
        // true selects the timeline scene and false the one-to-one chat session.
        req.scene =
            if (state) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        msgApi.sendReq(req)
    }

    private fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis()
            .toString() else type + System.currentTimeMillis()
    }

    /**
     * Encodes the bitmap as PNG, where the quality value 100 has no effect because PNG is
     * lossless, and can recycle it afterwards; a null bitmap throws at the force-unwrap.
     */
    fun bmpToByteArray(bmp: Bitmap?, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        bmp!!.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (needRecycle) {
            bmp.recycle()
        }
        // The bytes are copied out before closing, and closing a ByteArrayOutputStream has no
        // effect, so the catch never matters here.
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    companion object {
        /**
         * 从地址读取图片，读取失败时返回 null
         */
        fun GetLocalOrNetBitmap(url: String?): Bitmap? {
            var bitmap: Bitmap? = null
            var `in`: InputStream? = null
            var out: BufferedOutputStream? = null
            // An IOException, including a MalformedURLException for a bad address, is printed and
            // leaves bitmap null; decodeByteArray also returns null when the bytes are not an
            // image.
            try {
                `in` =
                    BufferedInputStream(URL(url).openStream(), 1024)
                val dataStream = ByteArrayOutputStream()
                out = BufferedOutputStream(
                    dataStream,
                    1024
                )
                copy(`in`, out)
                out.flush()
                val data =
                    dataStream.toByteArray()
                bitmap = BitmapFactory.decodeByteArray(
                    data,
                    0,
                    data.size
                )
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return bitmap
        }

        @Throws(IOException::class)
        private fun copy(`in`: InputStream, out: OutputStream) {
            // Copies in 1024-byte chunks until read returns -1; the last short read writes only
            // its count, so a 1324-byte body is written as 1024 and then 300.
            val b = ByteArray(1024)
            var read: Int
            while (`in`.read(b).also { read = it } != -1) {
                out.write(b, 0, read)
            }
        }
    }
}
