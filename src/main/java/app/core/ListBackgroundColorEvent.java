/*
 * Bus event with a public colour int left at 0 until set; as an EmptyMarker it redraws the
 * preview.
 */
package app.core;

public class ListBackgroundColorEvent implements EmptyMarker {
    public int color;
}
