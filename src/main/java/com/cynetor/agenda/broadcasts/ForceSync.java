package com.cynetor.agenda.broadcasts;

import app.core.OneTimeRequest;
import app.core.OneTimeRequestBuilder;
import app.core.WorkEnqueue;
import app.core.WorkRequestBuilder;
import app.core.WorkRequestUtils;
import app.core.WorkScheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cynetor.agenda.workers.CalendarSyncWorker;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;

/**
 * Each broadcast enqueues a one-off CalendarSyncWorker run under its own unique name, separate
 * from the periodic "CalendarSyncWorker" work.
 */
public class ForceSync extends BroadcastReceiver
{
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        // A fresh random id per broadcast, so each request is distinct.
        WorkRequestBuilder builder = new OneTimeRequestBuilder(CalendarSyncWorker.class);
        ((LinkedHashSet) builder.tags).add("OneTimeCalendarSyncWorker");
        OneTimeRequest oneTimeRequest =
                (OneTimeRequest) ((OneTimeRequestBuilder) builder.setId(UUID.randomUUID())).build();
        WorkScheduler scheduler = WorkScheduler.getInstance(context);
        List requests = WorkRequestUtils.listOf(oneTimeRequest);
        new WorkEnqueue(scheduler, "OneTimeCalendarSyncWorker", 1, requests).enqueue();
    }
}
