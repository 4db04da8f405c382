/*
 * Walks the reset-password screen opened from the login screen. It requests an SMS code, submits a
 * wrong code, then submits the code the test server recorded, and finally sets a new password,
 * which is read back from the server's user record.
 */
package com.dl.quatalor.entry

import android.widget.TextView
import com.dl.quatalor.AppTest
import com.dl.quatalor.R
import com.dl.quatalor.activity.ForgetPwdActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** J04: reset the login password with an SMS code, which the server then holds. */
class ForgetPwdActivityTest : AppTest() {
    @Test
    fun resetsThePasswordBySms() {
        val login = launch()
        click(login, R.id.tvForget)
        val forget = next(login)!!
        assertEquals(ForgetPwdActivity::class.java, forget.javaClass)
        forget.findViewById<TextView>(R.id.edtPhone).text = "13800000002"
        click(forget, R.id.tvCode)
        until { toast() != null }
        assertEquals("验证码已发送至手机", toast())
        // Picks a code that surely differs from the server's: 000000, unless that happens to be
        // the real code, in which case 111111.
        forget.findViewById<TextView>(R.id.edtCode).text = "000000".takeIf { it != server.lastCode("13800000002") } ?: "111111"
        click(forget, R.id.tvLogin)
        // Waits until the toast changes from the send notice, which shows the verify reply has
        // been handled.
        until { toast() != "验证码已发送至手机" }
        assertEquals("验证码错误", toast())
        forget.findViewById<TextView>(R.id.edtCode).text = server.lastCode("13800000002")
        click(forget, R.id.tvLogin)
        // tvFinish is looked up on each poll because the password step's views exist only once the
        // code is accepted.
        until { forget.findViewById<TextView>(R.id.tvFinish) != null }
        forget.findViewById<TextView>(R.id.edtPwd).text = "newpass1"
        forget.findViewById<TextView>(R.id.edtConfirm).text = "newpass1"
        click(forget, R.id.tvFinish)
        until { forget.isFinishing }
        assertEquals("重置密码成功", toast())
        assertTrue(forget.isFinishing)
        assertEquals("newpass1", server.user("13800000002")!!.getString("password"))
    }
}
