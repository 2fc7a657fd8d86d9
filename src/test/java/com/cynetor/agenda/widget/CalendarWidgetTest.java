/*
 * Renders the calendar widget through WidgetHost against a stubbed calendar provider holding three
 * events. It checks list rows with and without grouping, the toolbar date's click actions, the
 * older RemoteViewsFactory path, row clicks, highlight colors, the compact layout and date text
 * formats. setUp places the events relative to today: an all-day trip from yesterday to tomorrow,
 * an all-day holiday today, and a timed meeting tomorrow at ten. put writes settings into named
 * preference files, and addWidget creates a new widget each time, so changed settings are read
 * again.
 */
package com.cynetor.agenda.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.text.format.Time;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.core.AgendaRemoteViewsFactory;
import app.core.CalendarUtils;

import com.cynetor.agenda.R;
import com.cynetor.agenda.WidgetHost;
import com.cynetor.agenda.activities.Options;
import com.cynetor.agenda.application.App;
import com.cynetor.agenda.broadcasts.ForceSync;
import com.cynetor.agenda.providers.PrefsProvider;
import com.cynetor.agenda.stubs.CalendarProviderStub;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.class)
public class CalendarWidgetTest {

    /**
     * Milliseconds in one day, 86400000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
    /**
     * The meeting's event id, which the row-click test expects in the opened URI.
     */
    private long meetingId;

    @Before
    public void setUp() {
        PrefsProvider.instanceCache.clear();
        // Robolectric's framework clock (Time.setToNow) starts in 1970; the app code reads the real one.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Robolectric.setupContentProvider(CalendarProviderStub.class, CalendarContract.AUTHORITY);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        Calendar now = Calendar.getInstance();
        // All-day bounds use midnight UTC of today's local date, the convention CalendarContract
        // uses for all-day events.
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear drops every field, so only the year, month and day set next count.
        utc.clear();
        utc.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        long today = utc.getTimeInMillis();
        // The timed meeting uses local time: tomorrow at 10:00, lasting DAY / 24, one hour.
        Calendar tomorrow = (Calendar) now.clone();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 10);
        tomorrow.set(Calendar.MINUTE, 0);
        // all-day from yesterday to tomorrow (running, not today's), all-day today, timed tomorrow
        insert("Trip", today - DAY, today + 2 * DAY, true, null);
        insert("Holiday", today, today + DAY, true, null);
        meetingId = insert("Meeting", tomorrow.getTimeInMillis(), tomorrow.getTimeInMillis() + DAY / 24, false, "Room 1");
    }

    private long insert(String title, long begin, long end, boolean allDay, String location) {
        ContentValues values = new ContentValues();
        values.put(Events.CALENDAR_ID, 1);
        values.put(Events.TITLE, title);
        values.put(Events.DTSTART, begin);
        values.put(Events.DTEND, end);
        values.put(Events.ALL_DAY, allDay ? 1 : 0);
        values.put(Events.EVENT_LOCATION, location);
        // Returns the new event's id, parsed from the inserted URI.
        return ContentUris.parseId(app.getContentResolver().insert(Events.CONTENT_URI, values));
    }

    /** Adds a widget (Robolectric runs onUpdate), waits for the list task and returns the widget's view. */
    private View addWidget() throws Exception {
        // Each call creates a new widget id. Tests that change a setting call this again instead
        // of reusing an older view.
        int id = Shadows.shadowOf(manager).createWidget(CalendarWidget.class, R.layout.calendar_widget);
        // Acts as a barrier: the list task queued on App.syncExecutor finishes before the view is
        // read.
        App.syncExecutor.submit(() -> { }).get();
        return ((WidgetHost) Shadow.extract(manager)).getHostView(id, 480, 1600);
    }

    private static View row(View widget, int position) {
        ListView list = widget.findViewById(R.id.listview);
        // Builds the row at that position from the adapter, whether or not the list laid it out.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        // A hidden text view reads as "GONE", so visibility and content can be compared in one
        // list.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "GONE";
    }

    private void put(String file, String key, Object value) {
        // The value's type picks the setter; anything that is neither Boolean nor Integer is cast
        // to String.
        if (value instanceof Boolean) {
            App.getOrCreate(app, file).edit().putBoolean(key, (Boolean) value).apply();
        } else if (value instanceof Integer) {
            App.getOrCreate(app, file).edit().putInt(key, (Integer) value).apply();
        } else {
            App.getOrCreate(app, file).edit().putString(key, (String) value).apply();
        }
    }

    @Test
    public void updateFillsTheListWithTheEventsGroupedOrNot() throws Exception {
        View widget = addWidget();
        ListView list = widget.findViewById(R.id.listview);
        // Ungrouped, there are three rows: trip, holiday and meeting, in that order.
        assertEquals(3, list.getAdapter().getCount());
        View holiday = row(widget, 1);
        // The holiday row shows "Today" as its time line and "All day" as its summary, with no
        // location.
        assertEquals(Arrays.asList("Holiday", "Today", "All day", "GONE"), Arrays.asList(text(holiday, R.id.title),
                text(holiday, R.id.time), text(holiday, R.id.summary), text(holiday, R.id.location)));
        View meeting = row(widget, 2);
        assertEquals("Meeting", text(meeting, R.id.title));
        assertEquals("at Room 1", text(meeting, R.id.location));
        // The toolbar date must equal the default date text for now.
        assertEquals(CalendarUtils.getDateText(System.currentTimeMillis(), app), text(widget, R.id.today));

        put("grouped_events", "group_events", true);
        // A new widget, so the grouped setting takes effect.
        widget = addWidget();
        list = widget.findViewById(R.id.listview);
        // Grouped, there are six rows: the three events plus three headers. Positions 2 to 5 are
        // checked below.
        assertEquals(6, list.getAdapter().getCount());
        // each day's header (no time line) before its events, which lose their time line
        assertEquals("Today", text(row(widget, 2), R.id.title));
        assertEquals(Arrays.asList("Holiday", "GONE"), Arrays.asList(text(row(widget, 3), R.id.title),
                text(row(widget, 3), R.id.time)));
        assertEquals("Meeting", text(row(widget, 5), R.id.title));
        assertTrue(row(widget, 4).findViewById(R.id.header) != null);
    }

    @Test
    public void toolbarDateScrollsToTodayOrStartsItsAction() throws Exception {
        View widget = addWidget();
        ListView list = widget.findViewById(R.id.listview);
        // The click reaches onReceive directly as a broadcast with the action CLICK_TODAY, not
        // through a pending intent.
        new CalendarWidget().onReceive(app, new Intent("CLICK_TODAY"));
        // "a", not grouped: the first event beginning later than now
        assertEquals(2, Shadows.shadowOf(list).getSmoothScrolledPosition());
        put("grouped_events", "group_events", true);
        // The scroll is checked on the newest widget's list.
        list = addWidget().findViewById(R.id.listview);
        new CalendarWidget().onReceive(app, new Intent("CLICK_TODAY"));
        // grouped: today's header row
        assertEquals(2, Shadows.shadowOf(list).getSmoothScrolledPosition());

        put("toolbar_appearance", "toolbar_actions", "b");
        // With "b" set, the click starts an activity instead of scrolling.
        new CalendarWidget().onReceive(app, new Intent("CLICK_TODAY"));
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        // Reads the same clock the widget uses, to build the expected calendar URI in its /time/
        // form.
        Time now = new Time();
        now.setToNow();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(CalendarContract.CONTENT_URI + "/time/" + now.toMillis(true), started.getDataString());

        put("toolbar_appearance", "toolbar_actions", "c");
        new CalendarWidget().onReceive(app, new Intent("CLICK_TODAY"));
        started = Shadows.shadowOf(app).getNextStartedActivity();
        // With "c", the click opens event insertion on Events.CONTENT_URI.
        assertEquals(Intent.ACTION_INSERT, started.getAction());
        assertEquals(Events.CONTENT_URI, started.getData());

        put("toolbar_appearance", "toolbar_actions", "d");
        new CalendarWidget().onReceive(app, new Intent("CLICK_TODAY"));
        // With "d", the click opens the Options screen.
        assertEquals(Options.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        put("toolbar_appearance", "toolbar_actions", "e");
        new CalendarWidget().onReceive(app, new Intent("CLICK_TODAY"));
        // With "e", the click broadcasts to ForceSync; only the most recent recorded broadcast is
        // checked.
        List<Intent> broadcasts = Shadows.shadowOf(app).getBroadcastIntents();
        assertEquals(ForceSync.class.getName(), broadcasts.get(broadcasts.size() - 1).getComponent().getClassName());
    }

    @Test
    public void pre31FactoryServesTheSameRows() throws Exception {
        ListView list = addWidget().findViewById(R.id.listview);
        // A factory built with no arguments; onDataSetChanged loads its rows before getCount is
        // read.
        AgendaRemoteViewsFactory factory = new AgendaRemoteViewsFactory();
        factory.onDataSetChanged();
        assertEquals(list.getAdapter().getCount(), factory.getCount());
        for (int i = 0; i < factory.getCount(); i++) {
            assertEquals(list.getAdapter().getItemId(i), factory.getItemId(i));
            // Applies each factory RemoteViews with the list as parent, so row titles from both
            // paths are compared as rendered text.
            assertEquals(text(list.getAdapter().getView(i, null, list), R.id.title),
                    text(factory.getViewAt(i).apply(app, list), R.id.title));
        }
    }

    @Test
    public void clickOnARowOpensItsEvent() throws Exception {
        ListView list = addWidget().findViewById(R.id.listview);
        // the row's background is its click target
        list.getChildAt(2).findViewById(R.id.fake_bg).performClick();
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The view URI is the event's content URI with the meeting's id appended.
        assertEquals(Events.CONTENT_URI + "/" + meetingId, started.getDataString());
    }

    private static String titleColors(View widget) {
        // Collects the title colors of the first three rows as one string, which makes a failure
        // message readable.
        int[] colors = new int[3];
        for (int i = 0; i < 3; i++) {
            colors[i] = ((TextView) row(widget, i).findViewById(R.id.title)).getCurrentTextColor();
        }
        return Arrays.toString(colors);
    }

    @Test
    public void todayOrRunningEventsAreHighlighted() throws Exception {
        // Blue is the plain title color and red the highlight color, so the two are easy to tell
        // apart.
        put("events", "events_text_color2", Color.BLUE);
        put("events", "highlights_text_color2", Color.RED);
        // highlight today's events: the trip started yesterday
        assertEquals(Arrays.toString(new int[]{Color.BLUE, Color.RED, Color.BLUE}), titleColors(addWidget()));
        put("appearance", "highlight_running_events", true);
        // With running events highlighted, the trip, which spans today, turns red as well, while
        // tomorrow's meeting stays blue.
        assertEquals(Arrays.toString(new int[]{Color.RED, Color.RED, Color.BLUE}), titleColors(addWidget()));
    }

    @Test
    public void compactRowsHideTimeAndLocation() throws Exception {
        // Stores the layout as the string resource's text, in the form the setting keeps.
        put("appearance", "layout_appearance", app.getString(R.string.layout_super_compact));
        View widget = addWidget();
        View meeting = row(widget, 2);
        // The compact layout hides both the time and the location on the meeting row.
        assertEquals(Arrays.asList("GONE", "GONE"), Arrays.asList(text(meeting, R.id.time), text(meeting, R.id.location)));
        // the day moves into the summary line
        assertEquals("Today, All day", text(row(widget, 1), R.id.summary));
    }

    @Test
    public void dateTextFollowsTheFormatSet() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2024, Calendar.SEPTEMBER, 18, 12, 0);
        long millis = calendar.getTimeInMillis();
        // Before any format is set here, the expected text is the full weekday, month name, day
        // and year.
        assertEquals("Wednesday, September 18, 2024", CalendarUtils.getDateText(millis, app));
        // Each case pairs a set of format letters with the text it should give; an empty set gives
        // empty text.
        String[][] cases = {{"a", "September 18, 2024"}, {"b", "Wednesday"}, {"abcd", "Wed, Sep 18, 2024"},
                {"ce", "Week 38"}, {"", ""}};
        for (String[] c : cases) {
            App.getOrCreate(app, "toolbar_appearance").edit().putStringSet("toolbar_date_format",
                    new HashSet<>(Arrays.asList(c[0].isEmpty() ? new String[0] : c[0].split("")))).apply();
            // Passes the letters as the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], CalendarUtils.getDateText(millis, app));
        }
    }
}
