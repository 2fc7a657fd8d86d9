/*
 * Keeps calendars, events and instances in a SQLite database with no file name, so each provider
 * instance starts empty. The tables hold only the columns that Helper creates, so an insert naming
 * any other column fails and insert returns null. The device's provider accepts further columns
 * such as DURATION.
 */
package com.cynetor.agenda.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Instances;
import android.text.format.Time;

/**
 * Stands in for the device's calendar provider (CalendarContract, authority "com.android.calendar"),
 * which does not exist under Robolectric. Serves Calendars and Events (insert, query, update,
 * delete, also by id) and Instances ("instances/when/begin/end") from an in-memory SQLite database.
 * Each event gives one instance (no recurrence) with the provider's BEGIN/END, START_DAY/END_DAY,
 * START_MINUTE/END_MINUTE and DISPLAY_COLOR (event colour, else its calendar's). Projection,
 * selection, arguments and sort order (LIMIT may ride at its end) are passed on to SQLite.
 * <p>
 * Tests and the start register it with
 * {@code Robolectric.setupContentProvider(CalendarProviderStub.class, CalendarContract.AUTHORITY)}
 * and insert their calendars and events through {@code Calendars.CONTENT_URI} and
 * {@code Events.CONTENT_URI}.
 */
public class CalendarProviderStub extends ContentProvider {
    private static final int CALENDARS = 1;
    private static final int CALENDAR_ID = 2;
    private static final int EVENTS = 3;
    private static final int EVENT_ID = 4;
    private static final int INSTANCES = 5;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(CalendarContract.AUTHORITY, "calendars", CALENDARS);
        MATCHER.addURI(CalendarContract.AUTHORITY, "calendars/#", CALENDAR_ID);
        MATCHER.addURI(CalendarContract.AUTHORITY, "events", EVENTS);
        MATCHER.addURI(CalendarContract.AUTHORITY, "events/#", EVENT_ID);
        MATCHER.addURI(CalendarContract.AUTHORITY, "instances/when/#/#", INSTANCES);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new Helper(getContext());
        return true;
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, null, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE calendars (" + Calendars._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + Calendars.NAME + " TEXT, " + Calendars.CALENDAR_DISPLAY_NAME + " TEXT, "
                    + Calendars.CALENDAR_COLOR + " INTEGER, " + Calendars.ACCOUNT_NAME + " TEXT, "
                    + Calendars.ACCOUNT_TYPE + " TEXT, " + Calendars.OWNER_ACCOUNT + " TEXT, "
                    + Calendars.CALENDAR_ACCESS_LEVEL + " INTEGER, " + Calendars.VISIBLE + " INTEGER DEFAULT 1, "
                    + Calendars.SYNC_EVENTS + " INTEGER DEFAULT 1)");
            db.execSQL("CREATE TABLE events (" + Events._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + Events.CALENDAR_ID + " INTEGER, " + Events.TITLE + " TEXT, " + Events.DESCRIPTION + " TEXT, "
                    + Events.EVENT_LOCATION + " TEXT, " + Events.DTSTART + " INTEGER, " + Events.DTEND + " INTEGER, "
                    + Events.EVENT_TIMEZONE + " TEXT, " + Events.ALL_DAY + " INTEGER DEFAULT 0, "
                    + Events.EVENT_COLOR + " INTEGER, " + Events.SELF_ATTENDEE_STATUS + " INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE instances (" + Instances._ID + " INTEGER, " + Instances.EVENT_ID + " INTEGER, "
                    + Instances.TITLE + " TEXT, " + Instances.BEGIN + " INTEGER, " + Instances.END + " INTEGER, "
                    + Instances.START_DAY + " INTEGER, " + Instances.END_DAY + " INTEGER, "
                    + Instances.START_MINUTE + " INTEGER, " + Instances.END_MINUTE + " INTEGER, "
                    + Instances.ALL_DAY + " INTEGER, " + Instances.CALENDAR_ID + " INTEGER, "
                    + Instances.DISPLAY_COLOR + " INTEGER, " + Instances.EVENT_LOCATION + " TEXT, "
                    + Instances.EVENT_TIMEZONE + " TEXT, " + Instances.SELF_ATTENDEE_STATUS + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static String table(int match) {
        switch (match) {
            case CALENDARS:
            case CALENDAR_ID:
                return "calendars";
            case EVENTS:
            case EVENT_ID:
                return "events";
            default:
                throw new IllegalArgumentException("Unsupported uri");
        }
    }

    // For an id uri the id is added to the selection as a parameter.
    private static String selection(int match, String selection) {
        if (match != CALENDAR_ID && match != EVENT_ID) {
            return selection;
        }
        return selection == null || selection.isEmpty() ? "_id = ?" : "(" + selection + ") AND _id = ?";
    }

    private static String[] selectionArgs(Uri uri, int match, String[] selectionArgs) {
        if (match != CALENDAR_ID && match != EVENT_ID) {
            return selectionArgs;
        }
        int length = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[length + 1];
        if (length > 0) {
            System.arraycopy(selectionArgs, 0, args, 0, length);
        }
        args[length] = uri.getLastPathSegment();
        return args;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        int match = MATCHER.match(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (match == INSTANCES) {
            expandInstances(db, Long.parseLong(uri.getPathSegments().get(2)),
                    Long.parseLong(uri.getPathSegments().get(3)));
            return db.query("instances", projection, selection, selectionArgs, null, null, sortOrder);
        }
        return db.query(table(match), projection, selection(match, selection),
                selectionArgs(uri, match, selectionArgs), null, null, sortOrder);
    }

    // Rebuilds the instance rows of every event overlapping begin..end, in the current time zone.
    private static void expandInstances(SQLiteDatabase db, long begin, long end) {
        db.delete("instances", null, null);
        Cursor events = db.rawQuery("SELECT e." + Events._ID + ", e." + Events.TITLE + ", e." + Events.DTSTART
                + ", e." + Events.DTEND + ", e." + Events.ALL_DAY + ", e." + Events.CALENDAR_ID
                + ", COALESCE(e." + Events.EVENT_COLOR + ", c." + Calendars.CALENDAR_COLOR + "), e."
                + Events.EVENT_LOCATION + ", e." + Events.EVENT_TIMEZONE + ", e." + Events.SELF_ATTENDEE_STATUS
                + " FROM events e LEFT JOIN calendars c ON c." + Calendars._ID + " = e." + Events.CALENDAR_ID
                + " WHERE e." + Events.DTSTART + " <= ? AND e." + Events.DTEND + " >= ?",
                new String[]{String.valueOf(end), String.valueOf(begin)});
        try {
            while (events.moveToNext()) {
                long start = events.getLong(2);
                long stop = events.getLong(3);
                boolean allDay = events.getInt(4) != 0;
                // All-day events are laid out in UTC, as the device's provider does.
                Time time = new Time(allDay ? Time.TIMEZONE_UTC : Time.getCurrentTimezone());
                time.set(start);
                int startDay = Time.getJulianDay(start, time.gmtoff);
                int startMinute = time.hour * 60 + time.minute;
                time.set(stop);
                int endDay = Time.getJulianDay(stop, time.gmtoff);
                int endMinute = time.hour * 60 + time.minute;
                // An end at midnight counts as minute 1440 of the day before.
                if (endMinute == 0 && endDay > startDay) {
                    endMinute = 24 * 60;
                    endDay--;
                }
                ContentValues row = new ContentValues();
                row.put(Instances._ID, events.getLong(0));
                row.put(Instances.EVENT_ID, events.getLong(0));
                row.put(Instances.TITLE, events.getString(1));
                row.put(Instances.BEGIN, start);
                row.put(Instances.END, stop);
                row.put(Instances.START_DAY, startDay);
                row.put(Instances.END_DAY, endDay);
                row.put(Instances.START_MINUTE, startMinute);
                row.put(Instances.END_MINUTE, endMinute);
                row.put(Instances.ALL_DAY, allDay ? 1 : 0);
                row.put(Instances.CALENDAR_ID, events.getLong(5));
                row.put(Instances.DISPLAY_COLOR, events.getInt(6));
                row.put(Instances.EVENT_LOCATION, events.getString(7));
                row.put(Instances.EVENT_TIMEZONE, events.getString(8));
                row.put(Instances.SELF_ATTENDEE_STATUS, events.getInt(9));
                db.insert("instances", null, row);
            }
        } finally {
            events.close();
        }
    }

    /**
     * Returns null for every uri, unlike the device's calendar provider, which reports a MIME type
     * for its calendar, event and instance uris.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Stores whatever values arrive without validation, whereas the device's provider throws
     * IllegalArgumentException for an event that lacks DTSTART, a time zone, or an end or
     * duration.
     */
    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table(MATCHER.match(uri)), null, values);
        if (id == -1) {
            return null;
        }
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    /**
     * Deletes the rows outright, whereas the device's provider, when called by an app rather than
     * a sync adapter, only marks events as deleted and leaves the rows in place.
     */
    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        int count = helper.getWritableDatabase().delete(table(match), selection(match, selection),
                selectionArgs(uri, match, selectionArgs));
        notifyChange(uri);
        return count;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        int count = helper.getWritableDatabase().update(table(match), values, selection(match, selection),
                selectionArgs(uri, match, selectionArgs));
        notifyChange(uri);
        return count;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }
}
