/*
 * Wraps a Runnable and runs it according to mode. In mode 0 it runs the task and logs any
 * Exception under the Executor tag instead of propagating it; any other mode runs the task
 * directly. toString delegates to the task only in mode 1.
 */
package app.core;

public final class GuardedRunnable implements Runnable {
    public final int mode;
    public final Runnable task;

    public GuardedRunnable(Runnable runnable, int mode) {
        this.mode = mode;
        this.task = runnable;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                try {
                    task.run();
                    return;
                } catch (Exception e) {
                    Logging.logError("Executor", "Background execution failure.", e);
                    return;
                }
            default:
                task.run();
                return;
        }
    }

    @Override
    public String toString() {
        switch (mode) {
            case 1:
                return task.toString();
            default:
                return super.toString();
        }
    }
}
