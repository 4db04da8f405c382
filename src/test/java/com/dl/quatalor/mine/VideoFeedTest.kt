/*
 * Exercises the short-video feed reached from the Mine tab. The first test works on the first feed
 * page: it likes the video, follows its author, writes a comment in the comment dialogs, likes
 * that comment and replies to it. After each step it checks the matching server rows. The second
 * test posts twelve comments through the app's own interface and expects the comment list to hold
 * only ten after its first load.
 */
package com.dl.quatalor.mine

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dl.quatalor.AppTest
import com.dl.quatalor.R
import com.dl.quatalor.activity.VideoActivity
import com.dl.quatalor.activity.view.VideoCommentDialog
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.video.view.VideoCommentListDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** J70: the short-video feed: like, follow the author, write a comment, like it and reply to it. */
class VideoFeedTest : AppTest() {
    /** Opens the feed from 我的 and returns its first page. */
    private fun firstPage(main: Activity): View {
        click(main, R.id.rb_mine)
        idle()
        click(main, R.id.line_video)
        val feed = next(main) as VideoActivity
        // getChildAt(0) is the first laid-out page, which shows video 2 according to the
        // assertions in the test below.
        return feed.findViewById<RecyclerView>(R.id.slidingrecyview).getChildAt(0)
    }

    @Test
    fun likeFollowCommentAndReply() {
        val page = firstPage(login())
        assertEquals("热干面做法", page.findViewById<TextView>(R.id.textview_neirong).text.toString())

        page.findViewById<View>(R.id.textview_shoucang).performClick()
        idle()
        // single() requires exactly one like, and it must belong to video 2, the video on the
        // first page.
        assertEquals(2, server.rows("videoLikes").single().getIntValue("videoid"))
        assertEquals("1", page.findViewById<TextView>(R.id.textview_shoucang).text.toString())

        page.findViewById<View>(R.id.imageview_myicon).performClick()
        idle()
        // The follow is a row with userid 1 following youuserid 2, and the not-following marker is
        // then hidden.
        assertTrue(server.rows("follows").any { it.getIntValue("userid") == 1 && it.getIntValue("youuserid") == 2 })
        assertEquals(View.GONE, page.findViewById<View>(R.id.guanzhu_false).visibility)

        page.findViewById<View>(R.id.textview_pinglun).performClick()
        idle()
        val list = ShadowDialog.getLatestDialog() as VideoCommentListDialog
        // The write dialog opens on top of the list dialog, which stays open, so the list's
        // recycler can still be read after posting.
        list.findViewById<View>(R.id.textview_pinglun).performClick()
        val write = ShadowDialog.getLatestDialog() as VideoCommentDialog
        write.findViewById<TextView>(R.id.edittext_pinglun1).text = "看饿了"
        write.findViewById<View>(R.id.textview_fabiao).performClick()
        idle()
        assertEquals("看饿了", server.rows("videoComments").single().getString("content"))

        // The new comment is the first row of the still-open list, so the list has been refreshed
        // after the post.
        val comment = list.findViewById<RecyclerView>(R.id.recyclerview_comment).getChildAt(0)
        assertEquals("看饿了", comment.findViewById<TextView>(R.id.textview_neirong).text.toString())
        comment.findViewById<View>(R.id.imageview_sc).performClick()
        idle()
        assertEquals(1, server.rows("commentLikes").size)
        // Tapping the comment's text opens the write dialog again, and what is posted lands in
        // videoReplies rather than in videoComments.
        comment.findViewById<View>(R.id.textview_neirong).performClick()
        val reply = ShadowDialog.getLatestDialog() as VideoCommentDialog
        reply.findViewById<TextView>(R.id.edittext_pinglun1).text = "同感"
        reply.findViewById<View>(R.id.textview_fabiao).performClick()
        idle()
        assertEquals("同感", server.rows("videoReplies").single().getString("content"))
    }

    /** A long comment list comes ten at a time. */
    @Test
    fun commentsComeTenAtATime() {
        val main = login()
        val user = QuataLorConfigure.userObj!!
        // All twelve comments go to video 2, the video opened on the first page.
        repeat(12) { QuataLorConfigure.userInterface!!.VideoReplyComment(user.id.toString(), user.token, "2", "评论$it").blockingFirst() }
        firstPage(main).findViewById<View>(R.id.textview_pinglun).performClick()
        idle()
        val list = ShadowDialog.getLatestDialog() as VideoCommentListDialog
        // mDataList holds what the adapter has loaded so far, ten of the twelve comments.
        assertEquals(10, list.videocommentadapter!!.mDataList.size)
    }
}
