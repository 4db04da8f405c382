package com.dl.quatalor.utils

/**
 * 定位城市名称提取
 */
object StringUtils {

    /**
     * Name shown for a located place: a county ("…县") is shown by itself without "县", otherwise
     * the city without its trailing "市", e.g. ("杭州市", "西湖区") gives "杭州".
     */
    fun extractLocation(city: String, district: String): String {
        return if (district.contains("县")) district.removeSuffix("县") else city.removeSuffix("市")
    }
}
