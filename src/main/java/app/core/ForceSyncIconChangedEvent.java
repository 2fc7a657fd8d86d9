/*
 * Event object carrying the new boolean state of the force-sync icon setting.
 */
package app.core;

public class ForceSyncIconChangedEvent implements EmptyMarker {
    public boolean value;

    public ForceSyncIconChangedEvent(boolean value) {
        this.value = value;
    }
}
