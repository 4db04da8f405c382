/*
 * Checks the takeout order list against the server's orders. Two orders are created through
 * TakeoutBase helpers: one is paid and the clock is advanced past it, the other is left unpaid.
 * The test then uses the pay, cancel, delete and filter controls in turn. Rows are read by adapter
 * position plus the header count, and statuses collects each row's status text in adapter order.
 */
package com.dl.quatalor.takeout

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dl.quatalor.R
import com.dl.quatalor.activity.FoodOrderListActivity
import com.dl.quatalor.activity.PaymentTakeoutOrderActivity
import com.dl.quatalor.activity.layout_item.FoodOrderAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

/** J26: my takeout orders with the actions each state allows (pay, cancel, delete) and the filters. */
@Config(qualifiers = "h1200dp")
class FoodOrderListTest : TakeoutBase() {
    @Test
    fun ordersShowTheirStateAndCanBePaidCancelledAndDeleted() {
        login()
        addAddress()
        val delivered = submitOrder("1_2")
        pay(delivered)
        // Advancing the server clock by 31 after payment lets the paid order reach 待评论 before the
        // list loads.
        server.advanceClock(31)
        val unpaid = submitOrder("2_1")

        val list = start(FoodOrderListActivity::class.java)
        // The unpaid order, created last, is listed first.
        assertEquals(listOf("待付款", "待评论"), statuses(list))
        row(list, 0).findViewById<View>(R.id.button_zhifu).performClick()
        val payScreen = next(list)!!
        assertEquals(PaymentTakeoutOrderActivity::class.java, payScreen.javaClass)
        assertEquals(unpaid, payScreen.intent.getStringExtra("uuid"))

        row(list, 0).findViewById<View>(R.id.button_quxiao).performClick()
        // The neutral button confirms the cancel dialog. Cancelling sets server state 4, which is
        // shown as 已取消.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        until { statuses(list).firstOrNull() == "已取消" }
        assertEquals(4, order(unpaid).getIntValue("state"))
        assertEquals(listOf("已取消", "待评论"), statuses(list))

        row(list, 0).findViewById<View>(R.id.button_shanchu).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        // Deleting removes the cancelled order both from the adapter and from foodOrders, so only
        // the delivered order remains.
        until { list.foodOrderAdapter!!.data.size == 1 }
        assertEquals(listOf(delivered), server.rows("foodOrders").map { it.getString("uuid") })
        assertEquals(listOf("待评论"), statuses(list))
        assertEquals(View.VISIBLE, row(list, 0).findViewById<View>(R.id.button_pingjia).visibility)

        // Neither remaining order matches the refund filter, so the list shows no rows.
        click(list, R.id.radioButton_tuikuan)
        idle()
        assertEquals(emptyList<String>(), statuses(list))
    }

    /**
     * i counts data items only. The header count is added so that i = 0 is the first order and not
     * a header view.
     */
    fun row(list: FoodOrderListActivity, i: Int): View =
            list.findViewById<RecyclerView>(R.id.recyclerview_comment).findViewHolderForAdapterPosition(i + list.foodOrderAdapter!!.headerLayoutCount)!!.itemView

    fun statuses(list: FoodOrderListActivity): List<String> {
        val adapter: FoodOrderAdapter = list.foodOrderAdapter!!
        return (0 until adapter.data.size).map { row(list, it).findViewById<TextView>(R.id.textView_status).text.toString() }
    }
}
