/*
 * Payload-free EmptyMarker event: only its arrival matters, and subscribers such as Options simply
 * redraw on it.
 */
package app.core;

public class RoundedCornersChanged implements EmptyMarker {
}
