/*
 * Covers the login screen against the test server: the privacy dialog shown at launch, SMS-code
 * login including the resend countdown, a refused password, and declining the policy. Each test
 * launches afresh and reads outcomes from toasts, started screens, dialogs and the server's user
 * record.
 */
package com.dl.quatalor.entry

import android.widget.TextView
import com.dl.quatalor.AppTest
import com.dl.quatalor.MainActivity
import com.dl.quatalor.R
import com.dl.quatalor.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** J02: log in by SMS code (after accepting the privacy dialog), wrong password, declining the policy. */
class LoginActivityTest : AppTest() {
    @Test
    fun logsInWithSmsCode() {
        val login = launch()
        val policy = ShadowDialog.getLatestDialog()
        assertTrue(policy.isShowing)
        // Fetches the page at the dialog's url and checks its text, so the dialog must point at a
        // page the test can read.
        assertTrue(java.net.URL((policy as com.dl.quatalor.activity.view.PrivacyPolicyDialog).url).readText().contains("隐私政策"))
        policy.findViewById<TextView>(R.id.textview_2).performClick()   // agree
        click(login, R.id.tv_login_method)
        login.findViewById<TextView>(R.id.tvPhone).text = "13800000002"
        click(login, R.id.tvCode)
        until { toast() != null }
        assertEquals("验证码已发送至手机", toast())
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS)               // the 60 s countdown runs out
        assertEquals("重新获取", login.findViewById<TextView>(R.id.tvCode).text.toString())
        assertTrue(login.findViewById<TextView>(R.id.tvPhone).isFocusable)
        // lastCode is the code the test server issued for this phone, and it must be present for
        // the login to proceed.
        val code = server.lastCode("13800000002")
        assertNotNull(code)
        login.findViewById<TextView>(R.id.edtCode).text = code
        click(login, R.id.tvLogin)
        val main = follow(login)
        assertEquals(MainActivity::class.java, main.javaClass)
        // A non-empty token on the server shows the login went through the server, not merely that
        // the screen changed.
        assertTrue(server.user("13800000002")!!.getString("token").isNotEmpty())
    }

    @Test
    fun wrongPasswordIsRefused() {
        val login = launch()
        login.findViewById<TextView>(R.id.tvPhone).text = "13800000001"
        login.findViewById<TextView>(R.id.edtPwd).text = "nottheone"
        click(login, R.id.tvLogin)
        until { toast() != null }
        assertEquals("账号或密码错误", toast())
        // After the refusal the user stays on the login screen.
        assertEquals(LoginActivity::class.java, follow(login).javaClass)
    }

    @Test
    fun decliningThePrivacyPolicyClosesTheApp() {
        val login = launch()
        // textview_1 is the decline button, the counterpart of textview_2 that agrees in the first
        // test.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.textview_1).performClick()
        assertTrue(login.isFinishing)
    }
}
