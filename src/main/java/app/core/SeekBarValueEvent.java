/*
 * Base of the seek-bar events, and an EmptyMarker, so every such post also redraws the Options
 * preview.
 */
package app.core;

/**
 * A seek bar's target: SeekBarChangeListener stores the new value in it and posts it.
 */
public class SeekBarValueEvent implements EmptyMarker {
    public int value;
}
