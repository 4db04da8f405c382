/*
 * Presents a bottom sheet with a close option and a logout option. Logout removes the push alias
 * and the stored user record for the current user, then starts LoginActivity with the username
 * passed as an extra. It then finishes the tracked activities and finally clears the global user
 * object. Tapping outside the sheet closes it.
 */
package com.dl.quatalor.activity.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout

import cn.jpush.android.api.JPushInterface

import com.dl.quatalor.R
import com.dl.quatalor.activity.LoginActivity
import com.dl.quatalor.data.SQL
import com.dl.quatalor.manager.ActivityManager
import com.dl.quatalor.service.QuataLorConfigure

class LogoutLoginDiaLog(var context1: Context, private val activity: Activity) : Dialog(context1, R.style.MyDialog), View.OnClickListener {
    lateinit var line_queren: LinearLayout // 关闭弹窗
    lateinit var lien_paishe: LinearLayout // 退出登录
    /**
     * Pins the window to the bottom at full width and wrap-content height, with the menu animation
     * style.
     */
    fun windowDeploy(x: Int, y: Int) {
        val window = window
        window!!.setGravity(Gravity.BOTTOM) // 此处可以设置dialog显示的位置
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) //设置window布局
        window.setWindowAnimations(R.style.main_menu_animstyle) // 添加动画
    }

    override fun onClick(v: View) {
        when (v) {
            line_queren -> {
                dismiss()
            }
            // QuataLorConfigure.userObj must be non-null here. It is read three times and set to
            // null only at the end, so moving that assignment earlier would make the later reads
            // throw.
            lien_paishe -> {
                dismiss()
                JPushInterface.deleteAlias(context1, QuataLorConfigure.userObj!!.id)
                SQL.rome_user(QuataLorConfigure.userObj!!.id.toString()) // 删除用户
                val localIntent = Intent(context1, LoginActivity::class.java)
                localIntent.putExtra("username", QuataLorConfigure.userObj!!.username)
                activity.startActivity(localIntent)
                ActivityManager.finishAllActivity()
                QuataLorConfigure.userObj = null
            }
        }
    }

    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.logout_dialog1, null)
        line_queren = rootView.findViewById(R.id.line_queren)
        lien_paishe = rootView.findViewById(R.id.lien_paishe)
        setContentView(rootView!!)
        windowDeploy(0, 0)
        setCanceledOnTouchOutside(true) // 外部点击退出
        line_queren.setOnClickListener(this) // 关闭弹窗
        lien_paishe.setOnClickListener(this) // 退出登录
    }
}
