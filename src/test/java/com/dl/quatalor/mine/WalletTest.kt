/*
 * Sets up one transfer of 8 from the logged-in user to user 2 through the app's own code-analysis
 * and transfer calls. It then walks to the wallet to check the remaining balance, to the recharge
 * page, and on to the transaction history. There it checks the row's text and type, pulls the list
 * down and expects the same row count. Last, it deletes the row, which must leave the user with no
 * capital rows on the server.
 */
package com.dl.quatalor.mine

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.AppTest
import com.dl.quatalor.R
import com.dl.quatalor.activity.PaymentWalletActivity
import com.dl.quatalor.activity.RechargeListActivity
import com.dl.quatalor.activity.TransactionDetailsActivity
import com.dl.quatalor.activity.WalletActivity
import com.dl.quatalor.service.QuataLorConfigure
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.URLEncoder

/** J65: wallet hub, balance, recharge page, transaction history with deletable rows. */
class WalletTest : AppTest() {

    /** Setup: the logged-in user pays [money] to user 2 over the app's own interface, which writes a history row. */
    private fun transferToUser2(money: String) {
        val o = JSONObject()
        // The payload has the shape of a receive code: key is string2MD5 of the nonce with a fixed
        // suffix, and the JSON is URL-encoded before ChatanAlysisCode gets it.
        o["strings"] = "Xy12Zw34"; o["groupid"] = "2"; o["type"] = "2"; o["key"] = QuataLorConfigure.string2MD5("Xy12Zw34ABCD")
        val api = QuataLorConfigure.userInterface!!
        val id = QuataLorConfigure.userObj!!.id.toString()
        val token = QuataLorConfigure.userObj!!.token
        val scan = api.ChatanAlysisCode(id, token, URLEncoder.encode(o.toJSONString(), "UTF-8")).blockingFirst()
        assertEquals(0, scan.getIntValue("code"))
        // ChatanUserTransfer takes the key returned by ChatanAlysisCode in place of a payee id,
        // along with the amount and the pay password; both calls must answer code 0.
        assertEquals(0, api.ChatanUserTransfer(id, token, scan.getString("key"), money, "123456").blockingFirst().getIntValue("code"))
    }

    /** The user pulls [view] down by a long drag and lets go. */
    private fun pullDown(view: View) {
        val t = SystemClock.uptimeMillis()
        // Down at y 100, moves to 200 and then 1100, and up at 1100 make a 1000-pixel drag at x
        // 200, all stamped with one time.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_MOVE to 1100f, MotionEvent.ACTION_UP to 1100f)) {
            val e = MotionEvent.obtain(t, t, action, 200f, y, 0)
            view.dispatchTouchEvent(e)
            e.recycle()
        }
    }

    @Test
    fun walletBalanceAndHistory() {
        val main = login()
        transferToUser2("8")
        click(main, R.id.rb_mine)
        idle()
        click(main, R.id.lien_main5_payment)
        val hub = next(main) as PaymentWalletActivity
        click(hub, R.id.line_clickxjq)
        val wallet = next(hub) as WalletActivity
        // 92.0 is the balance left after the transfer of 8.
        assertEquals("92.0", wallet.findViewById<TextView>(R.id.textview_xianjinquan).text.toString())
        click(wallet, R.id.lien_wall1)
        idle()
        val recharge = next(wallet) as RechargeListActivity
        assertTrue(texts(recharge).contains("92"))
        click(recharge, R.id.line_moneyinfo)
        val history = next(recharge) as TransactionDetailsActivity
        assertTrue(texts(history).contains("转账给小李"))
        assertTrue(!texts(history).contains("微信"))
        val list = history.findViewById<ListView>(R.id.refreshlistview)
        assertEquals("现金券", list.getChildAt(0).findViewById<TextView>(R.id.textVie_type).text.toString())
        // pull to refresh reloads the first page in place of the rows shown, not after them
        val shownRows = list.adapter.count
        pullDown(history.findViewById(R.id.refreshLayout))
        idle()
        // An unchanged count means the refresh replaced the rows rather than appending a second
        // copy.
        assertEquals(shownRows, list.adapter.count)
        list.getChildAt(0).findViewById<android.view.View>(R.id.line_shanchu).performClick()
        idle()
        // Deleting the first row leaves user 1 with no capital rows at all, so the transfer was
        // the only entry.
        assertTrue(server.rows("capital").none { it.getIntValue("userid") == 1 })
        assertTrue(!texts(history).contains("转账给小李"))
    }
}
