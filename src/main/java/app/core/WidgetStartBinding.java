/*
 * Holds the root layout, icon and start button of one inflated view as final fields set once at
 * construction.
 */
package app.core;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;

/**
 * Views of R.layout.widget_start.
 */
public class WidgetStartBinding
{

    public final LinearLayout root;

    public final ImageView icon;

    public final MaterialButton start;

    public WidgetStartBinding(LinearLayout root, ImageView icon, MaterialButton start)
    {
        this.root = root;
        this.icon = icon;
        this.start = start;
    }
}
