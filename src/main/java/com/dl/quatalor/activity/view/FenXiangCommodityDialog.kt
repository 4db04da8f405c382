/*
 * Shows a bottom-anchored dialog offering four ways to share one Commodity: a WeChat friend,
 * WeChat Moments, a poster dialog, or a copied text code. The init block inflates the layout,
 * fills the title and the earnings message from the commodity, and routes every clickable row to
 * onClick. The two WeChat choices go through fenxiang, which builds a web-page message, attaches a
 * thumbnail from the companion helpers, and sends it through the IWXAPI handle registered in init.
 * The companion object holds stateless helpers that download a bitmap and turn a bitmap into PNG
 * bytes for the thumbnail.
 */
package com.dl.quatalor.activity.view

import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.dl.quatalor.R
import com.dl.quatalor.dao.Commodity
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

class FenXiangCommodityDialog constructor(private val context1: Context, private var commodity: Commodity) :Dialog(context1,R.style.MyDialog),View.OnClickListener {


    lateinit var line_queren: LinearLayout//确认
    lateinit var lien_haoyou: LinearLayout//好友
    lateinit var lien_pyquan: LinearLayout//朋友圈
    lateinit var lien_erweima: LinearLayout//二维码
    lateinit var lien_lianjie: LinearLayout//链接
    lateinit var textview_mess:TextView
    lateinit var textView_biaoti:TextView

    /**
     * WeChat SDK handle. It is created and registered once in init, and every share request sent
     * by fenxiang goes through it.
     */
    private val msgApi :IWXAPI

    init{
        // Each view is looked up on the inflated tree before setContentView, so the lateinit
        // fields are set before any click can reach onClick.
        val inflate = LayoutInflater.from(context).inflate(R.layout.fenxiangcommodity_dialog, null)
        line_queren= inflate.findViewById(R.id.line_queren)
        lien_haoyou= inflate.findViewById(R.id.lien_haoyou)
        lien_pyquan= inflate.findViewById(R.id.lien_pyquan)
        lien_erweima= inflate.findViewById(R.id.lien_erweima)
        lien_lianjie= inflate.findViewById(R.id.lien_lianjie)
        textview_mess= inflate.findViewById(R.id.textview_mess)
        textView_biaoti= inflate.findViewById(R.id.textView_biaoti)
        // The title and the message below both show commodity.earn_price, formatted by
        // QuataLorConfigure.GetMoney.
        textView_biaoti.text="分享赚"+QuataLorConfigure.GetMoney(commodity.earn_price)

        var mess="只要你的好友通过你的链接购买此商品，你就可以赚到<font size=\"15px\" color= \"#e0413e\">"+QuataLorConfigure.GetMoney(commodity.earn_price)+"</font>元的佣金哦~"
        // Html.fromHtml turns the font tag into a styled span, so only the amount is drawn in the
        // given red colour.
        textview_mess.text = Html.fromHtml(mess)

        setContentView(inflate)
        // The window is anchored to the bottom of the screen, fills the full width and wraps its
        // height.
        windowDeploy(0,0)
        setCanceledOnTouchOutside(true)
        line_queren.setOnClickListener(this)
        lien_pyquan.setOnClickListener(this)
        lien_haoyou.setOnClickListener(this)
        lien_erweima.setOnClickListener(this)
        lien_lianjie.setOnClickListener(this)

        msgApi = WXAPIFactory.createWXAPI(getContext(), null)
        msgApi.registerApp("YOUR_WECHAT_APP_ID")
    }

    fun windowDeploy(x: Int, y: Int) {
        var window = getWindow()
        window.setGravity(Gravity.BOTTOM)
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)//宽度铺满
        window.setWindowAnimations(R.style.main_menu_animstyle)
    }

    /**
     * The clicked view is matched by reference against the stored rows. The two WeChat rows send
     * the share first, then close the dialog, then call WeiXinApp with the constructor context.
     */
    override fun onClick(v: View) {
        if (v==line_queren){
            dismiss()
        }else if (v==lien_haoyou){
            fenxiang(true)
            dismiss()
            QuataLorConfigure.WeiXinApp(context1)
        }else if (v==lien_pyquan){
            fenxiang(false)
            dismiss()
            QuataLorConfigure.WeiXinApp(context1)
        }else if (v==lien_erweima){
            // The poster dialog is shown before this one is dismissed, so the user moves straight
            // from one sheet to the next.
            val sharingCommodityDialog = SharingCommodityDialog(context1, commodity)
            sharingCommodityDialog.show()
            dismiss()
        }else if (v==lien_lianjie){
            val cmb = context1.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The copied text joins the commodity name, its random_code and the current user id,
            // separated by "&" and wrapped in fixed marker characters. The !! throws if
            // QuataLorConfigure.userObj is null.
            cmb.text="【"+commodity.name+"】复这段描述\u0417" +commodity.random_code+"&"+ QuataLorConfigure.userObj!!.id+"\u0417后到\u0424枭品\u0424"
            QuataLorConfigure.ShowToast(getContext(),"口令复制成功，快去粘贴吧~")
            dismiss()
        }
    }

    /**
     * state true sends to a single chat (WXSceneSession) and false sends to Moments
     * (WXSceneTimeline). The link carries the current user's username as the rCode parameter.
     */
    private fun fenxiang(state:Boolean){
        val webPage = WXWebpageObject() //创建微信网页
        webPage.webpageUrl = QuataLorConfigure.URL_Mall+"/quatalor/?rCode="+QuataLorConfigure.userObj!!.username  //调我们的访问链接

        val msg = WXMediaMessage(webPage)
        msg.title = "枭品" //网页标题
        msg.description = "欢迎您加入枭品团队，我们将竭诚为您服务打造我们共同的家园，让我们抬手共赢，创造辉煌。" //网页描述

        // If the download or the decoding fails, bmp is null and the bundled app icon is used as
        // the thumbnail instead.
        var bmp = GetLocalOrNetBitmap("") //海报位置图片

        if (bmp==null){
            bmp = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.iconxiaopin)
        }

        // After this call the bitmap is recycled, so it must not be used again in this method.
        msg.thumbData = FenXiangCommodityDialog.bmpToByteArray(bmp, true) //缩略图
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("webpage")
        req.message = msg
        req.scene = if (state) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
        msgApi.sendReq(req)
    }

    /**
     * Builds a request tag by appending the current millisecond clock to the type, for example
     * "webpage" with clock value 12345 gives "webpage12345". A null type gives only the digits.
     */
    private fun buildTransaction(type: String?): String {
        return if (type == null)
            java.lang.System.currentTimeMillis().toString()
        else
            type + java.lang.System.currentTimeMillis()
    }

    companion object {

        /**
         * Reads the whole stream into memory through 1024-byte buffers, then decodes it. Any
         * IOException, including a malformed URL, is logged and null is returned. decodeByteArray
         * also returns null if the bytes are not an image.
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
         * Copies bytes until read returns -1. Only the count actually read is written each time,
         * so a short final chunk is not padded.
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
         * Compresses to PNG, where the quality value 100 has no effect because PNG is lossless. A
         * null bmp throws at the !!. The bitmap is recycled only after compress has written its
         * bytes.
         */
        fun  bmpToByteArray( bmp: Bitmap?,  needRecycle:Boolean):ByteArray {
             var output = ByteArrayOutputStream()
            bmp!!.compress(Bitmap.CompressFormat.PNG, 100, output)
            if (needRecycle) {
                bmp.recycle()
            }

             var result = output.toByteArray()
            try {
                output.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return result
        }
    }
}
