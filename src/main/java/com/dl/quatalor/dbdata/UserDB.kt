/*
 * Stores the logged-in user as a LitePalSupport row, so LitePal maps these fields to table
 * columns.
 */
package com.dl.quatalor.dbdata

import org.litepal.crud.LitePalSupport

//本地保存的登录用户（LitePal 表）
class UserDB : LitePalSupport() {
    var userid: Int = 0
    var token: String = ""              //"-1"=已登出
    var username: String = ""
    var name: String = ""
    var image: String = ""
    var latitude: String = ""
    var longitude: String = ""
    var time: String = ""               //保存时间（毫秒）
}
