/*
 * Binds WidgetStart's icon field and sends clicks on the start view to onStartClick. unbind clears
 * only the icon and the target.
 */
package com.cynetor.agenda.activities;

import a.ClickListener;
import a.ViewUtils;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.cynetor.agenda.R;

public class WidgetStart_ViewBinding implements Unbinder {
    private WidgetStart target;

    public WidgetStart_ViewBinding(final WidgetStart widgetStart, View view) {
        this.target = widgetStart;
        widgetStart.icon = ViewUtils.findRequiredViewAsType(view, R.id.icon, "field 'icon'", ImageView.class);
        // The start view is used only to attach the listener and is kept in no field.
        ViewUtils.findRequiredView(view, R.id.start, "method 'onStartClick'").setOnClickListener(new ClickListener() {
            public void doClick(View v) {
                // This calls the captured final parameter, not target, so clicks still reach the
                // activity after unbind.
                widgetStart.onStartClick();
            }
        });
    }

    /** Clears the view field filled by the constructor. */
    @Override
    public void unbind() {
        target.icon = null;
        target = null;
    }
}
