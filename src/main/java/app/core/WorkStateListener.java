/*
 * Single-method callback receiving a WorkGenerationalId and a boolean flag.
 */
package app.core;

public interface WorkStateListener {
    void onChanged(WorkGenerationalId workGenerationalId, boolean z);
}
