/*
 * Exercises the mall user centre's favourite goods, followed stores, browsing history and coupon
 * screens. API calls as the logged-in phone seed the data first: favouriting good 1, following
 * shop 2 and viewing good 4. Each list is opened from the screen that centre() returns. A row icon
 * must start the right detail screen with the id extra, and its delete control must empty the
 * matching server table (productFavs, shopFollows, footprints). shown() takes the first visible
 * view with an id, because the same id can also occur in views that are not shown.
 */
package com.dl.quatalor.mallplus

import android.app.Activity
import com.dl.quatalor.R
import com.dl.quatalor.activity.BrowseRecordsCommodityListActivity
import com.dl.quatalor.activity.CollectionCommodityListActivity
import com.dl.quatalor.activity.CollectionShopListActivity
import com.dl.quatalor.activity.CommodityInfoActivity
import com.dl.quatalor.activity.MyCouponListActivity
import com.dl.quatalor.activity.SpShopInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** J45 favourite goods, followed stores, browsing history; J46 my coupons (all from the mall user centre). */
class FavouritesTest : MallPlusBase() {
    /**
     * Logs in, taps the user-centre tile and returns the screen it started; !! fails the test if
     * none was.
     */
    fun centre(): Activity = next(mallEntry("我的"))!!

    fun shown(a: Activity, id: Int) = all(a.window.decorView).first { it.id == id && it.isShown }

    @Test
    fun favouritesStoresAndHistoryCanBeOpenedAndRemoved() {
        val me = "13800000001"
        api("UserCollectionCommodity", me, "commodityid", "1")
        api("GetFollowSpShop", me, "shopid", "2")
        // Fetching the commodity info records a browsing-history entry, which the history list
        // shows later.
        api("SP_GetCommodityInfo", me, "commodityid", "4")
        val centre = centre()

        byText(centre.window.decorView, "收藏的宝贝").performClick()
        val goods = next(centre) as CollectionCommodityListActivity
        assertTrue(texts(goods).contains("纯棉短袖T恤"))
        // The row icon must start the product page with commodityid 1, the favourited good.
        shown(goods, R.id.imageview_icon1).performClick()
        val opened = shadowOf(goods).nextStartedActivity
        assertEquals(CommodityInfoActivity::class.java.name, opened.component!!.className)
        assertEquals(1, opened.getIntExtra("commodityid", -1))
        // Deleting the only favourite leaves productFavs empty on the server.
        shown(goods, R.id.line_shanchu).performClick()
        idle()
        assertEquals(0, server.rows("productFavs").size)

        click(centre, R.id.textview_fw6)
        val shops = next(centre) as CollectionShopListActivity
        assertTrue(texts(shops).contains("趣塔罗自营"))
        shown(shops, R.id.imageview_icon1).performClick()
        // The store icon opens the store with shopid 2, the followed shop.
        assertEquals(2, shadowOf(shops).nextStartedActivity.getIntExtra("shopid", -1))
        shown(shops, R.id.line_shanchu).performClick()
        idle()
        assertEquals(0, server.rows("shopFollows").size)

        click(centre, R.id.textview_fw7)
        val history = next(centre) as BrowseRecordsCommodityListActivity
        assertTrue(texts(history).contains("桌面收纳盒"))
        // A long press opens a dialog; the click goes to the parent of its delete text, the
        // clickable item.
        shown(history, R.id.line_commodity1).performLongClick()
        (byText(dialog()!!.window!!.decorView, "删除").parent as android.view.View).performClick()
        idle()
        assertEquals(0, server.rows("footprints").size)
    }

    @Test
    fun myCouponsOpenTheirProduct() {
        val centre = centre()
        click(centre, R.id.textview_fw2)
        val coupons = next(centre) as MyCouponListActivity
        val t = texts(coupons)
        // Only user 1's coupon is listed, with its store name and expiry time.
        assertTrue(t, t.contains("小王的店") && t.contains("2099-12-31 23:59:59"))
        // 10 off a spend of 100 (user 1's coupon; user 2's 5 off 50 is not listed)
        assertTrue(t, t.contains("10 | 满100可用") && !t.contains("满50可用"))
        shown(coupons, R.id.textview_commodity).performClick()
        // The coupon's product link must open commodity 1.
        assertEquals(1, shadowOf(coupons).nextStartedActivity.getIntExtra("commodityid", -1))
    }
}
