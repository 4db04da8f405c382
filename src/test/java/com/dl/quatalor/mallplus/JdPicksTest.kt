/*
 * Walks the JD picks screen end to end. It checks the first list and its total, narrows the list
 * by a category chosen in the filter dialog, then runs a search. The search result is handed back
 * to the list by hand. Last it opens the commission orders screen and checks the amount and the
 * settled tab.
 */
package com.dl.quatalor.mallplus

import android.widget.EditText
import com.dl.quatalor.R
import com.dl.quatalor.activity.CapitalDetailsActivity
import com.dl.quatalor.activity.SearchselectCommodityActivity
import com.dl.quatalor.activity.SelectedCommodityActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** J41: JD picks list, search, and my JD commission orders. */
class JdPicksTest : MallPlusBase() {
    @Test
    fun browsesSearchesAndSeesMyJdOrders() {
        val list = next(mallEntry("京东精选"))!!
        assertEquals(SelectedCommodityActivity::class.java, list.javaClass)
        idle()
        var t = texts(list)
        // Before any filter both goods show and the header total reads 2 entries.
        assertTrue(t, t.contains("电热水壶") && t.contains("共计:  2条"))

        click(list, R.id.screenimageview)
        idle()
        byText(dialog().window!!.decorView, "手机数码").performClick()
        idle()
        t = texts(list)
        // The chosen category leaves only its own good in the list.
        assertTrue(t, t.contains("蓝牙耳机") && !t.contains("电热水壶"))

        click(list, R.id.linearlayout_sousuo)
        val search = next(list) as SearchselectCommodityActivity
        search.findViewById<EditText>(R.id.edtSearch).setText("耳机")
        click(search, R.id.tvSearch)
        assertTrue(search.isFinishing)
        // The finished search screen's result is passed to the list by hand, as it would be on
        // return.
        shadowOf(list).receiveResult(search.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        idle()
        t = texts(list)
        // The search leaves one match, and the total follows it.
        assertTrue(t, t.contains("蓝牙耳机") && !t.contains("电热水壶") && t.contains("共计:  1条"))

        click(list, R.id.relativelayout_fenxiang)
        val mine = next(list)!!
        assertEquals(CapitalDetailsActivity::class.java, mine.javaClass)
        idle()
        assertTrue(texts(mine).contains("3.95"))
        click(mine, R.id.radioButton_1_4) // settled orders
        idle()
        assertTrue(texts(mine), texts(mine).contains("电热水壶"))
        // Only the settled order's good shows under that tab.
        assertFalse(texts(mine).contains("蓝牙耳机"))
    }
}
