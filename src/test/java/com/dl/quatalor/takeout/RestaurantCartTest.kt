/*
 * Exercises restaurant 1's screen: the menu rows, the flying "+" on adding a dish, the dish detail
 * sheet, the cart bar that turns into checkout, and the report flow reached from the top-right
 * menu. The first test counts the cart through the badge, then follows checkout into the order
 * confirmation screen and checks the cart string and the priced total there. The second checks
 * that an empty report is refused before any row is stored, then that text and a picture end up in
 * a single foodReports row.
 */
package com.dl.quatalor.takeout

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dl.quatalor.R
import com.dl.quatalor.activity.DeliciousFoodActivity
import com.dl.quatalor.activity.FoodOrderInfoActivity
import com.dl.quatalor.activity.ReportFoodActivity
import com.dl.quatalor.activity.view.ShowDialog
import com.dl.quatalor.service.QuataLorConfigure
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** J21: a restaurant's menu, the dish sheet, the cart bar with its flying "+" and checkout; reporting the restaurant. */
class RestaurantCartTest : TakeoutBase() {
    /** The menu row (item_menu_commodity) of a dish. */
    fun row(shop: DeliciousFoodActivity, dish: String): View =
        generateSequence(textView(shop.window.decorView, dish) as View) { it.parent as? View }.first { it.findViewById<View>(R.id.imageview_jia) != null }

    @Test
    fun dishesGoIntoTheCartAndOnToCheckout() {
        login()
        val shop = start(DeliciousFoodActivity::class.java, intent(DeliciousFoodActivity::class.java, "businessid" to "1"))
        assertTrue(texts(shop), texts(shop).contains("鸡腿饭"))
        // Before anything is added, the bar shows the restaurant's minimum order of 20 instead of
        // a checkout label.
        assertEquals("¥20 起送", shop.findViewById<TextView>(R.id.car_limit).text.toString())
        // the reviews tab counts reviews (none yet)
        assertEquals("全部 0", (shop.pageview!![1] as com.dl.quatalor.activity.view.DeliciousFood2View).radioButton_radio1!!.text.toString())

        val content = shop.findViewById<ViewGroup>(android.R.id.content)
        // The flying "+" is added as a new last child of the content view, so the child count
        // taken before the tap is its index.
        val before = content.childCount
        row(shop, "鸡腿饭").findViewById<View>(R.id.imageview_jia).performClick()
        val flying = content.getChildAt(before) as ImageView
        // Idling 1200 ms lets the animation finish before its final translation and visibility are
        // read.
        idle(1200)
        // the "+" flew along its curve to the cart corner and is hidden again
        assertEquals(100f, flying.translationX, 0.5f)
        // The end point is 100 px across and 160 px above the configured screen height, both
        // within half a pixel.
        assertEquals(QuataLorConfigure.height - 160f, flying.translationY, 0.5f)
        assertEquals(View.INVISIBLE, flying.visibility)
        row(shop, "鸡腿饭").findViewById<View>(R.id.imageview_jia).performClick()
        idle(1200)
        assertEquals("2", shop.findViewById<TextView>(R.id.car_badge).text.toString())
        // Two dishes at 18 make 36, above the minimum of 20, so the bar switches to checkout. trim
        // drops the label's padding spaces.
        assertEquals("去结算", shop.findViewById<TextView>(R.id.car_limit).text.toString().trim())

        // the dish sheet: details from the server, and "add" puts one more in the cart
        shop.findViewById<RecyclerView>(R.id.recyclerview_right).scrollToPosition(1)
        // Scrolling the right-hand list brings the second dish on screen, because row() only
        // matches a name that is shown. The short idle lets the scroll lay out.
        idle(300)
        // Tapping the row body, not its "+", opens the detail sheet, whose name and monthly sales
        // come from the server.
        row(shop, "红烧肉饭").findViewById<View>(R.id.linearLayout_clickitem).performClick()
        idle()
        assertEquals("红烧肉饭", shop.textview_name.text.toString())
        assertEquals("月销 90", shop.textview_yuexiao.text.toString())
        // The sheet's add button puts one more in the cart: its own counter reads 1 for this dish
        // and the badge reads 3 for the whole cart.
        shop.button_jiaru.performClick()
        idle()
        assertEquals("1", shop.textView_nub.text.toString())
        assertEquals("3", shop.findViewById<TextView>(R.id.car_badge).text.toString())

        click(shop, R.id.car_limit)
        idle()
        val order = next(shop)!!
        assertEquals(FoodOrderInfoActivity::class.java, order.javaClass)
        // The cart string is dish id and count pairs in cart order: dish 1 twice, then dish 2
        // once.
        assertEquals("1_2,2_1", order.intent.getStringExtra("orderlist"))
        // 2 x 18 + 22 + 3 delivery - 8 (30 off 8)
        assertEquals("53", order.findViewById<TextView>(R.id.textview_zhifucount).text.toString())
    }

    @Test
    fun restaurantIsReportedWithTextAndPhoto() {
        login()
        val shop = start(DeliciousFoodActivity::class.java, intent(DeliciousFoodActivity::class.java, "businessid" to "1"))
        click(shop, R.id.ivright)
        // The top-right menu opens a dialog whose entry starts the report screen.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.line_tixianlog1).performClick()
        val report = next(shop) as ReportFoodActivity
        // The expected name is read from the server's seed row for id 1, not written out in the
        // test.
        val name = server.rows("restaurants").first { it.getIntValue("id") == 1 }.getString("name")
        assertEquals(name, report.findViewById<TextView>(R.id.textview_shopname).text.toString())

        // An empty submission only toasts, and the assertion below proves nothing reached the
        // server.
        click(report, R.id.textview_tijiao)
        assertEquals("请填写举报内容", toast())
        assertTrue(server.rows("foodReports").isEmpty())

        click(report, R.id.image_addimage)
        pickPicture(report, "report")
        report.findViewById<EditText>(R.id.editext_neirong).setText("饭菜不干净")
        click(report, R.id.textview_tijiao)
        // The success dialog appears only after the upload and the report request reply, so the
        // test polls until the latest dialog is that one.
        assertTrue(until { ShadowDialog.getLatestDialog() is ShowDialog })
        assertEquals("举报成功", (ShadowDialog.getLatestDialog() as ShowDialog).textview_name.text.toString())
        val row = server.rows("foodReports").single()
        assertEquals(1, row.getIntValue("shopid"))
        assertEquals("饭菜不干净", row.getString("content"))
        // Only that an image path was stored is checked, not its value.
        assertTrue(row.getString("image").isNotEmpty())
    }
}
