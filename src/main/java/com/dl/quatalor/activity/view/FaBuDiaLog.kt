/*
 * Shows a full-width dialog at the bottom of the screen with three entries, using
 * main_menu_animstyle for its window animation. Each entry first dismisses the dialog. lien_pyquan
 * then starts FabuDongTaiActivity with extra type "0", lien_paishe starts VideoShotActivity, and
 * line_queren only closes the dialog. Activities are started from the activity passed in.
 */
package com.dl.quatalor.activity.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout

import com.dl.quatalor.R
import com.dl.quatalor.activity.FabuDongTaiActivity
import com.dl.quatalor.activity.VideoShotActivity

class FaBuDiaLog(var context1: Context, private val activity: Activity) :
    Dialog(context1, R.style.MyDialog), View.OnClickListener {
    lateinit var lien_pyquan: LinearLayout
    lateinit var line_queren: LinearLayout
    lateinit var lien_paishe: LinearLayout

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dongtai_dialog, null)
        lien_pyquan = view.findViewById(R.id.lien_pyquan)
        line_queren = view.findViewById(R.id.line_queren)
        lien_paishe = view.findViewById(R.id.lien_paishe)
        setContentView(view)
        windowDeploy(0, 0)
        setCanceledOnTouchOutside(true)
        line_queren!!.setOnClickListener(this)
        lien_pyquan!!.setOnClickListener(this)
        lien_paishe!!.setOnClickListener(this)
    }

    fun windowDeploy(x: Int, y: Int) {
        val window = window
        // 设置显示位置
        window.setGravity(Gravity.BOTTOM)
        // 设置宽高
        window.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        // 设置窗口弹出动画
        window.setWindowAnimations(R.style.main_menu_animstyle)

    }

    /**
     * Entries are matched by view identity against the three inflated views; any other view does
     * nothing.
     */
    override fun onClick(v: View) {
        if (v == line_queren) {
            dismiss()
        } else if (v == lien_pyquan) {
            dismiss()
            val intent = Intent(context1, FabuDongTaiActivity::class.java)
            // type is sent as the string "0", so the receiving activity must read it as a String
            // extra.
            intent.putExtra("type", "0")
            activity.startActivity(intent)
        } else if (v == lien_paishe) {
            dismiss()
            val intent = Intent(context, VideoShotActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
