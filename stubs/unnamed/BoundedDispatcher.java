// Stand-in for kotlinx.coroutines' LimitedDispatcher (library internal, renamed by the original build).
package unnamed;

import java.util.concurrent.ConcurrentLinkedQueue;

public class BoundedDispatcher {
    public final TaskDispatcher dispatcher;
    public final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();

    public BoundedDispatcher(TaskDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public Runnable nextTask() {
        return queue.poll();
    }
}
