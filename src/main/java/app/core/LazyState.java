/*
 * Carries an int id fixed at construction; it is not an EmptyMarker, so the Options preview does
 * not redraw on it.
 */
package app.core;

/**
 * A state event tagged with an id, posted on the event bus.
 */
public class LazyState
{

    public final int id;

    public LazyState(int id)
    {
        this.id = id;
    }
}
