// Stand-in for Play services Tasks' OnCanceled dispatch runnable (library internal).
package unnamed;

public final class CancelDispatch implements Runnable {
    private final TaskListener owner;

    public CancelDispatch(TaskListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        synchronized (owner.lock) {
            ((CanceledListener) owner.listener).onCanceled();
        }
    }
}
