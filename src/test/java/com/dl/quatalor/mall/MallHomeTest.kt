package com.dl.quatalor.mall

import com.dl.quatalor.R
import com.dl.quatalor.activity.CommodityInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** J29: the mall tab shows entries, recommendations and best sellers; a product row opens its page. */
class MallHomeTest : MallTestKit() {
    @Test
    fun mallTabShowsGoodsAndOpensAProduct() {
        val main = login()
        click(main, R.id.rb_friend)
        idle()
        val shown = texts(main)
        assertTrue(shown, shown.contains("限时秒杀") && shown.contains("今日推荐") && shown.contains("麻辣鸭脖"))
        assertTrue(shown, shown.contains("已售320件"))
        tap(main, "桌面收纳盒")
        val page = next(main)!!
        assertEquals(CommodityInfoActivity::class.java, page.javaClass)
        assertTrue(texts(page).contains("桌面收纳盒"))
    }
}
