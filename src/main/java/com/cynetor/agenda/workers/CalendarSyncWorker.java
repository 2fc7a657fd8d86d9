/*
 * WorkManager job that requests the sync and then redraws the widgets with the application
 * context; it reports success whenever both calls return, so no retry is requested.
 */
package com.cynetor.agenda.workers;

import app.core.CalendarUtils;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Asks the calendar accounts to sync, then redraws the widgets from fresh events.
 */
public class CalendarSyncWorker extends Worker {
    public CalendarSyncWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @Override
    public final Result doWork() {
        CalendarUtils.syncCalendars();
        CalendarUtils.updateWidgets(getApplicationContext());
        return Result.success();
    }
}
