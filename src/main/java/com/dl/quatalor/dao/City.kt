package com.dl.quatalor.dao

/**
 * Data class pairing a city name with pinyin; equality compares both fields.
 */
data class City(var name: String, var pinyin: String)
