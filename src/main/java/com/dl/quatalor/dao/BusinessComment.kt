/*
 * Mutable fields for one review of a shop: the reviewer, text, images, star rating, counts and the
 * shop reviewed; each starts as zero or null.
 */
package com.dl.quatalor.dao

//用户对商家的评论
class BusinessComment {
    var id: Int = 0
    var userid: Int = 0
    var username: String? = null
    var userimage: String? = null
    var user_level: Int = 0
    var content: String? = null
    var image: String? = null           //评论图片，多张以","分隔
    var star: Int = 0                   //星级
    var volume: Int = 0
    var thumbs: Int = 0                 //点赞数
    var shopid: Int = 0
    var shopname: String? = null
    var shopimage: String? = null
    var time: String? = null
}
