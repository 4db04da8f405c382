/*
 * Connects a VideoHandle view to a VideoModelImp. Each request call creates the model on first use
 * and forwards its arguments. The model's four result callbacks are passed straight on to the
 * view.
 */
package com.quatalor.video.presenter

import com.quatalor.video.model.VideoModel
import com.quatalor.video.model.VideoModelImp
import com.quatalor.video.view.VideoHandle

class VideoPresenterImp<T : Any> constructor(videoHandle: VideoHandle<T>) : VideoPresenter<T>{
    var videoHandle: VideoHandle<T>
    /**
     * Stays null until the first request; the model keeps this presenter as its callback target.
     */
    var videomodel: VideoModel? = null

    init {
        this.videoHandle = videoHandle
    }

    override fun GetVideoList(count: Int, number: Int,refresh: Boolean) {
        if(videomodel==null){
            videomodel= VideoModelImp(this);
        }
        videomodel!!.GetVideoList(count,number,refresh);
    }

    override fun VideoRecordCommentItem(id: Int, token: String, count: Int, number: Int, commentid: Int,refresh: Boolean) {
        if(videomodel==null){
            videomodel= VideoModelImp(this);
        }
        videomodel!!.VideoRecordCommentItem(id,token,count,number,commentid,refresh);
    }


    /**
     * Runs on the main thread, because the model observes its results there.
     */
    override fun SuccessList(newlist: ArrayList<T>,refresh: Boolean) {
        videoHandle.SuccessList(newlist,refresh)
    }

    override fun Fail(message: String) {
        videoHandle.Fail(message)
    }

    override fun LoginFailure() {
        videoHandle.LoginFailure()
    }

    override fun onError(message: String) {
        videoHandle.onError(message)
    }

}
