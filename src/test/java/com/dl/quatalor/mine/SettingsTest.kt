/*
 * Runs the settings screen through its actions. A 3 KB junk file in the cache makes the size label
 * show KB, and clearing the cache deletes it and resets the label to "0K". The update check shows
 * the server's release note, and confirming it leaves a non-empty APK in the cache directory.
 * Finally the login password is changed and read back from the server.
 */
package com.dl.quatalor.mine

import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dl.quatalor.AppTest
import com.dl.quatalor.R
import com.dl.quatalor.activity.ModifyPassActivity
import com.dl.quatalor.activity.SetupActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

/** J68: settings: cache size and clearing, update check, change login password. */
class SettingsTest : AppTest() {
    @Test
    fun cacheUpdateAndLoginPassword() {
        val phone = "13800000001"
        val main = login()
        val junk = File(main.cacheDir, "junk.bin")
        // 3 * 1024 = 3072 bytes, enough for the size label to show a KB figure rather than zero.
        junk.writeBytes(ByteArray(3 * 1024))
        click(main, R.id.rb_mine)
        idle()
        click(main, R.id.linemain5_shezhi)
        val setup = next(main) as SetupActivity
        assertTrue(texts(setup).contains("KB"))
        click(setup, R.id.layCleanCache)
        assertTrue(until { toast() == "清除缓存成功" })
        assertFalse(junk.exists())
        assertEquals("0K", setup.findViewById<TextView>(R.id.tvCleanCache).text.toString())

        // the server offers version 1; the installed build carries no version code, so it is older
        click(setup, R.id.layVersion)
        idle()
        // The update prompt is a DialogFragment, so it is found among the fragments, and single()
        // requires exactly one.
        val dialog = setup.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single().dialog!!
        assertEquals("修复已知问题", dialog.findViewById<TextView>(android.R.id.message).text.toString())
        (dialog as android.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // The APK is looked for in the external cache if there is one, else in the internal cache,
        // and until waits for it to appear with content.
        val dir = setup.externalCacheDir ?: setup.cacheDir
        assertTrue(until { dir.listFiles()!!.any { it.name.endsWith(".apk") && it.length() > 0 } })

        click(setup, R.id.tvResetPwd)
        idle()
        val modify = next(setup) as ModifyPassActivity
        // The old password must be the user's current login password for the change to be stored.
        modify.findViewById<TextView>(R.id.edtPass).text = "seed123456"
        modify.findViewById<TextView>(R.id.edtConfirm).text = "newpass88"
        modify.findViewById<TextView>(R.id.edtConfirmpassword).text = "newpass88"
        click(modify, R.id.tvConfirm)
        idle()
        assertEquals("newpass88", server.user(phone)!!.getString("password"))
        click(setup, R.id.ivLeft)
        assertTrue(setup.isFinishing)
    }
}
