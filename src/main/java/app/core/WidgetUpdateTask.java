/*
 * Loading and row building run in that order on the background thread, so the rows are built from
 * the fresh list. onPostExecute then calls run on the main thread only after both are done, which
 * keeps the callback's required order of buildRows before run.
 */
package app.core;

import android.os.AsyncTask;

/**
 * Loads the events and builds the rows off the main thread, then has the callback update the widget on
 * the main thread. Type 1, the only one the widget uses, is this load of the widget list.
 */
public final class WidgetUpdateTask extends AsyncTask<Void, Void, Void> {
    public final int type;
    public final EventManager eventManager;
    public final WidgetUpdateCallback callback;

    public WidgetUpdateTask(int type, EventManager eventManager, WidgetUpdateCallback callback) {
        this.type = type;
        this.eventManager = eventManager;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        eventManager.loadEvents();
        callback.buildRows();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // doInBackground has returned by now, so items is already built.
        callback.run();
    }
}
