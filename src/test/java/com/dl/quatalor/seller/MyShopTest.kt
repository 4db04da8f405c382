/*
 * Seller tests for the shop screen reached from the mall centre: dashboard counts and customers,
 * shop details, products, shipping, refunds and withdrawals. Each test first builds its state,
 * through paidMallOrder, paidMemberOrder, api calls as buyer or seller, or a rewritten server
 * seed. It then opens the shop screen with myShop. Results are checked on screens, in dialogs and
 * toasts, and in the server's tables. Screens opened for a result are started from the recorded
 * intent, and their result is fed back with receiveResult.
 */
package com.dl.quatalor.seller

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import com.dl.quatalor.R
import com.dl.quatalor.activity.AddImageCallbackActivity
import com.dl.quatalor.activity.RefundShopOrderActivity
import com.dl.quatalor.activity.ShareShopActivity
import com.dl.quatalor.activity.ShopAddCommodityActivity
import com.dl.quatalor.activity.ShopCommodityClassActivity
import com.dl.quatalor.activity.ShopCommodityListActivity
import com.dl.quatalor.activity.ShopOrderListActivity
import com.dl.quatalor.activity.ShopReflectActivity
import com.dl.quatalor.activity.ShopSetWithdrawalActivity
import com.dl.quatalor.activity.ShopUpdateActivity
import com.dl.quatalor.activity.ShopUserConsumption_activity
import com.dl.quatalor.activity.SystemShopOrderListActivity
import com.dl.quatalor.activity.Withdrawals_ShopRecord_activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import com.alibaba.fastjson.JSON
import com.dl.quatalor.service.QuataLorConfigure
import stubserver.StubServer
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

/** J53–J56: my mall shop: dashboard and customers, shop details, products, orders and refunds, withdrawals. */
class MyShopTest : SellerTestBase() {

    /** SpMyUserActivity textview_shop (invite code shown) -> ShareShopActivity. */
    private fun myShop(phone: String = seller): ShareShopActivity {
        val centre = mallCentre(phone)
        click(centre, R.id.textview_shop)
        val shop = next(centre) as ShareShopActivity
        // The wait for shopMoneyOrder is not asserted, so when it never gets set (no shop, or a
        // frozen shop) the screen is still returned and those tests look for their dialog instead.
        until(4000) { shop.shopMoneyOrder != null }
        return shop
    }

    /** What the picture selector hands back: a picture file. */
    private fun pick(activity: Activity, name: String, uploaded: () -> Boolean) {
        pickPicture(activity, name)
        // The picked file is handed back to the activity, and the caller's check decides when the
        // upload counts as done.
        until(done = uploaded)
    }

    /** J53: the dashboard counts a paid order to ship, and its buyer is in the customer list. */
    @Test
    fun dashboardAndCustomers() {
        paidMallOrder()
        val shop = myShop()
        val shown = texts(shop)
        // One paid order gives 1 order to ship and 1 managed order.
        assertTrue(shown, shown.contains("待发货订单 1") && shown.contains("订单管理 1") && shown.contains("商品管理 2") && shown.contains("会员商品 2"))
        assertEquals("1", shop.findViewById<android.widget.TextView>(R.id.textView_money3).text.toString())
        click(shop, R.id.textview_user)
        val customers = next(shop) as ShopUserConsumption_activity
        // row finds the customer row whose text contains the buyer's nickname, and "共计1次" counts
        // the single paid order.
        val line = texts(row(customers, R.id.recyclervtixian, "小李"))
        assertTrue(line, line.contains("共计1次"))
    }

    /** J53: edit the shop's name, postage and head image (uploaded). */
    @Test
    fun editShopDetails() {
        val shop = myShop()
        click(shop, R.id.textview_upshop)
        val edit = next(shop) as ShopUpdateActivity
        // The edit screen fills its fields from the server, so the name is waited for before it is
        // read and replaced.
        until { edit.findViewById<EditText>(R.id.edittext_name).text.isNotEmpty() }
        assertEquals("小王的店", edit.findViewById<EditText>(R.id.edittext_name).text.toString())
        edit.findViewById<EditText>(R.id.edittext_name).setText("小王的新店")
        edit.findViewById<EditText>(R.id.edittext_2).setText("10")
        click(edit, R.id.imageview_icon)
        // The upload counts as done once the screen's image path contains the picked file's name.
        pick(edit, "head") { edit.image.contains("head") }
        click(edit, R.id.textview_save)
        until { texts(dialog()).contains("修改成功") }
        // until only waits; this assertion is what fails the test if the dialog text never
        // appears.
        assertTrue(texts(dialog()).contains("修改成功"))
        val row = server.rows("mallShops")[0]
        assertEquals("小王的新店", row.getString("name"))
        assertEquals(10.0, row.getDoubleValue("postage"), 0.001)
        // The stored image keeps the picked name, which ties it to this upload.
        assertTrue(row.getString("image"), row.getString("image").contains("head"))
    }

    /** J53: a member without a shop gets the server's "no shop" answer and the screen closes. */
    @Test
    fun memberWithoutShop() {
        paidMemberOrder(buyer)
        val shop = myShop(buyer)
        // The buyer has a member order but no mall shop; the failure dialog's confirm closes the
        // screen.
        until { texts(dialog()).contains("获取店铺资料失败") }
        val d = dialog()
        assertTrue(texts(d).contains("获取店铺资料失败，请联系客服！"))
        d.findViewById<View>(R.id.line_queren).performClick()
        assertTrue(shop.isFinishing)
    }

    /** J53: a frozen shop gets the server's "frozen" answer. */
    @Test
    fun frozenShop() {
        server.stop()
        // The server restarts from a copy of the seed where the first shop's state is 1. It is
        // given port 0 and its real port is read back. The app's base and file URLs are pointed at
        // that port before the screen opens.
        val seed = JSON.parseObject(File("stubs/server/seed.json").readText())
        seed.getJSONArray("mallShops").getJSONObject(0).put("state", 1)
        val f = File.createTempFile("seed", ".json")
        f.writeText(seed.toJSONString())
        server = StubServer(0, f.path)
        server.start()
        QuataLorConfigure.URL = "http://127.0.0.1:" + server.port() + "/"
        QuataLorConfigure.URL_FILE = QuataLorConfigure.URL + "files/"
        myShop()
        until { texts(dialog()).contains("店铺冻结中！") }
        assertTrue(texts(dialog()).contains("店铺冻结中！"))
    }

    /** J54: take a product off the shelf, then publish a new one with uploaded images and a category. */
    @Test
    fun manageProducts() {
        val shop = myShop()
        click(shop, R.id.textview_commoditycount)
        val list = next(shop) as ShopCommodityListActivity
        row(list, R.id.recyclerviewlist, "防风夹克").findViewById<View>(R.id.textview_xiajia).performClick()
        until { toast() == "商品下架成功" }
        assertEquals("商品下架成功", toast())
        // products[1] is the jacket's row, now with upper_shelf 0, and the list drops its row.
        assertEquals(0, server.rows("products")[1].getIntValue("upper_shelf"))
        until { rows(list, R.id.recyclerviewlist).none { texts(it).contains("防风夹克") } }
        assertTrue(rows(list, R.id.recyclerviewlist).none { texts(it).contains("防风夹克") })

        click(list, R.id.textview_addcomm)
        val add = next(list) as ShopAddCommodityActivity
        click(add, R.id.linear_class)
        // The category screen is started from the recorded intent, 外套 is picked, and its result
        // code and intent are passed back to the add screen.
        val ask = shadowOf(add).nextStartedActivityForResult
        val classes = start(ShopCommodityClassActivity::class.java, ask.intent)
        row(classes, R.id.recyclerviewlist, "外套").findViewById<View>(R.id.item_home_name).performClick()
        shadowOf(add).receiveResult(ask.intent, shadowOf(classes).resultCode, shadowOf(classes).resultIntent)
        click(add, R.id.image_addimageicon)
        // imageicon leaves "" once the main image is uploaded, and iconlist gains an entry for the
        // slide image.
        pick(add, "main") { add.imageicon != "" }
        click(add, R.id.image_addimage)
        pick(add, "slide") { add.iconlist!!.isNotEmpty() }
        add.findViewById<EditText>(R.id.editext_neirong).setText("新款卫衣")
        add.findViewById<EditText>(R.id.editext_neirong1).setText("加绒保暖")
        add.findViewById<EditText>(R.id.edittext_money).setText("129")
        add.findViewById<EditText>(R.id.edittext_money1).setText("199")
        add.findViewById<EditText>(R.id.edittext_bili).setText("10")
        add.findViewById<EditText>(R.id.edittext_kucun).setText("50")
        click(add, R.id.textview_add)
        until { add.isFinishing }
        assertTrue(add.isFinishing)
        val p = server.rows("products").last()
        assertEquals("新款卫衣", p.getString("name"))
        assertEquals(129.0, p.getDoubleValue("price"), 0.001)
        assertEquals(12, p.getIntValue("class2"))
        assertTrue(p.getString("image"), p.getString("image").contains("main"))
        // img_url holds the slide path and must not end with a trailing ';'.
        assertTrue(p.getString("img_url"), p.getString("img_url").contains("slide") && !p.getString("img_url").endsWith(";"))
    }

    /** J54: edit a product, add a detail picture on the detail-image screen and save; the server keeps its path. */
    @Test
    fun addDetailPicture() {
        val shop = myShop()
        click(shop, R.id.textview_commoditycount)
        val list = next(shop) as ShopCommodityListActivity
        row(list, R.id.recyclerviewlist, "防风夹克").findViewById<View>(R.id.textview_update).performClick()
        val edit = next(list) as ShopAddCommodityActivity
        // For an existing product the screen loads its data first, and a non-empty imageicon marks
        // that load as done.
        until { edit.imageicon != "" }
        click(edit, R.id.linea_addxiangxi)
        val ask = shadowOf(edit).nextStartedActivityForResult
        val details = start(AddImageCallbackActivity::class.java, ask.intent)
        rows(details, R.id.recyclerView)[0].findViewById<View>(R.id.imageicon).performClick()
        pick(details, "detail") { details.paths.isNotEmpty() }
        click(details, R.id.textview_yes)
        shadowOf(edit).receiveResult(ask.intent, shadowOf(details).resultCode, shadowOf(details).resultIntent)
        // The count reads 1 once the detail screen's result is received, and the saved details
        // equal that one uploaded path.
        assertEquals("已上传 1", edit.findViewById<android.widget.TextView>(R.id.textview_imagecount).text.toString())
        click(edit, R.id.textview_add)
        until { edit.isFinishing }
        val p = server.rows("products")[1]
        assertEquals(details.paths[0], p.getString("details"))
        assertTrue(p.getString("details"), p.getString("details").contains("detail"))
    }

    /** J55: ship a paid order with a typed tracking number. */
    @Test
    fun shipOrderWithTrackingNumber() {
        val id = paidMallOrder()
        val shop = myShop()
        click(shop, R.id.textview_daifahuo)
        val orders = next(shop) as ShopOrderListActivity
        row(orders, R.id.recyclerviewlist, "待发货").findViewById<View>(R.id.textview_fahuo).performClick()
        dialog().findViewById<View>(R.id.line_quxiao).performClick()   // 手动输入
        val input = dialog()
        // Manual entry opens a second dialog that takes the tracking number.
        input.findViewById<EditText>(R.id.editText_pinglun).setText("SF1234567")
        input.findViewById<View>(R.id.button_submit).performClick()
        until { toast() == "订单发货成功！" }
        assertEquals("订单发货成功！", toast())
        val o = server.rows("spOrders").first { it.getString("id") == id }
        assertEquals(4, o.getIntValue("state"))
        // The order is found by id and must hold state 4 and the typed tracking number.
        assertEquals("SF1234567", o.getString("odd_numbers"))
    }

    /** J55: agree to a buyer's refund; the money goes back to the buyer. */
    @Test
    fun agreeToRefund() {
        val id = paidMallOrder()
        // The refund is requested as the buyer, and the refund screen later shows the reason label
        // followed by the comment.
        api(buyer, "UserRefundCommodity", "orderid" to id, "type1" to "0", "type" to "0", "comment" to "不想要了")
        val before = server.user(buyer)!!.getDoubleValue("money")
        val shop = myShop()
        click(shop, R.id.textview_shouhou)
        val orders = next(shop) as ShopOrderListActivity
        row(orders, R.id.recyclerviewlist, "退款中").findViewById<View>(R.id.textview_tuikuan).performClick()
        val refund = next(orders) as RefundShopOrderActivity
        until { refund.refundOrder != null }
        assertTrue(texts(refund).contains("多拍/拍错/不想要：不想要了"))
        click(refund, R.id.textview_phone)
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.tvTelephone).performClick()
        // The popup's phone entry starts an activity whose data is a tel: URI with the buyer's
        // phone.
        assertEquals("tel:$buyer", shadowOf(refund).nextStartedActivity.data.toString())
        click(refund, R.id.button_quxiao)
        until { texts(dialog()).contains("操作成功！") }
        assertTrue(texts(dialog()).contains("操作成功！"))
        val o = server.rows("spOrders").first { it.getString("id") == id }
        assertEquals(7, o.getIntValue("state"))
        // The buyer's balance grows by exactly the order's money, read from the order row after
        // the refund.
        assertEquals(before + o.getDoubleValue("money"), server.user(buyer)!!.getDoubleValue("money"), 0.001)
    }

    /** J55: ship a paid member-product order from the member orders list (待发货 tab). */
    @Test
    fun shipMemberOrder() {
        val id = paidMemberOrder(buyer)
        val shop = myShop()
        click(shop, R.id.textview_user_order)
        val orders = next(shop) as SystemShopOrderListActivity
        click(orders, R.id.radioButton_2)
        idle()
        click(orders, R.id.radioButton_1)
        idle()
        click(orders, R.id.radioButton_2)
        val row = row(orders, R.id.recyclerviewlist, "待发货")
        // back on the tab, the order's row is bound again: it shows its one product once
        assertEquals(1, row.findViewById<android.view.ViewGroup>(R.id.line_commodity).childCount)
        row.findViewById<View>(R.id.textview_fahuo).performClick()
        dialog().findViewById<View>(R.id.line_quxiao).performClick()
        val input = dialog()
        input.findViewById<EditText>(R.id.editText_pinglun).setText("YT7654321")
        input.findViewById<View>(R.id.button_submit).performClick()
        // Member orders keep their shipping state in shareOrders, so that table is polled since no
        // toast is awaited.
        until { server.rows("shareOrders").first { it.getString("id") == id }.getIntValue("state") == 1 }
        val o = server.rows("shareOrders").first { it.getString("id") == id }
        assertEquals(1, o.getIntValue("state"))
        assertEquals("YT7654321", o.getString("logisticsorder"))
    }

    /** J56: set an Alipay payout account, then withdraw part of the shop balance with the pay password. */
    @Test
    fun withdrawShopEarnings() {
        shopBalance()
        val shop = myShop()
        click(shop, R.id.textview_tixian)
        val reflect = next(shop) as ShopReflectActivity
        click(reflect, R.id.line_selectyhk)
        // The account dialog's add icon opens the setup screen, and linea_type1 opens a dialog for
        // the account and the holder's name.
        dialog().findViewById<View>(R.id.imageview_add1).performClick()
        val setup = next(reflect) as ShopSetWithdrawalActivity
        click(setup, R.id.linea_type1)
        val account = dialog()
        account.findViewById<EditText>(R.id.editext_name1).setText("wang@example.com")
        account.findViewById<EditText>(R.id.editext_name2).setText("王小二")
        account.findViewById<View>(R.id.line_queren).performClick()
        until { texts(dialog()).contains("操作成功") }
        assertTrue(texts(dialog()).contains("操作成功"))

        click(shop, R.id.textview_tixian)
        val again = next(shop) as ShopReflectActivity
        // type_ti is waited on until it leaves -1, so the saved account text is read only after
        // that.
        until { again.type_ti != -1 }
        assertTrue(texts(again).contains("王小二/wang@example.com"))
        again.findViewById<EditText>(R.id.editText_jine).setText("50")
        click(again, R.id.button_fukuan)
        // Setting the pay password is all that submits; no button is pressed.
        dialog().findViewById<EditText>(R.id.et_pwd_real).setText("123456")
        until { texts(dialog()).contains("提现申请成功") }
        val done = dialog()
        assertTrue(texts(done).contains("提现申请成功"))
        // The 199 from shopBalance minus the 50 withdrawn leaves 149.
        assertEquals(149.0, server.user(seller)!!.getDoubleValue("shop_balance"), 0.001)
        done.findViewById<View>(R.id.line_queren).performClick()
        val history = next(again) as Withdrawals_ShopRecord_activity
        // Confirming the success dialog opens the history, where the -50.00 row names the payout.
        assertTrue(texts(row(history, R.id.recyclervtixian, "-50.00")).contains("店铺提现到"))
    }

    /** J56: a wrong pay password is answered -3 and nothing is withdrawn. */
    @Test
    fun withdrawWithWrongPayPassword() {
        shopBalance()
        // The payout account is saved straight through the api so the test can go directly to the
        // withdrawal.
        api(seller, "SetShopWithdrawal", "type" to "1", "username" to "wang@example.com", "name" to "王小二", "bankAddress" to "", "bankName" to "")
        val shop = myShop()
        click(shop, R.id.textview_tixian)
        val reflect = next(shop) as ShopReflectActivity
        until { reflect.type_ti != -1 }
        reflect.findViewById<EditText>(R.id.editText_jine).setText("50")
        click(reflect, R.id.button_fukuan)
        dialog().findViewById<EditText>(R.id.et_pwd_real).setText("111111")
        // The wrong password gets an AlertDialog whose message is polled. Its neutral button
        // offers a password change, while the balance and the withdrawals table stay as they were.
        until { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message } == "支付密码错误" }
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        assertEquals("修改密码", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).text.toString())
        assertEquals(199.0, server.user(seller)!!.getDoubleValue("shop_balance"), 0.001)
        assertTrue(server.rows("shopWithdrawals").isEmpty())
    }

    /** A member order of the seller's product, shipped and received: 199 in the shop balance. */
    private fun shopBalance() {
        // The seller ships and the buyer confirms receipt with the pay password; after that the
        // seller's shop balance holds 199.
        val id = paidMemberOrder(buyer)
        api(seller, "SystemShopOrderDeliverGoods", "orderid" to id, "odd_numbers" to "YT0003")
        api(buyer, "ConfirmShareOrder", "orderid" to id, "password" to "123456")
    }
}
