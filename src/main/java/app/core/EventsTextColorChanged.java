package app.core;

/**
 * Event object whose int value no constructor sets, so it starts at 0.
 */
public class EventsTextColorChanged implements EmptyMarker {
    public int value;
}
