/*
 * Adds pull-up "load more" to the SwipeRefresh base. dispatchTouchEvent records the raw Y on down
 * and on every move. On up, canLoad requires three things: the first child RecyclerView is
 * scrolled to within 100 px of its end, no load is running, and the finger moved up by at least
 * the touch slop. loadData then sets the loading flag before it calls the listener. Callers must
 * call setLoading(false) when loading ends, or no further load can start.
 */
package com.dl.quatalor.activity.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.AbsListView

import androidx.recyclerview.widget.RecyclerView

import com.dl.quatalor.R
import com.dl.quatalor.activity.receiver.SwipeRefresh

/**
 * 可上拉加载和下拉刷新的自定义控件
 * 加载更多适用于SwipeRefreshLayout
 */
class SwipeRefreshLayout2 @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : SwipeRefresh(context!!, attrs) {
    private var mListViewFooter: View
    private var isLoading: Boolean = false
    // down的位置
    private var mYDown: Int = 0
    // 手指移动时最近一次的位置
    private var mLastY: Int = 0
    /**
     * Minimum upward travel in pixels, taken from ViewConfiguration, before a gesture counts as a
     * pull-up.
     */
    private var mTouchSlop: Int = 0
    /**
     * Found lazily in onLayout. It stays null when the first child is not a RecyclerView, and then
     * isBottom returns false, so no load ever starts.
     */
    private var mListView: RecyclerView? = null
    private var mOnLoadListener: OnLoadListener? = null

    init {
        val configuration = ViewConfiguration.get(context)
        mTouchSlop = configuration.scaledTouchSlop
        mListViewFooter = LayoutInflater.from(context).inflate(
                R.layout.listview_footer, null, false)
    }

    /**
     * 在onLayout中获取RecyclerView对象，尚未获取时才调用
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int,
                          bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The lookup runs only until a RecyclerView is found; later layouts skip it.
        if (mListView == null) {
            getListView()
        }
    }

    /**
     * 获取RecyclerView对象
     */
    private fun getListView() {
        val childs = childCount
        if (childs > 0) {
            // Only the child at index 0 is examined.
            val childView = getChildAt(0)
            if (childView is RecyclerView) {
                mListView = childView
            }
        }
    }

    /**
     * 记录按下和移动的位置，抬起时判断是否加载更多
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // rawY is in screen coordinates, so scrolling the content does not change the
                // measured finger distance.
                mYDown = event.rawY.toInt()
                mLastY = mYDown
            }
            MotionEvent.ACTION_MOVE -> mLastY = event.rawY.toInt()
            MotionEvent.ACTION_UP -> if (canLoad()) {
                // 加载数据
                loadData()
            }
        }
        // Every event still goes to super, so the load check never consumes the gesture or blocks
        // the refresh handling.
        return super.dispatchTouchEvent(event)
    }

    /**
     * 是否可以加载更多,满足以下三个条件：
     * 1.已经到了最底部
     * 2.加载更多控件未在加载中(isLoading=false)
     * 3.手指上拉的距离>=TouchSlop
     *
     * @return 是否可以加载更多
     */
    private fun canLoad(): Boolean {
        return isBottom() && !isLoading && isPullUp()
    }

    /**
     * 判断是否到了最底部
     */
    fun isBottom(): Boolean {
        if (mListView != null && mListView!!.adapter != null) {
            // The 100 px margin counts "almost at the end" as the bottom: extent 800 + offset 1150
            // + 100 = 2050 >= range 2000 gives true.
            val d = mListView!!.computeVerticalScrollExtent() + mListView!!.computeVerticalScrollOffset() + 100
            return d >= mListView!!.computeVerticalScrollRange()
        }
        return false
    }

    /**
     * 是否是上拉操作
     */
    fun isPullUp(): Boolean {
        // Moving the finger up lowers Y, so down 900 and last 850 give 50, which passes when the
        // slop is 50 or less.
        return (mYDown - mLastY)   >= mTouchSlop
    }

    /**
     * 如果到了最底部,而且是上拉操作.监听器会调用onLoad()方法
     */
    private fun loadData() {
        // With no listener set, nothing happens and isLoading stays unchanged.
        if (mOnLoadListener != null) {
            // 设置状态
            setLoading(true)
            mOnLoadListener!!.onLoad()
        }
    }

    /**
     * @param loading 当前是否正在加载
     */
    fun setLoading(loading: Boolean) {
        isLoading = loading
        if (!isLoading) {
            // Clearing both positions makes their difference 0, so an old gesture cannot trigger a
            // load before the next down.
            mYDown = 0
            mLastY = 0
        }
    }

    /**
     * 设置加载更多的监听器
     */
    fun setOnLoadListener(loadListener: OnLoadListener?) {
        this.mOnLoadListener = loadListener
    }

    fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
    }

    /**
     * The AbsListView arguments are ignored; the check uses the last recorded touch positions and
     * the RecyclerView state.
     */
    fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        if (canLoad()) {
            // 加载数据
            loadData()
        }
    }

    /**
     * 加载更多的监听器
     */
    interface OnLoadListener {
        /**
         * 加载更多
         */
        fun onLoad()
    }
}
