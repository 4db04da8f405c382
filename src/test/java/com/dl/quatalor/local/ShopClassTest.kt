package com.dl.quatalor.local

import com.dl.quatalor.activity.BusinessHomeClass2Activity
import com.dl.quatalor.activity.ShopClassActivity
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
}
