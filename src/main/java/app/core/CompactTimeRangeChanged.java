/*
 * Event object whose public boolean starts false until a caller assigns it.
 */
package app.core;

public class CompactTimeRangeChanged implements EmptyMarker {
    public boolean value;
}
