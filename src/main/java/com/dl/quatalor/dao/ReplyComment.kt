/*
 * Holds one reply entry: ids, names and avatar strings of two users, a time string, content text
 * and an integer author field.
 */
package com.dl.quatalor.dao

class ReplyComment {

   var item_id:Int=0
   var item_user_id:Int=0
   var item_youuser_id:Int=0
   var item_user_name:String=""//评论人名字
   var item_user_image:String=""//评论人头像
   var item_youuser_name:String=""//回复人名字
   var item_youuser_image:String=""//回复人头像
   var item_time=""//时间
   var item_content:String="" //评论内容
   var author=0

}
