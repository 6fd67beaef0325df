/*
 * Adds one event with an alert reminder to the first calendar found, creating a local calendar
 * when the provider has none. Each step returns false early on failure: no calendar id, a null
 * insert, or an event URI without a numeric last segment.
 */
package a.tlib.utils

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.CalendarContract
import java.util.TimeZone

/**
 * 往系统日历加提醒事件(需要日历读写权限)。没有可用的日历账户时先建一个本地账户。
 */
object CalendarReminderUtils {
    private const val ACCOUNT_NAME = "tlib_calendar"
    private const val ACCOUNT_TYPE = CalendarContract.ACCOUNT_TYPE_LOCAL

    /** 事件时长(毫秒) */
    private const val EVENT_DURATION = 60 * 60 * 1000L

    /**
     * @param reminderTime 事件开始时间(毫秒)
     * @param previousDate 提前几天提醒，0 为开始时提醒
     * @return 是否添加成功
     */
    fun addCalendarEvent(ctx: Context, title: String, description: String, reminderTime: Long, previousDate: Int): Boolean {
        val calendarId = checkAndAddCalendarAccount(ctx)
        if (calendarId < 0) return false
        val event = ContentValues().apply {
            put(CalendarContract.Events.TITLE, title)
            put(CalendarContract.Events.DESCRIPTION, description)
            put(CalendarContract.Events.CALENDAR_ID, calendarId)
            put(CalendarContract.Events.DTSTART, reminderTime)
            // The event always lasts one hour, since EVENT_DURATION is 60*60*1000 ms.
            put(CalendarContract.Events.DTEND, reminderTime + EVENT_DURATION)
            put(CalendarContract.Events.HAS_ALARM, 1)
            // The calendar provider requires a time zone on events, so the device default is used.
            put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
        }
        val eventUri = ctx.contentResolver.insert(CalendarContract.Events.CONTENT_URI, event) ?: return false
        val reminder = ContentValues().apply {
            // The return inside apply leaves addCalendarEvent itself because apply is inline; the
            // event inserted above then stays without a reminder.
            put(CalendarContract.Reminders.EVENT_ID, eventUri.lastPathSegment?.toLongOrNull() ?: return false)
            // Days become minutes before the start: previousDate 1 gives 1440, 2 gives 2880, and 0
            // alerts at the start.
            put(CalendarContract.Reminders.MINUTES, previousDate * 24 * 60)
            put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
        }
        return ctx.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder) != null
    }

    /** 已有日历账户返回第一个的 id，没有则新建本地账户；失败返回 -1 */
    private fun checkAndAddCalendarAccount(ctx: Context): Long {
        // The return inside use exits with the first calendar's id, and use still closes the
        // cursor; no row or a null cursor falls through to creating a calendar.
        ctx.contentResolver.query(CalendarContract.Calendars.CONTENT_URI, arrayOf(CalendarContract.Calendars._ID), null, null, null)
            ?.use { if (it.moveToFirst()) return it.getLong(0) }
        val values = ContentValues().apply {
            put(CalendarContract.Calendars.NAME, ACCOUNT_NAME)
            put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
            put(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE)
            put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT_NAME)
            put(CalendarContract.Calendars.VISIBLE, 1)
            put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
            put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME)
            put(CalendarContract.Calendars.SYNC_EVENTS, 1)
            put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().id)
        }
        // The provider accepts new Calendars rows only from a sync adapter, so the URI marks the
        // caller as one for the local account named above.
        val uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE)
            .build()
        val result: Uri = ctx.contentResolver.insert(uri, values) ?: return -1
        // The new row id is the URI's last segment; anything non-numeric gives -1.
        return result.lastPathSegment?.toLongOrNull() ?: -1
    }
}
