/*
 * Holds one user's profile, login token, location and balances as mutable fields with empty or
 * zero defaults. SQL copies some of these fields into a stored record and back.
 */
package com.dl.quatalor.dao

//用户信息
class UserObj {
    var id: Int = 0        // 用户id
    var token: String = ""//登录标识
    var name: String = "" //用户昵称
    var image: String = "" //头像
    var sex: Int = 0 //性别（0=男，1=女，2=保密）
    var username: String = ""
    var location_state: Int = 0//	0=未定位，1=已定位
    var latitude: String = "" //用户纬度
    var longitude: String = ""//用户经度
    var signature: String = ""//用户签名
    var level: Int = 0 //	用户等级（0=未认证，1=已认证）
    var address: String = ""//活动地址
    var url_mall: String = ""//商城订单地址
    var city: String = ""//城市
    var foodnewnub: Int = 0 //今日新增食物数量
    var money: Double = 0.0//余额
    var money1: Double = 0.0//视频余额
    @JvmName("idOf") fun getId() = id
    @JvmName("tokenOf") fun getToken() = token
    @JvmName("usernameOf") fun getUsername() = username
    @JvmName("latitudeOf") fun getLatitude() = latitude
    @JvmName("longitudeOf") fun getLongitude() = longitude
    @JvmName("moneyOf") fun getMoney() = money
}
