/*
 * A SwipeRefreshLayout subclass with its two standard constructors and no behavior of its own.
 */
package com.dl.quatalor.activity.view

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * 下拉刷新控件（商家分类列表）
 */
class SwipeRefreshLayout1 : SwipeRefreshLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
