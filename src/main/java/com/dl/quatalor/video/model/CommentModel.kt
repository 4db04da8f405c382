/*
 * Declares a request for a video's comments, with paging-style parameters.
 */
package com.dl.quatalor.video.model

interface CommentModel {

    fun GetCommentList(userid: Int, token: String, videoid: Int, count: Int, number: Int, state: Boolean)
}
