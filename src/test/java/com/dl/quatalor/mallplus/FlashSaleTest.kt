/*
 * Tests the flash-sale list by moving the stub server's clock into or before a time slot and
 * checking what the screen offers. clockTo reads the server's clock offset to know the server's
 * own time, then advances it to just past the chosen hour. In a running slot the goods are listed,
 * and the product page and the order carry the slot price. For a slot still to come, the remind
 * button writes an event and a reminder through CalendarContract. These go into DeviceCalendar, an
 * in-memory provider created under the calendar authority.
 */
package com.dl.quatalor.mallplus

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract
import android.view.View
import com.dl.quatalor.R
import com.dl.quatalor.activity.CommodityInfoActivity
import com.dl.quatalor.activity.SpTimeLimitListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.util.Calendar

/** J39: flash sale time slots, their goods and calendar reminders. */
class FlashSaleTest : MallPlusBase() {
    /** Moves the server clock on to the next [hour]:05 (slots are 08:00 4h, 12:00 6h, 18:00 6h). */
    fun clockTo(hour: Int) {
        // clockOffset is a private static field, read by reflection with getLong(null); added to
        // the system time it gives the server's current time.
        val f = StubServer::class.java.getDeclaredField("clockOffset").apply { isAccessible = true }
        val now = Calendar.getInstance().apply { timeInMillis = System.currentTimeMillis() + f.getLong(null) }
        // The target is hour:05 today in server time; seconds and milliseconds stay as in now.
        val at = (now.clone() as Calendar).apply { set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, 5) }
        // If that moment is not after now, tomorrow's is used, so the clock only moves forward: at
        // 14:00 with hour 13 the target becomes 13:05 tomorrow.
        if (!at.after(now)) at.add(Calendar.DAY_OF_MONTH, 1)
        // The gap is divided into whole minutes plus one, so the clock lands just past hour:05:
        // from 12:30 to 13:05 gives 35 + 1 = 36 minutes, ending at 13:06.
        server.advanceClock((at.timeInMillis - now.timeInMillis) / 60000 + 1)
    }

    /**
     * Walks up v's parents until a view with the given id is found and clicks it; used where a
     * text sits inside the clickable slot view.
     */
    fun clickUp(v: View, id: Int) {
        var p: View = v
        while (p.id != id) p = p.parent as View
        p.performClick()
    }

    @Test
    fun runningSlotShowsItsGoodsAndOpensOne() {
        // 13:05 falls inside the 12:00 slot, which runs six hours, so that slot is running.
        clockTo(13)
        val screen = next(mallEntry("限时秒杀"))!!
        assertEquals(SpTimeLimitListActivity::class.java, screen.javaClass)
        idle()
        val t = texts(screen)
        assertTrue(t, t.contains("距结束") && t.contains("12:00") && t.contains("抢购中") && t.contains("麻辣鸭脖") && t.contains("19.9"))
        // The first visible buy button belongs to the running slot's good, commodity 3.
        all(screen.window.decorView).first { it.id == R.id.button_zhifu && it.isShown }.performClick()
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(CommodityInfoActivity::class.java.name, intent.component!!.className)
        assertEquals(3, intent.getIntExtra("commodityid", -1))
        // the product page and the order carry the running slot's price
        val page = start(CommodityInfoActivity::class.java, intent)
        assertEquals("￥19.90", page.textview_jiage!!.text.toString())
        val user = com.dl.quatalor.service.QuataLorConfigure.userObj!!
        // Building the bill through the app's own service must give the slot price 19.9, not the
        // regular price.
        val bill = com.dl.quatalor.service.QuataLorConfigure.userInterface!!.GetDetailsOrderInfo(user.id.toString(), user.token, "3Ь-1Ь1", "-1").blockingFirst()
        assertEquals("19.9", bill.getString("money_count"))
    }

    @Test
    fun comingSlotAddsACalendarReminder() {
        // 10:05 puts the screen on a slot with no goods, while the 12:00 slot is still to come.
        clockTo(10)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR)
        // The provider is created under the calendar authority before the screen writes to it.
        val calendar = Robolectric.buildContentProvider(DeviceCalendar::class.java).create(CalendarContract.AUTHORITY).get()
        val screen = next(mallEntry("限时秒杀"))!!
        idle()
        assertTrue(texts(screen).contains("没有商品"))
        // Tapping the 12:00 label selects that coming slot; its button then offers a reminder
        // instead of buying.
        clickUp(byText(screen.window.decorView, "12:00"), R.id.lien_click)
        idle()
        val button = all(screen.window.decorView).first { it.id == R.id.button_zhifu && it.isShown }
        assertEquals("提醒我", (button as android.widget.TextView).text.toString())
        button.performClick()
        idle()
        assertTrue(dialogTexts().contains("添加提醒成功"))
        // One event is titled with the slot time and starts at 12 local time; one reminder is set
        // for 10 minutes.
        assertEquals("枭品商城限时秒杀12:00", calendar.rows.getValue("events").single().getAsString(CalendarContract.Events.TITLE))
        val start = calendar.rows.getValue("events").single().getAsLong(CalendarContract.Events.DTSTART)
        assertEquals(12, Calendar.getInstance().apply { timeInMillis = start }.get(Calendar.HOUR_OF_DAY))
        assertEquals(10, calendar.rows.getValue("reminders").single().getAsInteger(CalendarContract.Reminders.MINUTES))
    }
}

/** The phone's calendar provider (absent under Robolectric): rows kept per table, ids returned as the real provider does. */
class DeviceCalendar : ContentProvider() {
    /**
     * Rows per table, keyed by the URI's first path segment, such as events or reminders.
     */
    val rows = HashMap<String, ArrayList<ContentValues>>()
    override fun onCreate() = true
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val table = rows.getOrPut(uri.pathSegments[0]) { ArrayList() }
        // The values are copied, so later changes by the caller don't alter the stored row.
        table.add(ContentValues(values))
        // The new row's id is its 1-based position in its table, so the first event gets id 1.
        return ContentUris.withAppendedId(Uri.parse("content://" + uri.authority + "/" + uri.pathSegments[0]), table.size.toLong())
    }
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        val c = MatrixCursor(arrayOf("_id"))
        // With no args every row matches; otherwise args[0] must equal the title and args[1] the
        // start time, compared as strings, and the ids are 1-based as in insert.
        rows[uri.pathSegments[0]].orEmpty().forEachIndexed { i, v ->
            if (args == null || (v.getAsString(CalendarContract.Events.TITLE) == args[0] && v.getAsString(CalendarContract.Events.DTSTART) == args[1])) c.addRow(arrayOf(i + 1))
        }
        return c
    }
    override fun getType(uri: Uri): String? = null
    /**
     * Delete and update change nothing and report 0 rows.
     */
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}
