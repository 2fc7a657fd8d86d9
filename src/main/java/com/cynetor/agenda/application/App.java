/*
 * Sets up process-wide state when the application starts. It keeps the base context in a static
 * field, registers a content observer on the calendar provider, and enqueues a unique periodic
 * calendar sync job. getOrCreate hands out shared AppPreferences objects keyed by name, and it
 * stores them in the cache map held by PrefsProvider.
 */
package com.cynetor.agenda.application;

import app.core.AppComponent;
import app.core.AppPreferences;
import app.core.CalendarObserver;
import app.core.TimeChangeReceiver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.provider.CalendarContract;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.cynetor.agenda.providers.PrefsProvider;
import com.cynetor.agenda.workers.CalendarSyncWorker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class App extends Application implements AppComponent
{
    
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    
    public static final TimeChangeReceiver timeChangeReceiver = new TimeChangeReceiver();
    
    /**
     * Returns one cached AppPreferences per name. Locking the shared map makes the check and the
     * put atomic, so two threads asking for the same new name get the same object. An Activity
     * context is swapped for its application context before caching, so the cached object does not
     * keep the activity.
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
        // Stored before onCreate runs, so code reached from Application.onCreate can already read
        // appContext.
        appContext = base;
    }
    
    @Override
    public final void onCreate()
    {
        super.onCreate();
        try {
            // The true flag also reports changes under descendant URIs; a failed registration is
            // only logged, and startup goes on without change notifications.
            getContentResolver().registerContentObserver(CalendarContract.CONTENT_URI, true, calendarObserver);
        } catch (Exception e) {
            Log.w("App", Log.getStackTraceString(e));
        }
        TimeUnit unit = TimeUnit.MINUTES;
        // Periodic sync every 15 minutes; interval and flex are raised to the scheduler's minimums
        PeriodicWorkRequest.Builder builder = new PeriodicWorkRequest.Builder(CalendarSyncWorker.class, 15L, unit);
        builder.addTag("CalendarSyncWorker");
        PeriodicWorkRequest periodicRequest = builder.build();
        WorkManager scheduler = WorkManager.getInstance(this);
        // KEEP leaves an already enqueued job with this name untouched, so running this on every
        // app start does not reset its schedule.
        scheduler.enqueueUniquePeriodicWork("CalendarSyncWorker", ExistingPeriodicWorkPolicy.KEEP, periodicRequest);
    }
}
