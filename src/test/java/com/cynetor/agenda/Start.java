/*
 * Inserts every event from the file into a calendar created once per name, then goes through the
 * widget's configure activity and its update, and dumps the result. The order of steps matters:
 * the stub provider must be registered before the inserts, permissions must be granted before the
 * update, and the sync executor must be drained before the host view is read. Each event line has
 * six comma-separated columns; the start and end columns are offsets from now, parsed by OFFSET
 * into days, hours and minutes. The results go to standard output and to two PNG files under
 * target.
 */
package com.cynetor.agenda;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cynetor.agenda.activities.Options;
import com.cynetor.agenda.activities.WidgetStart;
import com.cynetor.agenda.application.App;
import com.cynetor.agenda.stubs.CalendarProviderStub;
import com.cynetor.agenda.widget.CalendarWidget;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the app as a launcher would: {@code mvn -q test -Dtest=Start -Devents=sample/events.csv}, with
 * {@code -Dgrouped=true} to switch on grouping by day. Fills the calendar stand-in from the events file,
 * adds a widget through WidgetStart, presses Start, grants the permissions, updates the widget, prints
 * its toolbar date and rows and saves a picture of it as target/widget.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * A sign, then optional days, hours and minutes in that order; the one sign applies to every
     * part, and "+" on its own matches and means zero.
     */
    private static final Pattern OFFSET = Pattern.compile("([+-])(?:(\\d+)d)?(?:(\\d+)h)?(?:(\\d+)m)?");
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Maps a calendar name to its row id, so each name creates one calendar even when many lines
     * use it.
     */
    private final Map<String, Long> calendars = new HashMap<>();

    @Test
    public void start() throws Exception {
        // Robolectric's framework clock starts in 1970: the device's clock shows the real time.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Robolectric.setupContentProvider(CalendarProviderStub.class, CalendarContract.AUTHORITY);
        // The events file path is relative to the working directory; blank lines and lines
        // starting with # are skipped.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("events", "sample/events.csv")))) {
            if (!line.isBlank() && !line.startsWith("#")) {
                // The limit of -1 keeps trailing empty columns, so a line with an empty location
                // still gives six columns; whitespace around the commas is dropped.
                insert(line.trim().split("\\s*,\\s*", -1));
            }
        }
        if (Boolean.getBoolean("grouped")) {
            // Grouping is switched on before the widget is created, so the first update already
            // sees it.
            App.getOrCreate(app, "grouped_events").edit().putBoolean("group_events", true).apply();
        }

        // the launcher adds the widget and opens its configure activity with the widget's id
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // Works because @Config installs WidgetHost as the shadow of AppWidgetManager.
        WidgetHost host = Shadow.extract(manager);
        int id = host.createWidget(CalendarWidget.class, R.layout.calendar_widget);
        WidgetStart start = Robolectric.buildActivity(WidgetStart.class, new Intent(
                AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        start.findViewById(R.id.start).performClick();
        // Grants exactly the permissions the Start click asked for, then reports the result back
        // to the activity as the system would after its dialog.
        String[] permissions = Shadows.shadowOf(start).getLastRequestedPermission().requestedPermissions;
        Shadows.shadowOf(app).grantPermissions(permissions);
        start.onRequestPermissionsResult(1234, permissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        System.out.println("WidgetStart: " + (Shadows.shadowOf(start).getResultCode() == Activity.RESULT_OK
                ? "RESULT_OK" : "RESULT_CANCELED") + " for widget " + id);

        // Calls the provider's onUpdate directly, as the manager would for this widget id.
        host.getAppWidgetProviderFor(id).onUpdate(app, manager, new int[]{id});
        // Blocks until an empty task submitted to App.syncExecutor has completed, so tasks queued
        // there before it have been taken up.
        App.syncExecutor.submit(() -> { }).get();
        // The host view is laid out at 400 by 640, which also sets the bitmap size used below.
        AppWidgetHostView widget = host.getHostView(id, 400, 640);
        System.out.println("Toolbar: " + ((TextView) widget.findViewById(R.id.today)).getText());
        ListView list = widget.findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // A row holding a header view is printed as a day heading; any other row is printed as
            // an event with its time, summary, title and location.
            if (row.findViewById(R.id.header) != null) {
                System.out.println("== " + text(row, R.id.title) + " ==");
            } else {
                // Newlines in the time text become spaces, so that each event prints on one line.
                System.out.println("  " + text(row, R.id.time).replace("\n", " ") + " | " + text(row, R.id.summary)
                        + " | " + text(row, R.id.title) + " | " + text(row, R.id.location));
            }
        }

        // the wallpaper behind the widget, then the widget
        Bitmap bitmap = Bitmap.createBitmap(widget.getWidth(), widget.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Fills the background with a solid colour first, since the widget may be partly
        // transparent.
        canvas.drawColor(Color.rgb(38, 70, 83));
        widget.draw(canvas);
        File file = new File("target/widget.png");
        // Creates target if it doesn't exist, so the stream can open the file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());

        // the widget's options icon opens the settings screen: a picture of it as target/options.png
        View options = Robolectric.buildActivity(Options.class).setup().get().getWindow().getDecorView();
        // Runs pending main-thread work so the settings screen is built before it is measured.
        ShadowLooper.idleMainLooper();
        // The decor view isn't attached to a real window, so it is measured and laid out by hand
        // at exactly 400 by 800 before it is drawn.
        options.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 400, 800);
        Bitmap optionsBitmap = Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888);
        options.draw(new Canvas(optionsBitmap));
        File optionsFile = new File("target/options.png");
        try (FileOutputStream out = new FileOutputStream(optionsFile)) {
            optionsBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Options: " + optionsFile.getAbsolutePath());
    }

    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        // Hidden or gone views print "-", so the columns of the printed row stay aligned.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "-";
    }

    /** A line of the events file: title,begin,end,allDay,location,calendar. */
    private void insert(String[] columns) {
        // parseBoolean treats anything except "true" (in any case) as false.
        boolean allDay = Boolean.parseBoolean(columns[3]);
        ContentValues values = new ContentValues();
        // A line with fewer than six columns throws here or below, when a column index is out of
        // range.
        values.put(Events.CALENDAR_ID, calendar(columns[5]));
        values.put(Events.TITLE, columns[0]);
        values.put(Events.DTSTART, time(columns[1], allDay));
        values.put(Events.DTEND, time(columns[2], allDay));
        values.put(Events.ALL_DAY, allDay ? 1 : 0);
        values.put(Events.EVENT_LOCATION, columns[4]);
        app.getContentResolver().insert(Events.CONTENT_URI, values);
    }

    private long calendar(String name) {
        return calendars.computeIfAbsent(name, key -> {
            ContentValues values = new ContentValues();
            values.put(Calendars.NAME, key);
            values.put(Calendars.CALENDAR_DISPLAY_NAME, key);
            // The alpha byte is forced to full, so the colour is opaque; the same name always gets
            // the same colour.
            values.put(Calendars.CALENDAR_COLOR, 0xFF000000 | key.hashCode());
            values.put(Calendars.ACCOUNT_NAME, "local");
            values.put(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
            // parseId reads the new calendar's id from the URI returned by the insert.
            return ContentUris.parseId(app.getContentResolver().insert(Calendars.CONTENT_URI, values));
        });
    }

    /** An offset from now like +2h or +1d30m; all-day events count whole days from today, at UTC midnight. */
    private static long time(String offset, boolean allDay) {
        Matcher m = OFFSET.matcher(offset);
        if (!m.matches()) {
            throw new IllegalArgumentException("not an offset like +2h: " + offset);
        }
        long[] parts = new long[3];
        for (int i = 0; i < 3; i++) {
            // The single sign multiplies each part, and a missing part counts as 0; for example
            // "-1d30m" gives {-1, 0, -30}.
            parts[i] = (m.group(1).equals("-") ? -1 : 1) * (m.group(i + 2) == null ? 0 : Long.parseLong(m.group(i + 2)));
        }
        if (!allDay) {
            // For example "+1d30m" is (1*24 + 0)*60 + 30 = 1470 minutes, or 88,200,000 ms after
            // now.
            return System.currentTimeMillis() + ((parts[0] * 24 + parts[1]) * 60 + parts[2]) * 60000L;
        }
        Calendar now = Calendar.getInstance();
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        // Only the days part is used for all-day events, and hours and minutes are dropped; the
        // lenient Calendar rolls an overflowing day into the next month.
        utc.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH) + (int) parts[0]);
        return utc.getTimeInMillis();
    }
}
