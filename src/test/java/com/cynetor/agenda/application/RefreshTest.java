/*
 * Checks each route that makes the widget redraw with fresh calendar data. The routes are the
 * periodic sync work queued at app start, the ForceSync broadcast running a one-off worker that
 * requests a sync per account, the calendar content observer, a time-change broadcast, and
 * CalendarJobService, which also schedules itself again on the calendar URI. showWidget builds a
 * widget from a stubbed calendar provider and removes the observer unless asked to keep it, so
 * only the route under test can redraw. waitFor then idles the main looper between short sleeps
 * until the widget's list, read through WidgetHost, shows the inserted event.
 */
package com.cynetor.agenda.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.cynetor.agenda.R;
import com.cynetor.agenda.WidgetHost;
import com.cynetor.agenda.broadcasts.ForceSync;
import com.cynetor.agenda.providers.PrefsProvider;
import com.cynetor.agenda.service.CalendarJobService;
import com.cynetor.agenda.stubs.CalendarProviderStub;
import com.cynetor.agenda.widget.CalendarWidget;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.class)
public class RefreshTest
{
    /**
     * Cast to App so the tests can reach its calendarObserver.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();
    /**
     * Set by showWidget and read by widgetList, so showWidget must run first.
     */
    private int widgetId;

    @Test
    public void startHoldsPeriodicSyncUnderItsName() throws Exception
    {
        // Looks up the unique work named "CalendarSyncWorker", which app start is expected to have
        // enqueued exactly once.
        List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork("CalendarSyncWorker").get();
        assertEquals(1, infos.size());
        assertEquals(WorkInfo.State.ENQUEUED, infos.get(0).getState());
        // The work also carries its name as a tag.
        assertTrue(infos.get(0).getTags().contains("CalendarSyncWorker"));
    }

    @Test
    public void forceSyncRunsWorkerThatSyncsEachAccountAndRedraws() throws Exception
    {
        // WorkManager is one per process while each test has its own App: let this one make its own.
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        showWidget(false);
        // Adds a second account, so the loop below checks that each account with a calendar got
        // its own request.
        insertCalendar("work@example.com");
        insertEvent("Dentist");
        // The intent names its component explicitly, so it goes straight to ForceSync's receiver.
        app.sendBroadcast(new Intent(app, ForceSync.class));
        // Waits until the one-off work named "OneTimeCalendarSyncWorker" reports SUCCEEDED.
        assertTrue(waitFor(() -> oneOffState() == WorkInfo.State.SUCCEEDED));
        for (String name : new String[]{"me@example.com", "work@example.com"}) {
            ShadowContentResolver.Status status = ShadowContentResolver.getStatus(
                    new Account(name, "com.google"), CalendarContract.AUTHORITY);
            // The periodic run that the first App start of a test run begins may have asked too.
            assertTrue(status.syncRequests >= 1);
            // Both extras must be set on the request, marking it manual and expedited.
            assertTrue(status.syncExtras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL));
            assertTrue(status.syncExtras.getBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED));
        }
        assertTrue(waitFor(() -> widgetText().contains("Dentist")));
    }

    @Test
    public void calendarChangeRedrawsWithNewEvents() throws Exception
    {
        // Keeps App's observer, and no broadcast or job is sent, so the insert's change
        // notification is the only thing that can redraw.
        showWidget(true);
        insertEvent("Dentist");
        assertTrue(waitFor(() -> widgetText().contains("Dentist")));
    }

    @Test
    public void timeChangeRedrawsWithNewEvents() throws Exception
    {
        showWidget(false);
        insertEvent("Dentist");
        // With the observer removed, only this broadcast can make the widget redraw.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        assertTrue(waitFor(() -> widgetText().contains("Dentist")));
    }

    @Test
    public void jobRedrawsWithNewEventsAndRearmsOnCalendarUri() throws Exception
    {
        showWidget(false);
        insertEvent("Dentist");
        CalendarJobService service = Robolectric.setupService(CalendarJobService.class);
        // Starts the job with null parameters. The service returns false and marks the job
        // finished itself.
        assertFalse(service.onStartJob(null));
        assertTrue(shadowOf(service).getIsJobFinished());
        assertTrue(waitFor(() -> widgetText().contains("Dentist")));
        // The job rescheduled under id 4125 must trigger on the calendar content URI.
        JobInfo job = shadowOf(app.getSystemService(JobScheduler.class)).getPendingJob(4125);
        assertNotNull(job);
        assertEquals(CalendarContract.CONTENT_URI, job.getTriggerContentUris()[0].getUri());
    }

    /**
     * A widget drawn from one calendar without events. Unless kept, App's calendar observer is
     * removed so only the path under test redraws.
     */
    private void showWidget(boolean keepObserver) throws Exception
    {
        // Empties the cached preferences so settings from an earlier test do not leak into this
        // widget.
        PrefsProvider.instanceCache.clear();
        // Robolectric's framework clock starts in 1970; the events are placed by the real one.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // Registers the stub under the calendar authority, so the inserts below and the widget's
        // queries both reach it.
        Robolectric.setupContentProvider(CalendarProviderStub.class, CalendarContract.AUTHORITY);
        if (!keepObserver) {
            app.getContentResolver().unregisterContentObserver(app.calendarObserver);
        }
        insertCalendar("me@example.com");
        // createWidget runs the provider's update, which WidgetHost.updateAppWidget inflates and
        // stores under this id.
        widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(CalendarWidget.class, R.layout.calendar_widget);
        // Acts as a barrier: the initial list task on App.syncExecutor is done before the list is
        // checked.
        App.syncExecutor.submit(() -> { }).get();
        assertNotNull(widgetList().getAdapter());
        // Establishes a baseline: the event a test inserts later must not be shown yet.
        assertFalse(widgetText().contains("Dentist"));
    }

    private void insertCalendar(String account)
    {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, account);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.google");
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, account);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xff3366cc);
        app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, values);
    }

    private void insertEvent(String title)
    {
        // The event starts one hour from now and lasts one hour (3600000 ms each), so it is an
        // upcoming event.
        long start = System.currentTimeMillis() + 3600000L;
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, 1);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DTSTART, start);
        values.put(CalendarContract.Events.DTEND, start + 3600000L);
        Uri uri = app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
        assertNotNull(uri);
    }

    private WorkInfo.State oneOffState()
    {
        try {
            List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork("OneTimeCalendarSyncWorker").get();
            // Returns null while nothing is enqueued under that name yet, so waitFor keeps
            // polling.
            return infos.isEmpty() ? null : infos.get(0).getState();
        } catch (Exception e) {
            // Rethrows the future's checked exceptions unchecked, so this method can run inside a
            // BooleanSupplier.
            throw new AssertionError(e);
        }
    }

    private ListView widgetList()
    {
        WidgetHost host = Shadow.extract(AppWidgetManager.getInstance(app));
        // Lays the widget out at 480 by 1600 pixels; getHostView also idles the main looper first.
        return host.getHostView(widgetId, 480, 1600).findViewById(R.id.listview);
    }

    private String widgetText()
    {
        StringBuilder text = new StringBuilder();
        ListAdapter adapter = widgetList().getAdapter();
        // A missing adapter stops the loop at once, giving empty text instead of an exception.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Builds each row fresh from the adapter instead of reading the list's laid-out
            // children, so rows below the laid-out height count too.
            collectText(adapter.getView(i, null, widgetList()), text);
        }
        return text.toString();
    }

    private static void collectText(View view, StringBuilder text)
    {
        // Walks depth-first, appending each TextView's text followed by a newline. Other leaf
        // views add nothing.
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Runs the main looper until done, while the widget's loader and WorkManager work off it. */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException
    {
        // Gives up after 500 rounds of 10 ms sleeps, about five seconds, and returns false. The
        // sleep lets background threads make progress between idles.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }
}
