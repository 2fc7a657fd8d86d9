/*
 * Observes calendar data on the given handler's thread. On every change it broadcasts a widget
 * refresh through App.appContext, ignoring selfChange and which URI changed.
 */
package app.core;

import android.database.ContentObserver;
import android.os.Handler;

import com.cynetor.agenda.application.App;

/**
 * Redraws the widgets whenever the calendar provider reports a change.
 */
public class CalendarObserver extends ContentObserver {

    public CalendarObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        CalendarUtils.updateWidgets(App.appContext);
    }
}
