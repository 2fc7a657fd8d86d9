/*
 * Adds no members to SeekBarValueEvent; only its distinct type sets it apart from sibling
 * subclasses.
 */
package app.core;

public class DateSizeChanged extends SeekBarValueEvent {
}
