/*
 * Turns a LinearLayoutManager into a pager that shows one item per page. A PagerSnapHelper snaps
 * the scroll to single children, and an optional OnViewPagerListener is told about pages.
 * scrollVerticallyBy stores the last vertical delta in mDrift. onChildViewDetachedFromWindow later
 * reads mDrift to tell the listener which way a released page left. When scrolling goes idle,
 * onScrollStateChanged reports the snapped child, but only if its position differs from
 * StartVideIndex.
 */
package com.dl.quatalor.activity.view

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

class DouYinLayoutManager : LinearLayoutManager, RecyclerView.OnChildAttachStateChangeListener {

    private var pagerSnapHelper: PagerSnapHelper? = null
    private var onViewPagerListener: OnViewPagerListener? = null

    constructor(context: Context) : super(context){
        pagerSnapHelper = PagerSnapHelper()
    }
    /**
     * The snap helper is created in each constructor, since onAttachedToWindow and
     * onScrollStateChanged use it with !!.
     */
    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(
            context,
            orientation,
            reverseLayout
    ) {
        pagerSnapHelper = PagerSnapHelper()
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        // Registers this manager for the RecyclerView's child attach and detach events, which
        // drive the two callbacks below.
        view.addOnChildAttachStateChangeListener(this)
        pagerSnapHelper!!.attachToRecyclerView(view)
        super.onAttachedToWindow(view)
    }

    override fun canScrollVertically(): Boolean {
        return super.canScrollVertically()
    }

    private var mDrift = 0
    override fun scrollVerticallyBy(
            dy: Int,
            recycler: RecyclerView.Recycler,
            state: RecyclerView.State
    ): Int {

        // Only the latest delta is kept; a positive dy scrolls toward later positions.
        mDrift = dy
        return super.scrollVerticallyBy(dy, recycler, state)
    }

    override fun onScrollStateChanged(state: Int) {

        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            // With no snap target, for example when there are no children, nothing is reported.
            val snapView: View = pagerSnapHelper!!.findSnapView(this)?:return
            val position: Int = getPosition(snapView)
            // Repeated idle events on the same page are ignored. With StartVideIndex 0, settling
            // on 0 again reports nothing, while settling on 3 reports once and stores 3.
            if (onViewPagerListener != null&&StartVideIndex!=position) {
                onViewPagerListener!!.onPageSelected(true, snapView);
                StartVideIndex=position
            }
        }
        super.onScrollStateChanged(state)
    }

    override fun onChildViewAttachedToWindow(view: View) {
        if (mDrift == 0&&(onViewPagerListener != null)) {
            if (Math.abs(mDrift) == view.height) {
                onViewPagerListener!!.onPageSelected(true, view);
            }
        }
    }

    override fun onChildViewDetachedFromWindow(view: View) {
        // A last delta of zero or more, including no scroll yet, releases with true; a negative
        // one releases with false.
        if (mDrift >= 0) {
            if (onViewPagerListener != null) {
                onViewPagerListener!!.onPageRelease(true, view);
            }
        } else {
            if (onViewPagerListener != null) {
                onViewPagerListener!!.onPageRelease(false, view);
            }
        }
    }
    fun getOnViewPagerListener(): OnViewPagerListener? {
        return onViewPagerListener
    }

    fun setOnViewPagerListener(onViewPagerListener: OnViewPagerListener?) {
        this.onViewPagerListener = onViewPagerListener
    }

    /**
     * Position of the last page reported as selected. It starts at 0, so a first settle on
     * position 0 is not reported. It is public and can be written from outside.
     */
    var StartVideIndex=0
}
