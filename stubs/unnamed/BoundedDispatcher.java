// Stand-in for kotlinx.coroutines' LimitedDispatcher (library internal).
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

import java.util.concurrent.ConcurrentLinkedQueue;

public class BoundedDispatcher extends CoroutineDispatcher {
    public final CoroutineDispatcher dispatcher;
    public final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();

    public BoundedDispatcher(CoroutineDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    // The task waits in the queue for the running worker.
    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        // Unlike LimitedDispatcher, this starts no worker on dispatcher, so tasks wait until
        // nextTask polls them.
        queue.add(block);
    }

    public Runnable nextTask() {
        return queue.poll();
    }
}
