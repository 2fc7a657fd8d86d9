/*
 * Holds semaphore tuning values, read through SystemProps from the named properties with defaults
 * of 100 and 16, and four named Marker sentinels.
 */
package app.core;

public abstract class SemaphoreConstants {
    public final static int maxSpinCycles = SystemProps.intProperty("kotlinx.coroutines.semaphore.maxSpinCycles", 100, 12);
    public final static Marker PERMIT = new Marker("PERMIT", 1);
    public final static Marker TAKEN = new Marker("TAKEN", 1);
    public final static Marker BROKEN = new Marker("BROKEN", 1);
    public final static Marker CANCELLED = new Marker("CANCELLED", 1);
    public final static int segmentSize = SystemProps.intProperty("kotlinx.coroutines.semaphore.segmentSize", 16, 12);
}
