/*
 * Clips an image view's drawing to a rectangle whose top two corners are rounded and whose bottom
 * two are square. Each constructor fills the same corner-radius array, and onDraw builds a path
 * from it and the current size, clips the canvas, then lets the base class draw the image inside
 * that clip.
 */
package com.dl.quatalor.activity.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.dl.quatalor.service.QuataLorConfigure

class RoundedImageView : AppCompatImageView {

    /**
     * Eight radii in x,y pairs for the top-left, top-right, bottom-right and bottom-left corners;
     * only the first four entries are non-zero.
     */
    private val rids: FloatArray

    constructor(context: Context) : super(context) {
        rids = floatArrayOf(QuataLorConfigure.dip2px1(getContext(), 6f).toFloat(), QuataLorConfigure.dip2px1(getContext(), 6f).toFloat(), QuataLorConfigure.dip2px1(getContext(), 6f).toFloat(), QuataLorConfigure.dip2px1(getContext(), 6f).toFloat(), 0f, 0f, 0f, 0f)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        rids = floatArrayOf(QuataLorConfigure.dip2px1(getContext(), 6f).toFloat(), QuataLorConfigure.dip2px1(getContext(), 6f).toFloat(), QuataLorConfigure.dip2px1(getContext(), 6f).toFloat(), QuataLorConfigure.dip2px1(getContext(), 6f).toFloat(), 0f, 0f, 0f, 0f)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        rids = floatArrayOf(QuataLorConfigure.dip2px1(getContext(), 6f).toFloat(), QuataLorConfigure.dip2px1(getContext(), 6f).toFloat(), QuataLorConfigure.dip2px1(getContext(), 6f).toFloat(), QuataLorConfigure.dip2px1(getContext(), 6f).toFloat(), 0f, 0f, 0f, 0f)
    }

    override fun onDraw(canvas: Canvas) {
        val path = Path()
        val w = this.width
        val h = this.height
        // The path is rebuilt on every draw from the current width and height, so the clip follows
        // size changes.
        path.addRoundRect(RectF(0f, 0f, w.toFloat(), h.toFloat()), rids, Path.Direction.CW)
        canvas.clipPath(path)
        super.onDraw(canvas)
    }
}
