package com.dl.quatalor.interfaces

/**
 * Click on a view inside a list row; the row is told by the view's tag.
 */
interface OnItemClick {
    fun Click(view: android.view.View)
}
