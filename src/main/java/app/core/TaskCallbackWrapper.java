/*
 * Adapts a task's completion to one listener, with the mode set by the constructor used: 0 for
 * cancel, 1 for failure, 2 for success, 3 for a continuation. dispatch checks the task's outcome
 * for that mode and, if a listener is still set when checked under the lock, runs or schedules the
 * call. In mode 3 the wrapper also acts as success, failure and cancel listener, forwarding each
 * outcome to the held TaskImpl.
 */
package app.core;

import java.util.concurrent.Executor;

public final class TaskCallbackWrapper implements TaskListener, SuccessListener, FailureListener, CancelListener {
    public final int mode;
    // Lock object, or the continuation in mode 3.
    public final Object lock;
    public final Executor executor;
    public final Object listener;

    public TaskCallbackWrapper(DirectExecutor directExecutor, CancelListener cancelListener) {
        this.mode = 0;
        this.lock = new Object();
        this.executor = directExecutor;
        this.listener = cancelListener;
    }

    @Override
    public final void dispatch(TaskImpl task) {
        switch (this.mode) {
            case 0:
                if (task.canceled) {
                    synchronized (this.lock) {
                        // The null check on the listener runs under the lock; the call itself runs
                        // after the lock is released.
                        if (((CancelListener) this.listener) == null) {
                            return;
                        }
                    }
                    // Mode 0 only checks the executor for null and then runs the task directly on
                    // the calling thread, without calling execute.
                    Executor executor = (DirectExecutor) this.executor;
                    IndexedTask indexedTask = new IndexedTask(21, this);
                    executor.getClass();
                    indexedTask.run();
                    return;
                }
                return;
            case 1:
                // Failure means neither successful nor canceled, so canceled tasks never reach the
                // failure listener.
                if (task.isSuccessful() || task.canceled) {
                    return;
                }
                synchronized (this.lock) {
                    if (((FailureListener) this.listener) == null) {
                        return;
                    }
                }
                this.executor.execute(new IndexedPairTask(18, this, task));
                return;
            case 2:
                if (task.isSuccessful()) {
                    synchronized (this.lock) {
                        if (((SuccessListener) this.listener) == null) {
                            return;
                        }
                    }
                    this.executor.execute(new IndexedPairTask(19, this, task));
                    return;
                }
                return;
            default:
                // Mode 3 schedules on every completion, whatever the outcome.
                this.executor.execute(new IndexedPairTask(20, this, task));
                return;
        }
    }

    /**
     * These three forwarders cast listener to TaskImpl, so they fit only an instance built by the
     * mode-3 constructor.
     */
    @Override
    public void onComplete() {
        ((TaskImpl) this.listener).setCanceled();
    }

    @Override
    public void onFailure(Exception exc) {
        ((TaskImpl) this.listener).setException(exc);
    }

    @Override
    public void onSuccess(Object obj) {
        ((TaskImpl) this.listener).setResult(obj);
    }

    public TaskCallbackWrapper(Executor executor, FailureListener failureListener) {
        this.mode = 1;
        this.lock = new Object();
        this.executor = executor;
        this.listener = failureListener;
    }

    public TaskCallbackWrapper(Executor executor, SuccessListener successListener) {
        this.mode = 2;
        this.lock = new Object();
        this.executor = executor;
        this.listener = successListener;
    }

    /**
     * No lock object is created here; the lock field holds the continuation instead.
     */
    public TaskCallbackWrapper(Executor executor, TaskContinuation continuation, TaskImpl task) {
        this.mode = 3;
        this.executor = executor;
        this.lock = continuation;
        this.listener = task;
    }
}
