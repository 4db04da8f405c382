/*
 * Reads the current display width in pixels from the context's resources.
 */
package com.dl.quatalor.activity.view

import android.content.Context

/**
 * 屏幕尺寸
 */
object ScreenUtil {
    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }
}
