/*
 * Refreshes the widget in two steps that must come in order: buildRows fills items, then run
 * attaches them to the list view and pushes the views to the manager. Called the other way round,
 * run hands over a null items.
 */
package app.core;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.cynetor.agenda.R;

/**
 * Puts one row per entry of the default event list into the widget's list (buildRows) and updates the
 * widget (run), on SDK 31 and above. Type 0, the only one the widget uses, is this fill of the list.
 */
public final class WidgetUpdateCallback implements Runnable {
    public final RemoteViews views;
    public final AppWidgetManager appWidgetManager;
    public final int widgetId;
    public final Context context;
    public final int type;
    /**
     * Written by buildRows and read by run, so buildRows must finish first.
     */
    public RemoteViews.RemoteCollectionItems items;

    public WidgetUpdateCallback(RemoteViews views, AppWidgetManager appWidgetManager, int widgetId, Context context, int type) {
        this.views = views;
        this.appWidgetManager = appWidgetManager;
        this.widgetId = widgetId;
        this.context = context;
        this.type = type;
    }

    // Runs on the executor right after the load, so no later load changes the list while it is read.
    public void buildRows() {
        RemoteViews.RemoteCollectionItems.Builder builder = new RemoteViews.RemoteCollectionItems.Builder()
                .setHasStableIds(true);
        // The size is read once, so rows 0 to size-1 match the list as it stood then.
        int size = EventManager.getDefaultInstance().getEventList().size();
        for (int i = 0; i < size; i++) {
            // Id and view both come from EventWidgetBuilder by position: row 2 gets getItemId(2)
            // and buildEventView(2).
            builder.addItem(EventWidgetBuilder.getItemId(i), EventWidgetBuilder.getInstance().buildEventView(i));
        }
        items = builder.build();
    }

    @Override
    public void run() {
        views.setRemoteAdapter(R.id.listview, items);
        appWidgetManager.updateAppWidget(widgetId, views);
    }
}
