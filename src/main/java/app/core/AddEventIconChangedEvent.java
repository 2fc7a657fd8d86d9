/*
 * Event object carrying the new boolean state of the add-event icon setting.
 */
package app.core;

public class AddEventIconChangedEvent implements EmptyMarker {
    public boolean value;

    public AddEventIconChangedEvent(boolean value) {
        this.value = value;
    }
}
