/*
 * Shows a bottom-anchored dialog that shares the app's invite page to WeChat, either to a friend
 * or to Moments. The init block inflates the layout, wires the header, confirm and share rows to
 * onClick, and registers an IWXAPI handle. onClick either closes the dialog or calls fenxiang,
 * which builds the web-page message with a thumbnail from the companion helpers and sends it. The
 * companion helpers download a bitmap and encode a bitmap as PNG bytes for the thumbnail.
 */
package com.dl.quatalor.activity.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.dl.quatalor.R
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

/**
 * The activity parameter is kept as a field, but no code in this class reads it.
 */
class FenXiangDialog constructor(private val context1: Context,private val  activity: Activity) :Dialog(context1,R.style.MyDialog),View.OnClickListener {

    lateinit    var line_dissmdialog:LinearLayout//头部
    lateinit    var line_queren:LinearLayout//确认
    lateinit    var lien_haoyou:LinearLayout//好友
    lateinit    var lien_pyquan:LinearLayout//朋友圈

    /**
     * The WeChat SDK handle, created and registered at the end of init and used by every share
     * request.
     */
    private  val msgApi : IWXAPI

    init{

        // The views are found on the inflated tree before setContentView, so every lateinit row
        // exists before any click arrives.
        val inflate = LayoutInflater.from(context).inflate(R.layout.fenxiang_dialog, null)
        line_dissmdialog= inflate.findViewById(R.id.line_dissmdialog)
        line_queren= inflate.findViewById(R.id.line_queren)
        lien_haoyou= inflate.findViewById(R.id.lien_haoyou)
        lien_pyquan= inflate.findViewById(R.id.lien_pyquan)


        setContentView(inflate)
        windowDeploy(0,0)
        setCanceledOnTouchOutside(true)

        line_queren.setOnClickListener(this)
        line_dissmdialog.setOnClickListener(this)
        lien_pyquan.setOnClickListener(this)
        lien_haoyou.setOnClickListener(this)

        msgApi = WXAPIFactory.createWXAPI(getContext(), null)
        msgApi.registerApp("YOUR_WECHAT_APP_ID")
    }

    fun windowDeploy(x: Int, y: Int) {
        var window = getWindow()
        window.setGravity(Gravity.BOTTOM)
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)//宽度铺满
        window.setWindowAnimations(R.style.main_menu_animstyle)
    }

    override fun onClick(v: View) {

        // Both the header row and the confirm row simply close the dialog. The share rows send
        // first, then dismiss, then call WeiXinApp.
        if (v==line_dissmdialog||v==line_queren){
            dismiss()
        }else if (v==lien_haoyou){
            fenxiang(true)
            dismiss()
            QuataLorConfigure.WeiXinApp(context1)
        }else if (v==lien_pyquan){
            fenxiang(false)
            dismiss()
            QuataLorConfigure.WeiXinApp(context1)
        }
    }

    /**
     * The shared link is the mall URL with the current username as rCode, and it throws if userObj
     * is null. A true state targets a single chat and a false state targets Moments.
     */
    private fun fenxiang(state:Boolean){
        val webPage = WXWebpageObject() //创建微信网页
        webPage.webpageUrl =QuataLorConfigure.URL_Mall+"/quatalor/?rCode="+QuataLorConfigure.userObj!!.username //调我们的访问链接
        val msg: WXMediaMessage = WXMediaMessage(webPage)
        msg.title = "枭品" //网页标题
        msg.description = "欢迎您加入枭品团队，我们将竭诚为您服务打造我们共同的家园，让我们抬手共赢，创造辉煌。" //网页描述

        // If the download or decoding yields null, the bundled icon is decoded from resources
        // instead, so bmpToByteArray always gets a bitmap on this path.
        var bmp = GetLocalOrNetBitmap("") //海报位置图片
        if (bmp==null){
            bmp = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.iconxiaopin)
        }

        // The thumbnail bitmap is recycled right after it is encoded, since only its bytes are
        // needed from then on.
        msg.thumbData = FenXiangDialog.bmpToByteArray(bmp, true) //缩略图
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("webpage")
        req.message = msg
        req.scene = if (state) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
        msgApi.sendReq(req)
    }

    /**
     * The tag is the type followed by the current milliseconds, so "webpage" at clock value 987
     * gives "webpage987". A null type gives only the digits.
     */
    private fun buildTransaction(type: String?): String {
        return if (type == null)
            java.lang.System.currentTimeMillis().toString()
        else
            type + java.lang.System.currentTimeMillis()
    }

    companion object {

        /**
         * Buffers the whole response in memory before decoding it. An IOException, which covers a
         * malformed URL, is logged and the method returns null, as it also does for bytes that do
         * not form an image.
         */
        fun GetLocalOrNetBitmap(url: String?): Bitmap? {
            var bitmap: Bitmap? = null
            try {
                var ins = BufferedInputStream(URL(url).openStream(),
                        1024)
                var out = ByteArrayOutputStream()
                var bo = BufferedOutputStream(out, 1024)
                copy(ins, bo)
                bo.flush()
                var byteArray = out.toByteArray()
                bitmap = BitmapFactory.decodeByteArray(byteArray,0,byteArray.size)
            } catch (e: IOException) {
                e.printStackTrace()
            }

            return bitmap
        }

        /**
         * Loops until end of stream (-1), writing only the bytes filled in each pass.
         */
        private fun copy(`in`: InputStream, out: OutputStream) {
            val b = ByteArray(1024)
            var read = `in`.read(b)
            while (read != -1) {
                out.write(b, 0, read)
                read = `in`.read(b)
            }
        }
        /**
         * Writes PNG bytes, where the quality argument does not apply. It recycles the bitmap only
         * after compress, and a null bitmap throws at the !!.
         */
        fun  bmpToByteArray( bmp: Bitmap?,  needRecycle:Boolean):ByteArray {
            val output = ByteArrayOutputStream()
            bmp!!.compress(Bitmap.CompressFormat.PNG, 100, output)
            if (needRecycle) {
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
    }

}
