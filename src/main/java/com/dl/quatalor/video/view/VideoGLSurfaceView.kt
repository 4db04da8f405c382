/*
 * Provides a SurfaceView that stores a video address, a PlayVideoView and an index, and passes
 * itself to VideoPlayerInterface.instance.PlayVideoState to play. BoFang, surfaceCreated and
 * SetLoopVideo(true) make the same call. SetParameter must run before any of them, because each
 * one dereferences playvideoView and editcontext with !!.
 */
package com.dl.quatalor.video.view

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView

import com.quatalor.video.view.PlayVideoView

class VideoGLSurfaceView : SurfaceView, SurfaceHolder.Callback {

    var urlpath:String = ""                  //地址
    var index = 0                          //游标
    var playvideoView: PlayVideoView? = null
    var editcontext: Context? = null


    constructor(context: Context, attrs: AttributeSet) : super(context,attrs) {
        editcontext = context
        holder.addCallback(this)
    }
    //参数设置
    fun SetParameter(urlpath:String,playvideoView: PlayVideoView,index:Int){
        this.urlpath = urlpath
        this.playvideoView = playvideoView
        this.index = index
    }

    //列表播放
    fun BoFang(){
        VideoPlayerInterface.instance!!.PlayVideoState(editcontext!!,urlpath,this@VideoGLSurfaceView,playvideoView!!,index)
    }

    override fun surfaceCreated(holder: SurfaceHolder?) {
        VideoPlayerInterface.instance!!.PlayVideoState(editcontext!!,urlpath,this@VideoGLSurfaceView,playvideoView!!,index)

    }


    /**
     * Only true triggers playback again; false does nothing.
     */
    fun SetLoopVideo(islooping:Boolean){
        if(islooping){
            VideoPlayerInterface.instance!!.PlayVideoState(editcontext!!,urlpath,this@VideoGLSurfaceView,playvideoView!!,index)
        }
    }

    /**
     * Nothing is released when the surface is destroyed.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder?) {

    }
    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {

    }
}
