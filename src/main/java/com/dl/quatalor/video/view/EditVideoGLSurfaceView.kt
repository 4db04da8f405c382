/*
 * Plays a video file through OpenGL ES 2.0. When the GL surface is created, it makes an external
 * OES texture, wraps it in a SurfaceTexture and a Surface, and hands that Surface and urlpath to
 * the shared MediaPlayerInterface player, which it then starts. Each decoded frame fires
 * onFrameAvailable, which requests a render because the view redraws only when dirty. onDrawFrame
 * then latches the frame with updateTexImage and passes the texture transform matrix to
 * DirectDrawer. SetParameter has to run before the surface is created, since urlpath is read
 * there, and pausing the view stops and releases the shared player.
 */
package com.dl.quatalor.video.view

import android.content.Context
import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import android.view.Surface

import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class EditVideoGLSurfaceView(context: Context, attrs: AttributeSet) :
    GLSurfaceView(context, attrs), GLSurfaceView.Renderer,
    SurfaceTexture.OnFrameAvailableListener {
    var mTextureID = 0
    var mSurface: SurfaceTexture? = null
    var mDirectDrawer: DirectDrawer? = null
    var surface: Surface? = null
    var urlpath = ""
    var boolean = true

    var screenHeight = 0
    var screenWidth = 0
    var yy= 0
    var xx = 0
    private var editcontext:Context ?= null
    fun getEditcontext(): Context? {
        return editcontext
    }

    fun setEditcontext(editcontext: Context?) {
        this.editcontext = editcontext
    }

    init {
        setEditcontext(context)
        // Create an OpenGL ES 2.0 context
        setEGLContextClientVersion(2)
        setRenderer(this)
        // With RENDERMODE_WHEN_DIRTY, onDrawFrame runs only after requestRender, which
        // onFrameAvailable issues once per decoded frame.
        renderMode = RENDERMODE_WHEN_DIRTY
    }
    fun SetParameter(urlpath: String){
        this.urlpath = urlpath
    }
    /**
     * Width and height are replaced by the real surface size on the next onSurfaceChanged, while
     * xx and yy stay as the viewport origin for every draw.
     */
    fun SetWidthHeight(x:Int,y:Int,width:Int,height:Int){
        xx = x
        yy = y
        screenWidth = width
        screenHeight = height
    }
    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        GLES20.glViewport(xx, yy, width, height)
        screenWidth = width
        screenHeight = height
    }
    override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {
        GLES20.glClearColor(0f, 0f, 0f, 0f)

        // Releases any previous Surface and SurfaceTexture, so a recreated GL surface does not
        // keep the old pair alive alongside the new one.
        surface?.release()
        mSurface?.release()
        mTextureID = createTextureID()
        mSurface = SurfaceTexture(mTextureID)
        mSurface!!.setOnFrameAvailableListener(this)
        surface =
            Surface(mSurface)
        mDirectDrawer =
            DirectDrawer(mTextureID)


        // The player renders its decoded frames into this Surface, so they arrive in mTextureID.
        // urlpath must already hold the source here.
        MediaPlayerInterface.getInstance().initMediaPlayer(
            urlpath,surface!!)

        // PlayVideo prepares synchronously on this GL thread and starts playback only for a player
        // not yet prepared.
        MediaPlayerInterface.getInstance().PlayVideo()


    }
    override fun onPause() {
        super.onPause()
        MediaPlayerInterface.getInstance().doStopPlayer()
    }
    override fun onDrawFrame(gl: GL10) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        GLES20.glViewport(xx, yy, screenWidth, screenHeight)
        // Latches the newest frame into mTextureID; this must run on the GL thread that created
        // the texture.
        mSurface!!.updateTexImage()
        val mtx = FloatArray(16)
        // The 4x4 column-major transform that maps the frame's texture coordinates for sampling,
        // hence the 16 floats.
        mSurface!!.getTransformMatrix(mtx)
        mDirectDrawer!!.draw(mtx)
    }

    /**
     * Creates one texture on the GL_TEXTURE_EXTERNAL_OES target that a SurfaceTexture writes into.
     * External textures take only nearest or linear filtering and clamp-to-edge wrapping, with no
     * mipmaps.
     */
    private fun createTextureID(): Int {
        val texture = IntArray(1)
        GLES20.glGenTextures(1, texture, 0)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture[0])
        GLES20.glTexParameterf(
            GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
            GL10.GL_TEXTURE_MIN_FILTER,
            GL10.GL_LINEAR.toFloat()
        )
        GLES20.glTexParameterf(
            GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
            GL10.GL_TEXTURE_MAG_FILTER,
            GL10.GL_LINEAR.toFloat()
        )
        GLES20.glTexParameteri(
            GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
            GL10.GL_TEXTURE_WRAP_S,
            GL10.GL_CLAMP_TO_EDGE
        )
        GLES20.glTexParameteri(
            GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
            GL10.GL_TEXTURE_WRAP_T,
            GL10.GL_CLAMP_TO_EDGE
        )
        return texture[0]
    }

    /**
     * The player may call this on a thread other than the GL thread; requestRender only schedules
     * a draw there.
     */
    override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
       this.requestRender()
    }
}
