/*
 * Declares the two data requests a video presenter asks its model to make.
 */
package com.quatalor.video.model

interface  VideoModel {
    fun  GetVideoList(count:Int,number:Int,refresh:Boolean);

    fun  VideoRecordCommentItem( id:Int,  token:String,   count:Int,
                                  number:Int,   commentid:Int,refresh:Boolean);
}
