/*
 * Enum with two modes, NOT_SET and EVENT_OVERRIDE, declared in that order.
 */
package app.core;

import android.util.SparseArray;

public enum SessionEventMode {
    NOT_SET,
    EVENT_OVERRIDE;

    static {
        final var map = new SparseArray<SessionEventMode>();
        map.put(0, NOT_SET);
        map.put(5, EVENT_OVERRIDE);
    }
}
