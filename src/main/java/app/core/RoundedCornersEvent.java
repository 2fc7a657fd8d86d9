/*
 * Bus event holding one boolean given to its constructor; as an EmptyMarker it makes the preview
 * redraw.
 */
package app.core;

public class RoundedCornersEvent implements EmptyMarker {
    public boolean value;

    public RoundedCornersEvent(boolean value) {
        this.value = value;
    }
}
