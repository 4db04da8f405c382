/*
 * Shows a bottom-sheet dialog for sharing the user's invite link to a WeChat chat or Moments,
 * opening a QR-code dialog, or copying the link. On construction it inflates the layout, wires
 * every option to onClick, registers the WeChat API and requests the share data through
 * QuataLorConfigure.userInterface. The observer stores rmimage, rmurl and rmcode from a code-0
 * reply, and the click handlers read those fields, so a tap before the reply arrives uses their
 * initial values. The companion helpers download a bitmap and turn a bitmap into PNG bytes for the
 * WeChat thumbnail.
 */
package com.dl.quatalor.activity.view

import android.app.Activity
import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.service.QuataLorConfigure
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.URL

class FenXiangShareDialog(private val context1: Context, private val activity: Activity,private val handler_up:Handler ) : Dialog(context1, R.style.MyDialog), View.OnClickListener{
    /**
     * Filled only by objectmess1 on a code-0 reply; read by the QR-code, link-copy and WeChat
     * share options.
     */
    var rmimage=""
    var rmurl=""
    var rmcode=""
    /**
     * Receives the share-data reply on the main thread; the loading dialog shown in onSubscribe is
     * closed by both onError and onComplete.
     */
    var objectmess1: Observer<JSONObject> = object : Observer<JSONObject> {
        override fun onSubscribe(d: Disposable) {
            QuataLorConfigure.ShowDialog(context1,"加载中...")
        }

        override fun onNext(jsonObject: JSONObject) {
            try {
                try {
                    val code = jsonObject.getInteger("code")
                    // Code 0 carries the data, -2 asks handler_up to refresh with an empty
                    // Message, 10000 logs the user out, and any other code toasts the server's
                    // msg.
                    if (code == 0) {

                        rmimage = jsonObject.getString("rmimage")
                        rmurl   = jsonObject.getString("rmurl")
                        rmcode   = jsonObject.getString("rmcode")


                    } else if(code==-2){//刷新
                        handler_up.sendMessage(Message())

                    } else if(code==10000){//账号到 其他设备登录
                        ShowLogOut(context1,activity,QuataLorConfigure.userObj!!.username!!)
                    } else {
                        val msg = jsonObject.getString("msg")
                        QuataLorConfigure.ShowToast(context1, msg)
                    }

                } catch (e: Exception) {
                    // A null userObj or username in the 10000 branch throws inside the try and
                    // ends here, where it is only logged.
                    Log.v("app", "操作错误>>>>>>>>>>>>>>>$e")
                }

            } finally {

            }
        }

        override fun onError(e: Throwable) {
            QuataLorConfigure.colse_dlog()
        }

        override fun onComplete() {
            QuataLorConfigure.colse_dlog()

        }
    }
    lateinit var  line_queren:LinearLayout
    lateinit var lien_haoyou:LinearLayout
    lateinit var lien_pyquan:LinearLayout
    lateinit var lien_erweima:LinearLayout
    lateinit var lien_lianjie:LinearLayout
    lateinit var textview_mess:TextView
    private  val msgApi:IWXAPI
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.fenxiangshare_dialog, null)
        line_queren=view.findViewById(R.id.line_queren)
        lien_haoyou=view.findViewById(R.id.lien_haoyou)
        lien_pyquan=view.findViewById(R.id.lien_pyquan)
        lien_erweima=view.findViewById(R.id.lien_erweima)
        lien_lianjie=view.findViewById(R.id.lien_lianjie)
        textview_mess=view.findViewById(R.id.textview_mess)

        setContentView(view)
        // Anchors the dialog to the bottom of the screen at full width, with the slide animation
        // style.
        windowDeploy(0,0)
        setCanceledOnTouchOutside(true)


        line_queren.setOnClickListener(this)
        lien_pyquan.setOnClickListener(this)
        lien_haoyou.setOnClickListener(this)
        lien_erweima.setOnClickListener(this)
        lien_lianjie.setOnClickListener(this)



        // Registered once per dialog so that fenxiang can send its requests through msgApi.
        msgApi= WXAPIFactory.createWXAPI(context,null)
        msgApi.registerApp("YOUR_WECHAT_APP_ID");

        // Starts the asynchronous fetch; the result arrives later through objectmess1.
        GetImageview()
    }

    // 设置窗口显示，可以用此设置显示位置为居中、靠左、靠右等，
    fun windowDeploy(x: Int, y: Int) {
        val window = getWindow() // 得到对话框
        window.setGravity(Gravity.BOTTOM) // 设置显示位置在底部

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setWindowAnimations(R.style.main_menu_animstyle) // 添加动画
    }

    override fun onClick(v: View) {
        // Every branch dismisses the dialog; the two WeChat branches build and send the request
        // first, then call WeiXinApp.
        when (v) {
            line_queren -> {
                dismiss()
            }
            lien_haoyou -> {
                fenxiang(true)
                dismiss()
                QuataLorConfigure.WeiXinApp(context1)
            }
            lien_pyquan -> {
                fenxiang(false)
                dismiss()
                QuataLorConfigure.WeiXinApp(context1)
            }
            lien_erweima -> {
                // Passes rmimage and rmcode as they stand at the moment of the tap.
                ShareOrderDialog(context1,rmimage,rmcode).show()
                dismiss()
            }
            lien_lianjie -> {
                var clipboard:ClipboardManager=context1.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.text = rmurl
                QuataLorConfigure.ShowToast(context,"链接复制成功，快去粘贴吧~")
                dismiss()
            }

        }
    }

    fun  GetImageview(){
        // Runs the request on the IO scheduler and delivers it to objectmess1 on the main thread;
        // userInterface and userObj must be non-null, or this throws before subscribing.
        QuataLorConfigure.userInterface!!.GetUserShareImage(QuataLorConfigure.userObj!!.id.toString(),QuataLorConfigure.userObj!!.token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(objectmess1)

    }

    private fun fenxiang(state:Boolean) {
        val webpage= WXWebpageObject()
        webpage.webpageUrl=rmurl
        val msg=WXMediaMessage(webpage)
        msg.title="柭品"
        msg.description="邀请好友加入会员 免费开店。"
        // Falls back to the bundled icon whenever the download returns null.
        val bmp= GetLocalOrNetBitmap("")?:BitmapFactory.decodeResource(context.resources, R.mipmap.iconxiaopin)

        // Passing true recycles bmp after encoding, so the bitmap is not drawn again after this
        // point.
        msg.thumbData= bmpToByteArray(bmp,true)

        val req=SendMessageToWX.Req()
        req.transaction=buildTransaction("webpage")
        req.message=msg
        // true sends to WXSceneSession, false to WXSceneTimeline.
        req.scene = if(state)  SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline

        msgApi.sendReq(req)
    }


    private fun buildTransaction(type: String?): String {
        // Type "webpage" gives "webpage" followed by the current millisecond count; a null type
        // gives the count alone.
        return if(type==null)  System.currentTimeMillis().toString() else type+ System.currentTimeMillis()
    }

    companion object {

        //BufferedInputStream 继承于FilterInputStream   其作用是为另一个输入流添加一些功能，在创建 BufferedInputStream时。
        //缓冲来自实入流的数据使用缓冲区
        //但流中的数据全部填充到缓冲区中，或者执行read操作时，字节从缓冲区中刷出到目的地
        //读取网络文件需要先导入INTERNET的permission,否则异常


        fun GetLocalOrNetBitmap(url: String): Bitmap? {
            var bitmap: Bitmap? = null
            try {
                // Reads through a 1024-byte buffer; any IOException, including one thrown while
                // opening the URL, is printed and null is returned.
                val `in` = BufferedInputStream(URL(url).openStream(), 1024)
                val out = ByteArrayOutputStream()
                val b = BufferedOutputStream(out, 1024)

                copy(`in`, b)

                // The flush pushes the bytes still held in the BufferedOutputStream into out;
                // without it, up to the last 1024 bytes would be missing from dataS.
                b.flush()
                val dataS = out.toByteArray()

                // decodeByteArray returns null when the bytes are not a decodable image, so the
                // caller then gets null as well.
                bitmap = BitmapFactory.decodeByteArray(dataS, 0, dataS.size)

            } catch (e: IOException) {
                e.printStackTrace()
            }

            return bitmap
        }

        @Throws(IOException::class)
        private fun copy(`in`: InputStream, out: OutputStream) {
            val b = ByteArray(1024)
            var read: Int = 0

            // Writes only the count read on each pass, so a 2500-byte stream is copied as 1024,
            // 1024 and 452 bytes; the loop ends when read returns -1.
            while ((`in`.read(b).also { read = it }) !=-1) {
                out.write(b, 0, read)
            }

        }

        /*
        将bitmap转为包含数据的byte[]
        @param bmp
        @param needRecycle
         */
        fun bmpToByteArray(bmp: Bitmap?, needRecycle: Boolean): ByteArray {
            var output = ByteArrayOutputStream()

            // A null bmp throws here; PNG is lossless, so the quality value of 100 does not change
            // the output.
            bmp!!.compress(Bitmap.CompressFormat.PNG, 100, output)
            // Recycling after compress frees the pixels, so the caller must not draw bmp
            // afterwards.
            if (needRecycle) {
                bmp.recycle()
            }

            val result = output.toByteArray()
            try {
                // Closing a ByteArrayOutputStream has no effect, so result is already complete
                // before this call.
                output.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return result
        }

    }

}
