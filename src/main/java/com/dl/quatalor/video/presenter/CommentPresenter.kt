/*
 * Declares the comment-list request and the callbacks that carry its outcome: the parsed list with
 * its refresh flag and type, the total count, or a failure.
 */
package com.dl.quatalor.video.presenter

import com.dl.quatalor.dao.VideoComment

import java.util.ArrayList

interface CommentPresenter {
    fun GetCommentList(userid: Int, token: String, videoid: Int, count: Int,number:Int,refresh:Boolean)
    fun SuccessList(newlist: ArrayList<VideoComment>,refresh:Boolean,type:Int)
    fun Fail(message:String)
    fun LoginFailure()
    fun onError(message: String)

    fun NubmerCount(count:Int)
}
