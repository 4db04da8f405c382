/*
 * Draws a horizontal track centred vertically and a rounded white thumb whose x position is
 * progress scaled into the width left after the thumb, and turns touch down and move events into a
 * new progress value. Progress changes from outside through setProgress, which can slide the thumb
 * with an animator, and from touches, which cancel any running slide, claim the gesture from the
 * parent and call the listener. Only touch-driven changes reach the listener; setProgress redraws
 * without notifying it.
 */
package com.dl.quatalor.video.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat

/**
 * 视频帧条上的拖动进度：一条 lineHeight 高的底条和一个可拖动的白色竖条。
 * Progress runs from 0 to PROGRESS_MAX (the video length in ms); dragging reports each new value.
 */
class TouchProgressView : View {
    /**
     * Upper end of progress; onDraw treats 0 or less as 1 so it never divides by zero.
     */
    private var progressMax = 100
    private var progress = 0
    private var lineHeight = 0
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    /**
     * The thumb is 4 dp wide, converted to pixels with the screen density.
     */
    private val thumbWidth = resources.displayMetrics.density * 4
    private var animator: ValueAnimator? = null
    private var listener: OnProgressChangedListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        linePaint.color = Color.parseColor("#33000000")
        thumbPaint.color = Color.WHITE
    }

    fun setPROGRESS_MAX(max: Int) {
        progressMax = max
        invalidate()
    }

    fun setLineHeight(height: Int) {
        lineHeight = height
        invalidate()
    }

    /** colorRes is a color resource id. */
    fun setLineColor(colorRes: Int) {
        linePaint.color = ContextCompat.getColor(context, colorRes)
        invalidate()
    }

    /** Moves the bar to progress, sliding there over 200 ms when animate is true. */
    fun setProgress(progress: Int, animate: Boolean) {
        // A running slide is cancelled first so an old animator stops writing progress before the
        // new value is set.
        animator?.cancel()
        if (animate) {
            // Starts from the value currently shown, so a call made during a slide continues from
            // where the thumb is.
            animator = ValueAnimator.ofInt(this.progress, progress).setDuration(200)
            animator!!.addUpdateListener {
                this.progress = it.animatedValue as Int
                invalidate()
            }
            animator!!.start()
        } else {
            this.progress = progress
            invalidate()
        }
    }

    fun GetProgress(): Int {
        return progress
    }

    fun setOnProgressChangedListener(listener: OnProgressChangedListener?) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val top = (height - lineHeight) / 2f
        canvas.drawRect(0f, top, width.toFloat(), top + lineHeight, linePaint)
        val max = if (progressMax > 0) progressMax else 1
        // The thumb's left edge runs from 0 to width minus thumbWidth: with width 400, thumbWidth
        // 8 and progress 50 of 100 it sits at 392 * 50 / 100 = 196.
        val x = (width - thumbWidth) * progress.coerceIn(0, max) / max
        rect.set(x, 0f, x + thumbWidth, height.toFloat())
        canvas.drawRoundRect(rect, thumbWidth / 2, thumbWidth / 2, thumbPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Stops a scrolling parent from taking over the drag, so the move events keep
                // arriving here.
                parent?.requestDisallowInterceptTouchEvent(true)
                animator?.cancel()
                // Inverse of the onDraw mapping with the touch taken as the thumb's centre: width
                // 400, thumbWidth 8 and x 200 give (200 - 4) / 392 = 0.5, so progress 50 of 100;
                // touches past either end clamp to 0 or progressMax.
                val fraction = ((event.x - thumbWidth / 2) / (width - thumbWidth)).coerceIn(0f, 1f)
                val newProgress = (fraction * progressMax).toInt()
                // Moves report only when the value changes, but a down always reports, even when
                // it lands on the current value.
                if (newProgress != progress || event.action == MotionEvent.ACTION_DOWN) {
                    progress = newProgress
                    invalidate()
                    listener?.onProgressChanged(this, progress)
                }
            }
        }
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true
    }

    interface OnProgressChangedListener {
        fun onProgressChanged(seekbar: View?, progress: Int)
    }
}
