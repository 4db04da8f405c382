/*
 * Drives the member-product screens through the app while a test server holds the data, and checks
 * what is shown against the server's rows. Each test logs in with mallCentre and moves from the
 * mall user centre into the product, order, performance or team screens with next(). It then
 * asserts on visible texts, toasts, dialogs and the shareOrders and payments rows. The other side
 * of a sale, such as shipping, confirming receipt or binding a referrer, is played through api
 * calls, so those calls come before the screen under test is opened.
 */
package com.dl.quatalor.seller

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import com.dl.quatalor.R
import com.dl.quatalor.activity.MyShareOrderListActivity
import com.dl.quatalor.activity.OddAddressActivity
import com.dl.quatalor.activity.ShareCommodityInfoActivity
import com.dl.quatalor.activity.ShareOrderListActivity
import com.dl.quatalor.activity.ShareSubmitOrderActivity
import com.dl.quatalor.activity.ShareUserProductsActivity
import com.dl.quatalor.activity.ShopTeamBenefitsActivity
import com.dl.quatalor.activity.ShopTeamListActivity
import com.dl.quatalor.activity.SpMyUserActivity
import com.dl.quatalor.activity.view.FenXiangShareDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** J49–J52: member products, buying one, my member-product orders, my sales performance and team. */
class PromotionTest : SellerTestBase() {

    /** J49: a member opens the member products, shows the invite poster and copies the invite link. */
    @Test
    fun memberSharesPosterAndLink() {
        val centre = mallCentre()
        centre.textview_fw1.performClick()
        val products = next(centre) as ShareUserProductsActivity
        // row finds the product row that contains 会员礼包A, and texts flattens it, so both prices
        // must appear somewhere in that one row.
        val row = texts(row(products, R.id.recyclerviewlist, "会员礼包A"))
        assertTrue(row, row.contains("199") && row.contains("¥299"))

        click(products, R.id.textview_yaoqing)
        val share = dialog() as FenXiangShareDialog
        // rmcode starts as the empty string, so the test waits for the invite code to arrive
        // before it uses the poster option.
        until { share.rmcode != "" }
        share.findViewById<View>(R.id.lien_erweima).performClick()
        // dialog() now returns the poster opened by lien_erweima, and the poster carries the
        // seller's invite code 100001.
        assertTrue(texts(dialog()).contains("邀请码: 100001"))

        // A second share dialog is opened for the link option, and this time the wait is on rmurl
        // rather than rmcode.
        click(products, R.id.textview_yaoqing)
        val share2 = dialog() as FenXiangShareDialog
        until { share2.rmurl != "" }
        share2.findViewById<View>(R.id.lien_lianjie).performClick()
        val clip = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copied link carries the same code as its rCode, so the poster and the link hand out
        // the same invite.
        assertEquals("http://mall.shop.example/invite.html?rCode=100001", clip.text.toString())
        assertEquals("链接复制成功，快去粘贴吧~", toast())
    }

    /** J49: a user who is not a member is offered the invite button, and the server answers "join as a member first". */
    @Test
    fun nonMemberIsAskedToJoinFirst() {
        // The buyer is not a member, so the server refuses the invite request for this user.
        val centre = mallCentre(buyer)
        click(centre, R.id.textview_shop)
        val products = next(centre) as ShareUserProductsActivity
        click(products, R.id.textview_yaoqing)
        until { toast() == "请先加入会员！" }
        assertEquals("请先加入会员！", toast())
        // After the refusal the invite button is GONE, so a non-member has no second try from this
        // screen.
        assertEquals(View.GONE, products.findViewById<View>(R.id.textview_yaoqing).visibility)
    }

    /** J50: buying a member product by WeChat leaves the order unpaid until the payment is reported; paid, the buyer is a member. */
    @Test
    fun buyMemberProductByWeChat() {
        val centre = mallCentre(buyer)
        click(centre, R.id.textview_shop)
        val products = next(centre) as ShareUserProductsActivity
        row(products, R.id.recyclerviewlist, "会员礼包A").findViewById<View>(R.id.line_1111).performClick()
        val info = next(products) as ShareCommodityInfoActivity
        assertTrue(texts(info).contains("立即购买"))
        click(info, R.id.buuton_jiesuan)
        val submit = next(info) as ShareSubmitOrderActivity
        assertTrue(texts(submit).contains("199"))
        submit.findViewById<EditText>(R.id.edittext_1).setText("小李")
        submit.findViewById<EditText>(R.id.edittext_2).setText(buyer)
        submit.findViewById<EditText>(R.id.edittext_3).setText("武汉市江汉区解放大道1号")
        // wxLay selects WeChat before textview_save submits the order.
        click(submit, R.id.wxLay)
        click(submit, R.id.textview_save)
        until { server.rows("shareOrders").isNotEmpty() }

        // single() also proves that submitting created exactly one order.
        val order = server.rows("shareOrders").single()
        // State -1 means unpaid, and level is still 1, so membership is not granted when the order
        // is placed.
        assertEquals(-1, order.getIntValue("state"))
        assertEquals(199.0, order.getDoubleValue("money"), 0.001)
        assertEquals(1, server.user(buyer)!!.getIntValue("level"))

        // Reporting the payment moves the order to state 0, which means paid and not yet shipped.
        assertTrue(server.markPaid(order.getString("id")))
        assertEquals(0, server.rows("shareOrders").single().getIntValue("state"))
        // A freshly started user centre shows the buyer's own invite code 100002 once the payment
        // has made them a member.
        val again = start(SpMyUserActivity::class.java)
        until { again.systemUser != null }
        assertTrue(texts(again).contains("邀请码: 100002"))
    }

    /** J51: the shipped member order's logistics, then confirmed received with the pay password. */
    @Test
    fun confirmReceiptOfMemberOrder() {
        // The seller buys and ships the order himself, so the 199 that is released on receipt
        // lands in his own shop_balance.
        val id = paidMemberOrder(seller)
        // Shipping with tracking number YT0001 moves the order to state 1, which is listed as 待收货.
        api(seller, "SystemShopOrderDeliverGoods", "orderid" to id, "odd_numbers" to "YT0001")
        val orders = myOrders()
        row(orders.ordershare1.recyclerviewlist, "待收货").findViewById<View>(R.id.textview_wuliu).performClick()
        val trace = next(orders) as OddAddressActivity
        assertTrue(texts(trace), texts(trace).contains("YT0001"))
        row(orders.ordershare1.recyclerviewlist, "待收货").findViewById<View>(R.id.textview_shouhuo).performClick()
        // Only the text is set and no button is clicked, so filling in the password is what
        // submits the confirmation.
        dialog().findViewById<EditText>(R.id.et_pwd_real).setText("123456")
        until { toast() == "确认收货成功！" }
        assertEquals("确认收货成功！", toast())
        // State 2 means received. Only then is the 199 credited to the shop.
        assertEquals(2, server.rows("shareOrders").single().getIntValue("state"))
        assertEquals(199.0, server.user(seller)!!.getDoubleValue("shop_balance"), 0.001)
    }

    /** J51: a wrong pay password is answered -3; "重新支付" asks again for the same order. */
    @Test
    fun wrongPayPasswordThenRetry() {
        val id = paidMemberOrder(seller)
        api(seller, "SystemShopOrderDeliverGoods", "orderid" to id, "odd_numbers" to "YT0001")
        val orders = myOrders()
        row(orders.ordershare1.recyclerviewlist, "待收货").findViewById<View>(R.id.textview_shouhuo).performClick()
        dialog().findViewById<EditText>(R.id.et_pwd_real).setText("654321")
        // The wait checks the message of the latest AlertDialog, because an older dialog may still
        // be the latest one for a while.
        until { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message } == "支付密码错误" }
        val alert = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(alert.isShowing)
        // The order stays at state 1, so the rejected password changed nothing on the server.
        assertEquals(1, server.rows("shareOrders").single().getIntValue("state"))
        // The negative button is 重新支付. It reopens the password dialog for the same order, and
        // dialog() then returns that dialog.
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle(200)
        dialog().findViewById<EditText>(R.id.et_pwd_real).setText("123456")
        until { server.rows("shareOrders").single().getIntValue("state") == 2 }
        assertEquals(2, server.rows("shareOrders").single().getIntValue("state"))
    }

    /** J51: paying an unpaid order again by WeChat asks for a new payment; the order stays unpaid. */
    @Test
    fun repayUnpaidOrder() {
        // This order is placed with type 0 and never paid, so it is listed under 待付款.
        api(seller, "PaymentShareOrder", "commodityid" to "1", "name" to "小王", "phone" to seller, "address" to "武汉", "type" to "0")
        val orders = myOrders()
        row(orders.ordershare1.recyclerviewlist, "待付款").findViewById<View>(R.id.textview_zhifu).performClick()
        val pay = dialog()
        pay.findViewById<View>(R.id.wxLay).performClick()
        pay.findViewById<View>(R.id.line_queren).performClick()
        // Placing the order already recorded one payment, so a second payments row is the repay
        // request.
        until { server.rows("payments").size == 2 }
        val payments = server.rows("payments")
        assertEquals(2, payments.size)
        assertTrue(payments[1].getBooleanValue("wechat"))
        // Neither payment is marked paid, which is why the order stays at -1.
        assertFalse(payments.any { it.getBooleanValue("paid") })
        assertEquals(-1, server.rows("shareOrders").single().getIntValue("state"))
    }

    /** J52: a referred buyer's member order, once received, shows in my performance, earnings and team. */
    @Test
    fun salesPerformanceEarningsAndTeam() {
        // The referral to code 100001, the seller, is bound before the order is placed, so this
        // order counts toward the seller's performance.
        api(buyer, "BindingShareUser", "recommend" to "100001")
        val id = paidMemberOrder(buyer)
        api(seller, "SystemShopOrderDeliverGoods", "orderid" to id, "odd_numbers" to "YT0002")
        // The buyer confirms receipt directly through the server. This moves the order to state 2,
        // the received state that the earnings checks below depend on.
        api(buyer, "ConfirmShareOrder", "orderid" to id, "password" to "123456")

        val centre = mallCentre()
        assertEquals("40.0", centre.textview_money.text.toString())
        centre.textview_chakan.performClick()
        val performance = next(centre) as ShareOrderListActivity
        val line = texts(row(performance.ordershare1.recyclerviewlist, "会员礼包A"))
        // The performance row pairs the 40.0 earned on the 199 order with 已入账, which shows it has
        // been credited.
        assertTrue(line, line.contains("40.0") && line.contains("已入账"))

        centre.textview_shouyi.performClick()
        val earnings = next(centre) as ShopTeamBenefitsActivity
        // The earnings list formats the same amount with two decimals, 40.00, while the centre
        // shows 40.0.
        assertTrue(texts(row(earnings, R.id.recyclerviewlist, "小李")).contains("40.00"))

        centre.textview_tuandui.performClick()
        val team = next(centre) as ShopTeamListActivity
        until { texts(team).contains("我的团队(1)") }
        val shown = texts(team)
        // The referred buyer counts as the only first-level member, and there are no second-level
        // members.
        assertTrue(shown, shown.contains("我的团队(1)") && shown.contains("一级推荐人(1)") && shown.contains("二级推荐人(0)"))
        // row throws an AssertionError listing every row if none contains 小李, so this line is
        // itself the check.
        row(team, R.id.recyclerviewlist, "小李")
    }

    /** ShareUserProductsActivity imageview_order -> MyShareOrderListActivity. */
    private fun myOrders(): MyShareOrderListActivity {
        // This always logs in as the seller, so the list shows the seller's own member orders.
        val centre = mallCentre()
        centre.textview_fw1.performClick()
        val products = next(centre) as ShareUserProductsActivity
        click(products, R.id.imageview_order)
        return next(products) as MyShareOrderListActivity
    }
}
