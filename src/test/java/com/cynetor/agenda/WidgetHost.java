/*
 * Stands in for a home screen in Robolectric tests: each full widget update is inflated from its
 * RemoteViews into an AppWidgetHostView kept per widget id, partial updates are replayed onto that
 * same inflated tree, and tests read the result back through getHostView once the main looper has
 * drained. All three methods share one map, so a widget must get a full update before partial
 * updates or getHostView can reach it.
 */
package com.cynetor.agenda;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * The launcher's part that Robolectric leaves out: like a home screen, it applies each widget's
 * RemoteViews inside an AppWidgetHostView (setRemoteAdapter works only there) and applies partial
 * updates to the view already shown. Used with {@code @Config(shadows = WidgetHost.class)}.
 */
@Implements(AppWidgetManager.class)
public class WidgetHost extends ShadowAppWidgetManager {
    /**
     * Holds one host view per widget id. An entry exists only after updateAppWidget has run for
     * that id, and it stays for the life of the shadow.
     */
    private final Map<Integer, AppWidgetHostView> views = new HashMap<>();
    private final Context context = RuntimeEnvironment.getApplication();

    /** The widget's view laid out at the given size in pixels, once the main thread ran its tasks. */
    public AppWidgetHostView getHostView(int id, int width, int height) {
        // Runs queued main-thread work first, so that posted updates and adapter fills are in
        // place before measuring. The id must already have had a full update; otherwise the map
        // holds no view for it.
        ShadowLooper.idleMainLooper();
        AppWidgetHostView view = views.get(id);
        // EXACTLY specs force the given pixel size, for example 480 by 1600. A ListView inside
        // then lays out its visible rows as child views.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        return view;
    }

    @Implementation
    @Override
    protected void updateAppWidget(int id, RemoteViews remoteViews) {
        // Keeps the base shadow's own record of the update as well.
        super.updateAppWidget(id, remoteViews);
        // Reuses the host view across updates. Clearing it leaves the latest inflated tree as
        // child 0, which partiallyUpdateAppWidget reapplies onto.
        AppWidgetHostView view = views.computeIfAbsent(id, key -> new AppWidgetHostView(context));
        view.removeAllViews();
        view.addView(remoteViews.apply(context, view));
    }

    @Implementation
    protected void partiallyUpdateAppWidget(int[] ids, RemoteViews remoteViews) {
        for (int id : ids) {
            // Skips ids that never had a full update, since they have no tree to reapply onto.
            if (views.containsKey(id)) {
                remoteViews.reapply(context, views.get(id).getChildAt(0));
            }
        }
    }
}
