/*
 * Writes to and reads the device calendar through the CalendarContract providers. addCalenderEvent
 * first gets a calendar id from getCalendarId, then inserts the event, then inserts a reminder
 * tied to the new event's row id. checkCalendarEvent is a separate lookup by exact title and start
 * time. A null context throws at the !! in both public methods.
 */
package com.dl.quatalor.service

import android.content.ContentValues
import android.content.Context
import android.provider.CalendarContract
import java.util.TimeZone

/**
 * 系统日历提醒：添加事件（开始前 10 分钟提醒）、查询事件是否已添加。需要日历读写权限
 */
object SetDays {
    private const val ACCOUNT_NAME = "quatalor"

    /**
     * Adds an event titled title at time (ms since 1970, lasting 10 minutes) with a reminder 10
     * minutes before it. True when both were written.
     */
    fun addCalenderEvent(context: Context?, title: String, description: String, time: Long): Boolean {
        // calId is negative only when no calendar exists and creating one also fails.
        val calId = getCalendarId(context!!)
        if (calId < 0) return false
        val event = ContentValues()
        event.put(CalendarContract.Events.CALENDAR_ID, calId)
        event.put(CalendarContract.Events.TITLE, title)
        event.put(CalendarContract.Events.DESCRIPTION, description)
        event.put(CalendarContract.Events.DTSTART, time)
        // For example, time 1,000,000 gives an end of 1,600,000, since 10 * 60 * 1000 is 600,000
        // ms.
        event.put(CalendarContract.Events.DTEND, time + 10 * 60 * 1000)
        event.put(CalendarContract.Events.HAS_ALARM, 1)
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
        val eventUri = context.contentResolver.insert(CalendarContract.Events.CONTENT_URI, event) ?: return false
        val reminder = ContentValues()
        // The reminder links to the event through the row id that ends the returned event URI.
        reminder.put(CalendarContract.Reminders.EVENT_ID, eventUri.lastPathSegment!!.toLong())
        reminder.put(CalendarContract.Reminders.MINUTES, 10)
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
        // If this insert fails, the event stays in the calendar without its reminder and false is
        // returned.
        return context.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder) != null
    }

    /** True when an event with exactly this title starts at time. */
    fun checkCalendarEvent(context: Context?, title: String, time: Long): Boolean {
        // DTSTART must equal time to the millisecond, and the title must match exactly; any
        // difference finds nothing.
        val cursor = context!!.contentResolver.query(CalendarContract.Events.CONTENT_URI, arrayOf(CalendarContract.Events._ID),
            CalendarContract.Events.TITLE + "=? AND " + CalendarContract.Events.DTSTART + "=?", arrayOf(title, time.toString()), null)
            ?: return false
        val found = cursor.count > 0
        cursor.close()
        return found
    }

    /**
     * First calendar on the device; when there is none, a local calendar for the app is created.
     * -1 when neither works.
     */
    private fun getCalendarId(context: Context): Long {
        // use closes the cursor; moveToFirst takes whichever calendar the provider returns first.
        context.contentResolver.query(CalendarContract.Calendars.CONTENT_URI, arrayOf(CalendarContract.Calendars._ID), null, null, null)?.use {
            if (it.moveToFirst()) return it.getLong(0)
        }
        val values = ContentValues()
        values.put(CalendarContract.Calendars.NAME, ACCOUNT_NAME)
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT_NAME)
        values.put(CalendarContract.Calendars.VISIBLE, 1)
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME)
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1)
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().id)
        // Creating a calendar needs the sync-adapter flag plus matching account name and type on
        // the URI; the values describe a local account the app owns.
        val uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            .build()
        val created = context.contentResolver.insert(uri, values) ?: return -1
        // The new calendar's id is the last path segment of the returned URI.
        return created.lastPathSegment!!.toLong()
    }
}
