/*
 * Holds a registry of closeable resources, closes them all once when close is called, and then
 * lets subclasses react through onCleared.
 */
package app.core;

import java.util.Collection;
import java.util.Iterator;

public abstract class CloseableScope {
    public final CloseableRegistry closeables = new CloseableRegistry();

    /**
     * The closed flag is set before the lock is taken, so a later call skips the closing. Keyed
     * values are closed before the set, and only the set is emptied afterwards. onCleared runs on
     * every call, even when the registry was already closed.
     */
    public final void close() {
        CloseableRegistry registry = this.closeables;
        if (registry != null && !registry.closed) {
            registry.closed = true;
            synchronized (registry.lock) {
                Iterator it = ((Collection<AutoCloseable>) registry.keyedCloseables.values()).iterator();
                while (it.hasNext()) {
                    CloseableRegistry.closeResource((AutoCloseable) it.next());
                }
                Iterator it2 = registry.closeableSet.iterator();
                while (it2.hasNext()) {
                    CloseableRegistry.closeResource((AutoCloseable) it2.next());
                }
                registry.closeableSet.clear();
            }
        }
        onCleared();
    }

    /**
     * Empty hook that subclasses may override; close calls it last.
     */
    public void onCleared() {
    }
}
