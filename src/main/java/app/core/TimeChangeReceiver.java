/*
 * A broadcast receiver that redraws the widgets through CalendarUtils.updateWidgets no matter
 * which intent arrives.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Redraws the widgets on time, date, time zone and locale changes.
 */
public class TimeChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        CalendarUtils.updateWidgets(context);
    }
}
