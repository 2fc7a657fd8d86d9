/*
 * A distinct SeekBarValueEvent type with nothing of its own, so subscribers tell this bar's posted
 * value apart by its class.
 */
package app.core;

public class HighlightOpacityListener extends SeekBarValueEvent {
}
