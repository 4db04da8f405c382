package com.dl.quatalor.service

import android.graphics.Bitmap
import com.bumptech.glide.load.Transformation
import com.dl.quatalor.video.GlideCircleWithBorder

/**
 * Circle crop with a border borderWidth dp wide (whole dp), done by GlideCircleWithBorder.
 */
class GlideCircleBorderTransform(borderWidth: Float, borderColor: Int) :
    Transformation<Bitmap> by GlideCircleWithBorder(borderWidth.toInt(), borderColor)
