/*
 * An image view that can be placed by a point: setMPointF copies the point's x and y into the
 * view's position.
 */
package com.dl.quatalor.activity.layout_item.image

import android.content.Context
import android.graphics.PointF

import androidx.appcompat.widget.AppCompatImageView

class MoveImageView(context: Context) : AppCompatImageView(context) {
    fun setMPointF(pointF: PointF) {
        this.x = pointF.x
        this.y = pointF.y
    }
}
