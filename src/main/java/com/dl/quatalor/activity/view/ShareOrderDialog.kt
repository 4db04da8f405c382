/*
 * Displays an invite image loaded by Glide and its code in a bottom dialog, and offers to save the
 * shown card as a picture. Saving draws the card layout onto a white bitmap, writes it as a PNG to
 * the root of external storage, and asks the media scanner to index the file. Each save path,
 * whether it succeeds or fails, ends with the dialog dismissed.
 */
package com.dl.quatalor.activity.view

import android.app.Dialog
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
import com.dl.quatalor.service.QuataLorConfigure

import java.io.File
import java.io.FileOutputStream
import java.util.Calendar

class ShareOrderDialog (private var context1: Context, private var rmimage:String, private var rmcode:String): Dialog(context1, com.dl.quatalor.R.style.MyDialog), View.OnClickListener {
    lateinit var imageview_icon1: ImageView
    lateinit var textview_quxiao:TextView
    lateinit var textview_save:TextView
    lateinit var textview_voucher:TextView
    lateinit var line_1111:LinearLayout
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.sharing_order_dialog, null)
        imageview_icon1 = view.findViewById(R.id.imageview_icon1)
        textview_quxiao = view.findViewById(R.id.textview_quxiao)
        textview_save = view.findViewById(R.id.textview_save)
        textview_voucher = view.findViewById(R.id.textview_voucher)
        line_1111 = view.findViewById(R.id.line_1111)
        textview_voucher.text ="邀请码: "+rmcode
        // Glide loads asynchronously, so a save tapped before the image arrives captures the card
        // without it.
        Glide.with(context).load(rmimage).into(imageview_icon1)
        setContentView(view)
        windowDeploy(0, 0)
        setCanceledOnTouchOutside(true)
        setCancelable(false) //点击外部不可取消
        textview_quxiao.setOnClickListener(this)
        textview_save.setOnClickListener(this)
    }
    fun windowDeploy(x: Int, y: Int) {
        val window = window
        window!!.setGravity(Gravity.BOTTOM)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setWindowAnimations(com.dl.quatalor.R.style.main_menu_animstyle)
    }
    override fun onClick(v: View) {
        if(v == textview_quxiao){
            dismiss()
        }else if(v == textview_save){
            saveViewToPic(line_1111)
        }

    }

    /**
     * The inner catch reports storage or write failures with a toast and returns early. The outer
     * catch silently absorbs anything else, such as bitmap creation failing. The finally block
     * dismisses the dialog on all three paths.
     */
    private fun saveViewToPic(view: View) {
        try {
            view.isDrawingCacheEnabled = true
            view.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
            view.setDrawingCacheBackgroundColor(Color.WHITE)
            val bitmap = loadBitmapFromView(view)
            try {
                // Proceeds only when external storage is mounted; otherwise the thrown exception
                // lands in the inner catch and shows the failure toast.
                if (Environment.getExternalStorageState().compareTo(Environment.MEDIA_MOUNTED) == 0) {
                    val sd = Environment.getExternalStorageDirectory()
                    val c = Calendar.getInstance()
                    // Named after the current epoch milliseconds, so saves made in different
                    // milliseconds do not overwrite each other.
                    val saveImgName = c.timeInMillis.toString() + ".png"
                    val imgFile = File(sd, saveImgName)
                    val os = FileOutputStream(imgFile)

                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, os)

                    os.flush()
                    os.close()
                    // Tells the media scanner about the new file so that it appears in gallery
                    // apps.
                    val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    intent.data = Uri.fromFile(imgFile)
                    context.sendBroadcast(intent)
                } else
                    throw Exception("创建文件失败!")
            } catch (e: Exception) {
                e.printStackTrace()
                QuataLorConfigure.ShowToast(context, "保存失败")
                return
            }

            QuataLorConfigure.ShowToast(context, "保存手机成功")
        } catch (e: Exception) {

        } finally {
            this.dismiss()
        }
    }
    /**
     * Draws the view at its current laid-out size onto a white-filled ARGB_8888 bitmap. A view not
     * yet measured has a width or height of 0, which makes createBitmap throw.
     */
    private fun loadBitmapFromView(v: View): Bitmap {
        val w = v.width
        val h = v.height
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        c.drawColor(Color.WHITE)
        v.draw(c)

        return bmp
    }
}
