/*
 * Drives the takeout payment screen against the fake server. Each test logs in, saves an address
 * and submits an order for two of dish 1. The first test checks the shown total and shop, that a
 * WeChat payment row is recorded for the uuid, and that the order moves from state 0 to 1 only
 * after server.markPaid. The second moves the clock past the limit, then checks that paying is
 * refused with no payment row and the order in state 5.
 */
package com.dl.quatalor.takeout

import android.widget.TextView
import com.dl.quatalor.R
import com.dl.quatalor.activity.PaymentTakeoutOrderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** J24: paying a takeout order within its time; WeChat/Alipay only report back through the server (markPaid). */
class PayOrderTest : TakeoutBase() {
    /**
     * Opens the payment screen the way the app does, with the order uuid as its only extra.
     */
    fun payScreen(uuid: String) = start(PaymentTakeoutOrderActivity::class.java, intent(PaymentTakeoutOrderActivity::class.java, "uuid" to uuid))

    @Test
    fun weChatPaymentIsRequestedAndTheOrderIsPaidOnlyWhenTheServerSaysSo() {
        login()
        addAddress()
        val uuid = submitOrder("1_2")
        val pay = payScreen(uuid)
        assertEquals("31.00", pay.findViewById<TextView>(R.id.textview_zhifucount).text.toString())
        assertEquals("好味便当", pay.findViewById<TextView>(R.id.textview_shopname).text.toString())
        // Idles the main looper 2500 ms before the time text is read; the regex accepts any minute
        // from 14:50 to 14:59 rather than one exact value.
        idle(2500)
        assertTrue(pay.findViewById<TextView>(R.id.textview_time).text.toString().matches(Regex("14:5\\d")))

        // With no method chosen, the pay button only shows a toast asking for one. Picking the
        // WeChat row first is what lets the second tap send a request.
        click(pay, R.id.button_goumaiorder)
        assertEquals("请选择一种支付方式", toast())
        click(pay, R.id.wxLay)
        click(pay, R.id.button_goumaiorder)
        idle()
        val payment = server.rows("payments").single { it.getString("ref") == uuid }
        assertEquals(true, payment.getBooleanValue("wechat"))
        assertEquals(31.0, payment.getDoubleValue("amount"), 0.001)
        assertEquals(0, order(uuid).getIntValue("state"))

        server.markPaid(uuid)
        assertEquals(1, order(uuid).getIntValue("state"))
    }

    @Test
    fun anOrderNotPaidInFifteenMinutesCannotBePaidAnyMore() {
        login()
        addAddress()
        val uuid = submitOrder("1_2")
        // 16 minutes is one past the 15-minute limit the test name states.
        server.advanceClock(16)
        val pay = payScreen(uuid)
        assertEquals("订单支付超时 ", pay.findViewById<TextView>(R.id.textview_chaoshi).text.toString())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        click(pay, R.id.aliLay)
        click(pay, R.id.button_goumaiorder)
        idle()
        assertEquals(0, server.rows("payments").size)
        assertEquals(5, order(uuid).getIntValue("state"))
    }
}
