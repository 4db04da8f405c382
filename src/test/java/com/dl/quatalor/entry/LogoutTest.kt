package com.dl.quatalor.entry

import android.widget.TextView
import com.dl.quatalor.AppTest
import com.dl.quatalor.R
import com.dl.quatalor.activity.LoginActivity
import com.dl.quatalor.activity.SetupActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL

/** J05: log out from the settings, and the forced re-login when the server rejects the token (code 10000). */
class LogoutTest : AppTest() {
    @Test
    fun logsOutFromSettings() {
        val main = login()
        click(main, R.id.rb_mine)
        idle()
        click(main, R.id.linemain5_shezhi)
        val setup = next(main)!!
        assertEquals(SetupActivity::class.java, setup.javaClass)
        click(setup, R.id.tvQuite)
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.lien_paishe).performClick()
        val login = next(setup)!!
        assertEquals(LoginActivity::class.java, login.javaClass)
        assertEquals("13800000001", login.findViewById<TextView>(R.id.tvPhone).text.toString())
        // the stored user is marked logged out: the next start goes to the login screen with the phone filled in
        val again = launch()
        assertEquals(LoginActivity::class.java, again.javaClass)
        assertEquals("13800000001", again.findViewById<TextView>(R.id.tvPhone).text.toString())
    }

    @Test
    fun tokenRejectedForcesReLogin() {
        login()
        // the same account logs in on another phone, which gets a new token
        val c = URL("http://127.0.0.1:" + server.port() + "/AUserLogin1/?username=13800000001&password=seed123456&code=&type=0")
                .openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        assertTrue(String(c.inputStream.readBytes()).contains("\"code\":0"))
        // the app restarts with the saved, now stale token: the main screen's user refresh gets 10000
        val login = launch()
        assertEquals(LoginActivity::class.java, login.javaClass)
        assertEquals("账号登录已失效，请重新登录！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        assertEquals("13800000001", login.findViewById<TextView>(R.id.tvPhone).text.toString())
        login.findViewById<TextView>(R.id.edtPwd).text = "seed123456"
        click(login, R.id.tvLogin)
        until { login.isFinishing }
        assertTrue(login.isFinishing)   // back to the main screen underneath, nothing new is opened
        assertNull(next(login))
    }
}
