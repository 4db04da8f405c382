package com.dl.quatalor.activity.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * 拼团列表，由CommodityInfoActivity定时调用startSmoothScroll自动滚动
 */
class AutoScrollRecyclerView : RecyclerView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
