/*
 * Passes comment-list requests to a lazily created CommentModelImp, which is given this presenter
 * and calls back into it. Each callback is forwarded to the CommentView unchanged.
 */
package com.dl.quatalor.video.presenter

import com.dl.quatalor.dao.VideoComment
import com.dl.quatalor.video.model.CommentModel
import com.dl.quatalor.video.model.CommentModelImp
import com.dl.quatalor.video.view.CommentView

import java.util.ArrayList

class CommentPresenterImp(var commentview:CommentView):CommentPresenter {
    /**
     * Typed as the CommentModel interface but only ever assigned a CommentModelImp here; it is
     * created once and reused for every page request.
     */
    var commentModel:CommentModel?=null
    override fun GetCommentList(userid: Int, token: String, videoid: Int, count: Int,number:Int,refresh:Boolean) {
        if (commentModel==null){
            commentModel= CommentModelImp(this)
        }
        commentModel!!.GetCommentList(userid, token, videoid, count,number,refresh)
    }

    /**
     * refresh and type come from the model's response handling and are passed on unaltered.
     */
    override fun SuccessList(newlist: ArrayList<VideoComment>,refresh:Boolean,type:Int) {
        commentview.SuccessList(newlist,refresh,type)
    }

    override fun Fail(message: String) {
        commentview.Fail(message)
    }

    override fun LoginFailure() {
        commentview.LoginFailure()
    }

    override fun onError(message: String) {
        commentview.onError(message)
    }

    override fun NubmerCount(count: Int) {
        commentview.NubmerCount(count)
    }
}
