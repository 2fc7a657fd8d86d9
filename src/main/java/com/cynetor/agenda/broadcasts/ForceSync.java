/*
 * On any broadcast, asks the work scheduler to run one calendar sync now. Because the work name is
 * unique and the policy is KEEP, a one-off sync that is still pending or running is left alone and
 * this request is dropped, rather than a second one being queued.
 */
package com.cynetor.agenda.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.cynetor.agenda.workers.CalendarSyncWorker;

import java.util.Collections;
import java.util.List;

public class ForceSync extends BroadcastReceiver
{
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(CalendarSyncWorker.class);
        builder.addTag("OneTimeCalendarSyncWorker");
        OneTimeWorkRequest oneTimeRequest = builder.build();
        WorkManager scheduler = WorkManager.getInstance(context);
        List<OneTimeWorkRequest> requests = Collections.singletonList(oneTimeRequest);
        scheduler.enqueueUniqueWork("OneTimeCalendarSyncWorker", ExistingWorkPolicy.KEEP, requests);
    }
}
