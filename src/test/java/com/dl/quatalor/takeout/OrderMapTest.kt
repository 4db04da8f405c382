/*
 * Opens FoodOrderInfoMapActivity for an order, passing its uuid as an intent extra, and checks the
 * title, shop, rider and buttons as the server clock moves the order through its states. Each test
 * creates, and in one case pays, its order before opening the screen. The screen is then read
 * through text, which returns a TextView's content by id.
 */
package com.dl.quatalor.takeout

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.dl.quatalor.R
import com.dl.quatalor.activity.FoodOrderInfoMapActivity
import com.dl.quatalor.activity.PaymentTakeoutOrderActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** J25: following an order: what the order screen shows per state, the rider, calling him, cancelling. */
class OrderMapTest : TakeoutBase() {
    fun mapScreen(uuid: String) = start(FoodOrderInfoMapActivity::class.java, intent(FoodOrderInfoMapActivity::class.java, "uuid" to uuid))
    fun text(a: FoodOrderInfoMapActivity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun riderOnTheWayIsShownAndCanBeCalled() {
        login()
        addAddress()
        val uuid = submitOrder("1_2")
        pay(uuid)
        // Three clock units after payment the shop is still preparing the order (商家备货中), yet a
        // rider is already assigned and refunds are offered.
        server.advanceClock(3)
        val map = mapScreen(uuid)
        try {
            idle(3000)
            assertEquals("商家备货中", text(map, R.id.textview_biaoti))
            assertEquals("好味便当", text(map, R.id.textview_shopname))
            assertEquals(uuid, text(map, R.id.textview_uuid))
            assertEquals("刘师傅", text(map, R.id.textview_qishouname))
            assertEquals(View.VISIBLE, map.findViewById<View>(R.id.textview_tuikuan).visibility)

            // Fifteen more units move the order into delivery. linear_update refreshes the screen
            // so the new title 骑手派送中 is shown.
            server.advanceClock(15)
            click(map, R.id.linear_update)
            idle()
            assertEquals("骑手派送中", text(map, R.id.textview_biaoti))

            click(map, R.id.textview_qshouphone)
            // the popup lists the rider's number
            val popup = shadowOf(app).latestPopupWindow
            // Choosing the number in the popup starts an ACTION_CALL intent with the rider's tel:
            // URI.
            popup.contentView.findViewById<View>(R.id.tvTelephone).performClick()
            val call = shadowOf(map).nextStartedActivity
            assertEquals(Intent.ACTION_CALL, call.action)
            assertEquals("tel:13600000002", call.dataString)
        } finally {
            // STATEQS is set back to false in finally, so it is cleared whether or not an
            // assertion failed.
            map.STATEQS = false
        }
    }

    @Test
    fun unpaidOrderCanBePaidOrCancelled() {
        login()
        addAddress()
        val uuid = submitOrder("1_2")
        val map = mapScreen(uuid)
        // An unpaid order is titled 等待支付 and offers the pay button.
        assertEquals("等待支付", text(map, R.id.textview_biaoti))
        assertEquals(View.VISIBLE, map.findViewById<View>(R.id.textview_zhifu).visibility)

        click(map, R.id.textview_quxiao)
        val confirm = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
        // The neutral button confirms the cancellation, which moves the order to state 4. The
        // title then becomes 订单已取消 and the pay button is hidden.
        confirm.getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()
        assertEquals(4, order(uuid).getIntValue("state"))
        assertEquals("订单已取消", text(map, R.id.textview_biaoti))
        assertEquals(View.GONE, map.findViewById<View>(R.id.textview_zhifu).visibility)
    }
}
