/*
 * Checks that the sign-in tile opens a reward dialog and pays only once. The first tap creates one
 * signs row and credits its money to the user's money1. A second tap after closing shows a new
 * dialog with the same count, adds no row and leaves money1 unchanged.
 */
package com.dl.quatalor.mallplus

import com.dl.quatalor.R
import com.dl.quatalor.activity.view.BusinessClassItem2
import com.dl.quatalor.dao.SignRewardDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** J42: the daily sign-in from the mall entry grid pays once a day. */
class SignInTest : MallPlusBase() {
    @Test
    fun signsInOnceADay() {
        val main = mallEntry("签到")
        val d = dialog() as SignRewardDialog
        assertTrue(d.isShowing)
        assertTrue(dialogTexts(d), dialogTexts(d).contains("本月已签到1天"))
        val sign = server.rows("signs").single()
        // money1 must equal the single sign row's amount, so the test does not depend on the
        // reward value.
        assertEquals(sign.getDoubleValue("money"), server.user("13800000001")!!.getDoubleValue("money1"), 1e-9)

        d.imageview_colse.performClick()
        // The tile is found by its label in the entry grid, as mallEntry does.
        all(main.window.decorView).filterIsInstance<BusinessClassItem2>().first { it.textView_name.text == "签到" }.relat_image.performClick()
        idle()
        // shown() takes the latest SignRewardDialog, which must be a new instance.
        val again = shown<SignRewardDialog>()
        assertTrue(again !== d && again.isShowing)
        assertTrue(dialogTexts(again).contains("本月已签到1天"))
        assertEquals(1, server.rows("signs").size)
        assertEquals(sign.getDoubleValue("money"), server.user("13800000001")!!.getDoubleValue("money1"), 1e-9)
    }
}
