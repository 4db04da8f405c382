/*
 * Registers through RegisterActivity's three steps against the test server, submitting a
 * mismatched confirmation before the matching one. A second test checks that a phone already held
 * by a seeded account is turned away at the first step.
 */
package com.dl.quatalor.entry

import android.widget.TextView
import com.dl.quatalor.AppTest
import com.dl.quatalor.MainActivity
import com.dl.quatalor.R
import com.dl.quatalor.activity.RegisterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** J03: register a new account in three steps (phone, SMS code, password). */
class RegisterActivityTest : AppTest() {
    @Test
    fun registersANewAccount() {
        val login = launch()
        click(login, R.id.tvreg)
        val reg = next(login)!!
        assertEquals(RegisterActivity::class.java, reg.javaClass)
        reg.findViewById<TextView>(R.id.edtPhone).text = "13900000009"
        click(reg, R.id.tvNext)
        // The code step shows the entered phone with a +86 prefix, so seeing it proves the phone
        // step was accepted.
        until { texts(reg).contains("+86 13900000009") }
        assertTrue(texts(reg).contains("+86 13900000009"))
        reg.findViewById<TextView>(R.id.edtCode).text = server.lastCode("13900000009")
        click(reg, R.id.tvCommit)
        // edtConfirm exists only once the code is accepted, so its appearance marks the password
        // step.
        until { reg.findViewById<TextView>(R.id.edtConfirm) != null }
        reg.findViewById<TextView>(R.id.edtPwd).text = "abc123"
        reg.findViewById<TextView>(R.id.edtConfirm).text = "abc124"
        click(reg, R.id.tvNext)
        // The toast is read without any wait, so the mismatch must be reported right on the tap.
        assertEquals("两次输入的密码不同", toast())
        reg.findViewById<TextView>(R.id.edtConfirm).text = "abc123"
        idle()
        click(reg, R.id.tvNext)
        until { reg.isFinishing }
        // Success finishes the register screen and opens MainActivity directly.
        assertEquals(MainActivity::class.java, next(reg)!!.javaClass)
        assertEquals("abc123", server.user("13900000009")!!.getString("password"))
    }

    @Test
    fun aRegisteredPhoneCannotRegisterAgain() {
        val login = launch()
        click(login, R.id.tvreg)
        val reg = next(login)!!
        reg.findViewById<TextView>(R.id.edtPhone).text = "13800000001"
        click(reg, R.id.tvNext)
        until { toast() != null }
        assertEquals("该手机号已注册", toast())
        // The entered phone stays in place after the refusal.
        assertTrue(texts(reg).contains("13800000001"))
    }
}
