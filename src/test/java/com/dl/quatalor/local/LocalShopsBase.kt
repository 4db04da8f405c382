package com.dl.quatalor.local

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import com.dl.quatalor.R
import com.dl.quatalor.activity.CommitAmountActivity
import com.dl.quatalor.activity.PayMenuActivity
import com.dl.quatalor.activity.SelectPayActivity
import com.dl.quatalor.activity.ShopDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dl.quatalor.AppTest
import org.junit.Assert.fail

/** Local-merchant tests: taps what the user sees by its text; a tall screen so that lists lay out every row. */
@Config(qualifiers = "w360dp-h4000dp")
abstract class LocalShopsBase : AppTest() {
    fun openShop(id: String): ShopDetailActivity =
        start(ShopDetailActivity::class.java, Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity::class.java).putExtra("shop_id", id))

    /** Merchant 1 (15% off) -> 买单 200 -> the pay screen. */
    fun payMenu(): PayMenuActivity {
        val shop = openShop("1")
        click(shop, R.id.tvBuy)
        val amount = next(shop) as CommitAmountActivity
        amount.findViewById<EditText>(R.id.edtInput).setText("200")
        click(amount, R.id.tvConfirm)
        idle()
        return next(amount) as PayMenuActivity
    }

    /** Goes on from the pay screen by WeChat; the payment is then reported made. Returns the order number. */
    fun payByWeChat(menu: PayMenuActivity = payMenu()): String {
        click(menu, R.id.tvConfirm)
        val select = next(menu) as SelectPayActivity
        click(select, R.id.layWeChatPayPayment)
        idle(100)
        click(select, R.id.tvConfirm)
        idle()
        var shown: Activity = select
        while (true) shown = next(shown) ?: break
        val order = server.rows("groupOrders").last()
        assertFalse(order.getBooleanValue("paid"))
        assertEquals("chosen: WeChat", 1, order.getIntValue("type"))
        val no = order.getString("payment_odd_numbers")
        assertTrue(server.markPaid(no))
        return no
    }

    /** Taps the view [id] of the row (or cell) that shows the text [text]. */
    fun clickIn(activity: Activity, text: String, id: Int) {
        var p: View? = find(activity.window.decorView, text) ?: return fail("no \"$text\" in: " + texts(activity))
        while (p != null) {
            val target = p.findViewById<View>(id)
            if (target != null) { target.performClick(); idle(); return }
            p = p.parent as? View
        }
        fail("no view $id around \"$text\"")
    }

    private fun find(v: View, text: String): View? {
        if (v.visibility != View.VISIBLE) return null
        if (v is TextView && v.text.toString() == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), text)?.let { return it }
        return null
    }
}
