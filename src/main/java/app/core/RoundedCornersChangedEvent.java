/*
 * When built without an argument, value stays false, so for those posts only the arrival carries
 * meaning, never the value; subscribers redraw either way.
 */
package app.core;

/**
 * Posted by the toolbar page with the new value, and by the grouped-events page without one.
 */
public class RoundedCornersChangedEvent implements EmptyMarker {
    public boolean value;

    public RoundedCornersChangedEvent() {
    }

    public RoundedCornersChangedEvent(boolean value) {
        this.value = value;
    }
}
