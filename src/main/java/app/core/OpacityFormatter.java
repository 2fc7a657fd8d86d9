package app.core;

/**
 * Target of a grouped-events seek bar: such a bar shows no number next to it and posts nothing.
 */
public class OpacityFormatter {
}
