package com.dl.quatalor.dynamics

import android.widget.EditText
import com.dl.quatalor.R
import com.dl.quatalor.activity.FriendsDynamicActivity
import com.dl.quatalor.activity.FriendsDynamicInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** J59: open a friend's dynamic from the feed, read its comments and reply to one. */
class DynamicInfoTest : DynamicsBase() {
    @Test
    fun openDynamicAndReplyToAComment() {
        val main = openFeed()
        // the screen asks for a new layout after every layout (its input bar follows the keyboard):
        // frames come as time passes, 16 ms apart, as on a device, not all at once
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        row(main, "周末去东湖骑行").findViewById<android.view.View>(R.id.line_clickitem).performClick()
        val info = next(main) as FriendsDynamicInfoActivity
        val comments = info.findViewById<RecyclerView>(R.id.recycrViewfind)
        until { comments.adapter != null }
        assertTrue(texts(info).contains("小李"))
        assertTrue(texts(info).contains("周末去东湖骑行"))
        assertTrue(scrollTexts(info, comments).contains("风景真好"))

        // tapping 小李's comment makes the next comment a reply to 小李
        textView(info, "风景真好").performClick()
        idle(200)
        val input = info.findViewById<EditText>(R.id.editText_pinglun)
        assertEquals("回复：小李", input.hint.toString())
        input.setText("谢谢夸奖")
        click(info, R.id.button_submit)
        until { comments.adapter!!.itemCount == 3 }
        comments.scrollToPosition(2)
        idle(300)
        val after = texts(info)
        assertTrue(after, after.contains("回复小李：谢谢夸奖"))
        val reply = server.rows("comments").last()
        assertEquals("谢谢夸奖", reply.getString("comment"))
        assertEquals(2, reply.getIntValue("youid"))
        assertEquals("留点儿你想说的...", input.hint.toString())
        // each row still answers for its own comment: my reply offers no reply to 小李
        textView(info, "回复小李：谢谢夸奖").performClick()
        idle(200)
        assertEquals("留点儿你想说的...", input.hint.toString())

        // 小李's avatar on his comment, and his name as the author, open 小李's album
        comments.scrollToPosition(1)
        idle(300)
        (textView(info, "风景真好").parent as android.view.View).findViewById<android.view.View>(R.id.imageView_user).performClick()
        assertEquals("2", shadowOf(info).nextStartedActivity.getStringExtra("type"))
        comments.scrollToPosition(0)
        idle(300)
        textView(info, "小李").performClick()
        val album = next(info) as FriendsDynamicActivity
        assertEquals("2", album.intent.getStringExtra("type"))
        val rows = album.findViewById<android.widget.ListView>(R.id.listview_data)
        assertTrue(until { rows.setSelection(1); texts(album).contains("江边的晚霞") })
    }
}
