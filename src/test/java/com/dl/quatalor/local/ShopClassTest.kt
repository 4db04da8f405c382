/*
 * Runs two tests on the category screen, started directly after login. The first opens the 火锅
 * category and checks that both hot-pot merchants are listed while merchants of other kinds are
 * not. The second taps the second entry of the horizontal menu and compares the text colour of the
 * first two entries and the background of the first one.
 */
package com.dl.quatalor.local

import com.dl.quatalor.activity.BusinessHomeClass2Activity
import com.dl.quatalor.activity.ShopClassActivity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.TextView
import com.dl.quatalor.activity.view.HorizontalListView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.dl.quatalor.R
import org.junit.Test

/** J10: the category page leads to a category's merchants in the user's city. */
class ShopClassTest : LocalShopsBase() {
    @Test
    fun categoryShowsItsMerchants() {
        login()
        val classes = start(ShopClassActivity::class.java)
        clickIn(classes, "火锅", R.id.line_images)
        val list = next(classes) as BusinessHomeClass2Activity
        val t = texts(list)
        assertTrue(t, t.contains("蜀香火锅") && t.contains("潮汕牛肉火锅"))
        assertFalse(t, t.contains("老通城热干面") || t.contains("京味涮肉"))
    }

    @Test
    fun tappedMenuEntryAloneIsHighlighted() {
        login()
        val classes = start(ShopClassActivity::class.java)
        val menu = classes.findViewById<HorizontalListView>(R.id.lv_menu)
        // Simulates a tap on position 1 with id 1 and no view, with no touch event involved.
        menu.performItemClick(null, 1, 1L)
        idle()
        // Reads only the first two children, so the menu must have laid out at least two entries.
        val rows = (0..1).map { menu.getChildAt(it).findViewById<TextView>(R.id.item_name) }
        // The tapped entry takes the base colour, while the other keeps the normal text colour and
        // a white background.
        assertEquals(classes.getColor(R.color.base), rows[1].currentTextColor)
        assertEquals(classes.getColor(R.color.text_color_333), rows[0].currentTextColor)
        assertEquals(Color.WHITE, (rows[0].background as ColorDrawable).color)
    }
}
