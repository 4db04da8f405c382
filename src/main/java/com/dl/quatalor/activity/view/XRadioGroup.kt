/*
 * Layout that keeps at most one RadioButton checked among its descendants, however deeply they are
 * nested. Each child passed through addView is searched for RadioButtons, and all of them share
 * one listener. When a button becomes checked, the whole tree is walked and every other checked
 * button is unchecked.
 */
package com.dl.quatalor.activity.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioButton

/**
 * 自动换行的单选组：子View（可嵌套在其他布局中）里的RadioButton同一时间只有一个被选中
 */
open class XRadioGroup : AutoLinefeedLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Unchecking the others fires this listener again with isChecked false, which does nothing, so
     * no loop arises.
     */
    private val checkedChangeListener = CompoundButton.OnCheckedChangeListener { button, isChecked ->
        if (isChecked) {
            uncheckOthers(this, button)
        }
    }

    /**
     * Only RadioButtons already inside the child at this moment receive the listener.
     */
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        super.addView(child, index, params)
        if (child != null) {
            watchRadioButtons(child)
        }
    }

    private fun watchRadioButtons(view: View) {
        if (view is RadioButton) {
            // Replaces any checked-change listener the button already had.
            view.setOnCheckedChangeListener(checkedChangeListener)
        } else if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                watchRadioButtons(view.getChildAt(i))
            }
        }
    }

    private fun uncheckOthers(group: ViewGroup, checked: CompoundButton) {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is RadioButton) {
                if (child !== checked && child.isChecked) {
                    child.isChecked = false
                }
            } else if (child is ViewGroup) {
                uncheckOthers(child, checked)
            }
        }
    }
}
