/*
 * Looks views up below a view's direct children, not from the view itself. findViewById on a child
 * also matches that child and its descendants, so the children are tried in order and the first
 * match wins, while the given view's own id is never matched.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

public class Utils
{

    /**
     * The first view with the id below one of the direct children of the given view, or null.
     */
    public static View findChildViewById(View view, int id)
    {
        if (!(view instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i).findViewById(id);
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}
