package com.dl.quatalor.mall

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.dl.quatalor.R
import com.dl.quatalor.activity.MyOrderListActivity
import com.dl.quatalor.activity.SpOrderInfoActivity
import com.dl.quatalor.activity.SpOrderTuiKuanActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import android.app.AlertDialog
import org.robolectric.RuntimeEnvironment

/** J37 order list/detail with confirm receipt, J38 refund. */
class OrderTrackTest : MallTestKit() {
    private fun paidAndShipped(): String {
        val id = order("1Ь101_201Ь1")
        api.AppAlipayWeChatPurchaseCommodity(uid, tok, id, "1").blockingFirst() // paid by WeChat
        assertTrue(server.markPaid(id))
        api.ShopOrderDeliverGoods(uid, tok, id, "SF1001").blockingFirst() // user 1 runs shop 1
        return id
    }

    @Test
    fun listDetailAndConfirmReceipt() {
        login()
        val id = paidAndShipped()
        val i = Intent(RuntimeEnvironment.getApplication(), MyOrderListActivity::class.java)
        i.putExtra("type", -1)
        val list = start(MyOrderListActivity::class.java, i)
        assertTrue(texts(list), texts(list).contains("纯棉短袖T恤"))
        assertEquals("67", list.findViewById<TextView>(R.id.textview_money).text.toString()) // 59 + 8 postage
        tap(list, "纯棉短袖T恤")
        val info = next(list)!!
        assertEquals(SpOrderInfoActivity::class.java, info.javaClass)
        assertTrue(texts(info), texts(info).contains("卖家已发货"))
        click(info, R.id.textview_querenshouhuo)
        dialog().findViewById<EditText>(R.id.et_pwd_real).setText("000000")
        idle()
        val wrong = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("支付密码错误", shadowOf(wrong).message.toString())
        assertEquals(4, server.rows("spOrders").single().getIntValue("state"))
        wrong.getButton(AlertDialog.BUTTON_NEGATIVE).performClick() // 重新支付
        idle()
        dialog().findViewById<EditText>(R.id.et_pwd_real).setText("123456")
        idle()
        assertEquals("确认收货成功！", toast())
        assertEquals(5, server.rows("spOrders").single().getIntValue("state"))
        assertTrue(texts(info), texts(info).contains("交易成功"))
    }

    @Test
    fun askRefund() {
        login()
        val id = paidAndShipped()
        val info = start(SpOrderInfoActivity::class.java, Intent(RuntimeEnvironment.getApplication(), SpOrderInfoActivity::class.java).putExtra("id", id))
        click(info, R.id.textview_tuikuan)
        val refund = next(info)!!
        assertEquals(SpOrderTuiKuanActivity::class.java, refund.javaClass)
        refund.findViewById<EditText>(R.id.editText_mess).setText("尺码不合适")
        click(refund, R.id.textview_tijiao)
        idle()
        val o = server.rows("spOrders").single()
        assertEquals(6, o.getIntValue("state"))
        assertEquals("尺码不合适", o.getJSONObject("refund").getString("comment"))
    }
}
