/*
 * Holds one comment as nullable text fields plus an int reply target that defaults to -1. It is
 * Serializable, so a whole comment can be passed between components.
 */
package com.dl.quatalor.dao

import java.io.Serializable

//评论（动态评论 / 商家评论）
class PingLun : Serializable {
    var id: String? = null
    var user_id: String? = null
    var user_name: String? = null
    var user_image: String? = null
    var leve: String? = null            //用户等级
    var conten: String? = null          //评论内容
    var image: String? = null           //评论图片，多张以","分隔
    var time: String? = null
    var you_userid: Int = -1            //被回复人id，-1=不是回复
    var you_name: String? = null        //被回复人名字

    /**
     * Each property already has a generated getter with this JVM name, so JvmName renames these
     * functions (userIdOf and so on) to avoid the clash; Kotlin callers writing getUser_id() reach
     * them.
     */
    @JvmName("userIdOf") fun getUser_id() = user_id
    @JvmName("userNameOf") fun getUser_name() = user_name
    @JvmName("userImageOf") fun getUser_image() = user_image
    @JvmName("leveOf") fun getLeve() = leve
    @JvmName("contenOf") fun getConten() = conten
    @JvmName("timeOf") fun getTime() = time
    @JvmName("youUseridOf") fun getYou_userid() = you_userid
    @JvmName("youNameOf") fun getYou_name() = you_name
}
