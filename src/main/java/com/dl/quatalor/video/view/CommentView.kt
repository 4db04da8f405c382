package com.dl.quatalor.video.view

import com.dl.quatalor.dao.VideoComment

import java.util.ArrayList

/**
 * Callbacks for comment results; SuccessList brings the list with the refresh flag and a type code.
 */
interface CommentView {
    fun onError(message: String)
    fun SuccessList(newlist: ArrayList<VideoComment>, refresh: Boolean, type: Int)
    fun LoginFailure()

    fun NubmerCount(count: Int)
    fun Fail(message: String)

}
