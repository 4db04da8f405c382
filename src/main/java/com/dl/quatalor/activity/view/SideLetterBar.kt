/*
 * Draws a vertical index bar of 28 labels, "@", A to Z and "#", each in an equal slice of the
 * bar's height. dispatchTouchEvent maps the touch's y position to a label index. While the finger
 * is down it tells the listener whenever the index changes, marks that label in choose so onDraw
 * paints it red and bold, and shows the optional overlay TextView with the letter. Lifting the
 * finger or cancelling clears choose, hides the overlay and swaps the background back.
 */
package com.dl.quatalor.activity.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import com.dl.quatalor.R

/**
 * 带浮层字母提示的侧面字母栏
 */
class SideLetterBar : View {
    private var onLetterChangedListener: OnLetterChangedListener? = null

    /**
     * Index of the highlighted label, or -1 when none is highlighted; dispatchTouchEvent writes it
     * and onDraw reads it.
     */
    private var choose = -1

    private val paint = Paint()
    /**
     * Optional floating text that echoes the touched letter; when it is null, touches still reach
     * the listener.
     */
    private var overlay: TextView? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
    }

    fun setOverlay(overlay: TextView?) {
        this.overlay = overlay
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Slices use integer division: a view 570 px tall leaves 560, so each label gets 560/28 =
        // 20 px, and label i has its baseline at 20*(i+1), from 20 for "@" to 560 for "#".
        val height = height - 10
        val width = width // 获取对应宽度
        val singleHeight = height / sideBarLetters.size// 获取每一个字母的高度

        for (i in sideBarLetters.indices) {
            // Size, colour and anti-aliasing are set on every pass because the reset at the end of
            // the loop clears them.
            paint.setTextSize(resources.getDimension(R.dimen.side_letter_bar_letter_size))
            paint.color = resources.getColor(R.color.black)
            paint.setAntiAlias(true)
            if (i == choose) {
                paint.color = resources.getColor(R.color.rp_msg_red)
                paint.isFakeBoldText = true
            }
            // Centres each label horizontally by subtracting half its measured width from the
            // middle.
            val xPos = width / 2 - paint.measureText(sideBarLetters[i]) / 2
            val yPos = (singleHeight * i + singleHeight).toFloat()
            canvas.drawText(sideBarLetters[i], xPos, yPos, paint)
            // The reset clears the red colour and bold face, so only the chosen label is
            // highlighted.
            paint.reset()
        }

    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val action = event.action
        val y = event.y// 获取在字母栏中点击的Y轴坐标
        val oldChoose = choose
        val listener = onLetterChangedListener
        // This uses the full height, so in a 560 px bar a touch at y 100 gives 100/560*28 = 5,
        // which is "E". toInt truncates toward zero, so y -5 gives -0.25, then 0, which is "@";
        // larger out-of-range values are dropped by the check below.
        val c = (y / height * sideBarLetters.size).toInt()// 利用Y点击坐标/字母栏总高度，获取对应的下标。

        when (action) {
            // Ends the touch: the selection, highlight and overlay are all cleared.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                setBackgroundResource(R.drawable.sidebar_up_bg)
                choose = -1
                invalidate()
                if (overlay != null) {
                    overlay!!.setVisibility(View.GONE)
                }
            }

            else -> {
                setBackgroundResource(R.drawable.sidebar_down_bg)
                // Fires only when the index changes, so moving inside one slice does not repeat
                // the callback. Without a listener nothing is highlighted and no overlay is shown.
                if (oldChoose != c && listener != null) {
                    if (c >= 0 && c < sideBarLetters.size) {
                        listener.onLetterChanged(sideBarLetters[c])
                        choose = c
                        invalidate()
                        if (overlay != null) {
                            overlay!!.setVisibility(View.VISIBLE)
                            overlay!!.setText(sideBarLetters[c])
                        }
                    }
                }
            }
        }
        // Every event is consumed and super.dispatchTouchEvent is never called, so this view keeps
        // receiving moves after ACTION_DOWN, and onTouchEvent and any click listeners are never
        // reached.
        return true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return super.onTouchEvent(event)
    }

    fun setOnLetterChangedListener(onLetterChangedListener: OnLetterChangedListener?) {
        this.onLetterChangedListener = onLetterChangedListener
    }

    /**
     * 接口定义了监听
     */
    interface OnLetterChangedListener {
        fun onLetterChanged(letter: String)
    }

    companion object {
        /**
         * The order of this array defines the index-to-label mapping used both for drawing and for
         * touches.
         */
        private val sideBarLetters = arrayOf(
            "@", "A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
            "T", "U", "V", "W", "X", "Y", "Z", "#"
        )
    }
}
