/*
 * Bus event with a public int left at 0 until set; being an EmptyMarker, it triggers a preview
 * redraw.
 */
package app.core;

public class HighlightsTextColorChanged implements EmptyMarker {
    public int value;
}
