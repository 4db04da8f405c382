/*
 * Declares the requests a collection presenter accepts: collecting a video, following a user,
 * commenting, replying, and collecting a comment. It also declares the success, failure,
 * login-failure and error callbacks it exposes.
 */
package com.dl.quatalor.video.presenter

interface CollectionPresenter {
    fun VideoCollection(id: Int, token: String, videoid: String)
    fun VideoFollow(id: Int, token: String, youuserid: String)
    fun VideoReplyComment(id: Int, token: String, videoid: String, comment:String)
    fun VideoReplyCommentItem(id: Int, token: String, commentid: String, comment: String,youid:String)
    fun VideoCollectionComment(id: Int, token: String, commentid: String)



    fun Success(type:Int)
    fun Fail(message:String)
    fun LoginFailure()
    fun onError(message: String)
}
