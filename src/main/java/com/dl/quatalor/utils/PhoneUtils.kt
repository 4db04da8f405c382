package com.dl.quatalor.utils

import java.text.DecimalFormat
import java.util.regex.Pattern

/**
 * 手机号、空值、特殊字符校验与距离数字格式化
 */
object PhoneUtils {

    /**
     * Mainland mobile number: 11 digits starting with 1 and a second digit from 3 to 9.
     */
    fun isMobileNO(mobiles: String?): Boolean {
        if (mobiles == null) return false
        return Pattern.matches("^1[3-9]\\d{9}$", mobiles)
    }

    /**
     * Null, empty, only whitespace, or the text "null" counts as empty.
     */
    fun isNull(str: String?): Boolean {
        return str == null || str.trim().isEmpty() || str.trim() == "null"
    }

    /**
     * True when the text holds any character other than letters and digits (spaces and
     * punctuation included).
     */
    fun containSpecial(str: String?): Boolean {
        if (str == null) return false
        return Pattern.compile("[^a-zA-Z0-9]").matcher(str).find()
    }

    /**
     * Always two decimals, e.g. 2.35 -> "2.35", 3.0 -> "3.00".
     */
    fun getTwoNumber(d: Double): String {
        return DecimalFormat("0.00").format(d)
    }

    /**
     * At most two decimals, trailing zeros dropped, e.g. 2.5 -> "2.5", 350.0 -> "350".
     */
    fun getTwoNumber1(d: Double): String {
        return DecimalFormat("0.##").format(d)
    }
}
