/*
 * Glide transformation that center-crops the image to the requested size, then repaints it through
 * a shader onto a pooled ARGB bitmap with rounded corners. Any corner not chosen through
 * setNeedCorner is squared off again. The radius and the corner flags make up the cache key,
 * equality and hash, so Glide caches each combination separately. Set the flags before handing the
 * transform to a request, since the key is read from them.
 */
package com.dl.quatalor.activity.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Glide圆角变换：图片先居中裁剪到目标大小，再按setNeedCorner指定的角画圆角（半径radius像素）
 */
class RoundedCornersTransform(context: Context, private val radius: Float) : BitmapTransformation() {
    /**
     * All four flags start false, so without a call to setNeedCorner every corner is drawn square.
     */
    private var isLeftTop = false
    private var isRightTop = false
    private var isLeftBottom = false
    private var isRightBottom = false

    /** 设置哪些角是圆角 */
    fun setNeedCorner(leftTop: Boolean, rightTop: Boolean, leftBottom: Boolean, rightBottom: Boolean) {
        isLeftTop = leftTop
        isRightTop = rightTop
        isLeftBottom = leftBottom
        isRightBottom = rightBottom
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        val width = source.width.toFloat()
        val height = source.height.toFloat()
        // The result matches the cropped size and keeps an alpha channel, so the pixels cut away
        // at rounded corners stay transparent.
        val result = pool.get(source.width, source.height, Bitmap.Config.ARGB_8888)
        result.setHasAlpha(true)
        val canvas = Canvas(result)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        canvas.drawRoundRect(RectF(0f, 0f, width, height), radius, radius, paint)
        // 不需要圆角的角画回直角
        if (!isLeftTop) canvas.drawRect(0f, 0f, radius, radius, paint)
        if (!isRightTop) canvas.drawRect(width - radius, 0f, width, radius, paint)
        if (!isLeftBottom) canvas.drawRect(0f, height - radius, radius, height, paint)
        if (!isRightBottom) canvas.drawRect(width - radius, height - radius, width, height, paint)
        canvas.setBitmap(null)
        // centerCrop can return the input itself; only an intermediate bitmap it created is
        // returned to the pool.
        if (source !== toTransform) {
            pool.put(source)
        }
        return result
    }

    private fun cacheKey(): String {
        // The parts are joined without separators; radius 8.0 with corners true, false, true,
        // false ends in "8.0truefalsetruefalse".
        return "com.dl.quatalor.activity.view.RoundedCornersTransform$radius$isLeftTop$isRightTop$isLeftBottom$isRightBottom"
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(cacheKey().toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?): Boolean {
        return other is RoundedCornersTransform && other.cacheKey() == cacheKey()
    }

    override fun hashCode(): Int {
        return cacheKey().hashCode()
    }
}
