package com.cynetor.agenda.application;

import app.core.AppComponent;
import app.core.AppPreferences;
import app.core.CalendarObserver;
import app.core.PeriodicRequest;
import app.core.PeriodicRequestBuilder;
import app.core.SyncLock;
import app.core.Utils;
import app.core.WorkEnqueue;
import app.core.WorkLogger;
import app.core.WorkRequestBuilder;
import app.core.WorkScheduler;
import app.core.WorkSpecEntry;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.provider.CalendarContract;
import android.util.Log;

import androidx.annotation.NonNull;

import com.cynetor.agenda.providers.PrefsProvider;
import com.cynetor.agenda.workers.CalendarSyncWorker;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class App extends Application implements AppComponent
{
    
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    
    public static final SyncLock lock = new SyncLock();
    
    /**
     * One AppPreferences per name, shared through PrefsProvider.instanceCache and guarded by
     * locking that map. An Activity context is swapped for the application context so the cached
     * instance does not hold an activity.
     */
    public static AppPreferences getOrCreate(@NonNull Context context, @NonNull String name)
    {
        synchronized (PrefsProvider.instanceCache) {
            if (!PrefsProvider.instanceCache.containsKey(name)) {
                PrefsProvider.instanceCache.put(name, new AppPreferences(context instanceof Activity ?
                        context.getApplicationContext() :
                        context, name));
            }
            return (AppPreferences) PrefsProvider.instanceCache.get(name);
        }
    }
    
    public final CalendarObserver calendarObserver = new CalendarObserver(new Handler());
    
    public static ExecutorService executor;

    public static ExecutorService syncExecutor;

    @Override
    public final void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // Set here rather than in onCreate, so it is available from the earliest point in the
        // application's life.
        appContext = base;
    }
    
    @Override
    public final void onCreate()
    {
        super.onCreate();
        // A failed observer registration does not stop the periodic sync from being scheduled
        // below.
        try {
            getContentResolver().registerContentObserver(CalendarContract.CONTENT_URI, true, calendarObserver);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        TimeUnit unit = TimeUnit.MINUTES;
        // Periodic sync every 15 minutes; interval and flex are raised to the scheduler's minimums
        WorkRequestBuilder builder = new PeriodicRequestBuilder(CalendarSyncWorker.class);
        WorkSpecEntry spec = (WorkSpecEntry) builder.spec;
        long repeatInterval = unit.toMillis(15L);
        String tag = WorkSpecEntry.TAG;
        // 15 minutes is exactly 900000 ms, so no warning fires and the interval stays 900000. Flex
        // starts equal to the interval and is clamped to 300000..900000, giving 900000.
        if (repeatInterval < 900000L) {
            WorkLogger.get().warning(tag, "Interval duration lesser than minimum allowed value; Changed to 900000");
        }
        long interval = repeatInterval < 900000L ? 900000L : repeatInterval;
        long flex = repeatInterval < 900000L ? 900000L : repeatInterval;
        if (interval < 900000L) {
            WorkLogger.get().warning(tag, "Interval duration lesser than minimum allowed value; Changed to 900000");
        }
        spec.intervalDuration = interval >= 900000L ? interval : 900000L;
        if (flex < 300000L) {
            WorkLogger.get().warning(tag, "Flex duration lesser than minimum allowed value; Changed to 300000");
        }
        if (flex > spec.intervalDuration) {
            WorkLogger.get().warning(tag, "Flex duration greater than interval duration; Changed to " + interval);
        }
        spec.flexDuration = Utils.clamp(flex, 300000L, spec.intervalDuration);
        ((LinkedHashSet) builder.tags).add("CalendarSyncWorker");
        PeriodicRequest periodicRequest =
                (PeriodicRequest) ((PeriodicRequestBuilder) builder.setId(UUID.randomUUID())).build();
        WorkScheduler scheduler = WorkScheduler.getInstance(this);
        // Enqueued under the fixed name "CalendarSyncWorker", the same name on every application
        // start.
        new WorkEnqueue(scheduler, "CalendarSyncWorker", 1, Collections.singletonList(periodicRequest)).enqueue();
    }
}
