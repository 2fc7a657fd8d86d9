/*
 * Each run calls CalendarUtils.updateWidgets, then schedules job 4125 again with a content trigger
 * on CalendarContract.CONTENT_URI and reports the work finished.
 */
package com.cynetor.agenda.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.CalendarContract;

import app.core.CalendarUtils;

@TargetApi(Build.VERSION_CODES.O)
public class CalendarJobService extends JobService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_NOT_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        CalendarUtils.updateWidgets(this);
        // Re-arm the job so the next calendar content change triggers it again
        JobInfo.Builder builder = new JobInfo.Builder(4125,
                new ComponentName(this, CalendarJobService.class));
        // Flag 0 means only that URI, not its descendants, triggers the job; reusing id 4125
        // replaces any pending job.
        builder.addTriggerContentUri(
                new JobInfo.TriggerContentUri(CalendarContract.CONTENT_URI, 0));
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);

        // Without a scheduler, widgets still update but nothing is re-armed.
        if (jobScheduler != null)
            jobScheduler.schedule(builder.build());
        jobFinished(params, false);

        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

}
