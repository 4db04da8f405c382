package com.dl.quatalor.local

import android.widget.EditText
import android.widget.ListView
import com.dl.quatalor.R
import com.dl.quatalor.activity.BusinessHomeClass2Activity
import com.dl.quatalor.activity.BusinessHomeClassActivity
import com.dl.quatalor.activity.CityPickerActivity
import com.dl.quatalor.activity.ShopDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** J09: tab 0 lists the merchants of the picked city; "distance" puts the nearest to the user first. */
class BusinessHomeTest : LocalShopsBase() {
    @Test
    fun pickCityThenNearestFirst() {
        val main = login()
        click(main, R.id.item_addresscity)
        val request = shadowOf(main).peekNextStartedActivityForResult()
        val picker = next(main) as CityPickerActivity
        picker.findViewById<EditText>(R.id.et_search).setText("武汉")
        picker.findViewById<ListView>(R.id.listview_search_result).performItemClick(null, 0, 0)
        shadowOf(main).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        idle()
        // no sort tapped yet: 推荐 is checked, so the list comes in the recommended order (best score first)
        val first = texts(main)
        val recommended = listOf("潮汕牛肉火锅", "蜀香火锅", "星光量贩KTV", "老通城热干面").map { first.indexOf(it) }
        assertTrue(first, recommended.all { it >= 0 })
        assertEquals(first, recommended.sorted(), recommended)
        click(main, R.id.radioButton_juli)
        idle()
        val t = texts(main)
        assertTrue(t, t.contains("武汉市"))
        assertFalse(t, t.contains("京味涮肉"))
        // the user stands at 蜀香火锅 (30.5928, 114.3055)
        val order = listOf("蜀香火锅", "潮汕牛肉火锅", "老通城热干面", "星光量贩KTV").map { t.indexOf(it) }
        assertTrue(t, order.all { it >= 0 })
        assertEquals(t, order.sorted(), order)
        clickIn(main, "蜀香火锅", R.id.lien_click)
        assertEquals(ShopDetailActivity::class.java, next(main)!!.javaClass)
    }

    /** 火锅 -> 川味火锅: tapping the filter before the sub-category list has come back does nothing; the screen stays. */
    @Test
    fun filterTappedBeforeCategoriesArrive() {
        val main = login()
        clickIn(main, "火锅", R.id.relat_image)
        val hotpot = next(main) as BusinessHomeClass2Activity
        clickIn(hotpot, "川味火锅", R.id.relat_image)
        val intent = shadowOf(hotpot).nextStartedActivity
        assertEquals(BusinessHomeClassActivity::class.java.name, intent.component!!.className)
        // opened without running the main looper, so the category reply is not handled yet
        val screen = Robolectric.buildActivity(BusinessHomeClassActivity::class.java, intent).create().start().resume()
        val shops = screen.get()
        click(shops, R.id.textview_shaixuan)
        screen.visible()
        idle()
        assertFalse(shops.isFinishing)
        val t = texts(shops)
        assertTrue(t, t.contains("蜀香火锅"))
    }
}
