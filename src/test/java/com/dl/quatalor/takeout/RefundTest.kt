/*
 * Walks the refund flow through the order list, the refund request screen and the refund reason
 * screen, checking the order's state on the fake server after each step. Each test submits and
 * pays an order for two of dish 1. The delivering case first moves the clock 5 minutes so the row
 * reads as being delivered, while the other refunds while the row still waits for the shop.
 * confirm() taps the latest dialog, so it must follow the click that opened that dialog.
 */
package com.dl.quatalor.takeout

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dl.quatalor.R
import com.dl.quatalor.activity.FoddOrderRefundActivity
import com.dl.quatalor.activity.FoodOrderListActivity
import com.dl.quatalor.activity.RefundOrderReasonActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** J27: asking for a refund (straight back before the shop takes the order, with a reason while delivering), following and withdrawing it. */
@Config(qualifiers = "h1200dp")
class RefundTest : TakeoutBase() {
    /**
     * Adapter positions below headerLayoutCount belong to header views, so the first order row
     * sits at that position. The !! fails the test if that row has no laid-out holder.
     */
    fun row(list: FoodOrderListActivity): View =
            list.findViewById<RecyclerView>(R.id.recyclerview_comment).findViewHolderForAdapterPosition(list.foodOrderAdapter!!.headerLayoutCount)!!.itemView

    fun status(list: FoodOrderListActivity) = row(list).findViewById<TextView>(R.id.textView_status).text.toString()

    /**
     * Answers the latest dialog's confirm button, then idles so the request it sends has replied.
     */
    fun confirm() {
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.line_queren).performClick()
        idle()
    }

    @Test
    fun refundWhileDeliveringIsRefusedThenWithdrawn() {
        login()
        addAddress()
        val uuid = submitOrder("1_2")
        pay(uuid)
        server.advanceClock(5)
        val list = start(FoodOrderListActivity::class.java)
        assertEquals("派送中", status(list))

        row(list).findViewById<View>(R.id.button_tuikuan).performClick()
        val ask = next(list) as FoddOrderRefundActivity
        assertEquals("¥31.0", ask.findViewById<TextView>(R.id.textview_money).text.toString())
        ask.findViewById<EditText>(R.id.editext_neirong).setText("等了很久")
        click(ask, R.id.textview_tijiao)
        idle()
        // The refund is only sent once this dialog is confirmed; the order then reads state 7 and
        // its refund type comes from the reason the screen chose.
        confirm()
        assertEquals(7, order(uuid).getIntValue("state"))
        assertEquals("外卖一直未送达", order(uuid).getJSONObject("refund").getString("type"))

        // The server refuses with a reason. The list is reloaded by hand and polled until the
        // first order reads state 7 with last_state 2, the pair the row shows as a refused refund.
        server.refundDecision(uuid, false, "骑手已在路上")
        list.GetOrderList()
        until { list.foodOrderAdapter!!.data[0].state == 7 && list.foodOrderAdapter!!.data[0].last_state == 2 }
        assertEquals("商家拒绝退款", status(list))
        row(list).findViewById<View>(R.id.button_yuanyin).performClick()
        val reason = next(list) as RefundOrderReasonActivity
        assertEquals("骑手已在路上", reason.findViewById<TextView>(R.id.editext_neirong).text.toString())
        assertEquals("等了很久", reason.findViewById<TextView>(R.id.textview_shuoming).text.toString())
        // Withdrawing asks twice: the first confirm puts the order back in state 2, and the second
        // closes the reason screen.
        click(reason, R.id.button_quxiao)
        confirm()
        assertEquals(2, order(uuid).getIntValue("state"))
        confirm()
        assertEquals(true, reason.isFinishing)
    }

    @Test
    fun beforeTheShopTakesTheOrderTheMoneyGoesStraightBack() {
        login()
        addAddress()
        val uuid = submitOrder("1_2")
        pay(uuid)
        val list = start(FoodOrderListActivity::class.java)
        assertEquals("待接单", status(list))
        row(list).findViewById<View>(R.id.button_tuikuan).performClick()
        // Before the shop takes the order, no reason screen opens. One confirm sends the refund,
        // and the order goes straight to state 8.
        confirm()
        until { list.foodOrderAdapter!!.data[0].state == 8 }
        assertEquals(8, order(uuid).getIntValue("state"))
        assertEquals("已退款", status(list))
    }
}
