/*
 * Payload-free EmptyMarker event: only its posting matters, and it makes the Options preview
 * redraw.
 */
package app.core;

public class ShowEventColorsChanged implements EmptyMarker {
}
