package com.dl.quatalor.utils

import android.view.View

/**
 * View measuring helpers
 */
object ViewUtils {

    /** Height the view wants with no size limits, measured before it is shown. */
    fun getViewMeasuredHeight(view: View): Int {
        val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(spec, spec)
        return view.measuredHeight
    }
}
