/*
 * A SeekBarValueEvent subclass with no members; subscribers recognise this bar's value by its
 * class.
 */
package app.core;

public class ToolbarTitleSizeEvent extends SeekBarValueEvent {
}
