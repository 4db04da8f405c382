/*
 * Measures and empties the app's internal and external cache folders by walking them recursively.
 * A null folder, such as an absent external cache, counts as zero bytes and is skipped.
 */
package com.dl.quatalor.utils

import android.content.Context
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 缓存大小统计与清除（内部缓存目录和外部缓存目录）
 */
object FileCacheUtils {

    /**
     * Size of both cache folders as text, e.g. "0K", "356.20KB", "12.50MB".
     */
    fun getTotalCacheSize(context: Context): String {
        var size = getFolderSize(context.cacheDir)
        size += getFolderSize(context.externalCacheDir)
        return getFormatSize(size.toDouble())
    }

    /** Deletes everything inside both cache folders; the folders themselves stay. */
    fun clearAllCache(context: Context) {
        deleteDir(context.cacheDir)
        deleteDir(context.externalCacheDir)
    }

    private fun deleteDir(dir: File?) {
        // Each subfolder is emptied before it is deleted, because delete does not remove a folder
        // that still has contents.
        dir?.listFiles()?.forEach { if (it.isDirectory) deleteDir(it); it.delete() }
    }

    private fun getFolderSize(file: File?): Long {
        var size = 0L
        // Only file lengths add up; folders contribute just their contents.
        file?.listFiles()?.forEach { size += if (it.isDirectory) getFolderSize(it) else it.length() }
        return size
    }

    private fun getFormatSize(size: Double): String {
        val kb = size / 1024
        // Below 1024 bytes shows "0K". For example, 364,749 bytes is 356.2002 KB, which shows as
        // "356.20KB".
        if (kb < 1) return "0K"
        val mb = kb / 1024
        if (mb < 1) return BigDecimal(kb).setScale(2, RoundingMode.HALF_UP).toPlainString() + "KB"
        val gb = mb / 1024
        if (gb < 1) return BigDecimal(mb).setScale(2, RoundingMode.HALF_UP).toPlainString() + "MB"
        return BigDecimal(gb).setScale(2, RoundingMode.HALF_UP).toPlainString() + "GB"
    }
}
