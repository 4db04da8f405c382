/*
 * Drives publishing a post from the Find tab through Robolectric shadows. Each screen the publish
 * form starts for a result is handled in one of two ways: it is answered directly with a made-up
 * result, as the gallery is, or forResult starts it for real, drives it and feeds its result back.
 * The test then checks the form's labels, the row the server stored in dynamics, and that the feed
 * adapter holds the new post.
 */
package com.dl.quatalor.dynamics

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dl.quatalor.R
import com.dl.quatalor.activity.FabuDongTaiActivity
import com.dl.quatalor.activity.SelectLocationActivity
import com.dl.quatalor.activity.WhoSeeActivity
import com.dl.quatalor.activity.layout_item.FindAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import com.tangxiaolv.telegramgallery.GalleryActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** J60: publish a dynamic from the Find tab: a photo, text, a place, visible to me only. */
class PublishTest : DynamicsBase() {
    /** Starts the screen [from] asked a result of, and hands what it answers back to [from]. */
    private fun <T : Activity> forResult(from: Activity, cls: Class<T>, act: (T) -> Unit) {
        // Requests with no component are skipped, so only an explicitly addressed screen is
        // compared with cls.
        var req = shadowOf(from).nextStartedActivityForResult
        while (req.intent.component == null) req = shadowOf(from).nextStartedActivityForResult
        assertEquals(cls.name, req.intent.component!!.className)
        // Starts the real screen with the very intent the form sent, so it sees the form's extras.
        val screen = start(cls, req.intent)
        act(screen)
        // Returns the screen's own result code and intent to the form, as the framework would when
        // the screen closes.
        shadowOf(from).receiveResult(req.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        idle(200)
    }

    @Test
    fun publishPhotoWithPlaceVisibleToMeOnly() {
        val main = openFeed()
        click(main, R.id.line_fabu)
        // The publish button opens a chooser dialog, and its lien_pyquan entry is what leads to
        // FabuDongTaiActivity.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.lien_pyquan).performClick()
        val fabu = next(main) as FabuDongTaiActivity

        // the gallery opens at once and hands back one photo
        val pic = File.createTempFile("photo", ".png")
        // Writes an 8x8 PNG so the form receives a real, decodable file path.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, pic.outputStream())
        var gallery = shadowOf(fabu).nextStartedActivityForResult
        // The form may start other screens for a result first, so requests are consumed until the
        // gallery's turns up.
        while (gallery.intent.component?.className != GalleryActivity::class.java.name) gallery = shadowOf(fabu).nextStartedActivityForResult
        // Answers the gallery with RESULT_OK and a PHOTOS list of one path, which later shows up
        // as a single entry in the stored image field.
        shadowOf(fabu).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().putExtra("PHOTOS", arrayListOf(pic.path)))
        idle()
        fabu.findViewById<EditText>(R.id.editText_dongtai).setText("今天天气不错")

        click(fabu, R.id.line_addres)
        forResult(fabu, SelectLocationActivity::class.java) {
            it.findViewById<EditText>(R.id.edittext_name).setText("东湖绿道")
            click(it, R.id.textview_yes)
        }
        assertEquals("武汉市", fabu.findViewById<TextView>(R.id.textview_address).text.toString()) // no location fix: my profile's city
        assertEquals("公开", fabu.findViewById<TextView>(R.id.textview_key).text.toString())
        click(fabu, R.id.line_keys)
        forResult(fabu, WhoSeeActivity::class.java) {
            click(it, R.id.line_siyou)
            click(it, R.id.button_fabiao)
        }
        assertEquals("私密", fabu.findViewById<TextView>(R.id.textview_key).text.toString())

        click(fabu, R.id.button_fabiao)
        // Publishing waits on the server's reply before the form finishes, so the dynamics row is
        // only read after this wait.
        until { fabu.isFinishing }
        assertTrue(fabu.isFinishing)
        val post = server.rows("dynamics").last()
        assertEquals("今天天气不错", post.getString("content"))
        assertEquals("武汉市", post.getString("city"))
        // After choosing 私密 the stored key is expected to be 1, and the single picked photo gives
        // one comma-separated image entry.
        assertEquals(1, post.getIntValue("key"))
        assertEquals(1, post.getString("image").split(",").size)
        // back on the feed, the new post shows at once
        assertTrue(until { (feed(main).adapter as FindAdapter).data.any { it.content == "今天天气不错" } })
        assertTrue(texts(row(main, "今天天气不错")).contains("今天天气不错"))
    }
}
