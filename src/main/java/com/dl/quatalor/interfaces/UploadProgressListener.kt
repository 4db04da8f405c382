package com.dl.quatalor.interfaces

/**
 * Percent done is mCurrentLength * 100 / contentLength, e.g. 512 of 2048 gives 25; check for a
 * contentLength of zero first.
 */
interface UploadProgressListener {
    /**
     * @param contentLength  总长度
     * @param mCurrentLength 当前已上传长度
     */
    fun onProgress(contentLength: Long, mCurrentLength: Long)
}
