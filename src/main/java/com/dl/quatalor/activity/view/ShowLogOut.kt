/*
 * Logs the user out, but only while `QuataLorConfigure.loginout` is set: it removes the current
 * user's push alias and local record, then opens `LoginActivity` with the username and error 1. It
 * finishes the calling activity unless that is `MainActivity`.
 */
package com.dl.quatalor.activity.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import cn.jpush.android.api.JPushInterface
import com.dl.quatalor.MainActivity
import com.dl.quatalor.activity.LoginActivity
import com.dl.quatalor.data.SQL
import com.dl.quatalor.service.QuataLorConfigure

class ShowLogOut(context:Context, activity: Activity, username: String) {

    init {


        if (QuataLorConfigure.loginout){//系统消息判断是不是要退出应用
            // The flag is cleared first, so a later construction does nothing until the flag is
            // set again.
            QuataLorConfigure.loginout=false
            val usr=QuataLorConfigure.userObj!!
            JPushInterface.deleteAlias(context,usr.id)
            SQL.rome_user(usr.id.toString())

            val loginIT= Intent(context, LoginActivity::class.java)
            loginIT.putExtra("username",username)
            loginIT.putExtra("error",1)
            context.startActivity(loginIT)
            if (activity !is MainActivity){
                activity.finish()
            }
        }
    }
}
