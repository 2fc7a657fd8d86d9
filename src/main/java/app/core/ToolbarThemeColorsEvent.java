/*
 * Bus event holding an int given to its constructor; as an EmptyMarker it redraws the Options
 * preview.
 */
package app.core;

public class ToolbarThemeColorsEvent implements EmptyMarker {
    public int value;

    public ToolbarThemeColorsEvent(int value) {
        this.value = value;
    }
}
