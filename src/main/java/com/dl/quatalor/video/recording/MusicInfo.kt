package com.dl.quatalor.video.recording

/**
 * One local music entry shown by VideoMusicAdapter. trimOut is the end of the used part in
 * microseconds; isPlay marks the row whose preview is playing.
 */
class MusicInfo {
    var title: String? = null

    var artist: String? = null

    var imagePath: String? = null

    var trimOut: Long = 0

    var isPlay: Boolean = false
}
