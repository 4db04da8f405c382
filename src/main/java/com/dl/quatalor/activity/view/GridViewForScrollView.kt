package com.dl.quatalor.activity.view

import android.content.Context
import android.util.AttributeSet
import android.widget.GridView

/**
 * 嵌套在ScrollView/ListView中使用的GridView：测量全部条目，高度为所有行之和
 */
class GridViewForScrollView : GridView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val expandSpec = MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, expandSpec)
    }
}
