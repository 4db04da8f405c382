/*
 * Glide bitmap transformation that crops a bitmap to a centred circle and can draw a stroked ring
 * on its edge. transform passes the source to circleCrop, which cuts a centred square, paints it
 * through a BitmapShader as a filled circle, then strokes the border if a paint was built. The
 * output size comes from the source, not from outWidth or outHeight.
 */
package com.dl.quatalor.video

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest

class GlideCircleWithBorder : BitmapTransformation {

    private// 花框的宽度 单位px
    /**
     * Set to density times the dp argument; stays 0 with the no-arg constructor.
     */
    var mBorderWidth: Float = 0.toFloat()
    /**
     * Null with the no-arg constructor, so no ring is drawn.
     */
    private var mBorderPaint: Paint? = null

    constructor() {}

    constructor(borderWidth: Int, borderColor: Int) {
        this.mBorderWidth = Resources.getSystem().displayMetrics.density * borderWidth

        this.mBorderPaint = Paint()
        this.mBorderPaint!!.isDither = true
        this.mBorderPaint!!.isAntiAlias = true
        this.mBorderPaint!!.color = borderColor
        this.mBorderPaint!!.style = Paint.Style.STROKE
        this.mBorderPaint!!.strokeWidth = this.mBorderWidth
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        return circleCrop(pool, toTransform)!!
    }

    private fun circleCrop(pool: BitmapPool, source: Bitmap?): Bitmap? {
        if (source == null) {
            return null
        }
        // Example: a 200x300 source with an 8 px border gives size 200 and size1 (200 - 4).toInt()
        // = 196.
        val size = Math.min(source.width, source.height).toFloat()
        val size1 = (size - mBorderWidth / 2).toInt()

        // The square is centred, so for 200x300 and size1 196 it starts at x 2, y 52.
        val squared = Bitmap.createBitmap(source, (source.width - size1) / 2, (source.height - size1) / 2, size1, size1)

        // Reuses a pooled ARGB_8888 bitmap of the target size; if the pool yields none, a new one
        // is created below.
        var result = pool[size1, size1, Bitmap.Config.ARGB_8888]

        if (result == null) {
            result = Bitmap.createBitmap(size1, size1, Bitmap.Config.ARGB_8888)
        }
        val canvas = Canvas(result)
        val paint = Paint()
        paint.shader = BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.isAntiAlias = true
        val r = size1 / 2f
        canvas.drawCircle(r, r, r, paint)
        if (mBorderPaint != null) {
            // The stroke is centred on its path, so pulling the radius in by half the width keeps
            // it inside the bitmap: r 98 and width 8 give radius 94, covering 90 to 98.
            val borderRadius = r - mBorderWidth / 2
            canvas.drawCircle(r, r, borderRadius, mBorderPaint!!)
        }
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
    }
}
