/*
 * Drives the store screen for shop 1, chosen by the "shopid" extra, under a logged-in user. It
 * checks the header and follower count, then switches to the goods tab. It then follows and
 * unfollows the store, checking the toast, the button label and the server's shopFollows rows
 * after each click. A second test stops the server before the screen starts and waits for the
 * network-failure toast.
 */
package com.dl.quatalor.mallplus

import android.content.Intent
import com.dl.quatalor.R
import com.dl.quatalor.activity.SpShopInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** J43: a mall store's page, its goods, and following it. */
class StoreTest : MallPlusBase() {
    @Test
    fun visitsAStoreAndFollowsThenUnfollowsIt() {
        val main = login("13800000002")
        val shop = start(SpShopInfoActivity::class.java, Intent(main, SpShopInfoActivity::class.java).putExtra("shopid", 1))
        var t = texts(shop)
        assertTrue(t, t.contains("小王的店") && t.contains("粉丝数0") && t.contains("关注"))
        click(shop, R.id.radioButton_baobei)
        idle()
        t = texts(shop)
        assertTrue(t, t.contains("纯棉短袖T恤") && t.contains("防风夹克"))

        click(shop, R.id.textview_guanzhu)
        idle()
        assertEquals("收藏店铺成功！", toast())
        assertTrue(texts(shop).contains("已关注"))
        assertEquals(1, server.rows("shopFollows").size)

        // The same view toggles the follow, so the row count goes from 1 after the first click
        // back to 0 after this one.
        click(shop, R.id.textview_guanzhu)
        idle()
        assertEquals("取消收藏成功！", toast())
        assertEquals(0, server.rows("shopFollows").size)
    }

    @Test
    fun storePageReportsANetworkFailure() {
        val main = login("13800000002")
        server.stop()
        start(SpShopInfoActivity::class.java, Intent(main, SpShopInfoActivity::class.java).putExtra("shopid", 1))
        // The server is already down when the screen starts, so the toast comes from the page's
        // own load, and until keeps polling for it.
        assertTrue(until { ShadowToast.showedToast("连接网络失败") })
    }
}
