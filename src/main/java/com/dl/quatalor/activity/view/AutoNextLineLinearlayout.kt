/*
 * Arranges children in left-to-right rows that wrap once a child's right edge reaches the
 * container width. onMeasure measures each child unconstrained, computes its box and stores it in
 * map keyed by the view. onLayout only places children from that map, so it needs a prior measure
 * pass.
 */
package com.dl.quatalor.activity.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import java.util.Hashtable

class AutoNextLineLinearlayout : LinearLayout {

    /**
     * Maps each child view to its Position, written in onMeasure and read in onLayout.
     */
    var map: Hashtable<Any,Any> = Hashtable()

    var mLeft: Int = 0
    var mTop: Int = 0
    var mRight: Int = 0
    var mBottom: Int = 0

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    constructor(context: Context, horizontalSpacing: Int, verticalSpacing: Int) : super(context) {}

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        // 获取此容器的宽度
        val selfWidth = MeasureSpec.getSize(widthMeasureSpec)

        // 遍历所有子视图，计算每个子视图的位置
        val count = childCount
		mLeft = 0
		mRight = 0
		// The first row starts 5 pixels down, and each child sits 3 more below its row top.
		mTop = 5
		mBottom = 0
        var position :Position
        var lastH = 0


        var lastFirstChild :Int = 0
        var width: Int =0
        var measuredWidth:Int = 0
        var measureHeight = 0
        var rowHeight = 0
        for (i in 0 until count) {
            val childView = getChildAt(i)
            // Zero specs are UNSPECIFIED, so each child takes its own size whatever this
            // container's width is.
            childView.measure(0, 0)
            measuredWidth = childView.measuredWidth
            measureHeight = childView.measuredHeight
            // Running width of the current row's children, without padding or gaps; the wrap test
            // below uses this child's right edge instead.
            width += measuredWidth
            position = Position()

			// 当前控件左边位置
            mLeft = getPosition(i - lastFirstChild, i)
            mRight = mLeft + childView.measuredWidth

			// 如果当前宽度超过容器宽度则换行
            if (mRight >= selfWidth) {
                lastFirstChild = i
                width = measuredWidth
				mLeft = 0
				mRight = 0 + childView.measuredWidth
				// The new row's top is the previous row's top plus the tallest child's height in
				// that row plus 5.
				mTop = lastH + rowHeight + 5
				rowHeight = 0
            }
			rowHeight = maxOf(rowHeight, measureHeight)
			mBottom = mTop + 3 + childView.measuredHeight
			position.left = mLeft
			position.top = (mTop + 3)
			position.right = mRight
			position.bottom = mBottom
            lastH = mTop
            map.put(childView, position)
        }
		setMeasuredDimension(selfWidth, mBottom)
    }


    override fun generateDefaultLayoutParams(): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(0, 0)
    }

    override fun onLayout(
        changed: Boolean,
        l: Int,
        t: Int,
        r: Int,
        b: Int
    ) {
        val count = childCount
        for (i in 0 until count) {

            val childView = getChildAt(i)

            // A child with no stored Position makes the Elvis branch log and yield a non-Position,
            // so the check below skips it.
            val position = map[childView] as? Position ?: Log.i("app","error")


            if (position is Position) {

                childView.layout(
                    position.left, position.top,
                    position.right, position.bottom
                )

                continue
            }
        }

    }

    /**
     * 计算每个子View的左边位置
     */
    fun getPosition(i: Int, childIndex: Int): Int {
        var childIndex = childIndex
        // Recurses back i steps to the row's first child at paddingLeft, then adds each earlier
        // child's measured width plus 8.
        var lastL = 0
        if (i > 0) {
            childIndex = childIndex - 1
            lastL = this.getPosition(i - 1, childIndex)
            val localView = this.getChildAt(childIndex)
            val lastW = localView.measuredWidth
            lastL += lastW + 8
        } else {
            lastL = this.paddingLeft
        }

        return lastL
    }


    private inner class Position {
        var left: Int = 0
        var top: Int = 0
        var right: Int = 0
        var bottom: Int = 0
    }


}
