/*
 * Shows a bottom-anchored dialog with two WeChat share targets, a button that opens ShareActivity
 * with this dialog's type, url and id, and two buttons that just close it. The init block inflates
 * the layout, wires every button to onClick and creates the WeChat client, so all fields are set
 * before any click arrives. A WeChat share goes from onClick to fenxiang, which builds a link from
 * the logged-in user's username, gets a thumbnail through GetLocalOrNetBitmap or the bundled icon,
 * encodes it with bmpToByteArray and sends it through msgApi.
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
import android.view.WindowManager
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

class SharingShopDialog(
    private val context1: Context,
    private val activity: Activity,
    private val mp4url: String,
    private val url: String,
    private val id: Int,
    private val type: Int
) : Dialog(context1, R.style.MyDialog), View.OnClickListener {


    var line_queren: LinearLayout
    var line_dissmdialog: LinearLayout
    var lien_pyquan: LinearLayout
    var lien_quatalor_user:
            LinearLayout
    var lien_haoyou: LinearLayout

    /**
     * Assigned in init and used by fenxiang for every WeChat send.
     */
    private val msgApi: IWXAPI

    /**
     * Pins the dialog to the bottom edge at full width and content height, with the menu animation
     * style.
     */
    fun windowDeploy(x: Int, y: Int) {
        val window = window
        window.setGravity(Gravity.BOTTOM) //设置窗口停靠位置
        window.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        ) //设置窗口大小
        window.setWindowAnimations(R.style.main_menu_animstyle) //设置窗口的动画效果
    }

    /**
     * Views are matched by identity: haoyou shares to the WeChat timeline, pyquan to a WeChat
     * chat, and quatalor_user opens ShareActivity; the dialog stays open for those three.
     */
    override fun onClick(v: View) {
        if (v === line_queren || v === line_dissmdialog) {
            dismiss()
        } else if (v === lien_haoyou) {

            fenxiang(true)
        } else if (v === lien_pyquan) {

            fenxiang(false)

        } else if (v == lien_quatalor_user) {
            val intent = Intent(context, ShareActivity::class.java)
            // type is sent as a String extra while id stays an Int, so the receiver must read each
            // with the matching getter.
            intent.putExtra("type", "" + type.toString())
            intent.putExtra("url", "" + url)
            intent.putExtra("id", id)
            activity.startActivity(intent)


        }
    }

    private fun fenxiang(state: Boolean) {

        val webpage = WXWebpageObject()
        // Requires QuataLorConfigure.userObj to be non-null; the username becomes the rCode query
        // value.
        webpage.webpageUrl = QuataLorConfigure.URL_Mall  + "/quatalor/?rCode=" +QuataLorConfigure.userObj!!.username
        val msg = WXMediaMessage(webpage)


        msg.title = "枭品"
        msg.description = "欢迎您加入枭品团队，我们将竭诚为您服务打造我们共同的家园，让我们抬手共赢，创造辉煌。"


        // If the fetch gives null, the bundled icon is used instead, so thumbData is always
        // filled.
        var bmp: Bitmap? = GetLocalOrNetBitmap("")
        if (bmp == null)
            bmp = BitmapFactory.decodeResource(context.resources, R.mipmap.iconxiaopin)

        // Passing true recycles bmp once it is encoded, so it must not be reused afterwards.
        msg.thumbData = bmpToByteArray(bmp, true)


        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("webpage")
        req.message = msg
        // true selects WXSceneTimeline, false selects WXSceneSession.
        req.scene = if (state) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession

        msgApi.sendReq(req)
    }

    /**
     * Appends the current time in milliseconds so each request gets a distinct tag, e.g. "webpage"
     * at 1234 ms gives "webpage1234"; null gives just "1234".
     */
    private fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    init {

        // Inflated with no parent, then passed to setContentView below; the listeners are attached
        // to views from this same layout.
        val view = LayoutInflater.from(context).inflate(R.layout.share_user_dialog, null)
        line_dissmdialog = view.findViewById(R.id.line_dissmdialog)
        line_queren = view.findViewById(R.id.line_queren)
        lien_haoyou = view.findViewById(R.id.lien_haoyou)
        lien_pyquan = view.findViewById(R.id.lien_pyquan)

        lien_quatalor_user = view.findViewById(R.id.lien_quatalor_user)


        setContentView(view)
        windowDeploy(0, 0)
        setCanceledOnTouchOutside(true)

        line_queren.setOnClickListener(this)
        line_dissmdialog.setOnClickListener(this)
        lien_pyquan.setOnClickListener(this)
        lien_haoyou.setOnClickListener(this)

        lien_quatalor_user.setOnClickListener(this)

        // 通过WXAPIFactory工厂获取IWXAPI的实例
        msgApi = WXAPIFactory.createWXAPI(context, null)

        // 将该app注册到微信
        msgApi.registerApp("YOUR_WECHAT_APP_ID")

    }

    /**
     * 设置微信分享的显示的图片
     *
     * @param bmp        内容为bitmap
     * @param needRecycle 是否回收Bitmap
     * @return  返回的是Bitmap的比特数组
     */
    fun bmpToByteArray(bmp: Bitmap?, needRecycle: Boolean): ByteArray {
        // Throws if bmp is null. PNG is lossless, so the quality value 100 has no effect; compress
        // writes all bytes to output before recycling, so reading them afterwards is valid.
        val output = ByteArrayOutputStream()
        bmp!!.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (needRecycle) {// 回收Bitmap对象
            bmp.recycle()
        }

        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }


    companion object {


        @Throws(IOException::class)
        private fun copy(`in`: InputStream, out: OutputStream) {
            val b = ByteArray(1024)
            var read: Int
            while ((`in`.read(b).also { read = it }) != -1) {
                out.write(b, 0, read)
            }
        }

        /**
         * 获取网络图片
         * url网址
         */

        fun GetLocalOrNetBitmap(url: String?): Bitmap? {
            // Any IOException, including a malformed URL, is caught and yields null; bytes that do
            // not decode to an image also give null.
            var bitmap: Bitmap? = null
            try {
                val `in` =
                    BufferedInputStream(URL(url).openStream(), 1024)

                //使用ByteArrayOutputStream来获得Bitmap
                val out1 = ByteArrayOutputStream()
                val out = BufferedOutputStream(out1, 1024)
                //使用流的copy方法
                `in`.use { copy(it, out) }
                // flush pushes the buffered tail into out1 before its bytes are read; without it,
                // up to 1024 trailing bytes could be missing.
                out.flush()
                val data = out1.toByteArray()
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
            } catch (e: IOException) {
                e.printStackTrace()
            }

            return bitmap
        }
    }


}
