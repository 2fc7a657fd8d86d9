/*
 * Bus event whose public boolean stays false unless assigned; posting it as an EmptyMarker redraws
 * the preview.
 */
package app.core;

public class RoundTopBottomChanged implements EmptyMarker {
    public boolean value;
}
