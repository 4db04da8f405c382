/*
 * Adds load-more to SwipeRefresh. On layout it finds its ListView child, and dispatchTouchEvent
 * records finger Y positions. On finger-up, canLoad checks three things: the last row is visible,
 * no load is running, and the finger moved up by at least the touch slop. If all hold, it marks
 * loading, adds the footer and calls the listener. The caller must call setLoading(false) when
 * finished, or no later load can start.
 */
package com.dl.quatalor.activity.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ListView

import com.dl.quatalor.R
import com.dl.quatalor.activity.receiver.SwipeRefresh

/**
 * 可下拉刷新、上拉加载更多的控件（内容为ListView）
 * 列表滑到底部后手指上拉松开时回调OnLoadListener，加载中在列表底部显示listview_footer
 */
class SwipeRefreshLayout3 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SwipeRefresh(context, attrs) {
    /**
     * Inflated once, then added or removed as the list footer by setLoading.
     */
    private val mListViewFooter: View = LayoutInflater.from(context).inflate(R.layout.listview_footer, null, false)
    private var isLoading: Boolean = false
    /**
     * Raw screen Y at finger-down and at the latest move; their difference is the upward drag.
     */
    private var mYDown: Int = 0
    private var mLastY: Int = 0
    private val mTouchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop
    private var mListView: ListView? = null
    private var mOnLoadListener: OnLoadListener? = null

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Searches direct children only, and only until one is found; the first ListView is used
        // for every later check.
        if (mListView == null) {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child is ListView) {
                    mListView = child
                    break
                }
            }
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Only records positions; every event is still passed to super.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mYDown = event.rawY.toInt()
                mLastY = mYDown
            }
            MotionEvent.ACTION_MOVE -> mLastY = event.rawY.toInt()
            MotionEvent.ACTION_UP -> if (canLoad()) {
                loadData()
            }
        }
        return super.dispatchTouchEvent(event)
    }

    private fun canLoad(): Boolean {
        return isBottom() && !isLoading && isPullUp()
    }

    /** 最后一个条目已显示 */
    private fun isBottom(): Boolean {
        val listView = mListView ?: return false
        val adapter = listView.adapter ?: return false
        // Example: with an adapter count of 20, this is true only when lastVisiblePosition is 19;
        // an empty adapter never triggers a load.
        return adapter.count > 0 && listView.lastVisiblePosition == adapter.count - 1
    }

    private fun isPullUp(): Boolean {
        // Example: down at 800 and last at 780 with a slop of 16 gives 20 >= 16, so the drag
        // counts as a pull-up.
        return (mYDown - mLastY) >= mTouchSlop
    }

    private fun loadData() {
        // Without a listener nothing happens, and the loading flag stays false.
        if (mOnLoadListener != null) {
            setLoading(true)
            mOnLoadListener!!.onLoad()
        }
    }

    /**
     * @param loading 当前是否正在加载
     */
    fun setLoading(loading: Boolean) {
        // Repeating the current value does nothing, so the footer is never added or removed twice.
        if (loading == isLoading) return
        isLoading = loading
        if (isLoading) {
            mListView?.addFooterView(mListViewFooter)
        } else {
            mListView?.removeFooterView(mListViewFooter)
            // Zeroes the recorded drag until the next finger-down.
            mYDown = 0
            mLastY = 0
        }
    }

    fun setOnLoadListener(loadListener: OnLoadListener?) {
        this.mOnLoadListener = loadListener
    }

    interface OnLoadListener {
        fun onLoad()
    }
}
