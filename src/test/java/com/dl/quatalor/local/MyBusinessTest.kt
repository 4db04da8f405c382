/*
 * Tests the user's local-life centre: the unread-notice count, the notice list, favourites,
 * invoice details and replies to the user's reviews. myCentre opens the centre from the main
 * screen returned by login. Each test first creates state on the server. It does this either
 * through the app (payByWeChat, the favourite button) or through api, which logs in as a second
 * user over plain HTTP and posts as that user. The assertions then read both the screens' texts
 * and server tables such as "bizNews".
 */
package com.dl.quatalor.local

import android.widget.EditText
import com.dl.quatalor.R
import com.dl.quatalor.activity.BusinessCommentListActivity
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import com.dl.quatalor.activity.CollectionBusinessListActivity
import com.dl.quatalor.activity.InvoiceActivity
import com.dl.quatalor.activity.MyBusinessActivity
import com.dl.quatalor.activity.NewsTGListActivity
import com.dl.quatalor.activity.OrderInfoActivity
import com.dl.quatalor.activity.ShopDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** J16 my local-life centre, J17 favourites, J18 order notices, J19 invoice details. */
class MyBusinessTest : LocalShopsBase() {
    /**
     * Taps image_usermy on the activity passed in, normally the one login returned.
     */
    fun myCentre(main: android.app.Activity): MyBusinessActivity {
        click(main, R.id.image_usermy)
        return next(main) as MyBusinessActivity
    }

    @Test
    fun centreShowsUnreadNoticeThenNoticeOpensOrder() {
        val main = login()
        payByWeChat()
        val centre = myCentre(main)
        val t = texts(centre)
        assertTrue(t, t.contains("小王"))
        // The paid order leaves one unread notice, so the centre's badge must read "1".
        assertEquals("1", centre.findViewById<android.widget.TextView>(R.id.textview_newsnub).text.toString())
        click(centre, R.id.line_a4)
        val news = next(centre) as NewsTGListActivity
        val n = texts(news)
        // The notice quotes the discounted 170.00, not the typed 200.
        assertTrue(n, n.contains("您在蜀香火锅消费170.00元"))
        clickIn(news, "您在蜀香火锅消费170.00元", R.id.lien_click)
        assertEquals(OrderInfoActivity::class.java, next(news)!!.javaClass)
        // all() is also true for an empty table; the badge of "1" checked earlier shows that a
        // notice existed.
        assertTrue(server.rows("bizNews").all { it.getIntValue("state") == 1 })
    }

    @Test
    fun favouriteMerchantListed() {
        val main = login()
        // Favourites shop 2 from its own page; only the server row matters, so the page is not
        // kept.
        click(openShop("2"), R.id.image_shoucang)
        idle()
        val centre = myCentre(main)
        click(centre, R.id.line_a1)
        val favs = next(centre) as CollectionBusinessListActivity
        assertTrue(texts(favs), texts(favs).contains("潮汕牛肉火锅"))
        clickIn(favs, "潮汕牛肉火锅", R.id.lien_click)
        val shop = next(favs) as ShopDetailActivity
        assertTrue(texts(shop), texts(shop).contains("潮汕牛肉火锅"))
    }

    @Test
    fun invoiceKept() {
        val main = login()
        val centre = myCentre(main)
        click(centre, R.id.textview_t1)
        val invoice = next(centre) as InvoiceActivity
        invoice.findViewById<EditText>(R.id.edittext_1).setText("武汉某某科技有限公司")
        invoice.findViewById<EditText>(R.id.edittext_2).setText("91420100MA4K000000")
        click(invoice, R.id.textview_save)
        idle()
        assertEquals("保存成功！", toast())
        // The centre is still alive, and tapping again starts a fresh InvoiceActivity, so the
        // values below must come from what was saved rather than from the old screen's fields.
        click(centre, R.id.textview_t1)
        val again = next(centre) as InvoiceActivity
        assertEquals("武汉某某科技有限公司", again.findViewById<EditText>(R.id.edittext_1).text.toString())
        assertEquals("91420100MA4K000000", again.findViewById<EditText>(R.id.edittext_2).text.toString())
    }

    /** 小李 answers my review of 蜀香火锅 (from his phone); I read it in my review replies, which marks it read, then delete it. */
    @Test
    fun replyToMyReviewReadAndDeleted() {
        val main = login()
        // The second user comments on dynamic 101 (小王's review of 蜀香火锅) with youid 1; a code of 0
        // means the call succeeded.
        assertEquals(0, api("13800000002", "ChatDynamicComment", "dynamicid" to "101", "comment" to "同感，锅底很香", "youid" to "1").getIntValue("code"))
        val centre = myCentre(main)
        assertEquals("1", centre.findViewById<android.widget.TextView>(R.id.textview_newsnub).text.toString())
        click(centre, R.id.line_a2)
        val replies = next(centre) as BusinessCommentListActivity
        val t = texts(replies)
        assertTrue(t, t.contains("小李") && t.contains("同感，锅底很香") && t.contains("蜀香火锅"))
        clickIn(replies, "蜀香火锅", R.id.line_clickshopinfo)
        assertEquals(ShopDetailActivity::class.java, next(replies)!!.javaClass)
        // single() fails unless there is exactly one notice row; opening the shop from the reply
        // must set its state to 1.
        assertEquals(1, server.rows("bizNews").single().getIntValue("state"))
        // Taps the delete view in the reply's row, which must remove both the server row and the
        // list item.
        clickIn(replies, "同感，锅底很香", R.id.line_shanchu)
        assertTrue(server.rows("bizNews").isEmpty())
        assertTrue(texts(replies), !texts(replies).contains("同感，锅底很香"))
    }

    /** A call as another user from their own phone (logs in there first). */
    private fun api(phone: String, name: String, vararg kv: Pair<String, String>): JSONObject {
        // Logs in with the shared seed password, an empty code and type "0", and reads back the
        // userid and token that every later call needs.
        val login = post("AUserLogin1", "username" to phone, "password" to "seed123456", "code" to "", "type" to "0")
        // The caller's pairs are spread after userid and token, so they follow the login fields in
        // the query.
        return post(name, "userid" to login.getString("userid"), "token" to login.getString("token"), *kv)
    }

    private fun post(name: String, vararg kv: Pair<String, String>): JSONObject {
        // Values are URL-encoded as UTF-8 so that Chinese text and punctuation survive in the
        // query string; keys are sent as written.
        val q = kv.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }
        // Every parameter travels in the query string, even though the method is POST and no body
        // is written.
        val c = URL("http://127.0.0.1:" + server.port() + "/user/" + name + "/?" + q).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        // Reading inputStream throws on an HTTP error status; otherwise the whole response is
        // decoded as UTF-8 and parsed as one JSON object.
        return JSON.parseObject(c.inputStream.readBytes().toString(Charsets.UTF_8))
    }
}
