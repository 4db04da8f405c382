package com.dl.quatalor.activity.view

import android.view.View

/**
 * Both callbacks receive the page's View.
 */
interface OnViewPagerListener {
    fun onPageRelease(isNest: Boolean, itemView: View?)
    fun onPageSelected(isButten: Boolean, itemView: View?)
}
