/*
 * Checks CalendarsFragment with two calendars in a stubbed provider. It shows one switch per
 * calendar, keyed by calendar id and titled with the display name. Switching one off removes that
 * calendar's events from what EventManager loads. The fragment is hosted through
 * TimeSettingsFragmentTest.host, and its calendars arrive off the main thread, so the test polls
 * until the placeholder preference is gone.
 */
package com.cynetor.agenda.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;

import androidx.preference.SwitchPreferenceCompat;

import app.core.AgendaEvent;
import app.core.EventManager;
import app.core.TimeSettingsFragmentTest;

import com.cynetor.agenda.providers.PrefsProvider;
import com.cynetor.agenda.stubs.CalendarProviderStub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarsFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void oneSwitchPerCalendarAndSwitchedOffCalendarLeavesTheWidget() throws Exception {
        PrefsProvider.instanceCache.clear();
        // Aligns Robolectric's clock with the real one, since the event times below come from
        // System.currentTimeMillis.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        Robolectric.setupContentProvider(CalendarProviderStub.class, CalendarContract.AUTHORITY);
        // A calendarId of -1 marks a calendar row, for which insert adds no event columns.
        long work = insert(CalendarContract.Calendars.CONTENT_URI, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Work", -1);
        long home = insert(CalendarContract.Calendars.CONTENT_URI, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Home", -1);
        insert(CalendarContract.Events.CONTENT_URI, CalendarContract.Events.TITLE, "meeting", work);
        insert(CalendarContract.Events.CONTENT_URI, CalendarContract.Events.TITLE, "dinner", home);

        CalendarsFragment page = TimeSettingsFragmentTest.host(new CalendarsFragment());
        // the calendars load off the main thread
        for (int i = 0; i < 500 && page.findPreference("no_calendar") != null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, page.calendarsCategory.getPreferenceCount());
        // Each switch's key is its calendar id written as a string.
        SwitchPreferenceCompat homeSwitch = page.findPreference(String.valueOf(home));
        assertEquals("Home", homeSwitch.getTitle());
        assertTrue(homeSwitch.isChecked());
        // Titles come in start order: dinner begins one hour from now, meeting two hours from now.
        assertEquals(Arrays.asList("dinner", "meeting"), loadTitles());

        // Turning the Home switch off should drop dinner from the next load.
        homeSwitch.performClick();
        assertEquals(Arrays.asList("meeting"), loadTitles());
    }

    private long insert(android.net.Uri uri, String column, String value, long calendarId) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        if (calendarId != -1) {
            // "dinner" starts in one hour and any other title in two; each event lasts ten minutes
            // (600000 ms).
            long begin = System.currentTimeMillis() + (value.equals("dinner") ? 3600000 : 7200000);
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            values.put(CalendarContract.Events.DTSTART, begin);
            values.put(CalendarContract.Events.DTEND, begin + 600000);
        }
        // The new row's id is the last path segment of the returned URI. A null URI would throw
        // here.
        return Long.parseLong(app.getContentResolver().insert(uri, values).getLastPathSegment());
    }

    private static List<String> loadTitles() {
        // The list is read right after loadEvents returns, from the same default instance.
        EventManager.getDefaultInstance().loadEvents();
        List<String> titles = new ArrayList<>();
        for (Object event : EventManager.getDefaultInstance().getEventList()) {
            titles.add(((AgendaEvent) event).title);
        }
        return titles;
    }
}
