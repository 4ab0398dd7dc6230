/*
 * Base dispatcher that runs queued tasks one per call and keeps a packed reference count, calling
 * shutdown once it falls to zero after closing is set.
 */
package unnamed;

import kotlin.collections.ArrayDeque;
import kotlinx.coroutines.CoroutineDispatcher;

public abstract class CountedTaskRunner extends CoroutineDispatcher {
    public static final int NO_FLAGS;

    static {
        NO_FLAGS = 0;
    }

    public long pendingCount;
    public ArrayDeque queue;
    public boolean closing;

    public abstract void shutdown();

    public abstract long getIdleTimeout();

    public final boolean runNextTask() {
        if (queue == null) return false;
        final Task task = (Task) (queue.isEmpty() ? null : queue.removeFirst());
        if (task != null) task.run();
        return task != null;
    }

    public final void releaseRef(boolean cooperative) {
        // Cooperative refs add 2^32, others add 1: acquireRef(false) then acquireRef(true) gives
        // 0x100000001; releasing both returns to 0 and, closing being set, calls shutdown.
        pendingCount -= cooperative ? 0x100000000L : 1L;
        if (pendingCount <= 0 && closing) shutdown();
    }

    public final void acquireRef(boolean cooperative) {
        pendingCount += cooperative ? 0x100000000L : 1L;
        if (!cooperative) closing = true;
    }
}
