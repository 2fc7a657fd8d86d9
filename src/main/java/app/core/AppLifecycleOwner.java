/*
 * Keeps one process-wide lifecycle owner that counts resumed activities and exposes its registry
 * as its lifecycle. activityResumed acts only when the count goes from zero to one. The first such
 * time it sends ON_RESUME to the registry; each later time it cancels the delayed pause task
 * queued on the shared handler.
 */
package app.core;

import android.os.Handler;

public final class AppLifecycleOwner implements LifecycleHolder {

    public static final AppLifecycleOwner INSTANCE = new AppLifecycleOwner();
    public final IndexedTask delayedPauseRunnable = new IndexedTask(13, this);
    public final StartupCallback initializationRunnable = new StartupCallback(this);
    public Handler handler;
    public final AppLifecycleRegistry registry = new AppLifecycleRegistry(this);
    public int resumedCount;
    public boolean pendingFirstResume = true;
    public boolean pendingPause = true;
    public int startedCount;

    public final void activityResumed() {
        int i = resumedCount + 1;
        resumedCount = i;
        if (i == 1) {
            if (pendingFirstResume) {
                registry.handleEvent(LifecycleEvent.ON_RESUME);
                pendingFirstResume = false;
                return;
            }
            // From the second first-resume on, the handler must already be assigned before this
            // call runs.
            Handler handler = this.handler;
            CalendarUtils.checkNotNull(handler);
            handler.removeCallbacks(delayedPauseRunnable);
        }
    }

    @Override
    public final AppLifecycle getLifecycle() {
        return registry;
    }
}
