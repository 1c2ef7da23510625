/*
 * Writes events into the device calendar through the CalendarContract provider and records each
 * successful write in the app database. The two public schedule methods wrap their arguments in a
 * CalendarEvent and pass it to a private insert helper. That helper adds the event row, an
 * optional attendee row and an alert reminder, and returns the reminder URI. The schedule methods
 * then store that URI with the step and rating data through addReminder. parseEventTime turns
 * separate date and time strings into a millisecond value, and getAccountEmails lists device
 * account names that look like email addresses.
 */
package com.nordatec.dva.helpers;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.CalendarContract.Attendees;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import com.nordatec.dva.DvaApplication;
import com.nordatec.dva.model.CalendarEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class CalendarHelper {

    /**
     * Appends the default zone's short English name, chosen for daylight or standard time as of
     * the current moment, so DateUtils.parseToMillis receives "date time zone". If either string
     * is empty, the current time is returned. A null argument throws NullPointerException at
     * isEmpty.
     */
    public static long parseEventTime(String date, String time) {
        String timeZone = TimeZone
                .getDefault()
                .getDisplayName(
                        TimeZone.getDefault().inDaylightTime(
                                Calendar.getInstance().getTime()),
                        TimeZone.SHORT, Locale.ENGLISH);
        long parsedDate = Calendar.getInstance().getTimeInMillis();
        if (!date.isEmpty() && !time.isEmpty()) {
            parsedDate = DateUtils.parseToMillis(date + " " + time + " " + timeZone);
        }
        return parsedDate;
    }

    /**
     * Writes to calendar id 1 with a five-minute alert and returns the reminder URI. Null means
     * the calendar took no event, the event id could not be read or a later insert failed; in the
     * last two cases the event row may already exist.
     */
    private static Uri insertEventWithReminder(CalendarEvent customEvent,
                                               Context context, TimeZone tz, String emailAttendee) {
        Uri uri = null;
        ContentResolver cr = context.getContentResolver();

        ContentValues values = new ContentValues();
        // The event always goes to calendar id 1.
        values.put(Events.CALENDAR_ID, 1);
        values.put(Events.TITLE, customEvent.getTitle());
        values.put(Events.DTSTART, customEvent.getStartTime());
        values.put(Events.DTEND, customEvent.getEndTime());
        values.put(Events.STATUS, Events.STATUS_CONFIRMED);
        values.put(Events.HAS_ALARM, true);
        // EVENT_TIMEZONE takes the zone id, such as Europe/Berlin, not the short display name used
        // in parseEventTime.
        values.put(Events.EVENT_TIMEZONE, tz.getID());
        values.put(Events.SELF_ATTENDEE_STATUS, 1);
        values.put(Events.HAS_ATTENDEE_DATA, 1);
        Uri url = cr.insert(Events.CONTENT_URI, values);
        if (url == null) return null;
        Log.e("events URL", url.toString());
        int eventID = 0;
        try {
            // The new row's id is the last path segment of the returned content URI. A non-numeric
            // segment skips all later inserts, and null is returned.
            eventID = Integer.parseInt(url.getLastPathSegment());
            try {
                // An attendee row is added only when an address is given, and the same string
                // fills both the name and the email column.
                if (emailAttendee != null && !emailAttendee.isEmpty()) {
                    ContentValues attendees = new ContentValues();
                    attendees.put(Attendees.EVENT_ID, eventID);
                    attendees.put(Attendees.ATTENDEE_TYPE, 1);
                    attendees.put(Attendees.ATTENDEE_NAME, emailAttendee);
                    attendees.put(Attendees.ATTENDEE_EMAIL,
                            emailAttendee);
                    attendees.put(Attendees.ATTENDEE_STATUS, 1);
                    cr.insert(Attendees.CONTENT_URI, attendees);
                }

                // reminders
                ContentValues reminders = new ContentValues();
                reminders.put(Reminders.EVENT_ID, eventID);
                reminders.put(Reminders.METHOD,
                        Reminders.METHOD_ALERT);
                // Fires an alert five minutes before DTSTART.
                reminders.put(Reminders.MINUTES, 5);// time in minutes

                Uri remUrl = cr.insert(Reminders.CONTENT_URI,
                        reminders);
                // A null reminder URI throws here, and the empty catch then leaves uri as null.
                Log.e("reminders URL", remUrl.toString());

                uri = remUrl;
            } catch (Exception e) {
            }

        } catch (NumberFormatException e) {
        }

        return uri;

    }

    /**
     * Follows the same steps as insertEventWithReminder, but adds an optional location and an
     * RRULE and uses a ten-minute reminder. It returns the reminder URI, or null under the same
     * conditions.
     */
    @SuppressLint("SimpleDateFormat")
    private static Uri insertRecurringEvent(CalendarEvent customEvent,
                                            Context context, TimeZone tz, String recurrence,
                                            String emailAttendee) {
        Uri uri = null;
        ContentResolver cr = context.getContentResolver();
        // Formats the end time in the default zone with no trailing Z; an end at 14:30:00 yields a
        // value ending in T143000.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
        String result = format.format(new Date(customEvent.getEndTime()));
        ContentValues values = new ContentValues();
        values.put(Events.CALENDAR_ID, 1);
        values.put(Events.TITLE, customEvent.getTitle());
        values.put(Events.DTSTART, customEvent.getStartTime());
        values.put(Events.STATUS, Events.STATUS_CONFIRMED);
        values.put(Events.HAS_ALARM, true);
        // The location is set only when it is non-empty.
        if (!TextUtils.isEmpty(customEvent.getLocation())) {
            values.put(Events.EVENT_LOCATION, customEvent.getLocation());
        }
        // "Please Select", "Once" and "Never", in any letter case, produce a single event. Any
        // other value becomes FREQ in upper case, e.g. "weekly" gives FREQ=WEEKLY.
        if (!TextUtils.isEmpty(recurrence)
                && !recurrence.equalsIgnoreCase("Please Select")
                && !recurrence.equalsIgnoreCase("Once")
                && !recurrence.equalsIgnoreCase("Never")) {
            // UNTIL is built from the same value as DTEND, so repeats stop at the first
            // occurrence's own end time.
            values.put(
                    Events.RRULE,
                    "FREQ="
                            + recurrence.toUpperCase(Locale.ENGLISH
                            )
                            + ";UNTIL=" + result); // use UNTIL
            // instead of COUNT
            // for end date
        }
        values.put(Events.DTEND, customEvent.getEndTime());
        values.put(Events.EVENT_TIMEZONE, tz.getID());
        values.put(Events.SELF_ATTENDEE_STATUS, 1);
        values.put(Events.STATUS, Events.STATUS_CONFIRMED);
        values.put(Events.HAS_ATTENDEE_DATA, 1);
        Uri url = cr.insert(Events.CONTENT_URI, values);
        if (url == null) return null;
        Log.e("URL", url.toString());
        int event_id = 0;
        try {
            // As in insertEventWithReminder, a non-numeric id segment leaves the result null and
            // skips the attendee and reminder rows.
            event_id = Integer.parseInt(url.getLastPathSegment());
            try {
                if (emailAttendee != null && !emailAttendee.isEmpty()) {
                    ContentValues attendees = new ContentValues();
                    attendees.put(Attendees.EVENT_ID, event_id);
                    attendees.put(Attendees.ATTENDEE_TYPE, 1);
                    attendees.put(Attendees.ATTENDEE_NAME, emailAttendee);
                    attendees.put(Attendees.ATTENDEE_EMAIL,
                            emailAttendee);
                    attendees.put(Attendees.ATTENDEE_STATUS, 1);
                    cr.insert(Attendees.CONTENT_URI, attendees);
                }
                // reminders
                ContentValues reminders = new ContentValues();
                reminders.put(Reminders.EVENT_ID, event_id);
                // Ten minutes here, against five for the single events.
                reminders.put(Reminders.MINUTES, 10);
                reminders.put(Reminders.METHOD,
                        Reminders.METHOD_ALERT);

                Uri remUrl = cr.insert(Reminders.CONTENT_URI,
                        reminders);
                Log.e("URL", remUrl.toString());

                uri = remUrl;
            } catch (Exception e) {
            }

        } catch (NumberFormatException e) {
        }

        return uri;

    }

    /**
     * Returns true only when the calendar insert produced a reminder URI. In that case the app
     * database gets a reminder row holding the pre-emotion text, step, rating result, start and
     * end as Date, and that URI string. A false result means nothing was added to the app
     * database, though an event row may already exist in the calendar.
     */
    public static boolean scheduleEvent(Context context, int step, String ratingResult,
                                        String ratingNotes, String ratingPreEmotion,
                                        long timeStart, long timeEnd, String title, String attendee) {
        boolean scheduled = false;
        Uri url = insertEventWithReminder(new CalendarEvent(ratingNotes,
                        ratingPreEmotion, timeStart, timeEnd, title), context,
                TimeZone.getDefault(), attendee);
        if (url != null) {
            Log.e("EVENT", "scheduled correctly");
            // The stored string is the reminder URI from the Reminders table, not the event URI.
            DvaApplication.getInstance().getDatabase(context).addReminder(ratingPreEmotion,
                    step, ratingResult,
                    new Date(timeStart),
                    new Date(timeEnd),
                    url.toString());
            scheduled = true;
        }
        return scheduled;
    }

    /**
     * Same flow as scheduleEvent, but through insertRecurringEvent, adding the recurrence word and
     * the attendee email. An empty recurrence, "Once", "Never" or "Please Select" still gives a
     * single event.
     */
    public static boolean scheduleEventWithAttendee(Context context, int step,
                                                    String ratingResult, String ratingNotes,
                                                    String ratingPreEmotion,
                                                    long timeStart, long timeEnd, String title,
                                                    String recurrence, String email) {
        boolean scheduled = false;
        Uri url = insertRecurringEvent(new CalendarEvent(ratingNotes,
                        ratingPreEmotion, timeStart, timeEnd, title), context,
                TimeZone.getDefault(), recurrence, email);
        if (url != null) {
            Log.e("EVENT", "scheduled correctly");
            DvaApplication.getInstance().getDatabase(context).addReminder(ratingPreEmotion,
                    step,
                    ratingResult,
                    new Date(timeStart),
                    new Date(timeEnd),
                    url.toString());
            scheduled = true;
        }
        return scheduled;
    }

    /**
     * Keeps only account names that match Patterns.EMAIL_ADDRESS, in the order AccountManager
     * returns them. Returns an empty array when none match. The same address appearing under two
     * account types is kept twice.
     */
    public static String[] getAccountEmails(Context context) {
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(context)
                .getAccounts();
        ArrayList<String> emails = new ArrayList<String>();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                String possibleEmail = account.name;
                Log.e("Email IDs", possibleEmail + "");
                emails.add(possibleEmail);
            }
        }
        String[] eames = new String[emails.size()];
        for (int i = 0; i < emails.size(); i++) {
            eames[i] = emails.get(i);
        }
        return eames;
    }
}
