package com.dl.quatalor.utils

import android.animation.TypeEvaluator

/**
 * Position along the segment that ends at endValue, starting from startValue: the quadratic Bezier
 * for a curve, a jump for a move.
 */
class ViewPathEvaluator : TypeEvaluator<ViewPoint> {
    override fun evaluate(t: Float, startValue: ViewPoint, endValue: ViewPoint): ViewPoint {
        return when (endValue.operation) {
            ViewPath.QUAD -> {
                val u = 1 - t
                ViewPoint(u * u * startValue.x + 2 * t * u * endValue.x1 + t * t * endValue.x,
                        u * u * startValue.y + 2 * t * u * endValue.y1 + t * t * endValue.y)
            }
            else -> ViewPoint(endValue.x, endValue.y)
        }
    }
}
