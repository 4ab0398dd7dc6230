// Stand-in for CameraX's HandlerScheduledFuture (library internal): runs its task once unless cancelled.
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public class RemovableTask implements Runnable {
    public final AtomicReference slot;

    public RemovableTask(Runnable task) {
        this.slot = new AtomicReference(task);
    }

    @Override
    public void run() {
        Object task = slot.getAndSet(null);
        if (task != null) {
            ((Runnable) task).run();
        }
    }
}
