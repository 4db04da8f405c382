/*
 * A post with its author, text, images, video, location and counters, plus its comments as a raw
 * fastjson JSONArray. Each explicit setter carries a put-prefixed JVM name because a JVM setter of
 * the same name is already generated for its var. Java callers therefore see both setX and putX,
 * and both assign the same field.
 */
package com.dl.quatalor.dao

import com.alibaba.fastjson.JSONArray

//动态
class Dynamic {
    var id: Int = 0
    var userid: Int = 0
    var user_name: String? = null
    var user_image: String? = null
    var user_level: Int = 0
    var content: String? = null
    var image: String? = null           //图片，多张以","分隔
    var url_mp4: String? = null         //视频地址
    var city: String? = null            //"-1"=不显示位置
    var thumbs: Int = 0                 //点赞数
    var browse: Int = 0                 //浏览数
    var comment: Int = 0                //评论数
    var agree: Int = 0                  //0=未点赞
    var time: String? = null
    /**
     * Kept as an unparsed JSONArray; each element is read by whoever displays the comments.
     */
    var comment_list: JSONArray? = null

    /**
     * Renamed for the JVM only; from Kotlin, both this function and plain property assignment set
     * id.
     */
    @JvmName("putId") fun setId(id: Int) { this.id = id }
    @JvmName("putUserid") fun setUserid(userid: Int) { this.userid = userid }
    @JvmName("putUser_name") fun setUser_name(user_name: String?) { this.user_name = user_name }
    @JvmName("putUser_image") fun setUser_image(user_image: String?) { this.user_image = user_image }
    @JvmName("putUser_level") fun setUser_level(user_level: Int) { this.user_level = user_level }
    @JvmName("putContent") fun setContent(content: String?) { this.content = content }
    @JvmName("putImage") fun setImage(image: String?) { this.image = image }
    @JvmName("putUrl_mp4") fun setUrl_mp4(url_mp4: String?) { this.url_mp4 = url_mp4 }
    @JvmName("putCity") fun setCity(city: String?) { this.city = city }
    @JvmName("putThumbs") fun setThumbs(thumbs: Int) { this.thumbs = thumbs }
    @JvmName("putBrowse") fun setBrowse(browse: Int) { this.browse = browse }
    @JvmName("putComment") fun setComment(comment: Int) { this.comment = comment }
    @JvmName("putAgree") fun setAgree(agree: Int) { this.agree = agree }
    @JvmName("putTime") fun setTime(time: String?) { this.time = time }
}
