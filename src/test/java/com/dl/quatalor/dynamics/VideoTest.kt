/*
 * Follows a feed video into DynamicVideoActivity and drives its more-menu and share-menu dialogs.
 * Each step is checked both on screen, through toasts and texts, and in the server's collections
 * and shares rows. The video's address reaches the player as a full URL but reaches the share
 * screen as a relative path.
 */
package com.dl.quatalor.dynamics

import android.view.View
import com.dl.quatalor.R
import com.dl.quatalor.activity.DynamicVideoActivity
import com.dl.quatalor.activity.ShareActivity
import com.dl.quatalor.service.QuataLorConfigure
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** J61: a friend's video from the feed, full screen: collect it, share it to an in-app contact. */
class VideoTest : DynamicsBase() {
    @Test
    fun watchCollectAndShareToAContact() {
        val main = openFeed()
        // row scrolls the post into view first, so its video thumbnail has a bound view to click.
        row(main, "江边的晚霞").findViewById<View>(R.id.imageView_videoimages).performClick()
        val video = next(main) as DynamicVideoActivity
        val url = QuataLorConfigure.URL_FILE + "seed/d3.mp4"
        assertEquals(url, video.intent.getStringExtra("mp4url"))

        click(video, R.id.imageview_gengduo)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.lien_shoucang).performClick()
        until { toast() == "收藏成功" }
        assertEquals("收藏成功", toast())
        assertEquals(url, server.rows("collections").last().getString("content"))
        // collecting it again is refused, and a second tap sends the same request again
        click(video, R.id.imageview_gengduo)
        val again = ShadowDialog.getLatestDialog()
        // Each tap is followed by idle so its reply is handled before the toast is read, and both
        // taps must show 已收藏.
        for (tap in 1..2) {
            again.findViewById<View>(R.id.lien_shoucang).performClick()
            idle()
            assertEquals("已收藏", toast())
        }
        // Only one row mentions d3, so neither refused tap added a collection.
        assertEquals(1, server.rows("collections").count { it.getString("content").contains("d3") })

        click(video, R.id.imageview_fenxiang)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.lien_quatalor_user).performClick()
        val share = next(video) as ShareActivity
        assertEquals("seed/d3.mp4", share.intent.getStringExtra("url"))
        until { texts(share).contains("小李") }
        // Taps the contact row found above, then textview_add, then textview_fenxiang in the
        // dialog that follows.
        share.findViewById<View>(R.id.line_click_userinfo).performClick()
        click(share, R.id.textview_add)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.textview_fenxiang).performClick()
        until { server.rows("shares").isNotEmpty() }
        val sent = server.rows("shares").last()
        // to holds the picked contact's user id as a string, here 2.
        assertEquals("2", sent.getString("to"))
        assertEquals("seed/d3.mp4", sent.getString("mp4_url"))
    }
}
