package com.dl.quatalor.dao

import java.io.Serializable

/**
 * Serializable, so any added field must also be serializable.
 */
class VideoComment : Serializable {
    var id: Int = 0  //评论id
    var user_name: String = ""          //  用户名
    var user_image: String = ""       //  用户头像
    var time: String = ""       //  评论时间
    var author: Int = 0    //    0=普通用户，1=官方用户
    var content: String = ""       //  评论内容
    var thumbs: Int = 0        //   点赞数量
    /**
     * Like flag (0 or 1), separate from the thumbs total.
     */
    var comment_state: Int = 0        //  0= 未点赞，1=已点赞
    var comment: Int = 0     //    评论数量
    var video_state: Int = 0             //0=显示原创作者，1=不显示原创作者
    var reply_commentcount: Int = 0 //回复评论总数量
    var browse: Int = 0  //浏览量

}
