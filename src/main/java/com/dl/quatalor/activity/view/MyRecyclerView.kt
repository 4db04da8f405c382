/*
 * Extends RecyclerView so that, on every touch dispatch, it asks its parent to stop intercepting,
 * which keeps enclosing scroll containers from taking its gestures.
 */
package com.dl.quatalor.activity.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

class MyRecyclerView : RecyclerView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Called before normal dispatch on every event, not only the first.
        parent.requestDisallowInterceptTouchEvent(true)
        //返回父类的方法，调用底层事件的机制。
        return super.dispatchTouchEvent(ev)
    }
}
