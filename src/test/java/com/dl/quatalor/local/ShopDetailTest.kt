/*
 * Tests merchant 1's detail page and its reviews. The first test checks each button's effect on
 * the server: the coupon claim in userShopCoupons, the favourite in shopFavs, the share dialog and
 * the back button. readReviews checks the tab counts built from the seeded reviews. replyToReview
 * logs in as 13800000002 and replies to review 101. It then checks the stored comment and the
 * notice sent to user 1.
 */
package com.dl.quatalor.local

import com.dl.quatalor.R
import com.dl.quatalor.activity.ShopDetailActivity
import com.dl.quatalor.activity.ShopPingLunActivity
import com.dl.quatalor.activity.ShopPingLunInfoActivity
import com.dl.quatalor.activity.view.SharingShopDialog
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** J12: a merchant's page (info, coupons, favourite); J13: its reviews. */
class ShopDetailTest : LocalShopsBase() {
    @Test
    fun viewClaimCouponAndFavourite() {
        login()
        val shop = openShop("1")
        val t = texts(shop)
        assertTrue(t, t.contains("蜀香火锅") && t.contains("味道很正宗"))
        click(shop, R.id.textview_lingqu)
        idle()
        // Exactly one claim row for user 1 and coupon 1 must exist after a single tap.
        assertEquals(1, server.rows("userShopCoupons").count { it.getIntValue("userid") == 1 && it.getIntValue("couponid") == 1 })
        click(shop, R.id.image_shoucang)
        idle()
        assertEquals("收藏成功！", toast())
        assertEquals(1, server.rows("shopFavs").count { it.getIntValue("userid") == 1 && it.getIntValue("shopid") == 1 })
        click(shop, R.id.image_fenxiang)
        // dialog() returns the most recently shown dialog, which must be the share dialog.
        assertTrue(dialog() is SharingShopDialog)
        idle()
        click(shop, R.id.ivLeft)
        assertTrue(shop.isFinishing)
    }

    @Test
    fun readReviews() {
        login()
        val shop = openShop("1")
        click(shop, R.id.textview_commentcount)
        val reviews = next(shop) as ShopPingLunActivity
        val t = texts(reviews)
        // The seed has two reviews for shop 1: one with a photo and one with a low score.
        assertTrue(t, t.contains("全部(2)") && t.contains("晒图(1)") && t.contains("低分(1)"))
        assertTrue(t, t.contains("味道很正宗") && t.contains("排队太久"))
    }

    /** 小李 opens 小王's review of 蜀香火锅 and replies; the reply is stored under the review and reaches 小王's messages. */
    @Test
    fun replyToReview() {
        login("13800000002")
        val shop = openShop("1")
        click(shop, R.id.textview_commentcount)
        val reviews = next(shop) as ShopPingLunActivity
        clickIn(reviews, "味道很正宗", R.id.line_click)
        val info = next(reviews) as ShopPingLunInfoActivity
        assertTrue(texts(info), texts(info).contains("味道很正宗"))
        info.findViewById<EditText>(R.id.editText_pinglun).setText("同感，锅底很香")
        click(info, R.id.button_submit)
        idle()
        val reply = server.rows("comments").last()
        assertEquals("shop", reply.getString("kind"))
        // The reply is stored against review 101 under the replying user, id 2.
        assertEquals(101, reply.getIntValue("dynamicid"))
        assertEquals(2, reply.getIntValue("userid"))
        assertEquals("同感，锅底很香", reply.getString("comment"))
        // The input field is cleared after a successful submit.
        assertEquals("", info.findViewById<EditText>(R.id.editText_pinglun).text.toString())
        // single() requires exactly one notice, and it must go to user 1, the review's author.
        val note = server.rows("bizNews").single()
        assertEquals(1, note.getIntValue("userid"))
        assertEquals("同感，锅底很香", note.getString("content"))
        // Polls until the reply shows in the list, since the list reloads after the submit.
        assertTrue(texts(info), until { texts(info).contains("同感，锅底很香") })
        // the reply's author opens that user's album
        val rows = info.findViewById<android.widget.ListView>(R.id.listview_data)
        // The newest reply is the last child of the list; its author name is tapped.
        rows.getChildAt(rows.childCount - 1).findViewById<android.view.View>(R.id.textView_name).performClick()
        assertEquals("2", org.robolectric.Shadows.shadowOf(info).nextStartedActivity.getStringExtra("type"))
    }
}
