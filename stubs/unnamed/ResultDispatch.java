// Stand-in for Play services Tasks' OnSuccess dispatch runnable (library internal).
package unnamed;

public final class ResultDispatch implements Runnable {
    private final TaskListener owner;
    private final TaskSource task;
    public final int kind;

    public ResultDispatch(TaskListener owner, TaskSource task, int kind) {
        this.owner = owner;
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Unlike Play services, no check for a cleared listener.
        synchronized (owner.lock) {
            ((SuccessListener) owner.listener).onSuccess(task.getResult());
        }
    }
}
