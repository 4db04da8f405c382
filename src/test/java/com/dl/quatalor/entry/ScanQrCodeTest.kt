/*
 * Opens the QR scanner either from the mall tab's icon or through a dialog on "my" page, and
 * answers the scanner's request directly with decoded content, so no camera is involved. Each test
 * then checks how the app routes that content. A business login code leads to a confirmation
 * screen, shop JSON to ShopDetailActivity, a URL to WebViewActivity, and other text to a refusal
 * toast.
 */
package com.dl.quatalor.entry

import android.app.Activity
import android.content.Intent
import android.view.View
import com.dl.quatalor.AppTest
import com.dl.quatalor.R
import com.dl.quatalor.activity.BusinessUserLoginActivity
import com.dl.quatalor.activity.ShopDetailActivity
import com.dl.quatalor.activity.WebViewActivity
import com.example.qrcode.ScannerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J07: scan a QR code (from "my" page or the mall tab) and act on what the server makes of it. */
class ScanQrCodeTest : AppTest() {
    /** Opens the scanner from "my" page (scan bubble) or from the mall tab's scan icon, and scans [content]. */
    private fun scan(main: Activity, content: String, fromMall: Boolean = false) {
        if (fromMall) {
            click(main, R.id.image_saoma)
        } else {
            click(main, R.id.line_fenxiang)
            // On "my" page the scan entry sits in a dialog that line_fenxiang opens.
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.line_saoyisao).performClick()
        }
        // Takes the next started-for-result request, which must be the scanner or the assert
        // fails.
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(ScannerActivity::class.java.name, request.intent.component!!.className)
        // what the scanner hands back once it has decoded the code
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK,
                Intent().putExtra("result_content", content).putExtra("result_code_type", "QR_CODE"))
    }

    /**
     * Logs in and switches the main screen to the tab with radio id id, then idles so the tab's
     * content loads.
     */
    private fun tab(id: Int): Activity {
        val main = login()
        click(main, id)
        idle()
        return main
    }

    @Test
    fun confirmsABackOfficeLogin() {
        val main = tab(R.id.rb_mine)
        // The code comes from the test server for the given address, and the confirm text below
        // must include that address.
        scan(main, server.businessLoginCode("192.0.2.7"))
        // The scan reply is handled asynchronously, so this waits until a screen has been started.
        until { shadowOf(main).peekNextStartedActivity() != null }
        val confirm = next(main)!!
        assertEquals(BusinessUserLoginActivity::class.java, confirm.javaClass)
        assertTrue(texts(confirm).contains("将在192.0.2.7登录商家管理后台，请确认是否本人操作"))
        click(confirm, R.id.tvQuite)
        until { toast() != null }
        assertEquals("授权登录成功!", toast())
        assertTrue(confirm.isFinishing)
        // The first businessLogins row carries the logged-in user's id, which is 1.
        assertEquals(1, server.rows("businessLogins")[0].getIntValue("userid"))
    }

    @Test
    fun opensAShopALinkOrRefusesAnUnknownCode() {
        val main = tab(R.id.rb_friend)
        // This JSON is routed to the shop screen, and its id arrives there as the string extra
        // shop_id.
        scan(main, "{\"type\":\"3\",\"id\":\"1\"}", fromMall = true)
        until { shadowOf(main).peekNextStartedActivity() != null }
        val shop = next(main)!!
        assertEquals(ShopDetailActivity::class.java, shop.javaClass)
        assertEquals("1", shop.intent.getStringExtra("shop_id"))

        scan(main, "http://mall.shop.example/newuser.html", fromMall = true)
        // A URL is routed at once: the web screen has already been started without any wait.
        val web = shadowOf(main).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals("http://mall.shop.example/newuser.html", web.getStringExtra("url"))

        scan(main, "just some text", fromMall = true)
        until { toast() != null }
        // Plain text that no route handles produces only a toast.
        assertEquals("无法识别的二维码", toast())
    }
}
