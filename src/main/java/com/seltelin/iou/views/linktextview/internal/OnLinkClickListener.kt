/*
 * Callback for a tapped link, given the view and the link content.
 */
package com.seltelin.iou.views.linktextview.internal

import android.view.View

/**
 * @Desc 点击那个超链接的回调
 *
 */

interface OnLinkClickListener {
    fun onClick(view: View, content: String)
}
