/*
 * Wraps one of four listener kinds as a TaskCallback. The constructor used sets type to a value
 * from 0 to 3 and stores the listener. onComplete switches on type and, when the finished task's
 * state matches, posts a dispatch runnable to the executor. The listener's work therefore runs on
 * that executor, not on the completing thread.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class TaskListener implements TaskCallback {

    public final Executor executor;
    public final Object lock = new Object();
    public final int type;
    public final Object listener;

    private void dispatchCanceled(TaskSource task) {
        if (task.canceled) {
            synchronized (this.lock) {
            }
            this.executor.execute(new CancelDispatch(this));
        }
    }

    @Override // TaskCallback
    public final void onComplete(TaskSource task) {
        // Type 0 dispatches only canceled tasks, type 1 every task, type 2 only failures, and type
        // 3 only successful tasks.
        switch (this.type) {
            case 0:
                dispatchCanceled(task);
                break;
            case 1:
                synchronized (this.lock) {
                }
                this.executor.execute(new DispatchTask(this, task, 27, false));
                break;
            case 2:
                dispatchFailure(task);
                break;
            default:
                if (task.isSuccessful()) {
                    synchronized (this.lock) {
                    }
                    this.executor.execute(new ResultDispatch(this, task, 0));
                    break;
                }
                break;
        }
    }

    public TaskListener(Executor executor, CanceledListener canceledListener) {
        this.type = 0;
        this.executor = executor;
        this.listener = canceledListener;
    }

    public TaskListener(Executor executor, CompleteListener completeListener) {
        this.type = 1;
        this.executor = executor;
        this.listener = completeListener;
    }

    private void dispatchFailure(TaskSource task) {
        // A failure is a task that is neither successful nor canceled, so a canceled task never
        // reaches a failure listener.
        if (task.isSuccessful() || task.canceled) {
            return;
        }
        synchronized (this.lock) {
        }
        this.executor.execute(new DispatchTask(this, task, 28, false));
    }

    public TaskListener(Executor executor, FailureListener failureListener) {
        this.type = 2;
        this.executor = executor;
        this.listener = failureListener;
    }

    public TaskListener(Executor executor, SuccessListener successListener) {
        this.type = 3;
        this.executor = executor;
        this.listener = successListener;
    }
}
