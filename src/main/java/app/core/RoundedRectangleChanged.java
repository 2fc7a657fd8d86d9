/*
 * Bus event with a public boolean that stays false unless set; its arrival as an EmptyMarker
 * redraws the preview.
 */
package app.core;

public class RoundedRectangleChanged implements EmptyMarker {
    public boolean value;
}
