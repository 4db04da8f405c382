/*
 * ListView that ignores its parent's height limit so it grows to show every row.
 */
package com.dl.quatalor.activity.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

/**
 * 嵌套在ScrollView中使用的ListView：测量全部条目，高度为所有条目之和
 */
class MyListView : ListView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Int.MAX_VALUE shr 2 is the largest size a MeasureSpec can hold, so with AT_MOST the list
        // measures all rows and sums their heights.
        val expandSpec = MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, expandSpec)
    }
}
