/*
 * Interface receiving a ScrollView's new and previous scroll offsets.
 */
package com.dl.quatalor.interfaces

import android.widget.ScrollView

interface ScrollViewListener {

    fun onScrollChanged(scrollView: ScrollView?, x: Int, y: Int,
                        oldx: Int, oldy: Int)
}
