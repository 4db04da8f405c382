/*
 * Declares network actions for collecting videos and comments, following users and posting
 * comments; each one takes a numeric id and a token.
 */
package com.dl.quatalor.video.model

/**
 * 收藏的界面
 */
interface CollectionModel {
    //视频收藏接口
    fun VideoCollection(id: Int, token: String, videoid: String)

    //视频关注接口
    fun VideoFollow(id: Int, token: String, youuserid: String)

    //评论的接口
    fun VideoReplyComment(id: Int, token: String, videoid: String, comment: String)

    fun VideoReplyCommentItem(
        id: Int,
        token: String,
        commentid: String,
        comment: String,
        youid: String
    )

    //收藏评论的接口
    fun VideoCollectionComment(id: Int, token: String, commentid: String)
}
