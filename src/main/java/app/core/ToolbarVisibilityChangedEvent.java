/*
 * Payload-free EmptyMarker event: its arrival alone makes subscribers such as Options redraw.
 */
package app.core;

public class ToolbarVisibilityChangedEvent implements EmptyMarker {
}
