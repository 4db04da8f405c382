/*
 * Smooth scroller taking a GroupWorkInfoObserver that snaps targets to the start and scrolls at 3
 * / density ms per pixel, so density 3 gives 1 ms and null metrics give 3 ms.
 */
package com.dl.quatalor.activity

import android.content.Context
import android.util.DisplayMetrics

import androidx.recyclerview.widget.LinearSmoothScroller

class GroupWorkSmoothScroller(private val observer: GroupWorkInfoObserver, context: Context?) :
    LinearSmoothScroller(context) {
    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START // 表示将目标滑动到哪个位置
    }

    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
        val density = displayMetrics?.density ?: 1f
        return 3f / density // 计算滑动速度，值越小越快
    }

}
