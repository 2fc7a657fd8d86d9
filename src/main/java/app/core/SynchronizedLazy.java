/*
 * Computes a value on first request and caches it, using double-checked locking on the instance
 * itself, so later reads skip the lock.
 */
package app.core;

import java.io.Serializable;

public final class SynchronizedLazy implements LazyValue, Serializable {
    /**
     * Initializer function used to compute the value.
     * Set to null after the value is computed.
     */
    public InitializerFn initializer;

    /**
     * Current value.
     * Either UNINITIALIZED or the computed value.
     */
    public volatile Object value;

    public final Object lock;


    public SynchronizedLazy(ResultProvider initializer) {
        this.initializer = (InitializerFn) initializer;
        this.value = LazyState.UNINITIALIZED;
        this.lock = this;
    }

    public final Object getValue() {
        // The volatile read lets an already published value be returned without locking.
        Object value = this.value;
        if (value != LazyState.UNINITIALIZED)
            return value;

        synchronized (lock) {
            // Re-check under the lock, since another thread may have finished initializing in the
            // meantime.
            Object currentValue = this.value;
            if (currentValue != LazyState.UNINITIALIZED) {
                return currentValue;
            } else {
                InitializerFn initializer = this.initializer;
                CalendarUtils.checkNotNull(initializer);
                // If invoke throws, value stays UNINITIALIZED and the initializer is kept, so the
                // next call retries.
                Object typedValue = ((ResultProvider) initializer).invoke();
                this.value = typedValue;
                this.initializer = null;
                return typedValue;
            }
        }
    }


    @Override
    public final String toString() {
        // getValue is only called once a value exists, so printing never triggers computation.
        return this.value != LazyState.UNINITIALIZED ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
    }
}
