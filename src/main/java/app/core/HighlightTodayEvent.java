/*
 * Bus event carrying one boolean fixed at construction; as an EmptyMarker, posting it makes the
 * Options preview redraw.
 */
package app.core;

public class HighlightTodayEvent implements EmptyMarker {
    public boolean value;

    public HighlightTodayEvent(boolean value) {
        this.value = value;
    }
}
