/*
 * Declares generic callbacks that report the result of fetching videos: a list of items of type T,
 * a login failure, or an error message.
 */
package com.quatalor.video.view

import java.util.ArrayList

/**
 * 视频处理接口
 * */
interface VideoHandle<T> {
    fun onError(message: String)//获取视频失败
    fun LoginFailure()//视频登陆失败
    fun Fail(message: String)//获取视频失败
    fun SuccessList(newlist: ArrayList<T>, refresh: Boolean)//获取视频成功
}
