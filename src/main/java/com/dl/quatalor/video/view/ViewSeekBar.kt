/*
 * Draws white vertical lines at the tempPoints positions, scaled from 0..maxprogress onto the view
 * width, in the same way as VideoSeekBar. It has no touch handling, so it only redraws when
 * invalidated by other code.
 */
package com.dl.quatalor.video.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import java.util.ArrayList

class ViewSeekBar : View {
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
        // Null points skip drawing entirely.
        if (tempPoints == null) {
            return
        }
        // The division keeps fractions, so width 1000 over maxprogress 300 gives 3.33 px per unit.
        // maxprogress must be set whenever tempPoints is non-null, or this line throws, and
        // non-zero, or the scale is not finite.
        val isp = width.toFloat() / maxprogress!!
        // A new Paint is built on every draw and replaces the field.
        paint = Paint()
        paint!!.color = Color.parseColor("#ffffff")
        paint!!.strokeWidth = 5f
        // Each point becomes a line from the top to the bottom of the view, at x = scale × point.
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
     * The list is stored by reference, not copied.
     */
    fun setTempPoints(tempPoints: ArrayList<Int>?) {
        this.tempPoints = tempPoints
    }

    fun getMaxprogress(): Int? {
        return maxprogress
    }

    fun setMaxprogress(maxprogress: Int?) {
        this.maxprogress = maxprogress
    }

    fun setProgressBars(tempPoints: ArrayList<Int>) {
        this.tempPoints = tempPoints
    }

    /**
     * A non-null Int argument picks this overload over the nullable one.
     */
    fun setMaxprogress(maxprogress: Int) {
        this.maxprogress = maxprogress
    }
}
