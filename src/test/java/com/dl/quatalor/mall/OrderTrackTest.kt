/*
 * Drives the mall's order screens under Robolectric against the stub server, starting each test
 * from a shipped order that paidAndShipped builds through the API. Tests open the list, detail,
 * refund or review screens with intents and taps. They check both the visible texts and the
 * server's spOrders and productComments rows. The order's server state reads 4 once shipped, 5
 * after confirmed receipt, 6 after a refund request and 1 after a review is submitted. Every test
 * calls login() first, so the uid and tok the API calls take are set.
 */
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
import android.app.Activity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RatingBar
import com.dl.quatalor.activity.CommodityInfoActivity
import com.dl.quatalor.activity.SpOrderPingLunActivity

/** J37 order list/detail with confirm receipt and review, J38 refund. */
class OrderTrackTest : MallTestKit() {
    private fun paidAndShipped(): String {
        // The order is built from the spec string given to order(); the returned id is what the
        // pay and ship calls below take.
        val id = order("1Ь101_201Ь1")
        api.AppAlipayWeChatPurchaseCommodity(uid, tok, id, "1").blockingFirst() // paid by WeChat
        // The API call only starts a WeChat payment; markPaid settles it on the server side and
        // must return true before shipping.
        assertTrue(server.markPaid(id))
        // After shipping with a tracking number the order reads state 4, as checked before receipt
        // is confirmed.
        api.ShopOrderDeliverGoods(uid, tok, id, "SF1001").blockingFirst() // user 1 runs shop 1
        return id
    }

    @Test
    fun listDetailAndConfirmReceipt() {
        login()
        val id = paidAndShipped()
        val i = Intent(RuntimeEnvironment.getApplication(), MyOrderListActivity::class.java)
        // With type -1 the list includes the shipped order, which the title check below relies on.
        i.putExtra("type", -1)
        val list = start(MyOrderListActivity::class.java, i)
        assertTrue(texts(list), texts(list).contains("纯棉短袖T恤"))
        assertEquals("67", list.findViewById<TextView>(R.id.textview_money).text.toString()) // 59 + 8 postage
        tap(list, "纯棉短袖T恤")
        // The tap must have started a screen; the class check confirms it is the order detail.
        val info = next(list)!!
        assertEquals(SpOrderInfoActivity::class.java, info.javaClass)
        assertTrue(texts(info), texts(info).contains("卖家已发货"))
        click(info, R.id.textview_querenshouhuo)
        // Typing the six digits submits the pay password; a wrong one shows an error dialog and
        // leaves the order in state 4.
        dialog().findViewById<EditText>(R.id.et_pwd_real).setText("000000")
        idle()
        val wrong = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("支付密码错误", shadowOf(wrong).message.toString())
        assertEquals(4, server.rows("spOrders").single().getIntValue("state"))
        // The negative button brings the password dialog back, so dialog() below returns a fresh
        // input box.
        wrong.getButton(AlertDialog.BUTTON_NEGATIVE).performClick() // 重新支付
        idle()
        dialog().findViewById<EditText>(R.id.et_pwd_real).setText("123456")
        idle()
        // Only the correct password moves the order to state 5 and the detail screen to its
        // finished-trade text.
        assertEquals("确认收货成功！", toast())
        assertEquals(5, server.rows("spOrders").single().getIntValue("state"))
        assertTrue(texts(info), texts(info).contains("交易成功"))
    }

    @Test
    fun askRefund() {
        login()
        val id = paidAndShipped()
        // The detail screen is opened directly with the order id in extra "id", without going
        // through the list.
        val info = start(SpOrderInfoActivity::class.java, Intent(RuntimeEnvironment.getApplication(), SpOrderInfoActivity::class.java).putExtra("id", id))
        click(info, R.id.textview_tuikuan)
        val refund = next(info)!!
        assertEquals(SpOrderTuiKuanActivity::class.java, refund.javaClass)
        refund.findViewById<EditText>(R.id.editText_mess).setText("尺码不合适")
        click(refund, R.id.textview_tijiao)
        idle()
        val o = server.rows("spOrders").single()
        // State 6, with the typed reason stored under refund.comment, shows the request reached
        // the server.
        assertEquals(6, o.getIntValue("state"))
        assertEquals("尺码不合适", o.getJSONObject("refund").getString("comment"))
    }

    /** A received order's review screen, opened from the order list. */
    private fun reviewScreen(): SpOrderPingLunActivity {
        login()
        val id = paidAndShipped()
        // Receipt is confirmed through the API with the pay password, so the list offers the
        // review button.
        api.ConfirmationSPOrder(uid, tok, id, "123456").blockingFirst() // received
        val list = start(MyOrderListActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MyOrderListActivity::class.java).putExtra("type", -1))
        click(list, R.id.textview_pinglun)
        // The cast fails the test if the tap started any other screen.
        return next(list) as SpOrderPingLunActivity
    }

    @Test
    fun clearedReviewTextIsNotSubmitted() {
        val review = reviewScreen()
        val box = review.findViewById<EditText>(R.id.editext_neirong)
        box.setText("面料一般")
        // Typing and then clearing the box, then waiting 200 ms, checks that the submitted content
        // is the box's final empty text, not the earlier one.
        box.setText("")
        idle(200)
        click(review, R.id.textview_tijiao)
        idle()
        assertEquals("", server.rows("productComments").last().getString("content"))
    }

    @Test
    fun reviewReceivedOrder() {
        val review = reviewScreen()
        assertTrue(texts(review), texts(review).contains("纯棉短袖T恤"))
        // Rating 4 is stored as level 4 and the text as content, as the row check below reads.
        review.findViewById<RatingBar>(R.id.ratingid).rating = 4f
        review.findViewById<EditText>(R.id.editext_neirong).setText("面料舒服")
        idle(200)
        click(review, R.id.image_addimage)
        pickPicture(review, "tee")
        // until() waits for the picked picture's thumbnail to be added as the single child of the
        // image row.
        assertTrue(until { review.findViewById<LinearLayout>(R.id.line_imagelist).childCount == 1 })
        click(review, R.id.textview_tijiao)
        idle()
        assertEquals(Activity.RESULT_OK, shadowOf(review).resultCode)
        val c = server.rows("productComments").last()
        assertEquals(listOf(1, 4, "面料舒服"), listOf(c.getIntValue("commodityid"), c.getIntValue("level"), c.getString("content")))
        // The stored image field must equal the single uploaded path the screen keeps in
        // comments[0].
        assertEquals(review.comments[0].stringList!!.single(), c.getString("image"))
        // After the review the order reads state 1 on the server.
        assertEquals(1, server.rows("spOrders").single().getIntValue("state"))

        val page = start(CommodityInfoActivity::class.java, Intent(RuntimeEnvironment.getApplication(), CommodityInfoActivity::class.java).putExtra("commodityid", 1))
        page.findViewById<android.widget.ListView>(R.id.lv_home).setSelection(2) // the user scrolls to the reviews
        idle(300)
        // The reviews header counts two comments, the new one plus one already on the server, and
        // the first row shows the new text.
        assertTrue(texts(page), texts(page).contains("商品评论(2)"))
        val rows = page.findViewById<ViewGroup>(R.id.line_pinglun)
        assertTrue(texts(rows.getChildAt(0)), texts(rows.getChildAt(0)).contains("面料舒服"))
    }
}
