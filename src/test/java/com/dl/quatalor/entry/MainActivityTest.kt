package com.dl.quatalor.entry

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.TextView
import com.dl.quatalor.AppTest
import com.dl.quatalor.MainActivity
import com.dl.quatalor.R
import com.dl.quatalor.activity.CommodityInfoActivity
import com.dl.quatalor.activity.view.ScanCommodityDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** J06: the main shell's four tabs, and a product share code found on the clipboard. */
class MainActivityTest : AppTest() {
    @Test
    fun switchesBetweenTheFourTabs() {
        val main = login()
        assertTrue(texts(main).contains("火锅 | 小吃 | KTV | 全部分类"))     // local merchants: category grid
        click(main, R.id.rb_friend)
        until { texts(main).contains("限时秒杀") }
        assertTrue(texts(main).contains("限时秒杀"))                         // mall
        assertFalse(texts(main).contains("火锅"))
        click(main, R.id.rb_market)
        until { texts(main).contains("动态") }
        assertTrue(texts(main).contains("动态"))                             // discover
        assertFalse(texts(main).contains("限时秒杀"))
        click(main, R.id.rb_mine)
        until { texts(main).contains("小王") }
        assertTrue(texts(main).contains("小王 | 账号: 13800000001"))         // me, refreshed from the server
        click(main, R.id.rb_chat)
        idle()
        assertTrue(texts(main).contains("火锅"))
        assertFalse(texts(main).contains("小王"))
    }

    @Test
    fun sharedProductCodeOnClipboardOpensTheProduct() {
        login()
        // a friend's share text, copied in another app, then the app is opened again
        copyShareText("RC0002&2")
        val main = launch()
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<ScanCommodityDialog>().single()
        assertTrue(dialog.isShowing)
        assertEquals("防风夹克", dialog.findViewById<TextView>(R.id.textview_name1).text.toString())
        dialog.findViewById<android.view.View>(R.id.line_queren).performClick()
        val info = next(main)!!
        assertEquals(CommodityInfoActivity::class.java, info.javaClass)
        assertEquals(2, info.intent.getIntExtra("commodityid", 0))
        assertEquals(2, info.intent.getIntExtra("invitation_userid", 0))
    }

    @Test
    fun shareCodeWithoutInviterIsIgnored() {
        login()
        // a share text whose code lacks the "&inviter" part
        copyShareText("RC0002")
        val main = launch()
        assertEquals(MainActivity::class.java, main.javaClass)
        assertTrue(ShadowDialog.getShownDialogs().filterIsInstance<ScanCommodityDialog>().isEmpty())
    }

    /** Puts a share text holding [code] on the clipboard, as copied in another app. */
    private fun copyShareText(code: String) {
        val cbm = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cbm.setPrimaryClip(ClipData.newPlainText("share", "【趣塔罗】防风夹克З" + code + "З复制这段话打开App"))
    }
}
