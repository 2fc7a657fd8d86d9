/*
 * A SeekBarValueEvent subclass adding nothing, so only its class marks this bar's posted value.
 */
package app.core;

public class TimeSizeChanged extends SeekBarValueEvent {
}
