package com.quatalor.video.presenter

/**
 * Passes requests from the view to the model and carries the model's results, failures, login loss
 * and errors back to the view.
 */
interface VideoPresenter<T> {
    fun  SuccessList(newlist:ArrayList<T>,refresh: Boolean);
    fun  Fail(message: String);
    fun  LoginFailure();
    fun  onError(message: String);
    fun  GetVideoList(count:Int,number:Int,refresh:Boolean);
    fun  VideoRecordCommentItem( id:Int,  token:String,   count:Int,
                                 number:Int,   commentid:Int,refresh:Boolean);

}
