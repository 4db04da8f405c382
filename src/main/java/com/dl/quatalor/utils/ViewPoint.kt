package com.dl.quatalor.utils

/**
 * One point of a ViewPath: where the segment ends (x, y), how it gets there (operation), and for
 * a quadratic curve its control point (x1, y1).
 */
class ViewPoint(var x: Float, var y: Float, var operation: Int = ViewPath.MOVE, var x1: Float = 0f, var y1: Float = 0f)
