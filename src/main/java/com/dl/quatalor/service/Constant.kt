package com.dl.quatalor.service

/**
 * Shared constants
 */
object Constant {
    /** Host that relative image and video paths from the server are appended to. */
    val ImageUrl: String
        get() = QuataLorConfigure.URL_FILE
}
