/*
 * Queries the calendar provider on a background thread and builds the switches on the main thread
 * in onPostExecute, where the fragment's preference tree may be changed. Each result is a
 * two-element array, id as text then display name, in the provider's order. The fragment's
 * calendarsCategory and noCalendarPref must be set before the task finishes.
 */
package com.cynetor.agenda.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.CalendarContract;

import androidx.preference.SwitchPreferenceCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's calendars and adds one switch per calendar to the "calendars" category of
 * the page. Each switch is keyed by the calendar id and stored as a Boolean in the "calendars"
 * file, which EventManager reads to leave switched-off calendars out.
 */
public class LoadCalendarsTask extends AsyncTask<Void, Void, List<String[]>> {

    public final CalendarsFragment fragment;
    public final Context context;

    public LoadCalendarsTask(CalendarsFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    protected List<String[]> doInBackground(Void... params) {
        List<String[]> calendars = new ArrayList<>();
        // Only the id and display name are read, with no selection or sort order, so every
        // calendar the provider returns is listed.
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME},
                null, null, null);
        // A null cursor yields an empty list, so the no-calendar entry stays.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    calendars.add(new String[]{String.valueOf(cursor.getLong(0)), cursor.getString(1)});
                }
            } finally {
                // The cursor is closed in finally even if reading a row throws.
                cursor.close();
            }
        }
        return calendars;
    }

    @Override
    protected void onPostExecute(List<String[]> calendars) {
        for (String[] calendar : calendars) {
            // A page resumed again keeps the switches it already has.
            if (fragment.calendarsCategory.findPreference(calendar[0]) != null) {
                continue;
            }
            SwitchPreferenceCompat calendarPref = new SwitchPreferenceCompat(context);
            calendarPref.setKey(calendar[0]);
            calendarPref.setTitle(calendar[1]);
            // Default true: a calendar whose switch was never touched counts as switched on.
            calendarPref.setDefaultValue(true);
            fragment.calendarsCategory.addPreference(calendarPref);
        }
        // The no-calendar entry is removed only once at least one calendar was found.
        if (!calendars.isEmpty()) {
            fragment.calendarsCategory.removePreference(fragment.noCalendarPref);
        }
    }
}
