/*
 * Makes a RecyclerView show one page at a time through a PagerSnapHelper and reports page changes
 * to an OnViewPagerListener. scrollHorizontallyBy records the latest scroll delta in mDrift. When
 * a child detaches, the sign of that delta chooses the flag passed to onPageRelease: true for zero
 * or positive, false for negative. When scrolling settles, the snapped view's position is compared
 * with StartVideIndex, and onPageSelected fires only if they differ, after which the index is
 * updated.
 */
package com.dl.quatalor.video.view

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.dl.quatalor.activity.view.OnViewPagerListener

class SideLayoutManager :LinearLayoutManager, RecyclerView.OnChildAttachStateChangeListener {

    private var pagerSnapHelper: PagerSnapHelper? = null
    private var onViewPagerListener: OnViewPagerListener? = null
    /**
     * Latest horizontal scroll delta. It stays 0 until the first horizontal scroll, so detaches
     * before then report true.
     */
    private var mDrift: Int = 0
    /**
     * Position last reported as selected. It starts at 0, so first settling on position 0 produces
     * no onPageSelected.
     */
    private var StartVideIndex = 0
    fun getOnViewPagerListener(): OnViewPagerListener? {
        return onViewPagerListener
    }

    fun setOnViewPagerListener(onViewPagerListener: OnViewPagerListener?) {
        this.onViewPagerListener = onViewPagerListener
    }
    constructor(context: Context) : super(context) {
        pagerSnapHelper = PagerSnapHelper()
    }

    constructor(context: Context, orientation: Int, reverseLayout: Boolean) :
            super(context, orientation, reverseLayout) {
        pagerSnapHelper = PagerSnapHelper()

    }

    /**
     * Hooks child attach events and the snap helper once the RecyclerView is known; the snap
     * helper then makes flings stop on a single page.
     */
    override fun onAttachedToWindow(view: RecyclerView) {
        view.addOnChildAttachStateChangeListener(this)
        pagerSnapHelper!!.attachToRecyclerView(view)
        super.onAttachedToWindow(view)
    }

    override fun canScrollHorizontally(): Boolean {
        return super.canScrollHorizontally()
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        mDrift = dx
        return super.scrollHorizontallyBy(dx, recycler, state)
    }

    override fun onChildViewAttachedToWindow(view: View) {

    }

    override fun onChildViewDetachedFromWindow(view: View) {

        if(mDrift>=0){
            if(onViewPagerListener != null){
                onViewPagerListener!!.onPageRelease(true,view)
            }
        } else{
            if(onViewPagerListener != null){
                onViewPagerListener!!.onPageRelease(false,view)
            }
        }

    }
    override fun onScrollStateChanged(state: Int) {
        when (state) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                // findSnapView gives the child nearest the snap point, or null when there are no
                // children, in which case nothing is reported.
                val view = pagerSnapHelper!!.findSnapView(this) ?: return
                val position: Int = getPosition(view)
                if (onViewPagerListener != null) {
                    // Example: with StartVideIndex 0, a swipe to position 1 fires
                    // onPageSelected(true, view) and sets the index to 1; a swipe that settles
                    // back on 1 reports nothing.
                    if(StartVideIndex != position){
                        onViewPagerListener?.onPageSelected(true, view)
                        StartVideIndex = position
                    }
                }
            }
        }
        super.onScrollStateChanged(state)
    }


    fun getStartVideIndex(): Int {
        return StartVideIndex
    }

    /**
     * Setting this to the position about to be shown suppresses the onPageSelected that settling
     * there would otherwise fire.
     */
    fun setStartVideIndex(startVideIndex: Int) {
        StartVideIndex = startVideIndex
    }


}
