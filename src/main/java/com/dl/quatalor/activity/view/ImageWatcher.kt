/*
 * Declares only a callback for a long press on a picture, receiving its view, address and
 * position.
 */
package com.dl.quatalor.activity.view

import android.widget.ImageView

/**
 * 图片查看器的长按回调
 */
class ImageWatcher {
    interface OnPictureLongPressListener {
        fun onPictureLongPress(v: ImageView?, url: String?, pos: Int)
    }
}
