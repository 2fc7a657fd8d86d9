/*
 * A member-less SeekBarValueEvent subclass; its class alone identifies the bar whose value it
 * carries.
 */
package app.core;

public class ToolbarOpacityEvent extends SeekBarValueEvent {
}
