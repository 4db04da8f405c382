/*
 * Declares the callbacks a view receives for video playback state changes, playback errors, and
 * each frame's image and duration.
 */
package com.quatalor.video.view

import com.dl.quatalor.dao.VideoBean

interface PlayVideoView {
    fun Play(current: Int)
    fun Start()
    fun Stop(bean : VideoBean)
    fun Paused()
    fun End()
    fun ManualEnd()//手动结束
    fun Error(message: String)
    fun onFrameInfoListener(image: String?, duration: Int)
}
