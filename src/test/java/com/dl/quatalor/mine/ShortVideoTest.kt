/*
 * Three tests around recording and publishing short videos. The first reaches the shoot screen
 * from the feed and writes a small clip file, registering its metadata and frames with
 * Robolectric's media retriever shadow so the editor can load it. It then passes the clip to the
 * publish screen and checks the stored video's content, city and cover. The second opens the
 * publish screen with the recorder folder removed and expects an empty cover path while the screen
 * stays open. The third reaches the shoot screen through the share dialog, by way of a capture
 * activity that finishes itself.
 */
package com.dl.quatalor.mine

import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.widget.TextView
import com.dl.quatalor.AppTest
import com.dl.quatalor.R
import com.dl.quatalor.activity.EditVideoActivity
import com.dl.quatalor.activity.ReleaseVideoActivity
import com.dl.quatalor.activity.ShotVideoActivity
import com.dl.quatalor.activity.VideoActivity
import com.dl.quatalor.video.recording.DouVideoCaptureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.File

/** J71: the shoot screen opens from the feed and from the share bubble on "my" page; a clip handed on by the editor is published with its cover frame. */
class ShortVideoTest : AppTest() {
    @Test
    fun shootScreenThenPublishClip() {
        val main = login()
        click(main, R.id.rb_mine)
        idle()
        click(main, R.id.line_video)
        val feed = next(main) as VideoActivity
        click(feed, R.id.imageview_paizhao)
        val shot = next(feed) as ShotVideoActivity
        assertTrue(texts(shot).contains("拍照"))

        // a recorded clip goes to the editor (frame strip from the decoder stand-in) and on to publishing
        val clip = File(RuntimeEnvironment.getApplication().cacheDir, "clip.mp4")
        // The shadow answers from what is registered for this path, so the file only needs to
        // exist with some content.
        clip.writeBytes(ByteArray(4096) { it.toByte() })
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(clip.path), 1L, Bitmap.createBitmap(32, 48, Bitmap.Config.ARGB_8888))
        val src = DataSource.toDataSource(clip.path)
        ShadowMediaMetadataRetriever.addMetadata(src, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720")
        ShadowMediaMetadataRetriever.addMetadata(src, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280")
        ShadowMediaMetadataRetriever.addMetadata(src, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000")
        // Frame times are in microseconds: i * 500000 - 180000 gives 320000, 820000, ... up to
        // 9820000, all within the 10000 ms duration set above.
        for (i in 1..20) ShadowMediaMetadataRetriever.addFrame(src, i * 500000L - 180000L, Bitmap.createBitmap(18, 32, Bitmap.Config.ARGB_8888))
        val edit = start(EditVideoActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), EditVideoActivity::class.java).putExtra("videopath", clip.path))
        // The seek bar turning visible is the sign that the editor has finished loading the clip.
        assertTrue(until { edit.findViewById<android.view.View>(R.id.videoseebar).visibility == android.view.View.VISIBLE })
        click(edit, R.id.textview_end)
        val release = next(edit) as ReleaseVideoActivity
        release.findViewById<TextView>(R.id.editext_neirong).text = "东湖骑行"
        click(release, R.id.textview_end)
        idle()
        // last() takes the newest videos row, the one this publish created.
        val v = server.rows("videos").last()
        assertEquals("东湖骑行", v.getString("content"))
        assertEquals("武汉市", v.getString("city"))
        assertTrue(v.getString("video_image").isNotEmpty())
    }

    @Test
    fun publishScreenOpensWhenTheCoverCannotBeSaved() {
        login()
        // With the recorder folder gone, no cover path is set: imagebg must stay empty and the
        // screen must not close.
        File(android.os.Environment.getExternalStorageDirectory(), "recorder").deleteRecursively()
        val clip = File(RuntimeEnvironment.getApplication().cacheDir, "clip.mp4")
        clip.writeBytes(ByteArray(4096) { it.toByte() })
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(clip.path), 1L, Bitmap.createBitmap(32, 48, Bitmap.Config.ARGB_8888))
        val release = start(ReleaseVideoActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ReleaseVideoActivity::class.java).putExtra("videopath", clip.path))
        assertEquals("", release.imagebg)
        assertTrue(!release.isFinishing)
    }

    @Test
    fun shareBubbleOpensTheShootScreen() {
        val main = login()
        click(main, R.id.rb_mine)
        idle()
        click(main, R.id.line_fenxiang)
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.line_fagroup).performClick()
        val capture = next(main) as DouVideoCaptureActivity
        // The capture activity starts the shoot screen and finishes, so both facts are checked.
        val shot = next(capture) as ShotVideoActivity
        assertTrue(capture.isFinishing)
        assertTrue(texts(shot).contains("拍照"))
    }
}
