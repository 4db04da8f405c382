/*
 * Opens the mall user centre as user 13800000002, whose invite code is not set, and binds a
 * referrer through the dialog. An unknown code gives a toast and keeps the dialog open for a
 * retry. Code 100001 succeeds and stores 1 as the user's recommend value on the server.
 */
package com.dl.quatalor.mallplus

import com.dl.quatalor.R
import com.dl.quatalor.activity.SpMyUserActivity
import com.dl.quatalor.activity.view.ShowIconOperationDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** J44: the mall user centre and binding a referrer by their invite code. */
class MallUserCentreTest : MallPlusBase() {
    @Test
    fun bindsAReferrerByInviteCode() {
        val centre = next(mallEntry("我的", "13800000002"))!!
        assertEquals(SpMyUserActivity::class.java, centre.javaClass)
        idle()
        assertTrue(texts(centre).contains("邀请码: 暂无"))

        click(centre, R.id.textview_tuijianren)
        val bind = dialog() as ShowIconOperationDialog
        assertTrue(dialogTexts(bind).contains("绑定推荐人"))
        bind.edittext_username.setText("100099")
        bind.line_queren.performClick()
        idle()
        assertEquals("推荐人不存在", toast())
        assertTrue(bind.isShowing)

        bind.edittext_username.setText("100001")
        bind.line_queren.performClick()
        idle()
        assertTrue(dialogTexts().contains("绑定推荐人成功！"))
        assertEquals(1, server.user("13800000002")!!.getIntValue("recommend"))
    }
}
