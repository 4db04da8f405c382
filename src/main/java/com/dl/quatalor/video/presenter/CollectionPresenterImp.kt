/*
 * Relays collection, follow, comment and reply requests from a view to one lazily built
 * CollectionModelImp, and forwards each result callback to the view unchanged. Each request method
 * creates the model on first use, passing this presenter to it, then delegates with the same
 * arguments. The callbacks only pass values through to CollectionView.
 */
package com.dl.quatalor.video.presenter

import com.dl.quatalor.video.model.CollectionModelImp
import com.dl.quatalor.video.view.CollectionView

class CollectionPresenterImp(var collectionView:CollectionView):CollectionPresenter {

    /**
     * Null until the first request; after that, every request method reuses the same instance, so
     * the field is shared across all five operations.
     */
    var collectionmodelImp:CollectionModelImp?=null

    override fun VideoCollection(id: Int, token: String, videoid: String) {
        if (collectionmodelImp==null){
            collectionmodelImp=CollectionModelImp(this)
        }
        collectionmodelImp!!.VideoCollection(id, token, videoid)
    }

    override fun VideoFollow(id: Int, token: String, youuserid: String) {
        if (collectionmodelImp==null){
            collectionmodelImp=CollectionModelImp(this)
        }
        collectionmodelImp!!.VideoFollow(id,token,youuserid)
    }

    override fun VideoReplyComment(id: Int, token: String, videoid: String, comment: String) {
        if (collectionmodelImp==null){
            collectionmodelImp=CollectionModelImp(this)
        }
        collectionmodelImp!!.VideoReplyComment(id,token,videoid,comment)
    }

    override fun VideoReplyCommentItem(id: Int, token: String, commentid: String, comment: String,youid:String) {
        if (collectionmodelImp==null){
            collectionmodelImp=CollectionModelImp(this)
        }
        collectionmodelImp!!.VideoReplyCommentItem(id,token,commentid,comment,youid)
    }

    override fun VideoCollectionComment(id: Int, token: String, commentid: String) {
        if (collectionmodelImp==null){
            collectionmodelImp=CollectionModelImp(this)
        }
        collectionmodelImp!!.VideoCollectionComment(id,token,commentid)
    }

    /**
     * The type integer is handed on as received; this class does not interpret it.
     */
    override fun Success(type:Int) {
        collectionView.Success(type)
    }

    override fun Fail(message: String) {
        collectionView.Fail(message)
    }

    override fun LoginFailure() {
        collectionView.LoginFailure()
    }

    override fun onError(message: String) {
        collectionView.onError(message)
    }
}
