/*
 * Types 火锅 into the merchant search screen reached from the main screen. It checks that only the
 * matching merchants are listed and that tapping a row opens that merchant's page.
 */
package com.dl.quatalor.local

import android.widget.EditText
import com.dl.quatalor.R
import com.dl.quatalor.activity.SearchShopActivity
import com.dl.quatalor.activity.ShopDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** J11: typing a name lists the matching merchants; a row opens the merchant. */
class SearchShopTest : LocalShopsBase() {
    @Test
    fun searchByName() {
        val main = login()
        click(main, R.id.linearlayoutss)
        val search = next(main) as SearchShopActivity
        search.findViewById<EditText>(R.id.edtSearch).setText("火锅")
        // Lets the search started by the text change finish and the list refresh.
        idle()
        val t = texts(search)
        assertTrue(t, t.contains("蜀香火锅") && t.contains("潮汕牛肉火锅"))
        // A non-matching merchant must be absent, which proves the list is filtered rather than
        // complete.
        assertFalse(t, t.contains("星光量贩KTV"))
        clickIn(search, "蜀香火锅", R.id.lien_click)
        assertEquals(ShopDetailActivity::class.java, next(search)!!.javaClass)
    }
}
