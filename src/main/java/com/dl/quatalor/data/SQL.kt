/*
 * Keeps the logged-in user in the local LitePal table UserDB. SaveUser inserts or updates the row
 * for a userid and stamps it with the current time. Select_User turns the most recently stamped
 * row back into a UserObj. rome_user marks a row as logged out. Each method catches exceptions and
 * only logs them, so callers never see a failure.
 */
package com.dl.quatalor.data

import android.util.Log
import com.dl.quatalor.dao.UserObj
import com.dl.quatalor.dbdata.UserDB
import org.litepal.LitePal

object SQL {
    //保存用户
    fun SaveUser(userObj: UserObj) {
        try {
            var userDB = UserDB()
            userDB.userid = userObj.id
            userDB.token = userObj.token
            userDB.username = userObj.username
            userDB.name = userObj.name
            userDB.image = userObj.image
            userDB.latitude = userObj.latitude
            userDB.longitude = userObj.longitude
            // The timestamp is stored as text; Select_User sorts on this column to pick the most
            // recent login.
            userDB.time = System.currentTimeMillis().toString()
            var table_sele = UserDB().javaClass
            // The userid is bound as a query parameter; if several rows match, only the first one
            // is updated.
            var list = LitePal.where(
                "userid=? ",
                userDB.userid.toString()
            ).find(table_sele)
            if (list != null && list.size > 0) {
                list.get(0).token = userDB.token
                list.get(0).username = userDB.username
                list.get(0).name = userDB.name
                list.get(0).image = userDB.image
                list.get(0).latitude = userDB.latitude
                list.get(0).longitude = userDB.longitude
                list.get(0).time = userDB.time
                // Calling save on a record loaded from the table updates that row instead of
                // inserting a new one.
                list.get(0).save()
            } else {
                userDB.save()
            }
        } catch (e: Exception) {
            Log.v("OkHttp22", "保存用户！" + e)
        }


    }


    //查询当前用户，得到用户个人信息
    fun Select_User(): UserObj? {
        var user: UserObj? = null
        try {
            var table_sele = UserDB().javaClass
            // Sorting by time ascending puts the newest row last, so list.size - 1 selects it.
            var list = LitePal.order("time").find(table_sele)
            if (list != null && list.size > 0) {
                // Only id, token, username and image are copied; name and location keep their
                // UserObj defaults.
                user = UserObj()
                user.id = list.get(list.size - 1).userid
                user.token = list.get(list.size - 1).token
                user.username = list.get(list.size - 1).username
                user.image = list.get(list.size - 1).image
            } else
                user = null
        } catch (e: Exception) {
            user = null
            Log.v("OkHttp22", "用户查询error>>" + e)
        }
        return user
    }

    //用户登出取消登录标识
    fun rome_user(userid: String) {
        try {
            var list = LitePal.where(
                "userid=? ",
                userid.toString()
            ).find(UserDB().javaClass)
            // With no matching row, get(0) throws; the catch below logs it and nothing changes.
            if (list != null && list.get(0) != null) {
                // A token of "-1" marks the row as logged out, but Select_User can still return
                // this row with that token.
                list.get(0).token = "-1"
                list.get(0).save()
            }
        } catch (e: Exception) {
            Log.e("app", "注销用户error>>" + e)
        }
    }

}
