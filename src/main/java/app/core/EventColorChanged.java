/*
 * Event object with no fields; its type alone signals an event colour change.
 */
package app.core;

public class EventColorChanged implements EmptyMarker {
}
