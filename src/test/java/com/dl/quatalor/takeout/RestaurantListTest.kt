/*
 * Follows the path from the merchants tab into the takeout list, into a food sub-category, through
 * distance sorting and search, and on to a restaurant screen. Names are read from each list
 * adapter's data rather than from the visible rows, because a row may lie below the fold.
 */
package com.dl.quatalor.takeout

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dl.quatalor.activity.SearchFoodBusinessActivity
import androidx.recyclerview.widget.RecyclerView
import com.dl.quatalor.activity.layout_item.FoodBusinessAdapter
import com.dl.quatalor.activity.layout_item.FoodBusinessAdapter1
import com.dl.quatalor.activity.layout_item.FoodClassItem1
import com.dl.quatalor.activity.HomeFoodBusiness2Activity
import com.dl.quatalor.R
import com.dl.quatalor.activity.DeliciousFoodActivity
import com.dl.quatalor.activity.HomeFoodBusinessActivity
import com.dl.quatalor.activity.layout_item.BusinessClassItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** J20: the takeout category on the merchants tab lists restaurants, sorts them and opens one. */
/** A tall screen: the list sits below the banner, the categories and the sort bar. */
@Config(qualifiers = "h1200dp")
class RestaurantListTest : TakeoutBase() {
    @Test
    fun takeoutCategoryListsSortsAndOpensRestaurants() {
        val main = login()
        // The takeout tile is found by its label among every category item on the main screen, so
        // its position in the grid does not matter.
        val takeout = all(main.window.decorView, BusinessClassItem::class.java).first { it.findViewById<TextView>(R.id.textView_name)?.text == "外卖" }
        takeout.relat_image.performClick()
        val list = next(main)!!
        assertEquals(HomeFoodBusinessActivity::class.java, list.javaClass)
        // the rows in list order (the last one is below the fold)
        fun names() = (list.findViewById<RecyclerView>(R.id.recyclerviewlist).adapter as FoodBusinessAdapter).data.map { it.name }
        // Default order of the three seeded restaurants; distance sorting further down puts a
        // different one first.
        assertEquals(listOf("甜心奶茶", "好味便当", "一碗面馆"), names())
        assertTrue(texts(list), texts(list).contains("美食"))

        // a food category opens its sub-category pages, each listing its restaurants
        all(list.window.decorView, FoodClassItem1::class.java).first { it.textView_name.text.toString() == "美食" }.relat_image.performClick()
        val category = next(list) as HomeFoodBusiness2Activity
        val page = category.viewlist!![0]
        assertEquals(listOf("快餐便当", "面食"), category.commodityclasslist!!.map { it.name })
        assertEquals(listOf("好味便当"), (page.recycrViewshopping!!.adapter as FoodBusinessAdapter1).data.map { it.name })
        assertEquals(1, page.recycrViewshopping!!.childCount)

        // The distance sort only shows its new order after idling, which lets the list's reply
        // arrive.
        click(list, R.id.radioButton_juli)
        idle()
        assertEquals(listOf("好味便当", "甜心奶茶", "一碗面馆"), names())

        // search by name
        click(list, R.id.linearlayout_sousuo)
        val search = next(list) as SearchFoodBusinessActivity
        // Search matches part of a name: a one-character query finds only the name that contains
        // it.
        search.findViewById<EditText>(R.id.edtSearch).setText("面")
        click(search, R.id.tv_search)
        idle()
        assertEquals(listOf("一碗面馆"), (search.findViewById<RecyclerView>(R.id.recyclerviewlist).adapter as FoodBusinessAdapter).data.map { it.name })

        (textView(list.window.decorView, "好味便当").parent as View).findViewById<View>(R.id.lien_click).performClick()
        val shop = next(list)!!
        assertEquals(DeliciousFoodActivity::class.java, shop.javaClass)
        assertEquals("1", shop.intent.getStringExtra("businessid"))
    }
}
