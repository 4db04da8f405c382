package com.dl.quatalor.utils

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 精确的金额运算（BigDecimal）
 */
object Arith {

    /**
     * Rounds half up to scale decimals through the decimal text of v, so 2.675 gives 2.68 and not
     * the 2.67 that binary rounding would give.
     */
    fun round(v: Double, scale: Int): Double {
        return BigDecimal(v.toString()).setScale(scale, RoundingMode.HALF_UP).toDouble()
    }
}
