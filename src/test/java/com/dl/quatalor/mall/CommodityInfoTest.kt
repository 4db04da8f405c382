package com.dl.quatalor.mall

import android.content.Intent
import com.dl.quatalor.R
import com.dl.quatalor.activity.CommodityInfoActivity
import com.dl.quatalor.activity.SubmitOrderActivity
import com.dl.quatalor.activity.view.ImageItem
import com.dl.quatalor.activity.view.Mp4ImageDialog
import com.dl.quatalor.activity.view.PictureDetailsImageItem
import androidx.viewpager.widget.ViewPager
import org.robolectric.shadows.ShadowDialog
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
        // the description: its picture as HTML (the page shows the picture, not its name)
        assertTrue(page.medium_text_view!!.text, page.medium_text_view!!.text.matches(Regex("<img src=\"http://.*/files/seed/p1_d1.jpg\">")))
        click(page, R.id.buuton_jiarugouwuche)
        val d = dialog().window!!.decorView
        d.findViewById<android.view.View>(R.id.textview_queren).performClick()
        idle()
        assertEquals("请选择规格！", toast())
        tap(d, "黑色")
        tap(d, "L")
        assertTrue(texts(d), texts(d).contains("62"))
        // the quantity typed in its own dialog, with a space after the number
        d.findViewById<android.view.View>(R.id.textview_nubmess).performClick()
        dialog().findViewById<android.widget.EditText>(R.id.editText_pinglun).setText("2 ")
        dialog().findViewById<android.view.View>(R.id.button_submit).performClick()
        d.findViewById<android.view.View>(R.id.textview_queren).performClick()
        idle()
        assertEquals("加入购物车成功", toast())
        val c = server.rows("cart").single()
        assertEquals("102_202", c.getString("guigeid"))
        assertEquals(2, c.getIntValue("nub"))
    }

    /** The product pictures: swipe to the second one and tap it; the full-screen picture viewer opens at it. */
    @Test
    fun tapPictureOpensViewer() {
        val page = page(1)
        val pictures = page.line_tops1!!.getChildAt(0) as PictureDetailsImageItem
        until { pictures.viewPager.childCount > 0 }
        pictures.viewPager.currentItem = 1
        idle()
        assertEquals("2/2", pictures.textview_number.text.toString())
        val second = (0 until pictures.viewPager.childCount).map { pictures.viewPager.getChildAt(it) }.maxByOrNull { it.left } as ImageItem
        assertTrue(second.relayout_click.performClick())
        val viewer = ShadowDialog.getLatestDialog()
        assertTrue(viewer is Mp4ImageDialog && viewer.isShowing)
        val shown = viewer.window!!.decorView.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as ViewPager
        assertEquals(2, shown.adapter!!.count)
        assertEquals(1, shown.currentItem)
    }

    /** The platform's own goods (no shop) show their reviews and "查看更多". */
    @Test
    fun platformGoodsShowReviews() {
        val page = page(5)
        page.findViewById<android.widget.ListView>(R.id.lv_home).setSelection(2)
        idle()
        assertTrue(texts(page), texts(page).contains("袜子厚实很舒服") && texts(page).contains("查看更多（1）"))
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
