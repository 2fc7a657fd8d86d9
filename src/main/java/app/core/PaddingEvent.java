/*
 * Bus event carrying an int set by its constructor; an EmptyMarker, so posting it redraws the
 * Options preview.
 */
package app.core;

public class PaddingEvent implements EmptyMarker {
    public int value;

    public PaddingEvent(int value) {
        this.value = value;
    }
}
