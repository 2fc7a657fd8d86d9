/*
 * Runs the home-screen agenda widget. onUpdate builds one RemoteViews per widget id, wires the
 * toolbar buttons to calendar, insert, options and sync intents, and styles them from the
 * "appearance" and "toolbar_appearance" preferences. It then fills the list either through a
 * WidgetUpdateTask on App.syncExecutor (Android 12 and later) or through ListViewWidgetService. A
 * tap on the today text comes back as a "CLICK_TODAY" broadcast, and onReceive turns it into the
 * action stored in "toolbar_actions". The shared App.timeChangeReceiver is registered on
 * App.appContext while widgets exist, so clock, date, zone and locale changes reach it.
 */
package com.cynetor.agenda.widget;

import app.core.AppearanceSettingsFragment;
import app.core.CalendarUtils;
import app.core.AgendaEvent;
import app.core.EventManager;
import app.core.GroupedEventsSettingsFragment;
import app.core.ToolbarSettingsFragment;
import app.core.WidgetUpdateCallback;
import app.core.WidgetUpdateTask;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.CalendarContract;
import android.text.format.Time;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.graphics.drawable.IconCompat;

import com.cynetor.agenda.R;
import com.cynetor.agenda.activities.Options;
import com.cynetor.agenda.application.App;
import com.cynetor.agenda.broadcasts.ForceSync;
import com.cynetor.agenda.service.ListViewWidgetService;

import java.util.Random;
import java.util.concurrent.Executors;

/**
 * Widget provider. Besides the standard widget broadcasts, it answers the custom "CLICK_TODAY"
 * action that its own today button sends.
 */
public class CalendarWidget extends AppWidgetProvider {

    /**
     * Filled in the constructor, so it already holds all four actions by the time onEnabled
     * registers with it.
     */
    public final IntentFilter timeChangeFilter = new IntentFilter();
    public static final int ZERO = 0;

    public CalendarWidget() {
        // listen for timezone, date, time and locale changes
        timeChangeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        timeChangeFilter.addAction(Intent.ACTION_DATE_CHANGED);
        timeChangeFilter.addAction(Intent.ACTION_TIME_CHANGED);
        timeChangeFilter.addAction(Intent.ACTION_LOCALE_CHANGED);

        // The receiver is registered only when at least one widget of this provider is already
        // placed. With no widgets, registration waits for onEnabled.
        int[] ids = AppWidgetManager.getInstance(App.appContext).getAppWidgetIds(new ComponentName(App.appContext, CalendarWidget.class));
        if (ids.length > ZERO) {
            try {
                // Registration goes through App.appContext rather than a passed-in context, so it
                // stays in place after this provider object is gone. Any failure is caught and
                // swallowed.
                App.appContext.registerReceiver(App.timeChangeReceiver, timeChangeFilter);
            } catch (Exception e) {
                Log.getStackTraceString(e);
            }
        }
    }

    /**
     * Disable Update of the Widget onDisabled
     */
    @Override
    public final void onDisabled(Context context) {
        try {
            // Runs after the last widget is removed. If the receiver was never registered,
            // unregisterReceiver throws IllegalArgumentException, which the catch absorbs.
            App.appContext.unregisterReceiver(App.timeChangeReceiver);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
    }

    /**
     * Enable Update of the Widget onEnabled
     */
    @Override
    public final void onEnabled(Context context) {
        try {
            // Runs when the first widget is placed and attaches the shared receiver with the
            // filter built in the constructor.
            App.appContext.registerReceiver(App.timeChangeReceiver, timeChangeFilter);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
    }
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null intent or action is ignored. Only "CLICK_TODAY" and the five listed widget
        // actions are handled, so any other broadcast is dropped without reaching super.
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals("CLICK_TODAY")) {
                SharedPreferences prefs = App.getOrCreate(context, "toolbar_appearance");
                // The stored choice picks what the today button does. A missing key gives "a", and
                // any value not listed also falls to the scroll branch.
                switch (prefs.getString("toolbar_actions", "a")) {
                    case "b":
                        // open today
                        Time time = new Time();
                        time.setToNow();
                        long millis = time.toMillis(true);
                        Intent viewCalendar = new Intent(Intent.ACTION_VIEW);
                        viewCalendar.setData(Uri.parse(CalendarContract.CONTENT_URI.toString() + "/time/" + millis));
                        // NEW_TASK is required because the start comes from a broadcast receiver
                        // context, not from an activity.
                        viewCalendar.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        try {
                            context.startActivity(viewCalendar);
                        } catch (ActivityNotFoundException e) {
                            Log.w("CalendarWidget", Log.getStackTraceString(e));
                        }
                        break;
                    case "c":
                        // create event
                        Intent insert = new Intent(Intent.ACTION_INSERT);
                        insert.setData(CalendarContract.Events.CONTENT_URI);
                        insert.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        try {
                            context.startActivity(insert);
                        } catch (ActivityNotFoundException e) {
                            Log.w("CalendarWidget", Log.getStackTraceString(e));
                        }
                        break;
                    case "d":
                        // open the widget options
                        Intent optionsIntent = new Intent(context, Options.class);
                        optionsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(optionsIntent);
                        break;
                    case "e":
                        // force sync
                        Intent forceSync = new Intent(context, ForceSync.class);
                        forceSync.setClass(context, ForceSync.class);
                        context.sendBroadcast(forceSync);
                        break;
                    case "a":
                    default:
                        // scroll the list to today
                        String EVENT_REGION_TYPE = context.getString(R.string.today);
                        boolean isGroupingEnabled = GroupedEventsSettingsFragment.isGroupingEnabled(context);
                        int todayPosition = 0;
                        // initialize now
                        Time now = new Time();
                        now.setToNow();
                        AgendaEvent o;
                        // loop until event happens later
                        for (int i = 0; i < EventManager.getDefaultInstance().getEventList().size(); i++) {
                            o = (AgendaEvent) EventManager.getDefaultInstance().getEventList().get(i);
                            // if grouping also check on type of event, otherwise just break when event happens later
                            if (isGroupingEnabled && (o.viewType == 0) && (o.title.equals(EVENT_REGION_TYPE))
                                    || (CalendarUtils.compareEventToTime(o, now) == 1)) {
                                // found position of event happening later than now
                                todayPosition = i;
                                break;
                            }
                        }
                        // Only the scroll position is set on these views, so
                        // partiallyUpdateAppWidget changes just that and keeps the rest of the
                        // current layout.
                        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.calendar_widget);
                        rv.setScrollPosition(R.id.listview, todayPosition);
                        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                        // Every placed instance of this provider scrolls, not only the one that
                        // was tapped.
                        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, CalendarWidget.class));
                        appWidgetManager.partiallyUpdateAppWidget(ids, rv);
                        break;
                }
            } else if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) ||
                    intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_ENABLED) ||
                    intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_DISABLED) ||
                    intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_DELETED) ||
                    intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_RESTORED)) {
                // The standard widget broadcasts go to AppWidgetProvider, which dispatches them to
                // onUpdate, onEnabled, onDisabled and the other callbacks.
                super.onReceive(context, intent);
            }
        }
    }

    @Override
    public final void onUpdate(final Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Every id gets a freshly built RemoteViews carrying all click targets and styling,
        // because an updateAppWidget call replaces whatever the host showed before.
        for (int i : appWidgetIds) {
            final RemoteViews rl = new RemoteViews(context.getPackageName(), R.layout.calendar_widget);
            // click on brand icon to open Calendar on Today
            Time time = new Time();
            time.setToNow();
            long millis = time.toMillis(true);
            Intent calIntent = new Intent(Intent.ACTION_VIEW);
            // The time is taken now, so the brand icon opens the calendar at the moment of this
            // update, not at the moment of the tap.
            calIntent.setData(Uri.parse(CalendarContract.CONTENT_URI.toString() + "/time/" + millis));
            // The request codes 2, 3, 4 and 5 give each button its own PendingIntent. Codes 5 at
            // the today and refresh buttons still stay apart, because one intent is a
            // "CLICK_TODAY" action aimed at this class and the other targets ForceSync.
            PendingIntent pendingCalIntent = PendingIntent.getActivity(context, 2, calIntent, PendingIntent.FLAG_IMMUTABLE);
            rl.setOnClickPendingIntent(R.id.icon, pendingCalIntent);

            Intent today = new Intent("CLICK_TODAY");
            today.setClass(context, CalendarWidget.class);
            // A tap sends the broadcast back to onReceive, where the "toolbar_actions" preference
            // decides what happens.
            rl.setOnClickPendingIntent(R.id.today, PendingIntent.getBroadcast(context, 5, today, PendingIntent.FLAG_IMMUTABLE));

            // add "add event" icon
            Intent insert = new Intent(Intent.ACTION_INSERT);
            insert.setData(CalendarContract.Events.CONTENT_URI);
            PendingIntent pInsert = PendingIntent.getActivity(context, 3, insert, PendingIntent.FLAG_IMMUTABLE);
            rl.setOnClickPendingIntent(R.id.new_event, pInsert);
            // add options icon
            Intent optionsList = new Intent(context, Options.class);
            PendingIntent pOptions = PendingIntent.getActivity(context, 4, optionsList, PendingIntent.FLAG_IMMUTABLE);
            rl.setOnClickPendingIntent(R.id.options, pOptions);

            // add force refresh events icon
            Intent refresh = new Intent(context, ForceSync.class);
            PendingIntent pRefresh = PendingIntent.getBroadcast(context, 5, refresh, PendingIntent.FLAG_IMMUTABLE);
            rl.setOnClickPendingIntent(R.id.refresh_events, pRefresh);

            // added pending intent for the row of the calendar widget
            int flag = 0;
            if (Build.VERSION.SDK_INT >= 34) {
                flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ALLOW_UNSAFE_IMPLICIT_INTENT;
            } else {
                flag = PendingIntent.FLAG_UPDATE_CURRENT;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flag |= PendingIntent.FLAG_MUTABLE;
            }
            // An empty template: each list item's fill-in intent supplies what gets launched,
            // through setPendingIntentTemplate.
            final Intent templateIntent = new Intent();
            final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, templateIntent, flag);
            rl.setPendingIntentTemplate(R.id.listview, pendingIntent);

            // toolbar text/icon color and list background color
            int iconColor = ToolbarSettingsFragment.getToolbarTextIconsColor(context);
            int listBackground = AppearanceSettingsFragment.getListBackgroundColor(context);
            // The padding preference is stored in dp, with a default of 0, and is turned into
            // pixels before being applied to all four sides of the list.
            int padding = (int) CalendarUtils.dpToPx(App.getOrCreate(context, "appearance")
                    .getInt("list_background_padding", 0));
            rl.setImageViewResource(R.id.fake_list_bg,
                    App.getOrCreate(context, "appearance").getBoolean("list_background_rounded_corners", false) ?
                            R.drawable.round_bg : R.drawable.square_bg);
            // add view padding
            rl.setViewPadding(R.id.listview, padding, padding, padding, padding);
            // set background Color
            rl.setInt(R.id.fake_list_bg, "setColorFilter", listBackground);
            // set background alpha
            rl.setInt(R.id.fake_list_bg, "setAlpha", Color.alpha(listBackground));

            rl.setViewVisibility(R.id.widget_toolbar, App.getOrCreate(context, "toolbar_appearance")
                    .getBoolean("show_toolbar", true) ? View.VISIBLE : View.GONE);
            // set background corners if needed
            rl.setImageViewResource(R.id.fake_bg_toolbar,
                    App.getOrCreate(context, "toolbar_appearance").getBoolean("rounded_corners", false) ?
                            R.drawable.round_bg : R.drawable.square_bg);
            // tint and change color
            rl.setInt(R.id.fake_bg_toolbar, "setColorFilter",
                    ToolbarSettingsFragment.getToolbarColor(context));
            // The stored toolbar opacity, 19 when unset, goes through CalendarUtils.opacityToAlpha
            // before being used as the image alpha.
            rl.setInt(R.id.fake_bg_toolbar, "setAlpha", (int) CalendarUtils.opacityToAlpha(App.getOrCreate(context,
                    "toolbar_appearance").getInt("toolbar_opacity", 19)));

            // make "Today" button change size to match preference for toolbar title bar size
            rl.setTextViewTextSize(R.id.today, TypedValue.COMPLEX_UNIT_SP,
                    App.getOrCreate(context, "toolbar_appearance").getInt("toolbar_title_size", 20));
            // change text color
            rl.setTextColor(R.id.today, iconColor);
            // show current day month and year in the toolbar section
            rl.setTextViewText(R.id.today, CalendarUtils.getDateText(System.currentTimeMillis(), context));
            // change src color to match user settings
            // today button icon
            IconCompat iconCompat = IconCompat.createWithResource(context, R.drawable.ic_today_24dp);
            // The tint is put straight into the IconCompat field, and toIcon carries it into the
            // platform Icon, so all four toolbar icons share the toolbar text colour.
            iconCompat.mTintList = ColorStateList.valueOf(iconColor);
            rl.setImageViewIcon(R.id.icon, iconCompat.toIcon(context));
            // add event button icon
            IconCompat iconCompatAdd = IconCompat.createWithResource(context, R.drawable.ic_add_24dp);
            iconCompatAdd.mTintList = ColorStateList.valueOf(iconColor);
            rl.setImageViewIcon(R.id.new_event, iconCompatAdd.toIcon(context));
            // settings button icon
            IconCompat iconCompatSettings = IconCompat.createWithResource(context, R.drawable.ic_settings_24dp);
            iconCompatSettings.mTintList = ColorStateList.valueOf(iconColor);
            rl.setImageViewIcon(R.id.options, iconCompatSettings.toIcon(context));
            // sync button icon
            IconCompat iconCompatSync = IconCompat.createWithResource(context, R.drawable.ic_baseline_sync_24);
            iconCompatSync.mTintList = ColorStateList.valueOf(iconColor);
            rl.setImageViewIcon(R.id.refresh_events, iconCompatSync.toIcon(context));
            // set their visibility state
            rl.setViewVisibility(R.id.icon, App.getOrCreate(context, "toolbar_appearance")
                    .getBoolean("show_calendar_icon", true) ?
                    View.VISIBLE : View.GONE);
            rl.setViewVisibility(R.id.new_event, App.getOrCreate(context, "toolbar_appearance")
                    .getBoolean("show_calendar_add_event_icon", true) ?
                    View.VISIBLE : View.GONE);
            rl.setViewVisibility(R.id.options, App.getOrCreate(context, "toolbar_appearance")
                    .getBoolean("show_widget_settings_icon", true) ?
                    View.VISIBLE : View.GONE);
            rl.setViewVisibility(R.id.refresh_events, App.getOrCreate(context, "toolbar_appearance")
                    .getBoolean("show_force_sync", true) ?
                    View.VISIBLE : View.GONE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // fill the list in the background on the shared single-thread executor
                EventManager eventManager = EventManager.getDefaultInstance();
                // The task is given the widget's views, manager, id and context, so the list is
                // filled and pushed off the main thread.
                AsyncTask calendarWidgetAsyncTask = new WidgetUpdateTask(1, eventManager, new WidgetUpdateCallback(rl,
                        appWidgetManager, i, context, 0));
                Void[] params = new Void[0];
                // The executor is created lazily and kept on App. Because it has a single thread,
                // updates for several widget ids run one after another, never at once.
                if (App.syncExecutor == null) {
                    App.syncExecutor = Executors.newSingleThreadExecutor();
                }
                calendarWidgetAsyncTask.executeOnExecutor(App.syncExecutor, params);
            } else {
                // add the adapter with a random number inside
                Intent rvAdapter = new Intent(context, ListViewWidgetService.class);
                rvAdapter.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, i);
                // A new random nonce extra is added on every update. The id extra lets the service
                // side know which widget it serves.
                rvAdapter.putExtra("nonce", new Random().nextInt());
                rl.setRemoteAdapter(R.id.listview, rvAdapter);
                appWidgetManager.updateAppWidget(i, rl);
                // Pushing the layout first and then signalling a data change makes the host ask
                // the adapter's factory to reload the rows.
                appWidgetManager.notifyAppWidgetViewDataChanged(i, R.id.listview);
            }
        }
    }
}
