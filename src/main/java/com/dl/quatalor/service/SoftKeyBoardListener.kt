/*
 * Reports the soft keyboard showing or hiding by watching how tall the visible part of an
 * Activity's window is. On each global layout pass of the decor view, the code measures the
 * visible frame and compares it with the height stored in rootViewVisibleHeight. A drop of more
 * than 200 px is reported as keyBoardShow and a rise of more than 200 px as keyBoardHide, each
 * with the size of the change. Callers use setListener, which builds the listener and attaches the
 * callback in one step.
 */
package com.dl.quatalor.service

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

class SoftKeyBoardListener(activity: Activity) {
    /**
     * Zero means no height has been measured yet, so the first layout pass only stores its height
     * and reports nothing.
     */
    var rootViewVisibleHeight: Int = 0//纪录根视图的显示高度


    private val rootView: View
    private var onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener? = null

    init {

        //获取Activity的根视图
        val window = activity.window
        val decorView = window.decorView
        rootView = decorView
        //监听视图树中全局布局发生改变或者视图树中的某个视图的可视状态发生改变
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                //视图树发生改变时 获取当前根视图在窗口中的可视区域
                //比如屏幕高是1920  键盘顶起了560 那么rootView的r.bottom=1920-560=1360    而r.top的值一直是0
                rootView.getWindowVisibleDisplayFrame(r)

                //两次可视区域高度不一样 基本上可以判断出键盘的状态发生了改变
                val visibleHeight = r.height()
                println("" + visibleHeight)
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight
                    return
                }
                //根视图显示高度没有变化，可以不用考虑处理逻辑
                if (rootViewVisibleHeight == visibleHeight) {
                    return
                }

                //根据可视区域高度变化 可以大致判断键盘显示或者隐藏
                if (rootViewVisibleHeight - visibleHeight > 200) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener!!.keyBoardShow(rootViewVisibleHeight - visibleHeight)
                    }
                    rootViewVisibleHeight = visibleHeight
                    return
                }

                //根据可视区域高度变化 可以大致判断键盘显示或者隐藏
                if (visibleHeight - rootViewVisibleHeight > 200) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener!!.keyBoardHide(visibleHeight - rootViewVisibleHeight)
                    }
                    rootViewVisibleHeight = visibleHeight
                    return
                }

            }
        })
    }

    private fun setOnSoftKeyBoardChangeListener(onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener) {
        this.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener
    }

    interface OnSoftKeyBoardChangeListener {
        fun keyBoardShow(height: Int)
        fun keyBoardHide(height: Int)
    }

    companion object {
        /**
         * 构造函数中传入要监听的Activity即可
         * @param activity
         */
        fun setListener(activity: Activity, onSoftKeyBoardChangeListener: OnSoftKeyBoardChangeListener) {
            // The instance stays reachable through the layout listener registered on the decor
            // view, so the caller need not keep a reference.
            SoftKeyBoardListener(activity).setOnSoftKeyBoardChangeListener(onSoftKeyBoardChangeListener)
        }
    }
}
