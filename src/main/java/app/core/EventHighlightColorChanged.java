/*
 * Event object carrying the new event highlight colour as an int.
 */
package app.core;

public class EventHighlightColorChanged implements EmptyMarker {
    public int value;

    public EventHighlightColorChanged(int value) {
        this.value = value;
    }
}
