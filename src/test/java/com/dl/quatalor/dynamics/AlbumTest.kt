/*
 * Drives a logged-in user through their own dynamics album: opening it from the Find tab header,
 * checking which posts it lists, deleting one post through its more menu and a confirm dialog,
 * then replacing the album cover with a picked PNG and reopening the cover screen to leave it with
 * the back button. The album activity is built through its controller so the test can pause, stop,
 * restart and resume it around the cover screen. Each step waits on the stub server's stored rows
 * or the shown texts before asserting.
 */
package com.dl.quatalor.dynamics

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.ListView
import com.dl.quatalor.AppTest
import com.dl.quatalor.R
import com.dl.quatalor.activity.FriendsDynamicActivity
import com.dl.quatalor.activity.UpdateDTBackgroundActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J58: my dynamics album from the Find tab header: delete my post, change the album cover. */
class AlbumTest : AppTest() {
    @Test
    fun myAlbumDeletePostAndChangeCover() {
        val main = login()
        click(main, R.id.rb_market)
        idle()
        click(main, R.id.lien_dongtai1)
        // The album is built from the intent main started, and its controller is kept for the
        // lifecycle calls further down.
        val albumScreen = Robolectric.buildActivity(FriendsDynamicActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        idle()
        val album = albumScreen.get()
        assertEquals("1", album.intent.getStringExtra("type"))
        val list = album.findViewById<ListView>(R.id.listview_data)
        // Selecting row 1 scrolls the list so the post rows are laid out and their texts can be
        // collected.
        list.setSelection(1)
        idle(200)
        val shown = texts(album)
        assertTrue(shown.contains("小王"))
        assertTrue(shown.contains("新店开张啦"))
        assertFalse(shown.contains("周末去东湖骑行"))
        list.getChildAt(list.childCount - 1).findViewById<android.view.View>(R.id.textView_name).performClick()
        assertEquals("1", shadowOf(album).nextStartedActivity.getStringExtra("type")) // the row's author's album

        // delete my post: the row's "more" -> 删除 -> 确认
        list.getChildAt(list.childCount - 1).findViewById<android.view.View>(R.id.imageView_gengduo).performClick()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.lien_shanchu).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        // Two waits: first the server's dynamics table loses the post, then the list redraws
        // without it, since the reply arrives on another thread.
        assertTrue(until { server.rows("dynamics").none { it.getString("content") == "新店开张啦" } })
        assertTrue(until { !texts(album).contains("新店开张啦") })

        // change the cover: tap the cover -> 更换相册封面 -> pick a picture
        list.setSelection(0)
        idle(200)
        album.findViewById<android.view.View>(R.id.imageView_512893).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle(200)
        val cover = next(album) as UpdateDTBackgroundActivity
        // Pausing and stopping the album before the cover screen works, and restarting it
        // afterwards, lets the album's return to the foreground run as it would on a device.
        albumScreen.pause().stop() // the album goes to the background under the cover screen
        click(cover, R.id.lien_userinfo1)
        // The ".png" suffix makes pickPicture write a real 8x8 PNG as the answer to the picker the
        // cover screen opened.
        val pic = pickPicture(cover, "cover", ".png")
        idle()
        assertTrue(cover.isFinishing)
        albumScreen.restart().resume()
        assertTrue(texts(album).contains("小王"))
        // The stored user's bg ending with the temp file's name shows the picked picture reached
        // the server.
        assertTrue(server.user("13800000001")!!.getString("bg").endsWith(pic.name))
        list.setSelection(0)
        idle(200)
        shadowOf(album).clearNextStartedActivities() // the picker the cover screen opened
        album.findViewById<android.view.View>(R.id.imageView_512893).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle(200)
        // Reopening the cover screen checks that its back button finishes it without a picture
        // being picked.
        val again = next(album) as UpdateDTBackgroundActivity
        click(again, R.id.ivLeft)
        assertTrue(again.isFinishing)
    }
}
