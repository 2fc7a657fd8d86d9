/*
 * Fieldless event posted by ColorPickListener and the grouped-events page after a grouping setting
 * changes.
 */
package app.core;

public class GroupEventsChangedEvent implements EmptyMarker {
}
