/*
 * A SeekBarValueEvent subclass with no members, so only its class tells this bar's value apart
 * from others.
 */
package app.core;

public class SpacingSliderListener extends SeekBarValueEvent {
}
