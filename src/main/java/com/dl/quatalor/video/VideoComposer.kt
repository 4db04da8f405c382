package com.dl.quatalor.video

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.media.MediaMuxer
import java.nio.ByteBuffer

/**
 * 拼接录制的多段视频：按顺序把各段的视频轨和音轨接续写入一个 MP4，不重新编码。
 * The segments must share one encoding (they come from the same recorder); the tracks and the
 * rotation of the first segment are used for the output.
 */
class VideoComposer(private val videoList: List<String>, private val outFilename: String) {

    fun joinVideo() {
        val muxer = MediaMuxer(outFilename, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(videoList[0])
        val rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
        retriever.release()
        if (rotation != null) muxer.setOrientationHint(rotation.toInt())

        // Output tracks are taken from the first segment: "video/..." and "audio/..." mime types.
        var videoTrack = -1
        var audioTrack = -1
        val first = MediaExtractor()
        first.setDataSource(videoList[0])
        for (i in 0 until first.trackCount) {
            val format = first.getTrackFormat(i)
            val mime = format.getString(MediaFormat.KEY_MIME) ?: continue
            if (mime.startsWith("video/") && videoTrack < 0) videoTrack = muxer.addTrack(format)
            if (mime.startsWith("audio/") && audioTrack < 0) audioTrack = muxer.addTrack(format)
        }
        first.release()
        muxer.start()

        val buffer = ByteBuffer.allocate(2 * 1024 * 1024)
        val info = MediaCodec.BufferInfo()
        // Start time of the current segment in the output, in microseconds.
        var offsetUs = 0L
        for (path in videoList) {
            var segmentEndUs = offsetUs
            for (kind in arrayOf("video/", "audio/")) {
                val outTrack = if (kind == "video/") videoTrack else audioTrack
                if (outTrack < 0) continue
                val extractor = MediaExtractor()
                extractor.setDataSource(path)
                for (i in 0 until extractor.trackCount) {
                    if (extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME)?.startsWith(kind) == true) {
                        extractor.selectTrack(i)
                        break
                    }
                }
                while (true) {
                    info.size = extractor.readSampleData(buffer, 0)
                    if (info.size < 0) break
                    info.offset = 0
                    info.presentationTimeUs = offsetUs + extractor.sampleTime
                    info.flags = if (extractor.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC != 0) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0
                    muxer.writeSampleData(outTrack, buffer, info)
                    segmentEndUs = Math.max(segmentEndUs, info.presentationTimeUs)
                    extractor.advance()
                }
                extractor.release()
            }
            // The next segment starts one frame (about 1/30 s) after this one's last sample.
            offsetUs = segmentEndUs + 33_333
        }
        muxer.stop()
        muxer.release()
    }
}
