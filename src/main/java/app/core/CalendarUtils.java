/*
 * Static helpers shared by the widget and settings code: unit and colour conversion, calendar time
 * maths on AgendaEvent, date text for the toolbar, and calls that sync calendars or refresh
 * widgets. Day comparisons set an event's Julian days against a Time's Julian day. Time
 * comparisons first pass begin and end through getEndMillis, so all-day instances are moved from
 * UTC bounds into local clock time.
 */
package app.core;

import android.accounts.Account;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.TypedValue;

import androidx.preference.Preference;

import com.cynetor.agenda.R;
import com.cynetor.agenda.application.App;
import com.cynetor.agenda.widget.CalendarWidget;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public final class CalendarUtils {

    public static float dpToPx(int dp) {
        // Uses the system display metrics, so the density is the device's. At density 2.0, 24 dp
        // gives 48.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    // Opacity settings are percentages; alpha runs from 0 to 255.
    public static float opacityToAlpha(int opacity) {
        // For example, 50 gives 127.5, which callers truncate with an int cast to 127, and 100
        // gives 255.
        return opacity * 255f / 100f;
    }

    // Shows a colour on a settings row as a round swatch icon.
    public static void applyColor(Preference preference, int color) {
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        // The 24 dp size is truncated to whole pixels.
        swatch.setSize((int) dpToPx(24), (int) dpToPx(24));
        swatch.setColor(color);
        preference.setIcon(swatch);
    }

    // All-day instances are stored at UTC midnights: the same clock time in the zone of time is
    // returned.
    public static long getEndMillis(AgendaEvent event, long millis, Time time) {
        // Timed instances get the value back unchanged, so the method serves begin times as well
        // as end times.
        if (!event.allDay) {
            return millis;
        }
        Time utc = new Time(Time.TIMEZONE_UTC);
        utc.set(millis);
        Time local = new Time(time.timezone);
        // For example, an all-day instance at 00:00 UTC on some date becomes 00:00 of that same
        // date in time's zone, rather than whatever hour that UTC instant falls on locally.
        local.set(utc.second, utc.minute, utc.hour, utc.monthDay, utc.month, utc.year);
        return local.toMillis(false);
    }

    private static int getJulianDay(Time time) {
        // gmtoff gives the zone offset in which the Julian day is counted.
        return Time.getJulianDay(time.toMillis(false), time.gmtoff);
    }

    // 1 when the event starts today, 2 when it starts tomorrow, otherwise 0.
    public static int getDayRelation(AgendaEvent event, Time time) {
        int today = getJulianDay(time);
        if (event.startDay == today) {
            return 1;
        }
        // Only the start day is checked, so a multi-day event that began yesterday gives 0 even
        // while it runs. With today as J, a startDay of J+1 gives 2.
        return event.startDay == today + 1 ? 2 : 0;
    }

    // True while today lies within the event's days.
    public static boolean isSpanningDays(AgendaEvent event) {
        // Uses the default time zone, not a Time supplied by a caller.
        Time now = new Time();
        now.setToNow();
        int today = getJulianDay(now);
        return event.startDay <= today && today <= event.endDay;
    }

    // Events are grouped by their start day; today's group is titled with R.string.today.
    public static String getGroupKey(Context context, AgendaEvent event, Time time) {
        if (getDayRelation(event, time) == 1) {
            // Only today is named; tomorrow and later days get a formatted date.
            return context.getString(R.string.today);
        }
        Time day = new Time(time.timezone);
        // setJulianDay puts day at the start of startDay in time's zone, so the weekday and date
        // shown match the group.
        day.setJulianDay(event.startDay);
        return DateUtils.formatDateTime(context, day.toMillis(false),
                DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE);
    }

    // The event's hours: "All day", its begin time when compact, otherwise begin to end.
    public static String formatEventSummary(AgendaEvent event, boolean compact) {
        if (event.allDay) {
            return App.appContext.getString(R.string.all_day);
        }
        // Both forms follow the device's 12- or 24-hour setting through DateUtils.
        return compact ? DateUtils.formatDateTime(App.appContext, event.beginTime, DateUtils.FORMAT_SHOW_TIME)
                : DateUtils.formatDateRange(App.appContext, event.beginTime, event.endTime, DateUtils.FORMAT_SHOW_TIME);
    }

    // True while the event is running: now lies between its begin and its end.
    public static boolean isHighlighted(AgendaEvent event) {
        Time now = new Time();
        now.setToNow();
        long millis = now.toMillis(false);
        // Both ends are inclusive. All-day bounds are first moved to local midnights, so an
        // all-day event is highlighted through its whole local day or days.
        return getEndMillis(event, event.beginTime, now) <= millis && millis <= getEndMillis(event, event.endTime, now);
    }

    // 1 when the event begins later than time, -1 when earlier, 0 at the same moment.
    public static int compareEventToTime(AgendaEvent event, Time time) {
        // Only the begin time is compared, so an event already running counts as earlier than
        // time.
        return Long.compare(getEndMillis(event, event.beginTime, time), time.toMillis(false));
    }

    // The toolbar's date per the "toolbar_date_format" set: a date, b weekday, c short month,
    // d short weekday, e week number. Neither a nor b leaves the date out.
    public static String getDateText(long millis, Context context) {
        // The default set from R.array.toolbar_date_format_default applies when no set is stored.
        Set<String> format = App.getOrCreate(context, "toolbar_appearance").getStringSet("toolbar_date_format",
                new HashSet<>(Arrays.asList(context.getResources().getStringArray(R.array.toolbar_date_format_default))));
        int flags = (format.contains("a") ? DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR : 0)
                | (format.contains("b") ? DateUtils.FORMAT_SHOW_WEEKDAY : 0);
        // c and d only abbreviate parts that a or b requested. A set holding only c gives empty
        // text.
        String text = flags == 0 ? "" : DateUtils.formatDateTime(context, millis, flags
                | (format.contains("c") ? DateUtils.FORMAT_ABBREV_MONTH : 0)
                | (format.contains("d") ? DateUtils.FORMAT_ABBREV_WEEKDAY : 0));
        if (format.contains("e")) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(millis);
            String week = context.getString(R.string.week_number, calendar.get(Calendar.WEEK_OF_YEAR));
            // For example, {a, e} gives the date, a comma and the week text, while {e} alone gives
            // just the week text. Week numbering follows Calendar's default-locale rules.
            text = text.isEmpty() ? week : text + ", " + week;
        }
        return text;
    }

    // Asks each account that holds a calendar to sync it now.
    public static void syncCalendars() {
        Bundle extras = new Bundle();
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        Cursor cursor = App.appContext.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars.ACCOUNT_NAME, CalendarContract.Calendars.ACCOUNT_TYPE},
                null, null, null);
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            // One request is sent per calendar row, so an account holding three calendars is asked
            // three times.
            ContentResolver.requestSync(new Account(cursor.getString(0), cursor.getString(1)),
                    CalendarContract.AUTHORITY, extras);
        }
        // Not reached on a null cursor, which returns before any request is made.
        cursor.close();
    }

    // Sends CalendarWidget an update for all its widgets, so onUpdate reloads the events and redraws.
    public static void updateWidgets(Context context) {
        // With no widget placed, an empty id array is still broadcast.
        int[] ids = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(new ComponentName(context, CalendarWidget.class));
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // The explicit class limits delivery to CalendarWidget.
        update.setClass(context, CalendarWidget.class);
        update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(update);
    }
}
