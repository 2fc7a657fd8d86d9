/*
 * An animator listener without callbacks. Every AnimatorListenerAdapter method stays empty, so
 * type and target are only carried along with the animation.
 */
package app.core;

import android.animation.AnimatorListenerAdapter;

/**
 * An animator listener whose type names the animation it follows (6: WidgetStart's icon pop-in,
 * which needs no callback).
 */
public class AnimatorListener extends AnimatorListenerAdapter
{

    public final int type;

    public final Object target;

    public AnimatorListener(int type, Object target)
    {
        this.type = type;
        this.target = target;
    }
}
