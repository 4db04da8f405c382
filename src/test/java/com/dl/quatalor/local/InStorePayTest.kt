package com.dl.quatalor.local

import com.dl.quatalor.R
import com.dl.quatalor.activity.BusinessOrderActivity
import com.dl.quatalor.activity.OrderInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** J14: pay a merchant in store by WeChat; J15: the paid order in my in-store orders. */
class InStorePayTest : LocalShopsBase() {
    @Test
    fun payAfterDiscountByWeChat() {
        login()
        val menu = payMenu()
        assertTrue(texts(menu), texts(menu).contains("¥ 170.00"))
        payByWeChat(menu)
        val order = server.rows("groupOrders").last()
        assertEquals(170.0, order.getDoubleValue("money_count"), 0.001)
        assertTrue(server.rows("groupOrders").last().getBooleanValue("paid"))
    }

    @Test
    fun paidOrderInMyOrders() {
        val main = login()
        val no = payByWeChat()
        click(main, R.id.image_business_order)
        val orders = next(main) as BusinessOrderActivity
        val t = texts(orders)
        assertTrue(t, t.contains("蜀香火锅"))
        clickIn(orders, "蜀香火锅", R.id.line_clickinfo)
        val info = next(orders) as OrderInfoActivity
        val i = texts(info)
        assertTrue(i, i.contains(no) && i.contains("¥ 200.00"))
    }
}
