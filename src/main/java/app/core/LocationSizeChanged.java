/*
 * A SeekBarValueEvent subclass adding nothing, so only its class distinguishes this bar's posted
 * value from the others.
 */
package app.core;

public class LocationSizeChanged extends SeekBarValueEvent {
}
