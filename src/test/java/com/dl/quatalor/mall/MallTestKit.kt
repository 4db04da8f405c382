package com.dl.quatalor.mall

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dl.quatalor.AppTest

/** Mall tests: taps on what the user sees by its text (list rows, dialogs). */
@org.robolectric.annotation.Config(qualifiers = "w400dp-h3000dp")
abstract class MallTestKit : AppTest() {
    fun find(root: View, text: String): View? {
        if (root.visibility != View.VISIBLE) return null
        if (root is TextView && root.text.toString().contains(text)) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Taps the view showing [text] (or the first ancestor that takes the tap). */
    fun tap(root: View, text: String) {
        var v: View? = find(root, text) ?: throw AssertionError("no \"$text\" on screen")
        while (v != null && !v.performClick()) v = v.parent as? View
        if (v == null) throw AssertionError("\"$text\" takes no tap")
        idle()
    }

    fun tap(activity: Activity, text: String) = tap(activity.window.decorView, text)


    // State a user built earlier through the app's own calls (login() first).
    val api get() = com.dl.quatalor.service.QuataLorConfigure.userInterface!!
    val uid get() = com.dl.quatalor.service.QuataLorConfigure.userObj!!.id.toString()
    val tok get() = com.dl.quatalor.service.QuataLorConfigure.userObj!!.token

    fun addAddress(): String {
        api.ChatUserAddAddress(uid, tok, "0", "", "小王", "13800000001", "湖北省-武汉市-洪山区", "光谷大道1号", "", "1").blockingFirst()
        return server.rows("addresses").last().getString("id")
    }

    /** Submits an order for [lines] ("<commodity>Ь<spec>Ь<n>"); returns the new order id. */
    fun order(lines: String): String {
        val r = api.SubmitSPOrder(uid, tok, lines, addAddress(), "", "-1", "-1").blockingFirst()
        return r.getString("orderidlist")
    }
}
