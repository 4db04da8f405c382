/*
 * Logs in, opens the Find feed and scrolls it from top to bottom. It checks that two posts appear
 * and a private one does not. It then reads the bike post from the adapter to check its image
 * fields, taps its like button, and checks both the row's counter and the server's dynamicLikes
 * table.
 */
package com.dl.quatalor.dynamics

import android.widget.TextView
import com.dl.quatalor.R
import com.dl.quatalor.activity.layout_item.FindAdapter
import com.dl.quatalor.service.QuataLorConfigure
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** J57: the friends' dynamics feed on the Find tab, liking a post. */
class FeedTest : DynamicsBase() {
    @Test
    fun feedShowsPublicPostsAndLikes() {
        val main = openFeed()
        // scrollTexts joins the text of each screenful seen while scrolling down, so a post counts
        // as shown if it was visible at any scroll position.
        val shown = scrollTexts(main, feed(main))
        assertTrue(shown.contains("周末去东湖骑行"))
        assertTrue(shown.contains("江边的晚霞"))
        assertFalse(shown.contains("只给自己看的日记"))

        // avatars and pictures come as the full file URLs the rows load
        val bike = (feed(main).adapter as FindAdapter).data.first { it.content == "周末去东湖骑行" }
        // image holds a comma-joined list in which each entry is prefixed with URL_FILE, so two
        // pictures give two full URLs joined by a comma.
        assertEquals(QuataLorConfigure.URL_FILE + "seed/d1.jpg," + QuataLorConfigure.URL_FILE + "seed/d2.jpg", bike.image)
        assertEquals(QuataLorConfigure.URL_FILE + "seed/user2.jpg", bike.user_image)

        val like = row(main, "周末去东湖骑行").findViewById<TextView>(R.id.textview_dianzuan)
        like.performClick()
        until { server.rows("dynamicLikes").isNotEmpty() }
        assertEquals("1", like.text.toString())
        assertEquals(1, server.rows("dynamicLikes").count { it.getIntValue("dynamicid") == 1 && it.getIntValue("userid") == 1 })
    }
}
