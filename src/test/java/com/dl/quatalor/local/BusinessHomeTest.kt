package com.dl.quatalor.local

import android.widget.EditText
import android.widget.ListView
import com.dl.quatalor.R
import com.dl.quatalor.activity.CityPickerActivity
import com.dl.quatalor.activity.ShopDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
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
}
