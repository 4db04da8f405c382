/*
 * Seeds one collected picture through the app's own CollectionContent call, then opens the
 * collection list from the Mine tab and checks the entry's title. Tapping the row's user area must
 * open an ImageDialog. After that dialog is dismissed, the row's delete control must empty both
 * the server's collections table and the list.
 */
package com.dl.quatalor.mine

import androidx.recyclerview.widget.RecyclerView
import com.dl.quatalor.AppTest
import com.dl.quatalor.R
import com.dl.quatalor.activity.CollectionActivity
import com.dl.quatalor.activity.view.ImageDialog
import com.dl.quatalor.service.QuataLorConfigure
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** J69: my collections: open a collected picture, delete the entry. */
class CollectionTest : AppTest() {
    @Test
    fun openAndDeleteCollectedPicture() {
        val main = login()
        // setup: a picture collected elsewhere (CollectionDialog), over the app's own interface
        val u = QuataLorConfigure.userObj!!
        // blockingFirst() waits for the first response of the call, and code 0 is the success
        // answer these tests expect from the server.
        assertEquals(0, QuataLorConfigure.userInterface!!.CollectionContent(u.id.toString(), u.token, "1", "江滩的晚霞", "seed/v1.jpg", "seed/v1.jpg")
            .blockingFirst().getIntValue("code"))
        click(main, R.id.rb_mine)
        idle()
        click(main, R.id.ll_shoucang)
        val screen = next(main) as CollectionActivity
        assertTrue(texts(screen).contains("江滩的晚霞"))
        // Only one entry was seeded, so getChildAt(0) is the row for it.
        val row = screen.findViewById<RecyclerView>(R.id.recyclerviewlist).getChildAt(0)
        row.findViewById<android.view.View>(R.id.line_click_userinfo).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is ImageDialog)
        ShadowDialog.getLatestDialog().dismiss()
        row.findViewById<android.view.View>(R.id.line_shanchu).performClick()
        idle()
        assertTrue(server.rows("collections").isEmpty())
        assertTrue(!texts(screen).contains("江滩的晚霞"))
    }
}
