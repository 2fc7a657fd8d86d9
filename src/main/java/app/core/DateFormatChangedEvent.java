/*
 * Event object with no data; its type alone signals a date format change.
 */
package app.core;

public class DateFormatChangedEvent implements EmptyMarker {
}
