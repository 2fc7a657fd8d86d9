/*
 * Checks what EventManager.loadEvents puts in the shared default instance's list, and in what
 * order, when it reads from a stub calendar provider registered under the CalendarContract
 * authority. Each test inserts events through the content resolver at local times built by at() or
 * utcDay(). It then changes preferences in the "time", "calendars" or "grouped_events" stores and
 * calls load(), which reloads the list and maps it to titles. setUp must run before every test: it
 * clears the PrefsProvider cache and the singleton's list so nothing carries over from an earlier
 * test, syncs the Robolectric clock, grants calendar read permission and creates the calendar that
 * new events go into.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.CalendarContract;

import com.cynetor.agenda.R;
import com.cynetor.agenda.application.App;
import com.cynetor.agenda.providers.PrefsProvider;
import com.cynetor.agenda.stubs.CalendarProviderStub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Id of the calendar that event() attaches new rows to; a test may reassign it so that later
     * inserts land in a second calendar.
     */
    private long calendarId;

    @Before
    public void setUp() {
        // The preference cache and the default EventManager's list are both static and outlive one
        // test, so they are emptied to start each test from defaults and an empty list.
        PrefsProvider.instanceCache.clear();
        EventManager.getDefaultInstance().getEventList().clear();
        // Time.setToNow reads Robolectric's clock, the rest of loadEvents the real one.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Without READ_CALENDAR, loadEvents keeps the previous list, as
        // withoutPermissionThePreviousListStays checks.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        // Registered under the real authority so that CalendarContract URIs resolve to the stub.
        Robolectric.setupContentProvider(CalendarProviderStub.class, CalendarContract.AUTHORITY);
        // Every test starts with one calendar; event() files new events under its id.
        calendarId = insertCalendar();
    }

    @Test
    public void windowFollowsTodayTomorrowEverythingElseAndDaysAhead() {
        // Runs from local midnight to the last millisecond before tomorrow's midnight, so it
        // belongs to today only.
        insertEvent("today", at(0, 0), at(1, 0) - 1);
        insertEvent("tomorrow", at(1, 10), at(1, 11));
        insertEvent("in 5 days", at(5, 10), at(5, 11));
        insertEvent("in 20 days", at(20, 10), at(20, 11));

        // Everything else (the default) reaches 15 days ahead.
        assertEquals(Arrays.asList("today", "tomorrow", "in 5 days"), load());
        time().putString("show_max_days_future", "30").commit();
        assertEquals(Arrays.asList("today", "tomorrow", "in 5 days", "in 20 days"), load());

        // With everything else off, only the days switched on explicitly remain: today alone, then
        // today and tomorrow, then tomorrow alone.
        time().putBoolean("show_everything_else", false).putBoolean("show_today", true).commit();
        assertEquals(Arrays.asList("today"), load());
        time().putBoolean("show_tomorrow", true).commit();
        assertEquals(Arrays.asList("today", "tomorrow"), load());
        time().putBoolean("show_today", false).commit();
        assertEquals(Arrays.asList("tomorrow"), load());
    }

    @Test
    public void endedEventsLeaveUnlessPastDaysAreShown() {
        // Ends one millisecond after today's midnight, so it is already over when the test runs,
        // whereas "running" ends just before tomorrow.
        insertEvent("ended today", at(0, 0), at(0, 0) + 1);
        insertEvent("3 days ago", at(-3, 10), at(-3, 11));
        insertEvent("running", at(0, 0), at(1, 0) - 1);

        assertEquals(Arrays.asList("running"), load());
        time().putBoolean("show_past_events", true).commit();
        // With past events shown, the expected order follows start times: three days back first,
        // then today's two events.
        assertEquals(Arrays.asList("3 days ago", "ended today", "running"), load());
        // A past reach of two days drops the event three days back but keeps the one that ended
        // today.
        time().putString("show_max_days_past", "2").commit();
        assertEquals(Arrays.asList("ended today", "running"), load());
    }

    @Test
    public void hiddenCalendarsDeclinedAndAllDayEventsAreFilteredOut() {
        long mine = calendarId;
        insertEvent("mine", at(1, 9), at(1, 10));
        // Reassigning calendarId makes the following inserts go into a newly created second
        // calendar.
        long other = calendarId = insertCalendar();
        insertEvent("other calendar", at(1, 10), at(1, 11));
        ContentValues declined = event("declined", at(1, 11), at(1, 12));
        declined.put(CalendarContract.Events.SELF_ATTENDEE_STATUS, CalendarContract.Attendees.ATTENDEE_STATUS_DECLINED);
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, declined);
        // All-day events span from UTC midnight to the next UTC midnight, here for the local date
        // two days ahead.
        ContentValues allDay = event("all day", utcDay(2), utcDay(3));
        allDay.put(CalendarContract.Events.ALL_DAY, 1);
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, allDay);

        // With default preferences no filter applies, so declined and all-day events are still
        // listed.
        assertEquals(Arrays.asList("mine", "other calendar", "declined", "all day"), load());
        // The calendars page stores one switch per calendar id; off hides that calendar.
        app.getSharedPreferences("calendars", 0).edit().putBoolean(String.valueOf(other), false)
                .putBoolean(String.valueOf(mine), true).commit();
        assertEquals(Arrays.asList("mine"), load());
        // Clearing the per-calendar switches brings the second calendar back before the declined
        // filter is tried on its own.
        app.getSharedPreferences("calendars", 0).edit().clear().commit();
        time().putBoolean("hide_declined_events", true).commit();
        assertEquals(Arrays.asList("mine", "other calendar", "all day"), load());
        time().putBoolean("hide_all_day_events", true).commit();
        assertEquals(Arrays.asList("mine", "other calendar"), load());
    }

    @Test
    public void eventLimitKeepsTheEarliest() {
        // Inserted out of order, so the limit must keep the two earliest starts rather than the
        // first two rows inserted.
        insertEvent("third", at(3, 10), at(3, 11));
        insertEvent("first", at(1, 10), at(1, 11));
        insertEvent("second", at(1, 12), at(1, 13));

        time().putString("show_max_number_of_events", "2").commit();
        assertEquals(Arrays.asList("first", "second"), load());
    }

    @Test
    public void groupingPutsEachDaysEventsUnderOneHeader() {
        insertEvent("today 1", at(0, 0), at(1, 0) - 1);
        insertEvent("today 2", at(0, 1), at(1, 0) - 1);
        insertEvent("day 3", at(3, 10), at(3, 11));
        App.getOrCreate(app, "grouped_events").edit().putBoolean("group_events", true).commit();

        // A second load leaves one header per day, not a copy of the first load's rows.
        load();
        List<String> rows = load();
        List<Object> list = EventManager.getDefaultInstance().getEventList();
        // The header's title is the day label built by EventManager, so it is read back from the
        // list instead of being rebuilt here.
        String day3 = ((AgendaEvent) list.get(3)).title;
        assertEquals(Arrays.asList(app.getString(R.string.today), "today 1", "today 2", day3, "day 3"), rows);
        int[] viewTypes = new int[list.size()];
        for (int i = 0; i < viewTypes.length; i++) {
            viewTypes[i] = ((AgendaEvent) list.get(i)).viewType;
        }
        // Per the expected rows, view type 0 marks a header and 1 an event: header, two events,
        // header, event.
        assertEquals("[0, 1, 1, 0, 1]", Arrays.toString(viewTypes));
    }

    @Test
    public void withoutPermissionThePreviousListStays() {
        insertEvent("first", at(1, 10), at(1, 11));
        assertEquals(Arrays.asList("first"), load());

        // Permission is revoked after the first load, so the event inserted next must not show up.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CALENDAR);
        insertEvent("second", at(1, 12), at(1, 13));
        assertEquals(Arrays.asList("first"), load());
    }

    /**
     * Runs loadEvents synchronously on the shared instance and returns every row's title in list
     * order, header rows included when grouping is on.
     */
    private List<String> load() {
        EventManager.getDefaultInstance().loadEvents();
        List<String> titles = new ArrayList<>();
        for (Object event : EventManager.getDefaultInstance().getEventList()) {
            titles.add(((AgendaEvent) event).title);
        }
        return titles;
    }

    /**
     * Editor on the "time" store; callers must commit before the next load() so that it sees the
     * change.
     */
    private SharedPreferences.Editor time() {
        return App.getOrCreate(app, "time").edit();
    }

    /** Local time: days from today at the given hour. */
    private static long at(int days, int hour) {
        // Sets the hour and clears the smaller fields first, then adds whole calendar days, which
        // keeps the local hour; for example at(1, 0) - 1 is the last millisecond of today.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTimeInMillis();
    }

    /** UTC midnight of the local date days from today, as all-day events store it. */
    private static long utcDay(int days) {
        // Only the local year, month and day are used; they are then set at 00:00 on a cleared UTC
        // calendar, so the result doesn't depend on the local offset.
        Calendar local = Calendar.getInstance();
        local.add(Calendar.DAY_OF_MONTH, days);
        Calendar utc = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
        return utc.getTimeInMillis();
    }

    private long insertCalendar() {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Work");
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xff3366cc);
        Uri uri = app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, values);
        // The provider returns the new row's URI, whose last segment is the calendar id.
        return Long.parseLong(uri.getLastPathSegment());
    }

    /**
     * Builds values without inserting them, so a test can add columns such as the attendee status
     * or the all-day flag first.
     */
    private ContentValues event(String title, long begin, long end) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DTSTART, begin);
        values.put(CalendarContract.Events.DTEND, end);
        return values;
    }

    private void insertEvent(String title, long begin, long end) {
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event(title, begin, end));
    }
}
