package com.dl.quatalor.dao

import java.io.Serializable

class VideoBean : Serializable {
    var id: Int = 0
    var fabulous: Int = 0     //点赞量
    var comment: Int = 0      //   评论量
    /**
     * Share count is a String defaulting to "0", unlike the Int like and comment counts.
     */
    var share_nub: String = "0"      //  分享量
    var number: String = ""      //   封面数量
    var user_name: String = ""   //  用户名
    var user_image: String = ""   //  用户头像
    var user_id: Int = 0         //   用户id
    var collection_state: Int = 0  // 收藏状态 0=未收藏，1=已收藏
    var title: String = ""     //   标题
    var content: String = ""       //  内容
    var video_image: String = ""      //  video 封面图
    var video_url: String = ""       // 视频地址
    var follow_state: Int = 0     // 关注状态
}
