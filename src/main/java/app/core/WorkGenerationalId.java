/*
 * Immutable key combining a work spec id with a generation number; both fields decide equality,
 * hashing and the string form.
 */
package app.core;

public final class WorkGenerationalId {
    public final int generation;
    public final String workSpecId;

    public WorkGenerationalId(String workSpecId, int generation) {
        // A null workSpecId is rejected before assignment.
        CalendarUtils.checkNotNullParameter("workSpecId", workSpecId);
        this.workSpecId = workSpecId;
        this.generation = generation;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WorkGenerationalId)) {
            return false;
        }
        WorkGenerationalId workGenerationalId = (WorkGenerationalId) obj;
        if (!CalendarUtils.areEqual(this.workSpecId, workGenerationalId.workSpecId)) {
            return false;
        }
        return this.generation == workGenerationalId.generation;
    }

    /**
     * E.g. the same id with generations 1 and 2 gives hashes one apart, and the two compare
     * unequal.
     */
    public final int hashCode() {
        return (this.workSpecId.hashCode() * 31) + this.generation;
    }

    public final String toString() {
        return "WorkGenerationalId(workSpecId=" + this.workSpecId + ", generation=" + this.generation + ')';
    }
}
