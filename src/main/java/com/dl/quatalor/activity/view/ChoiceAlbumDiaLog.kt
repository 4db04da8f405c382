/*
 * Bottom sheet with three rows: one opens the multi-photo gallery picker, one opens the camera
 * through TakePhotoUtil, and one only closes the sheet. The init block inflates the layout, sends
 * all three rows to the shared onClick and calls windowDeploy to place the window. open_Xiangce
 * counts the images already in FabuDongTaiActivity.stringimage so that the total picked never goes
 * above nine.
 */
package com.dl.quatalor.activity.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.dl.quatalor.R
import com.dl.quatalor.activity.FabuDongTaiActivity
import com.dl.quatalor.service.QuataLorConfigure
import com.kongzue.takephoto.TakePhotoUtil
import com.tangxiaolv.telegramgallery.GalleryActivity
import com.tangxiaolv.telegramgallery.GalleryConfig

/**
 * The camera helper and the gallery picker are both started from activity, not from the dialog's
 * context.
 */
class ChoiceAlbumDiaLog(private val context1:Context,private val activity:AppCompatActivity): Dialog(context1, R.style.MyDialog),View.OnClickListener {
    lateinit var lien_pyquan: LinearLayout //打开相册
    lateinit var line_queren:LinearLayout //确定LinearLayout
    lateinit var  lien_xiangji:LinearLayout //相机

    init {
        val inflate = LayoutInflater.from(context).inflate(R.layout.choice_album_dialog, null)
        lien_pyquan = inflate.findViewById(R.id.lien_pyquan)
        line_queren = inflate.findViewById(R.id.line_queren)
        lien_xiangji = inflate.findViewById(R.id.lien_xiangji)
        setContentView(inflate)
        windowDeploy(0,0)
        // Tapping outside the sheet closes it and does nothing else.
        setCanceledOnTouchOutside(true)
        line_queren.setOnClickListener(this)
        lien_pyquan.setOnClickListener(this)
        lien_xiangji.setOnClickListener(this)
    }

    //设置窗口显示
    fun windowDeploy(x: Int, y: Int) {
        var window: Window? = window //得到窗口
        // Places the window at the bottom edge at full width with height fitted to the layout,
        // then applies the menu animation style.
        window!!.setGravity(Gravity.BOTTOM) //设置窗口显示位置
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window!!.setWindowAnimations(R.style.main_menu_animstyle)
    }

    override fun onClick(v: View) {
        // Every click closes the sheet first, so the camera or gallery opens after the sheet is
        // gone.
        dismiss()
        if (v == line_queren) {
            dismiss()
        } else if (v == lien_pyquan) {
           open_Xiangce()
        } else if (v == lien_xiangji) {
            TakePhotoUtil.getInstance(activity).doOpenCamera()
        }
    }

    //打开照片库
    fun open_Xiangce(){
        // The picker limit is nine minus the images already attached: with 3 in stringimage the
        // picker allows 6, with none it allows 9, and with exactly 9 a toast is shown and the
        // picker does not open.
        var max = 9
        if (FabuDongTaiActivity.stringimage!!.size != 0 ) {
            if (FabuDongTaiActivity.stringimage!!.size == 9) {
               QuataLorConfigure.ShowToast(context,"最多选择9张照片")

                return
            } else {
                max = 9 - FabuDongTaiActivity.stringimage!!.size
            }
        }
        val config = GalleryConfig.Build()
            .limitPickPhoto(max)
            .singlePhoto(false)
            .hintOfPick("最多只能选择9张图片")
            .filterMimeTypes(arrayOf())
            .build()
        GalleryActivity.openActivity(activity, 2, config)
    }

}
