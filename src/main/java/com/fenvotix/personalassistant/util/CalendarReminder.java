/*
 * Inserts an event, and optionally a reminder for it, into the device calendar through the
 * calendar content provider. pushToCalendar first queries the calendars table and takes the first
 * row's id. It then inserts the event row and, when asked, a reminder row that points at the new
 * event's id. The reminder step therefore runs only after the event insert has returned a uri.
 */
package com.fenvotix.personalassistant.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

public class CalendarReminder {

    /**
     * Adds a one-hour event at startMillis to the device's first calendar, with an alert a day
     * before when hasAlarm is set. Needs the calendar permissions.
     *
     * @return the new event's id, or -1 when there is no calendar or the insert fails
     */
    public static long pushToCalendar(Context context, String title, String description, String location, int status,
                                      long startMillis, boolean hasAlarm) {
        ContentResolver resolver = context.getContentResolver();
        try {
            // Stays -1 when the cursor is null or has no rows, which sends the method to its early
            // return.
            long calendarId = -1;
            Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                    new String[]{CalendarContract.Calendars._ID}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    calendarId = cursor.getLong(0);
                }
                // Closed before any insert, so the early return that follows does not leave the
                // cursor open.
                cursor.close();
            }
            if (calendarId == -1) {
                return -1;
            }

            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.EVENT_LOCATION, location);
            event.put(CalendarContract.Events.DTSTART, startMillis);
            // 60 * 60 * 1000 = 3,600,000 ms, so a start of 0 ends at 3,600,000.
            event.put(CalendarContract.Events.DTEND, startMillis + 60 * 60 * 1000);
            event.put(CalendarContract.Events.STATUS, status);
            event.put(CalendarContract.Events.HAS_ALARM, hasAlarm ? 1 : 0);
            // The timezone is the device default at call time; startMillis itself is an absolute
            // instant.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
            if (eventUri == null) {
                return -1;
            }
            // The last path segment of the returned uri is the new row's id, which the reminder
            // row refers to and the caller receives.
            long eventId = ContentUris.parseId(eventUri);

            if (hasAlarm) {
                ContentValues reminder = new ContentValues();
                reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
                // 24 * 60 = 1440 minutes before DTSTART.
                reminder.put(CalendarContract.Reminders.MINUTES, 24 * 60);
                reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                // The result of this insert is not checked, so the event id is returned either
                // way.
                resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            }
            return eventId;
        } catch (SecurityException e) {
            // calendar permission missing
            e.printStackTrace();
            return -1;
        }
    }
}
