/*
 * Bus event carrying one boolean set by its constructor; as an EmptyMarker it makes the preview
 * redraw.
 */
package app.core;

public class WidgetSettingsIconChangedEvent implements EmptyMarker {
    public boolean value;

    public WidgetSettingsIconChangedEvent(boolean value) {
        this.value = value;
    }
}
