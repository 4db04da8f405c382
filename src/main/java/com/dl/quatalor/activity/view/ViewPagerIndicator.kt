package com.dl.quatalor.activity.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.dl.quatalor.dao.CommodityClass

/**
 * Row of category tabs above a ViewPager: visibleTabCount tabs share the width, the selected tab is
 * highlighted, a tap switches the pager and the row scrolls so the selected tab stays in view.
 */
class ViewPagerIndicator : LinearLayout {

    var visibleTabCount = 4

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        orientation = HORIZONTAL
    }

    fun setTabItemTitles(titles: List<CommodityClass>?) {
        removeAllViews()
        val tabWidth = resources.displayMetrics.widthPixels / visibleTabCount
        for (i in titles!!.indices) {
            val tv = TextView(context)
            tv.layoutParams = LayoutParams(tabWidth, LayoutParams.MATCH_PARENT)
            tv.gravity = Gravity.CENTER
            tv.setPadding(0, 24, 0, 24)
            tv.textSize = 14f
            tv.setTextColor(Color.GRAY)
            tv.text = titles[i].name
            addView(tv)
        }
    }

    fun setViewPager(viewPager: ViewPager, pos: Int) {
        for (i in 0 until childCount) {
            getChildAt(i).setOnClickListener { viewPager.currentItem = i }
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                select(position)
            }
        })
        viewPager.currentItem = pos
        select(pos)
    }

    private fun select(position: Int) {
        for (i in 0 until childCount) {
            (getChildAt(i) as TextView).setTextColor(if (i == position) Color.RED else Color.GRAY)
        }
        if (childCount == 0) return
        val tabWidth = getChildAt(0).layoutParams.width
        // Keeps the selected tab inside the visible window, one tab before its right edge.
        val first = Math.max(0, Math.min(position - (visibleTabCount - 2), childCount - visibleTabCount))
        scrollTo(first * tabWidth, 0)
    }
}
