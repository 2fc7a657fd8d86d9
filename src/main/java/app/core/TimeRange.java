/*
 * Immutable pair of millisecond instants, start and end, fixed at construction.
 */
package app.core;

public class TimeRange {
    public final long startMillis;
    public final long endMillis;

    public TimeRange(long startMillis, long endMillis) {
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }
}
