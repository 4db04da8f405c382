/*
 * Draws white 5-pixel vertical lines across the full height of the view, placing each at a point
 * from tempPoints scaled from the range 0..maxprogress onto the view width. Callers set
 * maxprogress and the points through the setters. The lines appear on the next onDraw, since the
 * setters do not invalidate. Touches are consumed, and a finger release triggers a redraw.
 */
package com.dl.quatalor.video.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import java.util.ArrayList

class VideoSeekBar : View {
    private var tempPoints: ArrayList<Int>? = null
    private var maxprogress: Int? = null
    var paint: Paint? = null

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With no points nothing is drawn, and maxprogress is not read.
        if (tempPoints == null) {
            return
        }
        // This is float division, so width 1000 and maxprogress 300 give about 3.33 px per unit,
        // and point 100 lands at x=333. maxprogress must be set and non-zero before points
        // are set.
        val isp = width.toFloat() / maxprogress!!
        paint = Paint()
        paint!!.color = Color.parseColor("#ffffff")
        paint!!.strokeWidth = 5f
        // With a scale of 3.33, the points 0, 150 and 300 draw at x 0, 500 and 1000.
        for (sp in tempPoints!!) {
            canvas.drawLine(
                isp.toFloat() * sp,
                0f,
                isp.toFloat() * sp,
                height.toFloat(),
                paint!!
            )
        }
    }

    fun getTempPoints(): ArrayList<Int>? {
        return tempPoints
    }

    /**
     * The list reference is stored as given, so later changes to the caller's list show on the
     * next draw.
     */
    fun setTempPoints(tempPoints: ArrayList<Int>?) {
        this.tempPoints = tempPoints
    }

    fun getMaxprogress(): Int? {
        return maxprogress
    }

    /**
     * The nullable overload allows clearing the value, after which onDraw throws if points are
     * set.
     */
    fun setMaxprogress(maxprogress: Int?) {
        this.maxprogress = maxprogress
    }

    fun setProgressBars(tempPoints: ArrayList<Int>) {
        this.tempPoints = tempPoints
    }

    /**
     * An Int argument resolves to this non-null overload.
     */
    fun setMaxprogress(maxprogress: Int) {
        this.maxprogress = maxprogress
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.action) {
            // Returning true on DOWN keeps the gesture, so the MOVE and UP events arrive here.
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                return true
            }
            MotionEvent.ACTION_UP -> {
                invalidate()
                return true
            }
        }
        // Other actions, such as cancel, fall through to the default View handling.
        return super.onTouchEvent(event)
    }
}
