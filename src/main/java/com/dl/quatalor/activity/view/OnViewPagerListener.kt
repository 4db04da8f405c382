package com.dl.quatalor.activity.view

import android.view.View

/**
 * Both callbacks receive the page's View in the parameter named position, not an index.
 */
interface OnViewPagerListener {
    fun onPageRelease(isNest: Boolean, position: View?)
    fun onPageSelected(isButten: Boolean, position: View?)
}
