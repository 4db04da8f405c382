/*
 * Data class pairing a message with an integer type; equality compares both.
 */
package com.dl.quatalor.dao

data class VideoType(
    var mess: String,
    var type: Int

)
