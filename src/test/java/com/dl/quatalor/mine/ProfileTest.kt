/*
 * Edits the logged-in user's profile from the Mine tab and checks each change on the server's user
 * row. The avatar is replaced by a picked file, and the uploaded bytes are compared with the file
 * by size. The nickname and the signature go through the shared edit helper, while sex and region
 * are set through dialogs.
 */
package com.dl.quatalor.mine

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.TextView
import com.dl.quatalor.AppTest
import com.dl.quatalor.R
import com.dl.quatalor.activity.UpdateInfoActivity
import com.dl.quatalor.activity.UserInfoActivity
import com.dl.quatalor.activity.UserInfoSActivity
import com.dl.quatalor.service.QuataLorConfigure
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** J62: my profile from the Mine tab: avatar, nickname, sex, region, signature. */
class ProfileTest : AppTest() {
    private val phone = "13800000001"

    /**
     * Works for any row that opens UpdateInfoActivity; isFinishing after the submit shows that the
     * screen closed itself once the save went through.
     */
    private fun edit(from: Activity, row: Int, value: String) {
        click(from, row)
        val edit = next(from) as UpdateInfoActivity
        edit.findViewById<TextView>(R.id.editText_name).text = value
        click(edit, R.id.button_fabiao)
        idle()
        assertTrue(edit.isFinishing)
    }

    @Test
    fun editProfileFromMineTab() {
        val main = login()
        click(main, R.id.rb_mine)
        idle()
        assertTrue(texts(main).contains("小王"))
        // Downloading the current avatar URL shows the seeded image is served before it gets
        // replaced.
        assertTrue(java.net.URL(QuataLorConfigure.userObj!!.image).readBytes().isNotEmpty())
        click(main, R.id.layTop)
        val info = next(main) as UserInfoActivity

        // avatar: the picker hands back a picture file, which is uploaded
        val oldImage = server.user(phone)!!.getString("image")
        click(info, R.id.lien_userinfo1)
        val pic = pickPicture(info, "avatar", ".png")
        idle()
        assertEquals("上传完成", toast())
        assertNotEquals(oldImage, server.user(phone)!!.getString("image"))
        // Comparing the downloaded size with the picked file's length shows the whole file
        // arrived, not just that the path changed.
        assertEquals(pic.length(), java.net.URL(QuataLorConfigure.userObj!!.image).readBytes().size.toLong())

        edit(info, R.id.lien_userinfo2, "大王")
        assertEquals("大王", server.user(phone)!!.getString("name"))
        // The unchanged city shows that a nickname edit leaves the other fields alone.
        assertEquals("武汉市", server.user(phone)!!.getString("city"))

        click(info, R.id.lien_userinfo5)
        val more = next(info) as UserInfoSActivity
        edit(more, R.id.lien_userinfo3, "今天也要开心")
        assertEquals("今天也要开心", server.user(phone)!!.getString("signature"))
        // The name is checked again after the signature edit so one edit cannot overwrite the
        // other.
        assertEquals("大王", server.user(phone)!!.getString("name"))

        click(more, R.id.lien_userinfo1)
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.lien_n).performClick()
        idle()
        assertEquals(1, server.user(phone)!!.getIntValue("sex"))
        assertTrue(texts(more).contains("女"))

        click(more, R.id.lien_userinfo2)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val region = more.findViewById<TextView>(R.id.textview_address).text.toString()
        assertTrue(region.contains("-"))
        assertEquals(region, server.user(phone)!!.getString("city"))
        click(more, R.id.img_back)
        assertTrue(more.isFinishing)
    }
}
