/*
 * Covers the mall's category screen and search screen, each started directly after login. Each
 * test checks that a matching item is shown and that a non-matching one is not.
 */
package com.dl.quatalor.mall

import android.widget.EditText
import com.dl.quatalor.R
import com.dl.quatalor.activity.SearchCommodityActivity
import com.dl.quatalor.activity.SearchResultAllActivity
import com.dl.quatalor.activity.SpClassTypeCommodityActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** J30 categories and J31 search. */
class CategorySearchTest : MallTestKit() {
    @Test
    fun categoryShowsItsGoods() {
        login()
        val classes = start(SpClassTypeCommodityActivity::class.java)
        idle()
        assertTrue(texts(classes), texts(classes).contains("服饰"))
        // tap finds the first visible text containing 外套 and taps it, or its nearest ancestor that
        // accepts the click.
        tap(classes, "外套")
        val result = next(classes)!!
        assertEquals(SearchResultAllActivity::class.java, result.javaClass)
        val shown = texts(result)
        assertTrue(shown, shown.contains("防风夹克"))
        // A product from another category must be absent from the result.
        assertFalse(shown, shown.contains("纯棉短袖T恤"))
    }

    @Test
    fun searchFindsGoodsByName() {
        login()
        val search = start(SearchCommodityActivity::class.java)
        idle()
        // The screen's initial content must show 零食 before anything is typed.
        assertTrue(texts(search), texts(search).contains("零食"))
        search.findViewById<EditText>(R.id.edtSearch).setText("鸭脖")
        // Lets the search triggered by the text change finish before the list is read.
        idle()
        val shown = texts(search)
        assertTrue(shown, shown.contains("麻辣鸭脖"))
        assertFalse(shown, shown.contains("桌面收纳盒"))
    }
}
