/*
 * Checks the takeout order confirmation screen. orderScreen builds the intent the restaurant
 * screen would, from a real GetFoodOrderInfo reply and a one-item cart. forResult plays out a
 * child screen started for a result and hands that result back to its caller. The tests cover
 * remarks and submission into payment, an out-of-range address hiding the submit bar, and adding,
 * picking and editing addresses through the address sheet and the nested location picker, each
 * checked against the user's foodaddress on the server.
 */
package com.dl.quatalor.takeout

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.R
import com.dl.quatalor.activity.AddRemarksActivity
import com.dl.quatalor.activity.FoodAddAddressActivity
import com.dl.quatalor.activity.FoodOrderInfoActivity
import com.dl.quatalor.activity.PaymentTakeoutOrderActivity
import com.dl.quatalor.activity.SelectLocationActivity
import com.dl.quatalor.activity.view.SelectAddressDiaLog
import com.dl.quatalor.dao.PurchaseVehicle1
import com.dl.quatalor.dao.ShopFood
import com.dl.quatalor.service.QuataLorConfigure
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J22: confirm and submit a takeout order; J23: add and pick delivery addresses (with the location picker). */
class SubmitOrderTest : TakeoutBase() {
    /** The order screen as DeliciousFoodActivity opens it after GetFoodOrderInfo, for two 鸡腿饭 at restaurant 1. */
    fun orderScreen(): FoodOrderInfoActivity {
        // Needs the logged-in user's id and token, so login() must run first; blockingFirst waits
        // for the reply on the test thread.
        val u = QuataLorConfigure.userObj!!
        val reply = QuataLorConfigure.userInterface!!.GetFoodOrderInfo(u.id.toString(), u.token, "1", "1_2").blockingFirst()
        // The cart item matches the "1_2" order list: dish 1, twice, at 18.
        val cart = arrayListOf(PurchaseVehicle1().apply { id = 1; number = 2; name = "鸡腿饭"; type = "热销"; image = "seed/d1.jpg"; price = 18.0 })
        // The reply goes through a JSON round trip into ShopFood, the type the screen reads back
        // from the shopfood extra.
        val i = Intent(app, FoodOrderInfoActivity::class.java)
                .putExtra("shopfood", JSONObject.parseObject(reply.toJSONString(), ShopFood::class.java))
                .putExtra("orderlist", "1_2").putExtra("listdatacommodityadd", cart)
        return start(FoodOrderInfoActivity::class.java, i)
    }

    /** Opens the screen [from] starts for a result; [done] acts on it, then its result goes back to [from]. */
    fun forResult(from: Activity, done: (Activity) -> Unit) {
        // Peeking leaves the request queued for next(), which returns the started child. The
        // request intent is kept so the result can be matched to it.
        val req = shadowOf(from).peekNextStartedActivityForResult()!!
        val child = next(from)!!
        done(child)
        // The child must have finished itself, so its result code and data are final before they
        // are passed on.
        assertEquals(true, child.isFinishing)
        // The child's result code and data are handed to the caller as the result for the kept
        // request; idling lets whatever the caller starts on receiving it run.
        shadowOf(from).receiveResult(req.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        idle()
    }

    fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun orderWithRemarksIsSubmittedAndGoesToPayment() {
        login()
        addAddress()
        val screen = orderScreen()
        // The address saved by addAddress is the current one, shown as street and door number
        // joined by a space.
        assertEquals("江汉路1号 3栋201", text(screen, R.id.textview_addressname))
        assertEquals("立即送出", text(screen, R.id.textview_juli))
        // 2 x 18 + 3 delivery - 8 off gives 31, shown without decimals.
        assertEquals("31", text(screen, R.id.textview_zhifucount))

        click(screen, R.id.textview_beizhu)
        forResult(screen) { remarks ->
            assertEquals(AddRemarksActivity::class.java, remarks.javaClass)
            remarks.findViewById<EditText>(R.id.editText_name).setText("不要香菜")
            click(remarks, R.id.button_fabiao)
        }
        // The remark typed on the child screen comes back through its result and replaces the
        // remarks label.
        assertEquals("不要香菜", text(screen, R.id.textview_beizhu))

        click(screen, R.id.linear_submitorder)
        idle()
        val pay = next(screen)!!
        assertEquals(PaymentTakeoutOrderActivity::class.java, pay.javaClass)
        // The payment screen gets the new order's uuid. The stored order holds the remark, the
        // total of 31 and state 0, which markPaid later turns into 1.
        val order = order(pay.intent.getStringExtra("uuid")!!)
        assertEquals("不要香菜", order.getString("remarks"))
        assertEquals(31.0, order.getDoubleValue("money"), 0.001)
        assertEquals(0, order.getIntValue("state"))
    }

    @Test
    fun addressBeyondTheDeliveryRangeCannotBeSubmitted() {
        login()
        // 30.7000 lies about 0.107 degrees of latitude, roughly 12 km, north of the default
        // 30.5930, which the screen reports as beyond the delivery range.
        addAddress(lat = "30.7000")
        val screen = orderScreen()
        assertEquals("超出配送范围", text(screen, R.id.textview_juli))
        // Out of range, the whole bottom bar holding the submit button is gone, not merely
        // disabled.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.linear_buttom).visibility)
    }

    @Test
    fun addressesAreAddedWithTheLocationPickerAndPicked() {
        login()
        val screen = orderScreen()
        // With no saved address, the label reads that none has been added.
        assertEquals("未添加收货地址", text(screen, R.id.textview_addressname))

        click(screen, R.id.linear_selectaddress)
        // The sheet is polled until it is both the latest dialog and showing, before its add row
        // is tapped.
        until { ShadowDialog.getLatestDialog() is SelectAddressDiaLog && ShadowDialog.getLatestDialog().isShowing }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.linearlayout_add).performClick()
        forResult(screen) { add ->
            assertEquals(FoodAddAddressActivity::class.java, add.javaClass)
            click(add, R.id.linearlayout_addressseelct)
            // The location picker is nested: its result returns to the add-address screen, which
            // is then saved and returns its own result to the order screen.
            forResult(add) { pick ->
                assertEquals(SelectLocationActivity::class.java, pick.javaClass)
                pick.findViewById<EditText>(R.id.edittext_name).setText("江汉路步行街")
                pick.findViewById<EditText>(R.id.edittext_latitude).setText("30.5931")
                pick.findViewById<EditText>(R.id.edittext_longitude).setText("114.3049")
                click(pick, R.id.textview_yes)
            }
            assertEquals("江汉路步行街", text(add, R.id.textview_address))
            add.findViewById<EditText>(R.id.edittext_addressmenpai).setText("5号")
            add.findViewById<EditText>(R.id.edittext_name).setText("李四")
            add.findViewById<EditText>(R.id.edittext_phone).setText("13900000008")
            // This choice is shown later on the order screen, in parentheses after the name.
            click(add, R.id.textview_no)
            click(add, R.id.button_fabiao)
            // Saving replies asynchronously, and forResult asserts the child has finished, so the
            // test waits for that first.
            until { add.isFinishing }
        }
        // The label updates only after the result's follow-up work, so it is polled until it
        // changes.
        until { text(screen, R.id.textview_addressname) != "未添加收货地址" }
        assertEquals("江汉路步行街 5号", text(screen, R.id.textview_addressname))
        assertEquals("李四 ( 女士)  13900000008", text(screen, R.id.textview_addressphone))

        // a second address becomes the current one; the list lets the user go back to the first
        addAddress("王五")
        click(screen, R.id.linear_selectaddress)
        until { ShadowDialog.getLatestDialog() is SelectAddressDiaLog && ShadowDialog.getLatestDialog().isShowing }
        // The sheet lists the current address first, so the one just added comes ahead of the one
        // saved through the picker.
        val rows = all(ShadowDialog.getLatestDialog().window!!.decorView, TextView::class.java).filter { it.id == R.id.textview_address }
        assertEquals(listOf("江汉路1号 3栋201", "江汉路步行街 5号"), rows.map { it.text.toString() })
        (rows[1].parent as View).findViewById<View>(R.id.linearlayourclick).performClick()
        // The server's foodaddress for the user is polled until it holds that row's id and the
        // sheet has closed.
        val picked = server.rows("foodAddresses").first { it.getString("name") == "李四" }.getIntValue("id")
        until { server.user("13800000001")!!.getIntValue("foodaddress") == picked && !ShadowDialog.getLatestDialog().isShowing }
        idle()
        assertEquals("江汉路步行街 5号", text(screen, R.id.textview_addressname))

        // editing another address leaves the current one, which the sheet lists (and ticks) first
        val u = QuataLorConfigure.userObj!!
        val wang = server.rows("foodAddresses").first { it.getString("name") == "王五" }.getString("id")
        // Editing passes the existing id and changes only the door number; the assertion below
        // shows this leaves foodaddress on the picked address.
        QuataLorConfigure.userInterface!!.AddFoodAddress(u.id.toString(), u.token, wang, "王五", "13900000009", "0", "江汉路1号", "3栋202", "30.5930", "114.3060").blockingFirst()
        assertEquals(picked, server.user("13800000001")!!.getIntValue("foodaddress"))
        click(screen, R.id.linear_selectaddress)
        val again = { all(ShadowDialog.getLatestDialog().window!!.decorView, TextView::class.java).filter { it.id == R.id.textview_address }.map { it.text.toString() } }
        // The sheet fills asynchronously, so the test waits until it shows both rows before
        // comparing their order.
        until { ShadowDialog.getLatestDialog().isShowing && again().size == 2 }
        assertEquals(listOf("江汉路步行街 5号", "江汉路1号 3栋202"), again())
    }
}
