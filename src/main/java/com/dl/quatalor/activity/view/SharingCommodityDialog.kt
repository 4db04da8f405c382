/*
 * Shows a bottom sheet with one commodity card (name, price, optional voucher, image and a QR code
 * of its random_code) and lets the user copy a share phrase or save the card as a PNG. The
 * constructor fills the card from the Commodity and the QuataLorConfigure helpers, attaches the
 * content, and routes three rows to onClick. The copy row builds clipboard text from the commodity
 * and the logged-in user's id. The save row draws line_commodity1 onto a white bitmap and writes
 * it to external storage. Each of the three rows dismisses the dialog.
 */
package com.dl.quatalor.activity.view

import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dl.quatalor.R
import com.dl.quatalor.dao.Commodity
import com.dl.quatalor.service.QuataLorConfigure
import java.io.File
import java.io.FileOutputStream
import java.util.Calendar
import tech.telvelia.qrcodetools.QRCodeEncoder

class SharingCommodityDialog : Dialog, View.OnClickListener {
    lateinit var line_queren: LinearLayout
    lateinit var line_fuzhi: LinearLayout
    lateinit var line_saveimage: LinearLayout

    lateinit var line_commodity1: LinearLayout
    lateinit var imageview_icon1: ImageView
    lateinit var textview_name1: TextView
    lateinit var textview_price1: TextView
    lateinit var textview_voucher: TextView

    lateinit var imageview_qr_code: ImageView
    private var context1: Context
    private var commodity: Commodity

    constructor(context1: Context, commodity: Commodity) : super(context1, R.style.MyDialog) {
        this.context1 = context1
        this.commodity = commodity
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.sharing_commodity_dialog, null)
        line_queren = contentView.findViewById(R.id.line_queren)
        imageview_icon1 = contentView.findViewById(R.id.imageview_icon1)
        textview_name1 = contentView.findViewById(R.id.textview_name1)
        textview_price1 = contentView.findViewById(R.id.textview_price1)

        line_fuzhi = contentView.findViewById(R.id.line_fuzhi)
        line_saveimage = contentView.findViewById(R.id.line_saveimage)
        imageview_qr_code = contentView.findViewById(R.id.imageview_qr_code)
        line_commodity1 = contentView.findViewById(R.id.line_commodity1)
        textview_voucher = contentView.findViewById(R.id.textview_voucher)
        textview_name1.setText(commodity.name)
        // price1 and voucher are force-unwrapped and converted to Double, so a null value throws
        // during construction.
        textview_price1.setText(QuataLorConfigure.GetMoney(commodity.price1!!.toDouble()).toString())
        // A voucher of zero or less hides its label: 0.0 gives GONE, while 5 is shown after
        // formatting by GetMoney.
        if (commodity.voucher!!.toDouble() <= 0) {
            textview_voucher.setVisibility(View.GONE)
        } else {
            textview_voucher.setVisibility(View.VISIBLE)
            textview_voucher.setText(QuataLorConfigure.GetMoney(commodity.voucher!!.toDouble()).toString())
        }
        // The image path is appended to URL_FILE, and the request options supply image_no as the
        // placeholder.
        Glide.with(getContext())
            .load(QuataLorConfigure.URL_FILE + commodity.image).apply(
                QuataLorConfigure.GETRequestOptions_Image(
                    context1,
                    R.drawable.image_no,
                    6f
                )!!
            )
            .into(imageview_icon1)
        // Encodes random_code as text into a 145 by 145 QR bitmap with no padding or margin; it is
        // loaded into the view only when the encoder returns a bitmap.
        val qrCodeBitmap =
            QRCodeEncoder.Builder().width(145).height(145).paddingPx(0).marginPt(0).build()
                .encode("" + commodity.random_code)
        if (qrCodeBitmap != null) {
            Glide.with(getContext())
                .load(qrCodeBitmap)
                .into(imageview_qr_code);
        }
        setContentView(contentView)
        windowDeploy(0, 0)
        setCanceledOnTouchOutside(true)
        // Runs after setCanceledOnTouchOutside(true), and a non-cancelable Dialog ignores both the
        // back key and outside taps, so only the rows close it.
        setCancelable(false)
        line_queren.setOnClickListener(this)
        line_fuzhi.setOnClickListener(this)
        line_saveimage.setOnClickListener(this)
    }

    fun windowDeploy(x: Int, y: Int) {
        window!!.setGravity(Gravity.BOTTOM)
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window!!.setWindowAnimations(R.style.main_menu_animstyle)
    }

    override fun onClick(v: View) {
        if (v === line_queren) {
            this.dismiss()
        } else if (v === line_fuzhi) {
            val cmb = context1
                .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.text =
                "【" + commodity.name + "】复这段描述" + "\u0417" + commodity.random_code + "&" + QuataLorConfigure.userObj!!.id + "\u0417后到\u0424袭品\u0424"
            QuataLorConfigure.ShowToast(getContext(), "口令复制成功，快去粘贴吧~")
            this@SharingCommodityDialog.dismiss()
        } else if (v === line_saveimage) {
            // Captures only the commodity card layout, not the whole dialog.
            saveViewToPic(line_commodity1)
        }
    }

    private fun saveViewToPic(view: View) {
        try {
            view.setDrawingCacheEnabled(true)
            view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH)
            view.setDrawingCacheBackgroundColor(Color.WHITE)
            val viewBitmap = loadBitmapFromView(view)
            try {
                // Writes only when external storage is mounted; otherwise the thrown exception
                // reaches the inner catch, which shows the failure toast.
                if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                    val sdCard = Environment.getExternalStorageDirectory()
                    var time = Calendar.getInstance().getTimeInMillis()
                    // The file name is the current millisecond time plus ".png", so saves made in
                    // different milliseconds never share a name.
                    val fileName = time.toString() + ".png"
                    val file = File(sdCard, fileName)
                    val fos = FileOutputStream(file)
                    // PNG is lossless, so the quality value 90 does not change the output.
                    val ratio = 90
                    //开始压缩
                    viewBitmap.compress(Bitmap.CompressFormat.PNG, ratio, fos)
                    fos.flush()
                    fos.close()
                    // The media scanner broadcast makes the new file visible to gallery apps.
                    val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    val uri = Uri.fromFile(file)
                    intent.data = uri
                    context.sendBroadcast(intent)
                } else {
                    throw Exception("创建文件失败!")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                QuataLorConfigure.ShowToast(context, "保存失败")
                // This return still runs the outer finally, so the dialog is dismissed after both
                // success and failure.
                return
            }
            QuataLorConfigure.ShowToast(context, "保存手机成功");
        } catch (e: Exception) {
        } finally {
            dismiss()
        }
    }

    /**
     * Uses the view's current laid-out size; a zero width or height makes createBitmap throw, and
     * the outer empty catch in saveViewToPic absorbs that before the finally dismisses.
     */
    private fun loadBitmapFromView(v: View): Bitmap {
        val b = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        val c = Canvas(b)
        c.drawColor(Color.WHITE)
        /** 如果不设置canvas画布为白色，则生成透明  */
        v.draw(c)
        return b
    }
}
