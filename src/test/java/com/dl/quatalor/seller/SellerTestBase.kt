package com.dl.quatalor.seller

import android.app.Activity
import android.app.Dialog
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.AppTest
import com.dl.quatalor.activity.SpMyUserActivity
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Sections E/F: the mall user centre as entry, and the other side of a sale (a buyer or the seller) played against the server directly. */
abstract class SellerTestBase : AppTest() {
    val seller = "13800000001"   // 小王: member, owns 小王的店 (shop 1, supplier of the member products)
    val buyer = "13800000002"    // 小李: not a member, no shop

    /** Logs in through the app and opens the mall user centre (MineFragment ll_user for level > 1). */
    fun mallCentre(phone: String = seller): SpMyUserActivity {
        login(phone)
        val centre = start(SpMyUserActivity::class.java)
        until { centre.systemUser != null }
        return centre
    }

    /** Calls a server endpoint as [phone] (its current session; a user not logged in to the app logs in here). */
    fun api(phone: String, name: String, vararg kv: Pair<String, Any>): JSONObject {
        var u = server.user(phone)!!
        if (u.getString("token").isNullOrEmpty()) {
            call("AUserLogin1", "username" to phone, "password" to u.getString("password"), "type" to "0")
            u = server.user(phone)!!
        }
        return call(name, "userid" to u.getString("id"), "token" to u.getString("token"), *kv)
    }

    fun call(name: String, vararg kv: Pair<String, Any>): JSONObject {
        val q = kv.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second.toString(), "UTF-8") }
        val c = URL("http://127.0.0.1:${server.port()}/user/$name/?$q").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        return JSON.parseObject(c.inputStream.readBytes().toString(Charsets.UTF_8))
    }

    /** A mall order by the buyer in the seller's shop (one white M T-shirt), paid; returns its id. */
    fun paidMallOrder(): String {
        api(buyer, "ChatUserAddAddress", "type" to "0", "name" to "小李", "phone" to buyer, "address" to "湖北省 武汉市 江汉区", "addressinfo" to "解放大道1号")
        val address = server.rows("addresses").last().getString("id")
        val ids = api(buyer, "SubmitSPOrder", "orderid" to "1Ь101_201Ь1", "addressid" to address, "remarkslist" to "尽快发货").getString("orderidlist")
        api(buyer, "AppAlipayWeChatPurchaseCommodity", "orderidlist" to ids, "type" to "1")
        server.markPaid(ids)
        return ids
    }

    /** A member-product order (会员礼包A) by [phone] by WeChat, then paid; returns its id. */
    fun paidMemberOrder(phone: String): String {
        api(phone, "PaymentShareOrder", "commodityid" to "1", "name" to "收货人", "phone" to phone, "address" to "武汉市江汉区", "type" to "1")
        val id = server.rows("shareOrders").last().getString("id")
        server.markPaid(id)
        return id
    }

    fun texts(d: Dialog): String = texts(d.window!!.decorView)

    /** The laid-out row views of a list. */
    fun rows(activity: Activity, listId: Int): List<View> = rows(activity.findViewById<RecyclerView>(listId))

    fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 5000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** The first row whose texts contain [text]. */
    fun row(activity: Activity, listId: Int, text: String): View = row(activity.findViewById<RecyclerView>(listId), text)

    fun row(list: RecyclerView, text: String): View {
        var found: View? = null
        until { found = rows(list).firstOrNull { texts(it).contains(text) }; found != null }
        return found ?: throw AssertionError("no row with " + text + " in: " + rows(list).joinToString(" / ") { texts(it) })
    }
}
