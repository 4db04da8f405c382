/*
 * Renders the current frame of an external OES texture as a quad that fills the viewport. The
 * constructor compiles and links one two-shader program and looks up its attribute and uniform
 * handles. Each draw call binds the texture, feeds the fixed vertex and texture-coordinate
 * buffers, uploads the caller's 4x4 texture matrix and draws four vertices as a triangle strip.
 * Subclasses change only the texture coordinates passed to the constructor, so a rotated variant
 * reuses the same program and vertices. The vertex shader multiplies each texture coordinate by
 * that matrix before the fragment shader samples, so the image follows whatever transform the
 * caller passes in.
 */
package com.dl.quatalor.video.view

import android.opengl.GLES11Ext
import android.opengl.GLES20
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * Draws an external OES texture (frames of a SurfaceTexture) over the whole viewport, with the
 * SurfaceTexture's transform matrix applied. Must be built and used on the GL thread.
 */
open class DirectDrawer(private val textureId: Int, texCoords: FloatArray = TEX_COORDS) {
    /**
     * Direct, native-ordered buffers let GL read the floats as written; they are built once and
     * reused by every draw.
     */
    private val vertexBuffer = toBuffer(VERTICES)
    private val texCoordBuffer = toBuffer(texCoords)
    private val program: Int
    private val positionHandle: Int
    private val texCoordHandle: Int
    private val texMatrixHandle: Int

    /**
     * The attribute and uniform names looked up here must match the shader sources in the
     * companion object, otherwise the lookup yields -1.
     */
    init {
        program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER))
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER))
        GLES20.glLinkProgram(program)
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition")
        texCoordHandle = GLES20.glGetAttribLocation(program, "aTexCoord")
        texMatrixHandle = GLES20.glGetUniformLocation(program, "uTexMatrix")
    }

    /** mtx is the 4x4 matrix from SurfaceTexture.getTransformMatrix for the latched frame. */
    fun draw(mtx: FloatArray) {
        GLES20.glUseProgram(program)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId)
        GLES20.glEnableVertexAttribArray(positionHandle)
        // A stride of 8 bytes is two 4-byte floats per vertex, so each 8-element array supplies
        // exactly the 4 vertices drawn below.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer)
        GLES20.glEnableVertexAttribArray(texCoordHandle)
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer)
        GLES20.glUniformMatrix4fv(texMatrixHandle, 1, false, mtx, 0)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        // Disabling the arrays after drawing leaves no attribute array enabled for other drawing
        // on the same context.
        GLES20.glDisableVertexAttribArray(positionHandle)
        GLES20.glDisableVertexAttribArray(texCoordHandle)
    }

    companion object {
        private const val VERTEX_SHADER = "attribute vec4 aPosition;\n" +
                "attribute vec4 aTexCoord;\n" +
                "uniform mat4 uTexMatrix;\n" +
                "varying vec2 vTexCoord;\n" +
                "void main() {\n" +
                "  gl_Position = aPosition;\n" +
                "  vTexCoord = (uTexMatrix * aTexCoord).xy;\n" +
                "}"
        private const val FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "varying vec2 vTexCoord;\n" +
                "uniform samplerExternalOES sTexture;\n" +
                "void main() {\n" +
                "  gl_FragColor = texture2D(sTexture, vTexCoord);\n" +
                "}"

        /** Full-viewport quad as a triangle strip: bottom-left, bottom-right, top-left, top-right. */
        private val VERTICES = floatArrayOf(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f)

        /** Texture corners matching VERTICES, image upright. */
        val TEX_COORDS = floatArrayOf(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f)

        /**
         * Allocates 4 bytes per float and rewinds to position 0 so GL reads from the first value:
         * the 8 floats of VERTICES become a 32-byte buffer.
         */
        private fun toBuffer(values: FloatArray): FloatBuffer {
            val buffer = ByteBuffer.allocateDirect(values.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
            buffer.put(values).position(0)
            return buffer
        }

        private fun loadShader(type: Int, source: String): Int {
            val shader = GLES20.glCreateShader(type)
            GLES20.glShaderSource(shader, source)
            GLES20.glCompileShader(shader)
            return shader
        }
    }
}
