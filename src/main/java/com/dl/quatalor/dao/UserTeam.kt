package com.dl.quatalor.dao

class UserTeam {
    var user_id: Int = 0            //        用户id
    var user_name: String = ""  //用户昵称
    var user_image: String = ""  //用户头像
    var user_level: Int = 0          //用户等级
    var user_phone: String = ""  //用户手机号
    /**
     * Registration time is kept as a string and not parsed here.
     */
    var user_time: String = ""  //用户注册时间
}
