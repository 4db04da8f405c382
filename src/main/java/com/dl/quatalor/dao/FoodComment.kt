package com.dl.quatalor.dao

//美食评论
class FoodComment {
    var id: Int = 0
    var shopid: Int = 0         //商家id
    var user_id: Int = 0        //用户id
    var user_name: String = ""      //用户名
    var user_image: String = ""     //用户头像
    /**
     * Defaults to 5 rather than 0, so an unset rating reads as the top score.
     */
    var star: Int = 5              //星级
    var time: String = ""           //评论时间
    var comment: String = ""        //评论
    var image: String = ""          //评论图片
    var content: String = ""       //商家回复
}
