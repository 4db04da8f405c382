package com.dl.quatalor.takeout

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dl.quatalor.AppTest
import com.dl.quatalor.service.QuataLorConfigure
import org.junit.After
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** Steps shared by the takeout tests: finding views on screen and placing an order the way the order screen does. */
abstract class TakeoutBase : AppTest() {
    val app get() = RuntimeEnvironment.getApplication()

    /** Lets ButterKnife re-enable clicks (its debouncing is static and re-armed by a post on the main looper). */
    @After
    fun settle() = ShadowLooper.idleMainLooper()

    fun <T : View> all(root: View, cls: Class<T>): List<T> {
        val out = ArrayList<T>()
        fun walk(v: View) {
            if (cls.isInstance(v)) out.add(cls.cast(v)!!)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    /** The visible TextView showing exactly [text] (its parent row is what the user taps). */
    fun textView(root: View, text: String): TextView =
        all(root, TextView::class.java).first { it.text.toString() == text && it.isShown }

    fun intent(cls: Class<out Activity>, vararg extras: Pair<String, String>) =
        Intent(app, cls).apply { extras.forEach { putExtra(it.first, it.second) } }

    /** A saved delivery address (AddFoodAddress, as FoodAddAddressActivity sends it); returns nothing, the server picks it. */
    fun addAddress(name: String = "王五", lat: String = "30.5930", lng: String = "114.3060") {
        val u = QuataLorConfigure.userObj!!
        val r = QuataLorConfigure.userInterface!!.AddFoodAddress(u.id.toString(), u.token, "-1", name, "13900000009", "0",
                "江汉路1号", "3栋201", lat, lng).blockingFirst()
        check(r.getInteger("code") == 0) { r.toJSONString() }
    }

    /** An unpaid order at restaurant 1 for [orderlist] ("<dish>_<n>,..."), submitted as FoodOrderInfoActivity does. */
    fun submitOrder(orderlist: String = "1_2"): String {
        val u = QuataLorConfigure.userObj!!
        val address = QuataLorConfigure.userInterface!!.GetFoodAddressInfo(u.id.toString(), u.token, "1").blockingFirst().getString("id")
        val r = QuataLorConfigure.userInterface!!.SubmitFoodOrder(u.id.toString(), u.token, "1", "少辣", orderlist, address).blockingFirst()
        check(r.getInteger("code") == 0) { r.toJSONString() }
        return r.getString("uuid")
    }

    /** Asks for a WeChat payment as PaymentTakeoutOrderActivity does, and has the server report it paid. */
    fun pay(uuid: String) {
        val u = QuataLorConfigure.userObj!!
        QuataLorConfigure.userInterface!!.AppAlipayWeChatPaymentFoodOrder(u.id.toString(), u.token, uuid, "1").blockingFirst()
        check(server.markPaid(uuid))
    }

    fun order(uuid: String) = server.rows("foodOrders").first { it.getString("uuid") == uuid }
}
