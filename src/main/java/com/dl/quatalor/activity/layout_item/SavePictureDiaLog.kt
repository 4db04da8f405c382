/*
 * Shows a dialog at the bottom of the screen with three tappable areas. One only dismisses the
 * dialog. One renders the supplied view to a PNG in external storage and then dismisses. One
 * passes a random number to the registered PasswordCallback and then dismisses. The constructor
 * inflates R.layout.savepictures_dialog, routes all three clicks to this dialog's onClick and
 * positions the window. setType must be called before the third area is tapped, or that tap only
 * dismisses.
 */
package com.dl.quatalor.activity.layout_item

import android.app.Activity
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
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import com.dl.quatalor.R
import com.dl.quatalor.service.QuataLorConfigure

import java.io.File
import java.io.FileOutputStream
import java.util.Calendar

class SavePictureDiaLog(private val context1: Context, private val activity: Activity, private val view: View) : Dialog(context1, R.style.MyDialog), View.OnClickListener {

    lateinit var line_queren: LinearLayout
    lateinit var lien_baocun: LinearLayout
    lateinit var textview_click: TextView
    var mPasswordCallback: PasswordCallback? = null

    init {
        val view1: View = LayoutInflater.from(getContext()).inflate(R.layout.savepictures_dialog, null)
        lien_baocun = view1.findViewById(R.id.lien_baocun)
        line_queren = view1.findViewById(R.id.line_queren)
        textview_click = view1.findViewById(R.id.textview_click)

        setContentView(view1)
        windowDeploy(0, 0)
        setCanceledOnTouchOutside(true)
        line_queren.setOnClickListener(this)
        lien_baocun.setOnClickListener(this)
        textview_click.setOnClickListener(this)

    }

    interface PasswordCallback {
        fun callback(password: String)
    }

    fun setType(passwordCallback: PasswordCallback?) {
        mPasswordCallback = passwordCallback
    }


    /**
     * Anchors the window to the bottom edge at full width and content height, with the
     * main_menu_animstyle window animation.
     */
    fun windowDeploy(x: Int, y: Int) {
        val window = window
        window!!.setGravity(Gravity.BOTTOM)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window.setWindowAnimations(R.style.main_menu_animstyle)
    }


    /**
     * Saving needs mounted external storage. Any failure there, including the exception thrown
     * when storage is not mounted, prints the stack trace, shows the failure toast and returns
     * before the success toast.
     */
    private fun saveViewToPic(view: View) {
        try {
            view.isDrawingCacheEnabled = true
            view.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
            view.setDrawingCacheBackgroundColor(Color.WHITE)
            val bitmap: Bitmap = loadBitmapFromView(view)
            try {
                if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                    val sdCard: File = Environment.getExternalStorageDirectory()
                    val calendar: Calendar = Calendar.getInstance()
                    // The file is named by the current millisecond count, so saves made in
                    // different milliseconds never overwrite each other.
                    val fileName: String = calendar.timeInMillis.toString() + ".png"
                    val targetFile: File = File(sdCard, fileName)
                    FileOutputStream(targetFile).use { outputStream ->
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream)
                        outputStream.flush()
                    }
                    val path: String = targetFile.absolutePath
                    // Broadcasting the file URI asks the media scanner to index the new image, so
                    // gallery apps can list it.
                    val intent: Intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    val uri: Uri = Uri.fromFile(targetFile)
                    intent.data = uri
                    context.sendBroadcast(intent)
                } else {
                    throw Exception("创建文件失败!")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                QuataLorConfigure.ShowToast(context, "保存失败")
                return
            }
            QuataLorConfigure.ShowToast(context, "保存手机成功")
        } catch (e: Exception) {
            // errors while capturing the view are ignored
        }

    }

    /**
     * Draws the view onto a white ARGB_8888 bitmap of the view's current size. A view with width
     * or height 0 makes createBitmap throw, and saveViewToPic's outer catch then swallows that
     * with no toast.
     */
    private fun loadBitmapFromView(v: View): Bitmap {
        val w: Int = v.width
        val h: Int = v.height
        val bmp: Bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val c: Canvas = Canvas(bmp)
        c.drawColor(Color.WHITE)
        v.draw(c)
        return bmp
    }

    override fun onClick(v: View) {
        // Clicks are matched by identity against the three views wired in init.
        if (v === line_queren) {
            dismiss()
        } else if (v === lien_baocun) {
            saveViewToPic(view)
            dismiss()
        } else if (v === textview_click) {
            // Math.random() is in [0, 1), so the result runs from 1 to 16. For example, 0.5 gives
            // 8 + 1 = 9.
            val i = (Math.random() * 16 + 1).toInt()
            if (mPasswordCallback != null) {
                mPasswordCallback!!.callback(i.toString() + "")
            }
            dismiss()
        }
    }

}
