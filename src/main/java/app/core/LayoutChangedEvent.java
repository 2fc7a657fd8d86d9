/*
 * Bus event carrying a layout string, possibly null; its arrival as an EmptyMarker redraws the
 * Options preview.
 */
package app.core;

public class LayoutChangedEvent implements EmptyMarker {
    public String value;

    public LayoutChangedEvent(String value) {
        this.value = value;
    }
}
