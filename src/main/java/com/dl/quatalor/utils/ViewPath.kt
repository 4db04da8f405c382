package com.dl.quatalor.utils

/**
 * A path of ViewPoints for ObjectAnimator.ofObject with ViewPathEvaluator, e.g. the arc an item
 * flies along into the cart.
 */
class ViewPath {
    val points = ArrayList<ViewPoint>()

    fun moveTo(x: Float, y: Float) {
        points.add(ViewPoint(x, y, MOVE))
    }

    /** Quadratic Bezier from the previous point to (x, y) with control point (x1, y1). */
    fun quadTo(x1: Float, y1: Float, x: Float, y: Float) {
        points.add(ViewPoint(x, y, QUAD, x1, y1))
    }

    companion object {
        const val MOVE = 0
        const val QUAD = 1
    }
}
