package com.dl.quatalor.video.recording

/**
 * Formats media durations given in microseconds.
 */
object TimeFormatUtil {
    /** "mm:ss", or "hh:mm:ss" from one hour on: 95000000 gives "01:35". */
    fun formatUsToString2(us: Long): String {
        val totalSeconds = us / 1000000
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60
        return if (hours > 0) String.format("%02d:%02d:%02d", hours, minutes, seconds)
        else String.format("%02d:%02d", minutes, seconds)
    }
}
