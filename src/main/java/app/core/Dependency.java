/*
 * Value type pairing a required mutex with an optional subscriber; equality, hashing and the
 * string form all use both fields.
 */
package app.core;

public final class Dependency {
    public final MutexLock mutex;
    public SessionSubscriber subscriber;

    public Dependency(MutexLock mutex) {
        this.mutex = mutex;
        this.subscriber = null;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Dependency)) {
            return false;
        }
        Dependency dependency = (Dependency) obj;
        if (!this.mutex.equals(dependency.mutex)) {
            return false;
        }
        // The subscriber may be null on either side, so the null-aware comparison is used here
        // rather than equals.
        return CalendarUtils.areEqual(this.subscriber, dependency.subscriber);
    }

    /**
     * The hash is 31 times the mutex hash plus the subscriber hash, or plus 0 when subscriber is
     * null. Because subscriber is mutable, changing it changes the hash, so change it only while
     * the object is not a key in a hashed collection.
     */
    public final int hashCode() {
        int hashCode = this.mutex.hashCode() * 31;
        SessionSubscriber sessionSubscriber = this.subscriber;
        return hashCode + (sessionSubscriber == null ? 0 : sessionSubscriber.hashCode());
    }

    public final String toString() {
        return "Dependency(mutex=" + this.mutex + ", subscriber=" + this.subscriber + ')';
    }
}
