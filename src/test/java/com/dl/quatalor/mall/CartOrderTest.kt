/*
 * Covers the mall cart, order submission, payment and shipping addresses. Each test builds state
 * through the app's own service calls (SP_AddToCart, and the order and addAddress helpers), using
 * the logged-in uid and token. It then starts the screen under test directly and checks both its
 * texts and the server's tables. Lines use the "<commodity>Ь<spec>Ь<n>" format. An order stays in
 * state 0 until server.markPaid moves it to 3.
 */
package com.dl.quatalor.mall

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.dl.quatalor.R
import com.dl.quatalor.activity.PaymentOrderActivity
import com.dl.quatalor.activity.SpShoppingCartActivity
import com.dl.quatalor.activity.SubmitOrderActivity
import com.dl.quatalor.activity.UserAddressActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** J33 cart, J34 submit order, J35 payment, J36 addresses. */
class CartOrderTest : MallTestKit() {
    @Test
    fun cartSelectAllAndCheckOut() {
        login()
        // blockingFirst waits for each call's response, so the cart is filled before the screen
        // opens. This line adds commodity 1 with spec 101_201, quantity 2.
        api.SP_AddToCart(uid, tok, "1Ь101_201Ь2").blockingFirst()
        // Adds commodity 3 with spec -1, quantity 1.
        api.SP_AddToCart(uid, tok, "3Ь-1Ь1").blockingFirst()
        val cart = start(SpShoppingCartActivity::class.java)
        val shown = texts(cart)
        assertTrue(shown, shown.contains("纯棉短袖T恤") && shown.contains("麻辣鸭脖"))
        click(cart, R.id.textview_quanxian)
        idle()
        // After select-all, both added items count, so the checkout button reads 结算(2).
        assertTrue(texts(cart), texts(cart).contains("结算(2)"))
        click(cart, R.id.button_gouwuche_jiesuan)
        val submit = next(cart)!!
        assertEquals(SubmitOrderActivity::class.java, submit.javaClass)
        assertTrue(texts(submit), texts(submit).contains("纯棉短袖T恤") && texts(submit).contains("麻辣鸭脖"))
    }

    /** In 管理 mode the user selects every item and deletes it: the list empties and the no-data view shows. */
    @Test
    fun deleteEveryItemEmptiesCart() {
        login()
        api.SP_AddToCart(uid, tok, "3Ь-1Ь1").blockingFirst()
        val cart = start(SpShoppingCartActivity::class.java)
        assertTrue(texts(cart), texts(cart).contains("麻辣鸭脖"))
        // textview_gl switches to 管理 mode, in which the same bottom button deletes instead of
        // checking out.
        click(cart, R.id.textview_gl)
        click(cart, R.id.textview_quanxian)
        idle()
        assertTrue(texts(cart), texts(cart).contains("删除(1)"))
        click(cart, R.id.button_gouwuche_jiesuan)
        // Waits 3000 ms for the delete request and the list reload.
        idle(3000)
        assertTrue(server.rows("cart").isEmpty())
        assertFalse(texts(cart), texts(cart).contains("麻辣鸭脖"))
        assertEquals(View.VISIBLE, cart.findViewById<View>(R.id.line_nodata).visibility)
    }

    @Test
    fun submitOrderWithDefaultAddress() {
        login()
        addAddress()
        val i = Intent(RuntimeEnvironment.getApplication(), SubmitOrderActivity::class.java)
        // orderid carries the line string itself: commodity 4, spec -1, quantity 2. The two other
        // extras are -1.
        i.putExtra("orderid", "4Ь-1Ь2")
        i.putExtra("invitation_userid", -1)
        i.putExtra("pindanid", -1)
        val submit = start(SubmitOrderActivity::class.java, i)
        // The address created by addAddress appears as province-city-district on the submit
        // screen.
        assertTrue(texts(submit), texts(submit).contains("湖北省-武汉市-洪山区"))
        click(submit, R.id.button_submitorder)
        idle()
        val pay = next(submit)!!
        assertEquals(PaymentOrderActivity::class.java, pay.javaClass)
        val o = server.rows("spOrders").single()
        // A freshly submitted order has state 0.
        assertEquals(0, o.getIntValue("state"))
        // The payment screen shows the order's uuid.
        assertTrue(texts(pay), texts(pay).contains(o.getString("uuid")))
    }

    @Test
    fun wechatPayLeavesOrderUnpaidUntilPaid() {
        login()
        // order adds an address, submits line "4Ь-1Ь1" and returns the orderidlist value.
        val id = order("4Ь-1Ь1")
        val o = server.rows("spOrders").single()
        val i = Intent(RuntimeEnvironment.getApplication(), PaymentOrderActivity::class.java)
        i.putExtra("orderid", o.getString("uuid"))
        i.putExtra("money", o.getString("money"))
        i.putExtra("money_shengyu", o.getString("voucher"))
        i.putExtra("orderidlist", id)
        val pay = start(PaymentOrderActivity::class.java, i)
        click(pay, R.id.button_goumaiorder)
        // Tapping buy before choosing a method is refused with a toast.
        assertEquals("请选择一种支付方式", toast())
        click(pay, R.id.wxLay)
        click(pay, R.id.button_goumaiorder)
        idle()
        assertTrue(pay.isFinishing) // handed to WeChat
        // Leaving for WeChat does not change the order; only markPaid below moves it from 0 to 3.
        assertEquals(0, server.rows("spOrders").single().getIntValue("state"))
        assertTrue(server.markPaid(id))
        assertEquals(3, server.rows("spOrders").single().getIntValue("state"))
    }

    @Test
    fun addAShippingAddress() {
        login()
        val list = start(UserAddressActivity::class.java)
        click(list, R.id.line_userinfo)
        val add = next(list)!!
        add.findViewById<EditText>(R.id.edittext_name).setText("小张")
        add.findViewById<EditText>(R.id.edittext_phone).setText("13900000009")
        add.findViewById<EditText>(R.id.edittext_address).setText("珞喻路2号")
        click(add, R.id.lien_userinfo)
        // Confirms the dialog opened by lien_userinfo with its default choice.
        tap(dialog().window!!.decorView, "确定")
        click(add, R.id.button_fabiao)
        idle(3000)
        assertTrue(add.isFinishing)
        val a = server.rows("addresses").single()
        assertEquals("小张", a.getString("name"))
        assertEquals("1", a.getString("type"))
        // A new list screen reloads from the server, so the saved address must appear there.
        val again = start(UserAddressActivity::class.java)
        assertTrue(texts(again), texts(again).contains("珞喻路2号"))
    }
}
