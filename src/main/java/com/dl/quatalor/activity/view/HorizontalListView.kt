package com.dl.quatalor.activity.view

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ListAdapter
import android.widget.Scroller
import java.util.LinkedList

/**
 * 横向滚动的列表：按adapter创建可见条目，手指拖动/快速滑动滚动，点击条目回调OnItemClickListener
 */
class HorizontalListView : AdapterView<ListAdapter> {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var mAdapter: ListAdapter? = null
    // 第一个可见条目之前的位置 / 最后一个可见条目之后的位置
    private var mLeftViewIndex = -1
    private var mRightViewIndex = 0
    private var mCurrentX = 0
    private var mNextX = 0
    private var mMaxX = Int.MAX_VALUE
    private var mDisplayOffset = 0
    private var mDataChanged = false
    private val mScroller = Scroller(context)
    private val mRemovedViewQueue = LinkedList<View>()

    private val mDataObserver = object : DataSetObserver() {
        override fun onChanged() {
            mDataChanged = true
            invalidate()
            requestLayout()
        }

        override fun onInvalidated() {
            onChanged()
        }
    }

    private val mGesture = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            mScroller.forceFinished(true)
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            mScroller.fling(mNextX, 0, -velocityX.toInt(), 0, 0, mMaxX, 0, 0)
            requestLayout()
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            mNextX += distanceX.toInt()
            requestLayout()
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (e.x >= child.left && e.x < child.right && e.y >= child.top && e.y < child.bottom) {
                    val position = mLeftViewIndex + 1 + i
                    performItemClick(child, position, mAdapter!!.getItemId(position))
                    break
                }
            }
            return true
        }
    })

    override fun getAdapter(): ListAdapter? = mAdapter

    override fun setAdapter(adapter: ListAdapter?) {
        mAdapter?.unregisterDataSetObserver(mDataObserver)
        mAdapter = adapter
        mAdapter?.registerDataSetObserver(mDataObserver)
        initView()
        removeAllViewsInLayout()
        requestLayout()
    }

    override fun getSelectedView(): View? = null

    override fun setSelection(position: Int) {}

    private fun initView() {
        mLeftViewIndex = -1
        mRightViewIndex = 0
        mDisplayOffset = 0
        mCurrentX = 0
        mNextX = 0
        mMaxX = Int.MAX_VALUE
        mScroller.forceFinished(true)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val adapter = mAdapter
        // 高度不固定时取第一个条目的高度
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null && adapter.count > 0) {
            val child = adapter.getView(0, mRemovedViewQueue.poll(), this)
            if (child.layoutParams == null) {
                child.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            }
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            mRemovedViewQueue.offer(child)
            setMeasuredDimension(measuredWidth, resolveSize(child.measuredHeight + paddingTop + paddingBottom, heightMeasureSpec))
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (mAdapter == null) return
        if (mDataChanged) {
            // 数据变化后按当前滚动位置重建条目
            val oldCurrentX = mCurrentX
            initView()
            removeAllViewsInLayout()
            mNextX = oldCurrentX
            mDataChanged = false
        }
        if (mScroller.computeScrollOffset()) {
            mNextX = mScroller.currX
        }
        if (mNextX <= 0) {
            mNextX = 0
            mScroller.forceFinished(true)
        }
        if (mNextX >= mMaxX) {
            mNextX = mMaxX
            mScroller.forceFinished(true)
        }
        val dx = mCurrentX - mNextX
        removeNonVisibleItems(dx)
        fillList(dx)
        positionItems(dx)
        mCurrentX = mNextX
        if (!mScroller.isFinished) {
            post { requestLayout() }
        }
    }

    private fun addAndMeasureChild(child: View, viewPos: Int) {
        val params = child.layoutParams ?: LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        addViewInLayout(child, viewPos, params, true)
        child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(height - paddingTop - paddingBottom, MeasureSpec.AT_MOST))
    }

    private fun fillList(dx: Int) {
        val rightChild: View? = getChildAt(childCount - 1)
        fillListRight(rightChild?.right ?: 0, dx)
        val leftChild: View? = getChildAt(0)
        fillListLeft(leftChild?.left ?: 0, dx)
    }

    private fun fillListRight(rightEdge: Int, dx: Int) {
        val adapter = mAdapter!!
        var edge = rightEdge
        while (edge + dx < width && mRightViewIndex < adapter.count) {
            val child = adapter.getView(mRightViewIndex, mRemovedViewQueue.poll(), this)
            addAndMeasureChild(child, -1)
            edge += child.measuredWidth
            if (mRightViewIndex == adapter.count - 1) {
                mMaxX = Math.max(mCurrentX + edge - width, 0)
            }
            mRightViewIndex++
        }
    }

    private fun fillListLeft(leftEdge: Int, dx: Int) {
        val adapter = mAdapter!!
        var edge = leftEdge
        while (edge + dx > 0 && mLeftViewIndex >= 0) {
            val child = adapter.getView(mLeftViewIndex, mRemovedViewQueue.poll(), this)
            addAndMeasureChild(child, 0)
            edge -= child.measuredWidth
            mLeftViewIndex--
            mDisplayOffset -= child.measuredWidth
        }
    }

    private fun removeNonVisibleItems(dx: Int) {
        var child: View? = getChildAt(0)
        while (child != null && child.right + dx <= 0) {
            mDisplayOffset += child.measuredWidth
            mRemovedViewQueue.offer(child)
            removeViewInLayout(child)
            mLeftViewIndex++
            child = getChildAt(0)
        }
        child = getChildAt(childCount - 1)
        while (child != null && child.left + dx >= width) {
            mRemovedViewQueue.offer(child)
            removeViewInLayout(child)
            mRightViewIndex--
            child = getChildAt(childCount - 1)
        }
    }

    private fun positionItems(dx: Int) {
        if (childCount > 0) {
            mDisplayOffset += dx
            var left = mDisplayOffset
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                val childWidth = child.measuredWidth
                child.layout(left, paddingTop, left + childWidth, paddingTop + child.measuredHeight)
                left += childWidth
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val handled = super.dispatchTouchEvent(ev)
        return mGesture.onTouchEvent(ev) || handled
    }
}
