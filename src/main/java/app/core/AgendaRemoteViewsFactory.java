/*
 * Feeds the widget list by reloading the shared EventManager list on each refresh and building one
 * RemoteViews row per position. getCount and getViewAt both read that list, so they reflect
 * whatever the last onDataSetChanged loaded. The host calls onDataSetChanged before it reads the
 * count and the rows.
 */
package app.core;

import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

/**
 * The widget list below SDK 31: the events are loaded when the host asks for fresh data, and the
 * rows and ids come from EventWidgetBuilder.
 */
public final class AgendaRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        // Runs synchronously on the factory's binder thread, so a slow load delays the refresh
        // without blocking the UI thread.
        EventManager.getDefaultInstance().loadEvents();
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getCount() {
        return EventManager.getDefaultInstance().getEventList().size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        return EventWidgetBuilder.getInstance().buildEventView(position);
    }

    @Override
    public RemoteViews getLoadingView() {
        // Null lets the host show its default loading row.
        return null;
    }

    // header, event and inverted event rows
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public long getItemId(int position) {
        return EventWidgetBuilder.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        // Tells the host that the value getItemId returns for a position identifies the same row
        // across reloads.
        return true;
    }
}
