/*
 * Checks the WidgetStart activity that a widget id opens. It shows an icon and a start button that
 * requests both calendar permissions. It finishes with RESULT_OK and the same widget id once both
 * are granted, stays open and canceled when one is refused, and finishes canceled at once when no
 * widget id is given. Each test builds the activity through setup, so onCreate, onStart and
 * onResume have already run.
 */
package com.cynetor.agenda.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;

import com.cynetor.agenda.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WidgetStartTest
{

    /**
     * Order matters: assertArrayEquals compares the requested permissions element by element.
     */
    private static final String[] CALENDAR = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

    private static WidgetStart open(Intent intent)
    {
        return Robolectric.buildActivity(WidgetStart.class, intent).setup().get();
    }

    private static WidgetStart openWithId()
    {
        // The grant test checks that this same id comes back in the result intent.
        return open(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 42));
    }

    @Test
    public void showsIconAndStartWhichAsksForBothPermissions()
    {
        WidgetStart activity = openWithId();
        assertTrue(activity.findViewById(R.id.icon).isShown());
        Button start = activity.findViewById(R.id.start);
        assertTrue(start.isShown());
        start.performClick();
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        // The activity's request code must match the one passed to onRequestPermissionsResult in
        // the other tests.
        assertEquals(1234, request.requestCode);
        assertArrayEquals(CALENDAR, request.requestedPermissions);
    }

    @Test
    public void grantingBothReturnsOkWithSameId()
    {
        WidgetStart activity = openWithId();
        // Grants both permissions in the application's shadow as well as in the results array
        // passed below, so the two agree.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CALENDAR);
        activity.onRequestPermissionsResult(1234, CALENDAR,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals(42, Shadows.shadowOf(activity).getResultIntent()
                .getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    @Test
    public void refusingOneStaysOpenCanceled()
    {
        WidgetStart activity = openWithId();
        // Only read access is granted, matching the denied second entry in the results below.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        activity.onRequestPermissionsResult(1234, CALENDAR,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertFalse(activity.isFinishing());
        // RESULT_CANCELED is also an activity's result before any setResult call, so this shows no
        // OK result was set.
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(activity).getResultCode());
    }

    @Test
    public void noWidgetIdFinishesCanceled()
    {
        // The intent carries no EXTRA_APPWIDGET_ID at all.
        WidgetStart activity = open(new Intent());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(activity).getResultCode());
    }
}
