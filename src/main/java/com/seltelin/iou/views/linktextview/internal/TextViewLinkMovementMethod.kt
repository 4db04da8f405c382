/*
 * Runs a TextView's clickable spans on touch, and swallows touches that land well past the nearest
 * character.
 */
package com.seltelin.iou.views.linktextview.internal

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * @Desc TextView链接Span点击之间的处理类
 *
 */

class TextViewLinkMovementMethod : LinkMovementMethod() {

    private var sInstance: TextViewLinkMovementMethod? = null

    override fun onTouchEvent(widget: TextView?, buffer: Spannable?, event: MotionEvent?): Boolean {

        val action = event!!.getAction()

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            var x = event.getX().toInt()
            var y = event.getY().toInt()

            // Shifts the touch into text-layout coordinates by removing padding and adding scroll.
            x -= widget!!.getTotalPaddingLeft()
            y -= widget.getTotalPaddingTop()

            x += widget.getScrollX()
            y += widget.getScrollY()

            val layout = widget.getLayout()
            val line = layout.getLineForVertical(y)
            val off = layout.getOffsetForHorizontal(line, x.toFloat())
            val left = layout.getPrimaryHorizontal(off).toInt()

            // Width of the text's first character, used as the hit margin past the nearest
            // character's start.
            val widthX = if (widget.text.isNotEmpty()) widget.paint.measureText(widget.text[0].toString()).toInt() else 0

            // Example: with left 30 and widthX 12, x 50 is past 42, so the touch is consumed with
            // no click, as on blank space after a short line.
            if (x > left + widthX) return true

            val links = buffer!!.getSpans(off, off, ClickableSpan::class.java)

            if (links.size != 0) {
                // DOWN is consumed too, so the base method does not act between press and release.
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget)
                }
                return true
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }

    fun getInstance(): TextViewLinkMovementMethod {
        if (sInstance == null)
            sInstance = TextViewLinkMovementMethod()

        return sInstance as TextViewLinkMovementMethod
    }
}
