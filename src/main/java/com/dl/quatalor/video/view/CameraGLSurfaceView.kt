/*
 * Shows the camera preview through OpenGL ES 2.0, acting both as its own renderer and as the frame
 * listener of the SurfaceTexture the camera writes into. When the GL surface is created, it makes
 * an external OES texture, wraps it in a SurfaceTexture, builds the DirectDrawer1 that draws it,
 * and opens the camera. Once the surface size is known, it starts the preview into that
 * SurfaceTexture. Each new camera frame calls requestRender, and since rendering only happens on
 * demand, onDrawFrame latches the frame and draws it with its transform matrix; pausing the view
 * also stops the camera.
 */
package com.dl.quatalor.video.view

import android.content.Context
import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.util.AttributeSet

import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * 相机预览
 */
class CameraGLSurfaceView(
    var context1: Context,
    attrs: AttributeSet?
) : GLSurfaceView(
    context1, attrs
), SurfaceTexture.OnFrameAvailableListener, GLSurfaceView.Renderer {
    var mTextureID = 0
    var mSurface: SurfaceTexture? = null
    var mDirectDrawer: DirectDrawer1? = null

    var width1 = 0
    var height1 = 0

    override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
        requestRender()
    }

    override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f)
        // A recreated GL context gets a new texture, so the old SurfaceTexture is released before
        // it is replaced.
        mSurface?.release()
        mTextureID = createTextureID()
        mSurface = SurfaceTexture(mTextureID)
        mSurface!!.setOnFrameAvailableListener(this)
        mDirectDrawer = DirectDrawer1(mTextureID)
        CameraInterface.getInstance()!!.doOpenCamera()
    }

    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        width1 = width;
        height1 = height;
        GLES20.glViewport(0, 0, width, height)
        // onSurfaceCreated has already set mSurface by this point; the check keeps a resize from
        // restarting a preview that is already running.
        if (!CameraInterface.getInstance()!!.isPreviewing) {
            CameraInterface.getInstance()!!.doStartPreview(mSurface)
        }
    }

    override fun onPause() {
        super.onPause()
        CameraInterface.getInstance()!!.doStopCamera()
    }

    override fun onDrawFrame(gl: GL10) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        // updateTexImage loads the newest camera frame into mTextureID, and it has to run here on
        // the GL thread that owns that texture.
        mSurface!!.updateTexImage()
        val mtx = FloatArray(16)
        mSurface!!.getTransformMatrix(mtx)
        GLES20.glViewport(0, 0, width, height)
        mDirectDrawer!!.draw(mtx)
    }

    fun setmmm(index:Int){

    }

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

    init {
        setEGLContextClientVersion(2)
        setRenderer(this)
        renderMode = RENDERMODE_WHEN_DIRTY
    }
}
