package com.dl.quatalor.activity.receiver

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Pull-down refresh layout that the app's load-more layouts (SwipeRefreshLayout2/3) build on.
 * Its OnRefreshListener is the SwipeRefreshLayout one, so setOnRefreshListener takes it as is.
 */
open class SwipeRefresh @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SwipeRefreshLayout(context, attrs) {

    interface OnRefreshListener : SwipeRefreshLayout.OnRefreshListener
}
