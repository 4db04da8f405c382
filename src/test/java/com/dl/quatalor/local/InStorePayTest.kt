/*
 * Drives the in-store payment flow through the app's screens and checks what reaches the test
 * server. Each test logs in and then uses the base-class helpers payMenu and payByWeChat to reach
 * the pay screen and create an order in the "groupOrders" table. The later tests carry on from
 * that order through the business-order list, the order detail and the review screen. payByWeChat
 * marks the order paid before any of those screens is opened. Two tests feed input that is not a
 * number into the amount field and the voucher field.
 */
package com.dl.quatalor.local

import com.dl.quatalor.R
import com.dl.quatalor.activity.BusinessOrderActivity
import com.dl.quatalor.activity.CommitAmountActivity
import com.dl.quatalor.activity.SelectPayActivity
import com.dl.quatalor.activity.OrderInfoActivity
import com.dl.quatalor.activity.OrderPingLunActivity
import com.dl.quatalor.activity.ShopPingLunActivity
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** J14: pay a merchant in store by WeChat; J15: the paid order in my in-store orders, and its review. */
class InStorePayTest : LocalShopsBase() {
    @Test
    fun payAfterDiscountByWeChat() {
        login()
        val menu = payMenu()
        // payMenu types 200 for merchant 1, which gives 15% off, so the screen must show 200 ×
        // 0.85 = ¥ 170.00. Passing texts(menu) as the message prints the whole screen if the check
        // fails.
        assertTrue(texts(menu), texts(menu).contains("¥ 170.00"))
        payByWeChat(menu)
        // last() picks the newest row, which is the order payByWeChat has just created.
        val order = server.rows("groupOrders").last()
        // money_count holds the discounted 170, not the typed 200. The 0.001 delta absorbs
        // floating-point rounding.
        assertEquals(170.0, order.getDoubleValue("money_count"), 0.001)
        // The row is read again because payByWeChat has since marked the order paid on the server.
        assertTrue(server.rows("groupOrders").last().getBooleanValue("paid"))
    }

    @Test
    fun paidOrderInMyOrders() {
        val main = login()
        // The returned order number is the row's payment_odd_numbers value, looked for on the
        // detail screen below.
        val no = payByWeChat()
        click(main, R.id.image_business_order)
        val orders = next(main) as BusinessOrderActivity
        val t = texts(orders)
        assertTrue(t, t.contains("蜀香火锅"))
        clickIn(orders, "蜀香火锅", R.id.line_clickinfo)
        val info = next(orders) as OrderInfoActivity
        val i = texts(info)
        // The detail screen must show both the order number and the typed amount 200, even though
        // money_count stores the discounted 170.
        assertTrue(i, i.contains(no) && i.contains("¥ 200.00"))
    }

    /** The paid order's "evaluate": 4 stars, text and one photo; it becomes one of the shop's reviews. */
    @Test
    fun reviewPaidOrderWithPhoto() {
        val main = login()
        payByWeChat()
        click(main, R.id.image_business_order)
        val orders = next(main) as BusinessOrderActivity
        clickIn(orders, "蜀香火锅", R.id.line_clickinfo)
        val info = next(orders) as OrderInfoActivity
        click(info, R.id.textview_pingluns)
        val review = next(info) as OrderPingLunActivity
        click(review, R.id.image_addimage)
        // The picked picture's name carries "meal", which the stored image URL is matched against
        // below.
        pickPicture(review, "meal")
        review.findViewById<RatingBar>(R.id.ratingid_pingfen).rating = 4f
        review.findViewById<EditText>(R.id.editext_neirong).setText("毛肚新鲜，服务热情")
        click(review, R.id.textview_tijiao)
        // Lets the upload and submit requests finish before the server tables are read.
        idle()
        val stored = server.rows("shopReviews").last()
        assertEquals(4, stored.getIntValue("score"))
        assertEquals("毛肚新鲜，服务热情", stored.getString("comment"))
        // The image must be stored as a URL under /files/ whose file name contains "meal" and ends
        // in .jpg.
        assertTrue(stored.getString("image"), stored.getString("image").matches(Regex("http://.*/files/.*meal.*\\.jpg")))
        assertTrue(server.rows("groupOrders").last().getBooleanValue("reviewed"))
        val shop = openShop("1")
        click(shop, R.id.textview_commentcount)
        val t = texts(next(shop) as ShopPingLunActivity)
        // Shop 1 starts with two seeded reviews (readReviews expects 全部(2)), so this new review
        // makes 全部(3).
        assertTrue(t, t.contains("全部(3)") && t.contains("毛肚新鲜，服务热情"))
    }

    /** An amount that is no number ("." or "1.2.3") is refused with the too-small toast; the amount screen stays. */
    @Test
    fun unreadableAmountIsRefused() {
        login()
        val shop = openShop("1")
        click(shop, R.id.tvBuy)
        val amount = next(shop) as CommitAmountActivity
        // Both inputs run on the same screen, so the second round also shows that the screen is
        // still usable after the first refusal.
        for (typed in listOf(".", "1.2.3")) {
            amount.findViewById<EditText>(R.id.edtInput).setText(typed)
            click(amount, R.id.tvConfirm)
            idle()
            assertEquals(typed, "输入金额过小", toast())
            assertFalse(amount.isFinishing)
            // next returning null means the refused confirm started no further activity.
            assertNull(next(amount))
        }
    }

    /** With vouchers from the daily sign-in, a "." in the voucher field uses none: the full total stays, and 确定 goes on with "0". */
    @Test
    fun dotInVoucherFieldUsesNone() {
        val main = login()
        // Switches to the rb_friend tab and waits 3000 ms for it to load before tapping 签到, which
        // grants the vouchers this test needs.
        click(main, R.id.rb_friend)
        idle(3000)
        clickIn(main, "签到", R.id.relat_image)
        val menu = payMenu()
        val field = menu.findViewById<EditText>(R.id.editText_moneys)
        // The voucher field is expected to be enabled only because the sign-in has granted
        // vouchers.
        assertTrue(field.isEnabled)
        field.setText(".")
        idle()
        // A lone "." counts as no voucher, so the total stays at the discounted 170.
        assertEquals("¥ 170.00", menu.findViewById<TextView>(R.id.tvTruePay1).text.toString())
        click(menu, R.id.tvConfirm)
        // Reads the started intent from the shadow so that its "money" extra can be checked
        // directly.
        val select = shadowOf(menu).nextStartedActivity
        assertEquals(SelectPayActivity::class.java.name, select.component!!.className)
        assertEquals("0", select.getStringExtra("money"))
    }
}
