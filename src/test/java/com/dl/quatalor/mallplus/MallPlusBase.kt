package com.dl.quatalor.mallplus

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dl.quatalor.AppTest
import com.dl.quatalor.R
import com.dl.quatalor.activity.view.BusinessClassItem2
import com.dl.quatalor.manager.ActivityManager
import org.junit.Before
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Shared steps of the mall-plus tests (J39-J48): the mall tab's entry grid, dialogs, and another user's calls. A tall screen keeps list rows laid out. */
@Config(qualifiers = "w360dp-h2400dp")
abstract class MallPlusBase : AppTest() {
    /** The app's list of open screens is static: drop the previous test's screens (a fresh process has none). */
    @Before
    fun freshScreens() = ActivityManager.setActivities(ArrayList())

    /** Logs in, opens the mall tab and taps the entry grid tile named [name]; returns the main screen. */
    fun mallEntry(name: String, phone: String = "13800000001"): Activity {
        val main = login(phone)
        click(main, R.id.rb_friend)
        idle(3000)
        val tile = all(main.window.decorView).filterIsInstance<BusinessClassItem2>().first { it.textView_name.text == name }
        tile.relat_image.performClick()
        idle()
        return main
    }

    fun all(v: View): List<View> = if (v is ViewGroup) listOf(v) + (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else listOf(v)

    inline fun <reified T : Dialog> shown(): T = ShadowDialog.getShownDialogs().filterIsInstance<T>().last()

    /** Every visible text of the latest dialog. */
    fun dialogTexts(d: Dialog? = dialog()): String =
        all(d!!.window!!.decorView).filter { it is TextView && it.isShown && it.text.isNotBlank() }.joinToString(" | ") { (it as TextView).text }

    /** Text views (in the screen or a dialog) showing exactly [text]. */
    fun byText(root: View, text: String): View = all(root).first { it is TextView && it.isShown && it.text.toString() == text }

    /** A call to the server as another user would make it from their own phone (login, then the call). */
    fun api(name: String, phone: String, vararg kv: String): JSONObject {
        val login = post("AUserLogin1", "username", phone, "password", "seed123456", "code", "", "type", "0")
        return post(name, "userid", login.getString("userid"), "token", login.getString("token"), *kv)
    }

    fun post(name: String, vararg kv: String): JSONObject {
        val q = kv.toList().chunked(2).joinToString("&") { it[0] + "=" + URLEncoder.encode(it[1], "UTF-8") }
        val c = URL("http://127.0.0.1:" + server.port() + "/user/" + name + "/?" + q).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        return JSON.parseObject(c.inputStream.readBytes().toString(Charsets.UTF_8))
    }
}
