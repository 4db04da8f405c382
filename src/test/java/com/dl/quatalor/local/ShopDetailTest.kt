package com.dl.quatalor.local

import com.dl.quatalor.R
import com.dl.quatalor.activity.ShopDetailActivity
import com.dl.quatalor.activity.ShopPingLunActivity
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
        assertEquals(1, server.rows("userShopCoupons").count { it.getIntValue("userid") == 1 && it.getIntValue("couponid") == 1 })
        click(shop, R.id.image_shoucang)
        idle()
        assertEquals("收藏成功！", toast())
        assertEquals(1, server.rows("shopFavs").count { it.getIntValue("userid") == 1 && it.getIntValue("shopid") == 1 })
    }

    @Test
    fun readReviews() {
        login()
        val shop = openShop("1")
        click(shop, R.id.textview_commentcount)
        val reviews = next(shop) as ShopPingLunActivity
        val t = texts(reviews)
        assertTrue(t, t.contains("全部(2)") && t.contains("晒图(1)") && t.contains("低分(1)"))
        assertTrue(t, t.contains("味道很正宗") && t.contains("排队太久"))
    }
}
