/*
 * Event object carrying the new boolean state of the calendar icon setting.
 */
package app.core;

public class CalendarIconChangedEvent implements EmptyMarker {
    public boolean value;

    public CalendarIconChangedEvent(boolean value) {
        this.value = value;
    }
}
