package com.dl.quatalor.mall

import android.content.Intent
import com.dl.quatalor.R
import com.dl.quatalor.activity.CommodityInfoActivity
import com.dl.quatalor.activity.SubmitOrderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** J32: a product page; choosing a spec adds it to the cart or buys it at once. */
class CommodityInfoTest : MallTestKit() {
    private fun page(id: Int): CommodityInfoActivity {
        login()
        val i = Intent(RuntimeEnvironment.getApplication(), CommodityInfoActivity::class.java)
        i.putExtra("commodityid", id)
        return start(CommodityInfoActivity::class.java, i)
    }

    @Test
    fun chooseSpecAndAddToCart() {
        val page = page(1)
        page.findViewById<android.widget.ListView>(R.id.lv_home).setSelection(1) // the user scrolls past the pictures
        idle()
        assertTrue(texts(page), texts(page).contains("纯棉短袖T恤"))
        click(page, R.id.buuton_jiarugouwuche)
        val d = dialog().window!!.decorView
        d.findViewById<android.view.View>(R.id.textview_queren).performClick()
        idle()
        assertEquals("请选择规格！", toast())
        tap(d, "黑色")
        tap(d, "L")
        assertTrue(texts(d), texts(d).contains("62"))
        d.findViewById<android.view.View>(R.id.textview_queren).performClick()
        idle()
        assertEquals("加入购物车成功", toast())
        val c = server.rows("cart").single()
        assertEquals("102_202", c.getString("guigeid"))
    }

    @Test
    fun buyNowGoesToSubmitOrder() {
        val page = page(4)
        click(page, R.id.buuton_jiesuan)
        dialog().window!!.decorView.findViewById<android.view.View>(R.id.textview_queren).performClick()
        val submit = next(page)!!
        assertEquals(SubmitOrderActivity::class.java, submit.javaClass)
        assertTrue(texts(submit), texts(submit).contains("桌面收纳盒"))
    }
}
